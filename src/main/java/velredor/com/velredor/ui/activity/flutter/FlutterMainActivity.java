/*
 * Hosts a Flutter screen and links it to native code through one method channel, in both
 * directions. Dart calls arrive in onMethodCall, which shows or hides a wait view, closes the
 * screen, shows toasts or forwards IR key and check-state writes to the backend API, replying with
 * a single-entry map. Native code calls Dart with "openPage" and "event" at startup, and with
 * "NotifyIRHandleKey" whenever an IR key event arrives on the EventBus. The channel is created in
 * onCreate after the engine exists. The EventBus subscription lives from onCreate to onDestroy.
 */
package velredor.com.velredor.ui.activity.flutter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.baselib.weiget.WaitView;

import com.velredor.android.baapi.event.NotifyIRKeyHandler;

import velredor.com.velredor.ui.activity.flutter.FlutterEngineHolder;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlutterMainActivity extends FlutterActivity implements MethodChannel.MethodCallHandler {
    private WaitView waitView;
    private MethodChannel methodChannel;

    public void showLoadingProgress() {
        setLoadingProgress(true);
    }

    /**
     * ifShow is passed straight to the wait view's show call, so the same method can also be
     * called with false.
     */
    public void setLoadingProgress(boolean ifShow) {
        getWaitView().show(this, ifShow);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Java matches the case labels whatever their order, so listing default first changes
        // nothing; unknown method names simply do nothing.
        switch (call.method) {
            default:

                break;
            case "showLoadingProgress"://显示等待进度
                showLoadingProgress();
                break;
            case "hideLoadingProgress"://隐藏等待进度
                hideLoadingProgress();
                break;
            case "quit":
                onBackPressed();
                break;
            case "toast":
                Toast.makeText(this, (CharSequence) call.argument("message"), Toast.LENGTH_SHORT).show();
                break;
            case "SetIRKey":
                // An empty or missing key returns at once, before any API call is made.
                String key = call.argument("key");
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                // Errors are reported back through success with false, so the Dart side always
                // gets a map under "result" and never a platform error.
                new RepositoryBuilder().getApi().setIRKey(key)
                        .subscribe(
                                saved -> result.success(buildParams("result", saved)),
                                e -> result.success(buildParams("result", false))
                        );
                break;
            case "SetIRCheckStat":
                // The argument is read as a boxed Integer, so that a missing value comes back as
                // null and can be caught here before it is unboxed.
                Integer stat = call.argument("stat");
                if (stat == null) {
                    return;
                }
                // On failure the reply is {"stat": -1}, so Dart can tell an error apart from a
                // value the backend returned.
                new RepositoryBuilder().getApi().setIRCheckStat(stat)
                        .subscribe(
                                value -> result.success(buildParams("stat", value)),
                                e -> result.success(buildParams("stat", -1))
                        );
                break;
        }
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Prepare an engine when none is registered under this id yet
        if (!FlutterEngineCache.getInstance().contains("velredor")) {
            FlutterEngineHolder.Companion.getInstance().initEngine(this, "payOrders");
        }
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        // getFlutterEngine is only usable after super.onCreate has attached an engine, so the
        // channel is created here and not earlier.
        methodChannel = new MethodChannel(getFlutterEngine().getDartExecutor(), "devteam.example/activity_method");
        methodChannel.setMethodCallHandler(this);
        String pageName = getIntent().getStringExtra("page");
        // With the extra "payOrders", both calls are sent: first {"name": "payOrders"} as
        // openPage, then {"name": "refresh_allOrders"} as event.
        if (!TextUtils.isEmpty(pageName)) {
            methodChannel.invokeMethod("openPage", buildParams("name", pageName));
        }
        if ("payOrders".equals(pageName)) {
            methodChannel.invokeMethod("event", buildParams("name", "refresh_allOrders"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void hideLoadingProgress() {
        getWaitView().dismiss();
    }

    /**
     * Wraps one key and value in a fresh map in the form channel calls expect; for example,
     * buildParams("stat", -1) gives {"stat": -1}.
     */
    public HashMap<String, Object> buildParams(String key, Object value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Override
    public void onFlutterSurfaceViewCreated(@NonNull FlutterSurfaceView flutterSurfaceView) {
        super.onFlutterSurfaceViewCreated(flutterSurfaceView);
    }

    /**
     * Creates the wait view lazily on first use and reuses it after that, so hide dismisses the
     * same instance that show displayed.
     */
    public WaitView getWaitView() {
        if (waitView == null) {
            waitView = new WaitView();
        }
        return waitView;
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where platform channel calls have to
     * be made. Events with an empty key are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyIRHandle(NotifyIRKeyHandler handler) {
        if (TextUtils.isEmpty(handler.key)) {
            return;
        }
        methodChannel.invokeMethod("NotifyIRHandleKey", buildParams("key", handler.key));
    }
}
