/*
 * Drives a KuGou login, either through the KuGou app via KGMusicSDK or by opening KGLoginActivity,
 * then submits the resulting KGUserInfo. onCreate reads the host ids and SDK credentials from the
 * launching intent and finishes at once unless appId, appKey and uuid are all non-empty. A params
 * extra arriving through onNewIntent goes to the SDK in fetchUserInfo, and a parsed KGUserInfo
 * goes to submitUserInfo, which opens KGUserInfoActivity and finishes on success. A KGLoginSuccess
 * event also closes the activity.
 */
package velredor.com.velredor.ui.kg

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.base.BaseApp
import velredor.com.baselib.crypto.settings.AppSettingsOpener
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.DialogFactroy
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.KGUserInfo
import com.velredor.support.kg.bean.KGLoginSuccess
import com.kugou.kgmusicsdk.KGMusicSDK
import com.kugou.kgmusicsdk.a
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 酷狗登录
 */
class KGActivity : BaseActivity() {

    /**
     * These default to empty, and onCreate keeps the default when the extra is missing; any empty
     * one makes onCreate finish.
     */
    private var appId: String = ""
    private var appKey: String = ""
    private var uuid: String = ""
    /**
     * Forwarded to KGUserInfoActivity and KGLoginActivity; submitUserInfo uses mHostId as both
     * host and channel id.
     */
    private lateinit var mHostId: String
    private lateinit var mHostUdId: String

    /**
     * Only the callback's a path with a non-empty data string parses it with fastjson and submits
     * it; empty data or the b path shows the failure toast.
     */
    private fun fetchUserInfo(params: String) {
        KGMusicSDK.h().d(BaseApp.getInstance(), params, object : a {
            override fun a(json: JSONObject?) {
                // A null json gives null data, which falls through to the failure toast.
                val data = json?.getString("data")
                if (!data.isNullOrEmpty()) {
                    val kgUserInfo = JSON.parseObject(data, KGUserInfo::class.java)
                    submitUserInfo(kgUserInfo)
                } else {
                    ToastUtil.showToastText("登录失败")
                }
            }

            override fun b(s: String?) {
                ToastUtil.showToastText("登录失败")
            }
        })
    }

    /**
     * Passes three callbacks to requestPermission: the first runs checkKgLogin, the second shows a
     * dialog whose positive button asks again, and the third shows one whose positive button opens
     * the app settings.
     */
    private fun requestStoragePermission() {
        requestPermission({ checkKgLogin() }, {
            DialogFactroy.Builder()
                .setTitle("提示")
                .setMessage("调用酷狗App需要访问您的存储空间")
                .setPositiveString("开启权限")
                .setClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Recursing re-issues the whole request with the same three callbacks.
                        requestStoragePermission()
                    }
                    // Dismissed whichever button was pressed, so a non-positive choice only closes
                    // the dialog.
                    dialog.dismiss()
                }
                .build(this).showNiceDialog(R.layout.dialog_1)
        }, {
            DialogFactroy.Builder()
                .setTitle("提示")
                .setMessage("调用酷狗App需要访问您的存储空间")
                .setPositiveString("开启权限")
                .setClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        AppSettingsOpener.openAppSettings(this)
                    }
                    dialog.dismiss()
                }
                .build(this).showNiceDialog(R.layout.dialog_1)
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Received only after the registration in onCreate, and delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(event: KGLoginSuccess) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kg)
        mHostId = intent.getStringExtra("hostId")
        mHostUdId = intent.getStringExtra("mHostUdId")

        // For example, a missing appKey leaves it empty, so the check below fails and the activity
        // finishes.
        appId = intent.getStringExtra("appId") ?: appId
        appKey = intent.getStringExtra("appKey") ?: appKey
        uuid = intent.getStringExtra("uuid") ?: uuid
        if (appId.isNotEmpty() && appKey.isNotEmpty() && uuid.isNotEmpty()) {
            KGMusicSDK.h().f(appId, appKey, uuid, "", "")
            val canLogin = KGMusicSDK.h().a(this, "examplemusichub://kglogin", "ExampleMusicHub")
            // Only tv_app_login's visibility depends on the boolean returned by the SDK's a call.
            findViewById<TextView>(R.id.tv_app_login).visibility = if (canLogin) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
            findViewById<TextView>(R.id.tv_app_login).setOnClickListener { requestStoragePermission() }
            findViewById<TextView>(R.id.tv_msg_login).setOnClickListener { openKgLoginPage() }
            // Registration happens only when all three credentials are present.
            EventBus.getDefault().register(this)
        } else {
            finish()
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val params = intent?.getStringExtra("params")
        if (!params.isNullOrEmpty()) {
            // An empty or missing params extra is ignored.
            fetchUserInfo(params!!)
        }
    }

    fun submitUserInfo(kgUserInfo: KGUserInfo) {
        // The dialog calls go through runOnUiThread so they work from whatever thread
        // fetchUserInfo's callback runs on.
        runOnUiThread { showProgressDialog() }
        val repositoryBuilder = RepositoryBuilder()
        repositoryBuilder.setHostId(mHostId!!)
        repositoryBuilder.setChannelId(mHostId!!)
        // doFinally closes the progress dialog whichever way the call ends.
        addDisposable(repositoryBuilder.build().updateUserInfo(kgUserInfo)
            .doFinally { runOnUiThread { closeProgressDialog() } }
            .subscribe({ success: Boolean ->
                if (!success) {
                    // On a false result, nothing after this line runs: there is no navigation, no
                    // setResult and no finish.
                    throw Exception("return false")
                }
                val intent = Intent(this, KGUserInfoActivity::class.java)
                intent.putExtra("kgUserInfo", kgUserInfo)
                intent.putExtra("hostId", mHostId)
                intent.putExtra("mHostUdId", mHostUdId)
                startActivity(intent)
                // Result code 1 is set only on this success path.
                setResult(1)
                finish()
            }) { throwable: Throwable? -> ToastUtil.showToastText("登录失败") })
    }

    /**
     * Only -2 and -1 show a toast; any other return value shows nothing.
     */
    fun checkKgLogin() {
        val checkLogin = KGMusicSDK.h().e(this, "examplemusichub://kglogin", "ExampleMusicHub")
        when {
            checkLogin == -2 -> Toast.makeText(this, "酷狗APP没有登录信息", Toast.LENGTH_SHORT).show()
            checkLogin == -1 -> Toast.makeText(this, "当前酷狗版本过低，不支持登录", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Passes on the same host ids and credentials this activity received.
     */
    fun openKgLoginPage() {
        val intent = Intent(this, KGLoginActivity::class.java)
        intent.putExtra("hostId", mHostId)
        intent.putExtra("mHostUdId", mHostUdId)
        intent.putExtra("appId", appId)
        intent.putExtra("appKey", appKey)
        intent.putExtra("uuid", uuid)
        startActivity(intent)
    }
}
