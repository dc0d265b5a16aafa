/*
 * Lets the user pick one of three music services and opens MusicLoginActivity with the chosen
 * provider code and the forwarded extras. onCreate checks the extras first and returns early if
 * they are incomplete. Only after that does it bind the buttons and register on the default
 * EventBus. A KGLoginSuccess event then closes this screen, and onDestroy unregisters it.
 */
package velredor.com.velredor.ui.kg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.baselib.base.BaseActivity
import com.velredor.support.kg.bean.KGLoginSuccess
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectMusicLoginServiceActivity : BaseActivity() {
    /**
     * Empty defaults; if an extra is missing, the value stays empty and parseIntentAndCheckFinish
     * closes the screen.
     */
    private var appId: String = ""
    private var appKey: String = ""
    private var uuid: String = ""
    /**
     * Optional; when the extra is missing it stays empty and is forwarded that way.
     */
    private var fromSource: String = ""
    private lateinit var hostId: String
    private lateinit var hostUdId: String

    /**
     * Delivered on the main thread once a login finishes elsewhere, so this picker does not stay
     * behind it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(event: KGLoginSuccess) {
        finish()
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * Forwards every stored extra unchanged and adds serviceProvider, which is "QM", "KG" or "KW"
     * for the three buttons.
     */
    private fun launchLogin(serviceProvider: String) {
        val intent = Intent(this, MusicLoginActivity::class.java)
        intent.putExtra("hostId", hostId)
        intent.putExtra("mHostUdId", hostUdId)
        intent.putExtra("appId", appId)
        intent.putExtra("appKey", appKey)
        intent.putExtra("uuid", uuid)
        intent.putExtra("from", fromSource)
        intent.putExtra("serviceProvider", serviceProvider)
        startActivity(intent)
    }

    private fun onQqLoginClicked(view: View) {
        launchLogin("QM")
    }

    private fun onKgLoginClicked(view: View) {
        launchLogin("KG")
    }

    private fun onKwLoginClicked(view: View) {
        launchLogin("KW")
    }

    /**
     * Returns true after calling finish when hostId or mHostUdId is missing, or when appId, appKey
     * or uuid ends up empty.
     */
    private fun parseIntentAndCheckFinish(): Boolean {
        hostId = intent.getStringExtra("hostId") ?: run { finish(); return true }
        hostUdId = intent.getStringExtra("mHostUdId") ?: run { finish(); return true }
        appId = intent.getStringExtra("appId") ?: appId
        appKey = intent.getStringExtra("appKey") ?: appKey
        uuid = intent.getStringExtra("uuid") ?: uuid
        fromSource = intent.getStringExtra("from") ?: fromSource
        if (appId.isEmpty() || appKey.isEmpty() || uuid.isEmpty()) {
            finish()
            return true
        }
        return false
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClicked)
        findViewById<TextView>(R.id.tv_qq_login).setOnClickListener(this::onQqLoginClicked)
        findViewById<TextView>(R.id.tv_kg_login).setOnClickListener(this::onKgLoginClicked)
        findViewById<TextView>(R.id.tv_kw_login).setOnClickListener(this::onKwLoginClicked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_music_login_service)

        // On early exit, no listeners are bound and the EventBus registration is skipped.
        if (parseIntentAndCheckFinish()) {
            return
        }
        bindClickListeners()
        // Registration comes last, so only a fully set-up screen receives KGLoginSuccess.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
