/*
 * Shows a one-tap login screen for one of three music services, chosen by the "serviceProvider"
 * extra ("QM", "KG" or "KW"), and turns a successful authorization into a user lookup through the
 * app's repository. onCreate reads the intent and checks whether that service's app is installed.
 * It configures the quick-login manager only when the app is installed, then fills the views and
 * click handlers from that same flag. When installed, the main button starts the provider's login
 * with mAuthCallback, whose success path calls loginWithOpenId; otherwise it opens the store page
 * and closes. parseIntent fills fields that every later step reads, so it must run first.
 */
package velredor.com.velredor.ui.kg

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.ui.activity.WebViewActivity
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.ToastUtil

import com.velredor.support.kg.bean.KGLoginSuccess
import com.velredor.support.kg.KGRequestSigner

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicLoginActivity : BaseActivity() {

    /**
     * Required intent extras, forwarded to the repository builder and to KGUserInfoActivity.
     */
    private lateinit var hostId: String
    private lateinit var hostUdId: String
    /**
     * Set once in onCreate from the package check. It decides the SDK setup, every text choice in
     * updateViews and what the main button does.
     */
    private var appInstalled: Boolean = false

    private var appId = ""
    private var appKey = ""
    private var uuid = ""
    /**
     * Selects the logo, the package name, the login launch method and the service name used in all
     * texts.
     */
    private var serviceProvider = ""
    /**
     * Only "setting" changes behavior: after a successful login it also opens KGUserInfoActivity.
     */
    private var fromSource = ""

    /**
     * Receives the result of whichever launch method bindClickListeners called. Only code 0 goes
     * on to the server lookup with openId and accessToken; -2 and all other codes show their own
     * toast and leave the screen open.
     */
    private val mAuthCallback = com.lordaren.ultimatewifi.AuthCallback { code, openId, accessToken, expires, type, msg ->
        Log.e(TAG, "mAuthCallback login result code > $code , msg = $msg , openID = $openId")
        when (code) {
            0 -> {
                loginWithOpenId(openId, accessToken)

            }
            -2 -> {
                ToastUtil.showToastText("登录取消")
            }
            else -> {
                ToastUtil.showToastText("登录失败")
            }
        }
    }

    /**
     * The order matters, because parseIntent fills the fields that getAppPackage, initSdk and
     * updateViews read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_login)

        // When parseIntent returns true it has already called finish, so view setup is skipped for
        // a closing activity.
        if (parseIntent()) return

        appInstalled = AppUtils.isPackageInstalled(this, getAppPackage())
        if (appInstalled) {
            initSdk()
        }
        updateViews()
        bindClickListeners()
    }

    /**
     * Passes this app's display label and package name, with the uuid, appId and appKey from the
     * intent, to the quick-login manager. Both this call and the login launch depend on
     * appInstalled.
     */
    private fun initSdk() {
        var appName = ""
        try {
            // If the lookup fails, the label stays empty and the config is still set.
            val pi = packageManager.getPackageInfo(application.packageName, 0)
            appName = pi.applicationInfo.loadLabel(packageManager).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val appPackageName = packageName
        Log.i(TAG, "initSDK, appName = $appName , appPackageName = $appPackageName, mUUID = $uuid , mAppId = $appId , mAppKey = *** ")
        com.lordaren.ultimatewifi.QuickLoginManager.getInstance().setConfig(uuid, appId, appKey, appName, appPackageName)
    }

    private fun updateViews() {
        findViewById<TextView>(R.id.tv_title).text = if (appInstalled) "一键登录${KGRequestSigner.getServiceName(serviceProvider)}获取音乐服务" else "登录授权需下载APP"
        // Any provider outside the three cases gets resource 0.
        findViewById<ImageView>(R.id.iv_log).setImageResource(when (serviceProvider) {
            "QM" -> R.mipmap.ic_app_qq_log
            "KG" -> R.mipmap.ic_app_kg_log
            "KW" -> R.mipmap.ic_app_kw_log
            else -> 0
        })

        findViewById<TextView>(R.id.tv_hint).text =
                "悦听联合${KGRequestSigner.getServiceName(serviceProvider)}为用户打造极致音乐体验"
        findViewById<TextView>(R.id.tv_hint2).text =
                if (appInstalled) "立即绑定${KGRequestSigner.getServiceName(serviceProvider)}账号，畅享海量音乐资源" else "立即下载${KGRequestSigner.getServiceName(serviceProvider)}APP，畅享海量音乐资源"
        findViewById<TextView>(R.id.tv_handle).text =
                if (appInstalled) "一键绑定并登录" else "一键下载安装"
        // The terms line is shown, and built, only when the app is installed.
        findViewById<TextView>(R.id.tv_protcol).visibility = if (appInstalled) View.VISIBLE else View.GONE
        if (appInstalled) {
            setProtocolText()
        }
    }

    /**
     * Returns true when the activity was finished for missing values. hostId and mHostUdId must be
     * present, because !! throws NullPointerException when either is absent. The other four keep
     * their empty defaults when absent, and an empty serviceProvider, appId, appKey or uuid
     * finishes the screen.
     */
    private fun parseIntent(): Boolean {
        hostId = intent.getStringExtra("hostId")!!
        hostUdId = intent.getStringExtra("mHostUdId")!!
        appId = intent.getStringExtra("appId") ?: appId
        appKey = intent.getStringExtra("appKey") ?: appKey
        uuid = intent.getStringExtra("uuid") ?: uuid
        fromSource = intent.getStringExtra("from") ?: fromSource
        serviceProvider = intent.getStringExtra("serviceProvider") ?: serviceProvider
        if (serviceProvider.isEmpty() || appId.isEmpty() || appKey.isEmpty() || uuid.isEmpty()) {
            finish()
            return true
        }
        return false
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        // Based on appInstalled fixed in onCreate, the button either starts the provider login or
        // sends the user to the store; a provider outside the three cases does nothing.
        findViewById<TextView>(R.id.tv_handle).setOnClickListener {
            if (appInstalled) {
                when (serviceProvider) {
                    "QM" ->
                        com.lordaren.ultimatewifi.QuickLoginManager.getInstance().login(this, "demoapp://player.example/qqmusic", mAuthCallback)
                    "KW" ->
                        com.lordaren.ultimatewifi.QuickLoginManager.getInstance().launchKwLogin(this, "demoapp://player.example/kwmusic", mAuthCallback)
                    "KG" ->
                        com.lordaren.ultimatewifi.QuickLoginManager.getInstance().launchKugouQuickLogin(this, "demoapp://player.example/kgmusic", mAuthCallback)
                }
            } else {
                // An empty market package leaves the handler choice to the system. The screen
                // finishes whether or not the store opened, since openMarket only prints failures.
                openMarket(this, getAppPackage(), "")
                finish()
            }
        }
    }

    /**
     * Builds the terms sentence with two tappable titles that open WebViewActivity with the terms
     * URL and the privacy URL. The offsets are fixed: the prefix before the name is 8 characters,
     * so with a 4-character name the first title spans 13 to 19, 19 is the joining character and
     * the second title runs from 20 to the end.
     */
    private fun setProtocolText() {
        val text = "登录即表示您同意${KGRequestSigner.getServiceName(serviceProvider)}的《用户协议》和《隐私条款》"
        val ssb = SpannableString(text)
        // Plain color for the lead-in text before the first title.
        ssb.setSpan(
                ForegroundColorSpan(resources.getColor(com.velredor.support.kg.R.color.kg_text_comm)),
                0, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent(this@MusicLoginActivity, WebViewActivity::class.java)
                        intent.putExtra("url", KGRequestSigner.getServiceTermsUrl(serviceProvider))
                        startActivity(intent)
                    }

                    // Both clickable titles are drawn in kg_send_msg without an underline instead
                    // of the default link style.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(com.velredor.support.kg.R.color.kg_send_msg)
                        ds.isUnderlineText = false
                    }
                }, 13, 19,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
                ForegroundColorSpan(resources.getColor(com.velredor.support.kg.R.color.kg_text_comm)),
                19, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Runs to ssb.length, so the last title keeps its closing bracket whatever the total
        // length.
        ssb.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent(this@MusicLoginActivity, WebViewActivity::class.java)
                        intent.putExtra("url", KGRequestSigner.getPrivacyUrl(serviceProvider))
                        startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(com.velredor.support.kg.R.color.kg_send_msg)
                        ds.isUnderlineText = false
                    }
                }, 20, ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_protcol).text = ssb
        // Without LinkMovementMethod, taps would not reach the ClickableSpans.
        findViewById<TextView>(R.id.tv_protcol).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Gives the package that is checked for installation and opened in the store. An unknown
     * provider yields "", and openMarket returns early on that.
     */
    private fun getAppPackage(): String {
        return when (serviceProvider) {
            "QM" -> "com.tencent.qqmusic"
            "KG" -> "com.kugou.android"
            "KW" -> "cn.kuwo.player"
            else -> ""
        }
    }

    /**
     * Exchanges the provider's openId and accessToken for a user through the repository, using
     * hostId as both host id and channel id. The subscription is passed to addDisposable.
     */
    private fun loginWithOpenId(openId: String, accessToken: String) {
        addDisposable(
                RepositoryBuilder().apply {
                    setHostId(this@MusicLoginActivity.hostId)
                    setChannelId(this@MusicLoginActivity.hostId)
                }.build().getKugouUser(openId, accessToken, serviceProvider)
                        .subscribe({
                            // Posts the user object before KGLoginSuccess, so subscribers receive
                            // the data before the success signal.
                            EventBus.getDefault().post(it)
                            EventBus.getDefault().post(KGLoginSuccess())
                            // From the settings entry, the fetched user and both host ids go to
                            // KGUserInfoActivity before this screen closes.
                            if ("setting" == fromSource) {
                                val intent = Intent(this@MusicLoginActivity, KGUserInfoActivity::class.java)
                                intent.putExtra("kgUserInfo", it)
                                intent.putExtra("hostId", hostId)
                                intent.putExtra("mHostUdId", hostUdId)
                                startActivity(intent)
                            }

                            finish()
                        }, {
                            // A failed lookup only shows a toast, and the screen stays open for
                            // another try.
                            ToastUtil.showToastText("登录失败")
                        })
        )
    }

    fun openMarket(context: Context, appPkg: String, marketPkg: String) {
        try {
            if (TextUtils.isEmpty(appPkg)) {
                return
            }

            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes this screen whenever a KGLoginSuccess event is delivered on the main thread, such as
     * the one posted by loginWithOpenId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(any: KGLoginSuccess) {
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "MusicLoginActivity"
    }
}
