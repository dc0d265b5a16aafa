package velredor.com.velredor.ui.activity.flutter

import android.content.Context
import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngineHolder {
    companion object {
        private var instance: FlutterEngineHolder? = null

        /**
         * Lazy creation without locking; two threads calling at the same time could each build an
         * instance.
         */
        private val getOrCreate: FlutterEngineHolder
            get() {
                if (instance == null) {
                    instance = FlutterEngineHolder()
                }
                return instance!!
            }

        fun getInstance(): FlutterEngineHolder {
            return getOrCreate
        }

        fun openPage(context: Context, destPage: String) {
            // The engine is looked up under the "velredor" key, so initEngine must run first to
            // put it into the cache.
            val intent =
                    FlutterActivity.CachedEngineIntentBuilder(FlutterMainActivity::class.java, "velredor").build(context)
            intent.putExtra("page", destPage)
            context.startActivity(intent)
        }
    }

    private var engine: FlutterEngine? = null

    fun initEngine(context: Context, initRouteName: String) {
            // Each call builds a new engine and replaces the cached one under the same key.
            engine = FlutterEngine(context)
            // The initial route has to be set before the engine starts running Dart code, so this
            // comes first.
            engine!!.navigationChannel.setInitialRoute(initRouteName)
            // The Flutter module's own plugins come with the module, which is not here.
            engine!!.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
            FlutterEngineCache.getInstance().put("velredor", engine)
            Log.d("MainActivityF", "initFlutterCache $engine ")
    }
}
