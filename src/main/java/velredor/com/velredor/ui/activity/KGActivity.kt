/*
 * Runs a login flow through an external login SDK. onCreate needs four extras, initialises
 * LoginApi, and shows the app-login button only when isInstalled returns true. App login first
 * asks for storage permission and then calls startLogin. Its result comes back through onNewIntent
 * as a params extra and is decoded by handleLoginResult. The parsed KGUserInfo is bound on the
 * server before KGUserInfoActivity opens. Message login starts KGLoginActivity with the same
 * extras instead, and any KGLoginSuccess event closes this screen.
 */
package velredor.com.velredor.ui.Activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import velredor.com.velredor.R
import velredor.com.velredor.event.KGLoginSuccess
import velredor.com.velredor.request.repository.BaApiRespostroyBuilder
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.base.BaseApp
import velredor.com.baselib.listener.Callback
import velredor.com.baselib.listener.permission.PermissionSettings
import velredor.com.baselib.rx.ToastUtils
import velredor.com.baselib.weiget.DialogFactroy
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.KGUserInfo
import com.login.sdk.JsonCallback
import com.login.sdk.LoginApi
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class KGActivity : BaseActivity() {


    /**
     * These are read from intent extras in onCreate, and all four must be non-empty or the
     * activity finishes at once; all four are forwarded to KGLoginActivity.
     */
    private var hostId = ""
    private var appId = ""
    private var appKey = ""
    private var uuid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kg)
        // A missing extra keeps the empty default, which the check below then rejects.
        hostId = intent.getStringExtra("hostId") ?: hostId
        appId = intent.getStringExtra("appId") ?: appId
        appKey = intent.getStringExtra("appKey") ?: appKey
        uuid = intent.getStringExtra("uuid") ?: uuid
        if (hostId.isEmpty() || appId.isEmpty() || appKey.isEmpty() || uuid.isEmpty()) {
            finish()
            return
        }
        // Must run before isInstalled and startLogin use this SDK instance; the last two arguments
        // are passed empty.
        LoginApi.getInstance().init(appId, appKey, uuid, "", "")
        val installed = LoginApi.getInstance().isInstalled(this, "demoapp://kglogin", "DemoApp")
        // When isInstalled is false the app-login button is gone, leaving only message login.
        findViewById<TextView>(R.id.tv_app_login).visibility = if (installed) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_app_login).setOnClickListener {
            requestStoragePermission()
        }
        findViewById<TextView>(R.id.tv_msg_login).setOnClickListener {
            openLoginPage()
        }
        // Registration happens only after the early-exit check, so a screen closed for missing
        // extras never receives events.
        EventBus.getDefault().register(this)
    }

    /**
     * Delivered on the main thread; any KGLoginSuccess posted while this screen is registered
     * closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(event: KGLoginSuccess) {
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The app-login result is read here from the params extra; a null intent or empty params does
     * nothing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val params = intent?.getStringExtra("params")
        if (!params.isNullOrEmpty()) {
            fetchUserInfo(params)
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE. The first callback goes on to startLogin, the second shows
     * a dialog whose positive button asks again, and the third shows one that opens the system
     * permission settings.
     */
    private fun requestStoragePermission() {
        requestPermission(
            Callback<Permission> { checkLoginVersion() },
            Callback<Permission> {
                DialogFactroy.Builder().setTitle("提示")
                    .setMessage("调用酷狗App需要访问您的存储空间")
                    .setPositiveString("开启权限")
                    .setClickListener(DialogInterface.OnClickListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Re-enters this method, so each refusal can bring the dialog back.
                            requestStoragePermission()
                        }
                        dialog.dismiss()
                    }).build(this@KGActivity)
                    .showNiceDialog(R.layout.dialog_1)
            },
            Callback<Permission> {
                DialogFactroy.Builder().setTitle("提示")
                    .setMessage("调用酷狗App需要访问您的存储空间")
                    .setPositiveString("开启权限")
                    .setClickListener(DialogInterface.OnClickListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            PermissionSettings.open(this@KGActivity)
                        }
                        dialog.dismiss()
                    }).build(this@KGActivity)
                    .showNiceDialog(R.layout.dialog_1)
            }
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    fun openLoginPage() {
        val intent = Intent(this, KGLoginActivity::class.java)
        intent.putExtra("hostId", hostId)
        intent.putExtra("appId", appId)
        intent.putExtra("appKey", appKey)
        intent.putExtra("uuid", uuid)
        startActivity(intent)
    }

    /**
     * A return of -1 or -2 each gets its own toast; any other value shows nothing here.
     */
    fun checkLoginVersion() {
        val version = LoginApi.getInstance()
            .startLogin(
                this,
                "demoapp://kglogin",
                "DemoApp"
            )
        if (version == -1) {
            Toast.makeText(this, "当前酷狗版本过低，不支持登录", Toast.LENGTH_SHORT).show()
        } else if (version == -2) {
            Toast.makeText(this, "酷狗APP没有登录信息", Toast.LENGTH_SHORT).show()
        }
    }

    private fun fetchUserInfo(params: String) {
        LoginApi.getInstance().handleLoginResult(BaseApp.getInstance(), params, object: JsonCallback {
            override fun onSuccess(jsonObject: JSONObject?) {
                // org.json's optString gives an empty string for a missing key, and a null
                // jsonObject gives null, so both reach the failure toast.
                val data = jsonObject?.optString("data")
                if (!data.isNullOrEmpty()) {
                    val kgUserInfo = JSON.parseObject(data, KGUserInfo::class.java)
                    navigateToUserInfo(kgUserInfo)
                } else {
                    ToastUtils.show("登录失败")
                }
            }

            override fun onFailure(msg: String?) {
                ToastUtils.show("登录失败")
            }
        })
    }

    fun navigateToUserInfo(kgUserInfo: KGUserInfo) {
        // Wrapped in runOnUiThread so the dialog calls work whichever thread invoked this method,
        // here the SDK callback.
        runOnUiThread { showProgressDialog() }
        // The same hostId serves as both host and target id of the request.
        val api = BaApiRespostroyBuilder().hostId(hostId).targetId(hostId).autoHandle(true).build()
        addDisposable(
            api.bindKGUserInfo(kgUserInfo).a(Action { runOnUiThread { closeProgressDialog() } }).a(Consumer<Any> {
                // The result must be a Boolean or this cast throws; false throws instead of
                // opening the next screen.
                val result = it as Boolean
                if (result) {
                    val intent = Intent(this@KGActivity, KGUserInfoActivity::class.java)
                    // The cast requires KGUserInfo to implement Parcelable for it to travel as an
                    // extra.
                    intent.putExtra("kgUserInfo", kgUserInfo as Parcelable)
                    intent.putExtra("hostId", hostId)
                    startActivity(intent)
                    // Finishing here keeps Back from returning to the login choices after a
                    // successful bind.
                    finish()
                } else {
                    throw Exception("return false")
                }
            }, KgLoginErrorHandler)
        )
    }
}
