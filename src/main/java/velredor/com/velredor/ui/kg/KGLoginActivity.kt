/*
 * Runs a phone-number and verification-code login through the music SDK, then exchanges the
 * resulting user id and token for a profile and stores it. The send-code button validates the
 * number and, once the SDK reports status 1, starts a 60-second resend countdown. The login button
 * validates both fields; the SDK answer either carries a user id and token directly, or for error
 * code 104002 opens an account picker whose choice triggers a second login by user id. Both paths
 * end in fetchUserInfo, which signs a token-login request with the intent-supplied appId, appKey
 * and uuid, and parseUserInfo hands the decoded profile to saveUser. saveUser writes it through a
 * repository keyed by the host id, opens the user-info screen, posts a success event and finishes.
 */
package velredor.com.velredor.ui.kg

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.ui.activity.WebViewActivity
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.constant.RegexValidator
import velredor.com.baselib.util.LoadingDialogUtil
import velredor.com.baselib.util.RxSchedulers
import velredor.com.baselib.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.KGUserInfo
import com.velredor.support.kg.KGLoginApi
import com.velredor.support.kg.KGRequestSigner
import com.velredor.support.kg.KgUserSelectDialog
import com.velredor.support.kg.QrCodeFragment
import com.velredor.support.kg.bean.KGLoginSuccess
import com.velredor.support.kg.bean.KGRespons
import com.velredor.support.kg.bean.KgUserInfo
import com.kugou.kgmusicsdk.KGMusicSDK
import io.reactivex.Flowable
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class KGLoginActivity : BaseActivity() {

    /**
     * Empty defaults survive when the intent lacks an extra, because onCreate only replaces them
     * with non-null values; all three feed request signing in fetchUserInfo.
     */
    private var appId: String = ""
    private var appKey: String = ""
    private var uuid: String = ""

    /**
     * Assigned in onCreate and read by saveUser, both for the repository and as an extra for the
     * next screen.
     */
    private lateinit var mHostId: String
    /**
     * Nullable and only forwarded to KGUserInfoActivity.
     */
    private var mHostUdId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kg_login)
        setToolbarBack(true)
        setTitle("登录")
        mHostId = intent.getStringExtra("hostId")
        mHostUdId = intent.getStringExtra("mHostUdId")
        appId = intent.getStringExtra("appId") ?: appId
        appKey = intent.getStringExtra("appKey") ?: appKey
        uuid = intent.getStringExtra("uuid") ?: uuid
        setupAgreementText()
        bindClickListeners()
    }

    private fun setupAgreementText() {
        val span = SpannableString("登录即代表您同意酷狗用户协议")
        // Offsets 0–8 color the first eight characters and 8–14 the last six, covering all 14
        // characters of the text, so editing the string means editing these offsets.
        span.setSpan(ForegroundColorSpan(resources.getColor(com.velredor.support.kg.R.color.kg_text_comm)), 0, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(resources.getColor(com.velredor.support.kg.R.color.kg_bind_protocol)), 8, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_agreement).setText(span)
        // The listener sits on the whole TextView, so a tap anywhere on it, not only on the
        // colored part, opens the agreement page.
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener { view -> openAgreement(view) }
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener { view -> onSendCodeClick(view) }
        findViewById<TextView>(R.id.tv_login).setOnClickListener { view -> onLoginClick(view) }
    }

    private fun onSendCodeClick(view: View) {
        val text = findViewById<EditText>(R.id.edt_phone).text.toString()
        // The trim predicate drops leading and trailing characters with codes up to the space
        // character, so input made only of blanks or control characters counts as empty.
        if (TextUtils.isEmpty(text.trim { it <= ' ' })) {
            ToastUtil.showToastText("请输入手机号")
        } else if (RegexValidator.isPhoneNumber(text)) {
            sendVerifyCode(text)
        } else {
            ToastUtil.showToastText("请输入有效手机号")
        }
    }

    private fun onLoginClick(view: View) {
        val text = findViewById<EditText>(R.id.edt_phone).text.toString()
        val phoneValid: Boolean
        if (TextUtils.isEmpty(text.trim { it <= ' ' })) {
            ToastUtil.showToastText("请输入手机号")
            phoneValid = false
        } else if (RegexValidator.isPhoneNumber(text)) {
            phoneValid = true
        } else {
            ToastUtil.showToastText("请输入有效手机号")
            phoneValid = false
        }
        // The code is checked even when the phone check failed, so one click can request two
        // toasts, and loginWithPhone runs only when both flags are true.
        val code = findViewById<EditText>(R.id.edt_code).text.toString()
        val codeValid: Boolean
        if (TextUtils.isEmpty(code.trim { it <= ' ' })) {
            ToastUtil.showToastText("请输入验证码")
            codeValid = false
        } else if (RegexValidator.isVerificationCode(code)) {
            codeValid = true
        } else {
            ToastUtil.showToastText("验证码错误")
            codeValid = false
        }
        if (phoneValid && codeValid) {
            loginWithPhone(text, code)
        }
    }

    private fun openAgreement(view: View) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", "http://m.kugou.com/html/service.html")
        startActivity(intent)
    }

    private fun sendVerifyCode(phone: String) {
        showProgressDialog()
        KGMusicSDK.a_4.g(phone, object : com.kugou.kgmusicsdk.a {
            override fun a(response: JSONObject) {
                runOnUiThread {
                    closeProgressDialog()
                    try {
                        // A missing status key or a JSONException falls through to the same
                        // failure toast as any status other than 1, since only the status-1 branch
                        // returns early.
                        if (response.getInt("status") == 1) {
                            ToastUtil.showToastText("验证码已发送")
                            beginCountdown(findViewById(R.id.tv_send_code))
                            return@runOnUiThread
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    ToastUtil.showToastText("验证码发送失败")
                }
            }

            override fun b(errorMsg: String) {
                runOnUiThread {
                    closeProgressDialog()
                    ToastUtil.showToastText("验证码发送失败")
                }
            }
        })
    }

    private fun beginCountdown(tvSendCode: TextView) {
        tvSendCode.setEnabled(false)
        // intervalRange emits 0 through 59, the first at once and then one per second, so the
        // label runs from 60s (elapsed 0) down to 1s (elapsed 59), and the button stays disabled
        // until the range completes.
        addDisposable(
            Flowable.intervalRange(0L, 60L, 0L, 1L, TimeUnit.SECONDS)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .doOnComplete { tvSendCode.setEnabled(true); tvSendCode.setText("重新发送") }
                .subscribe { elapsed: Long? ->
                    tvSendCode.setText("重新发送( " + String.format("%ds", *arrayOf<Any>(60 - elapsed!!)) + " )")
                }
        )
    }

    private fun loginWithPhone(phone: String, verifyCode: String) {
        showProgressDialog()
        KGMusicSDK.a_4.b(phone, verifyCode, true, object : com.kugou.kgmusicsdk.a {
            override fun a(response: JSONObject) {
                runOnUiThread {
                    closeProgressDialog()
                    try {
                        val status = response.getInt("status")
                        // Status 1 or 2 is accepted here, whereas loginWithUserId requires exactly
                        // 1; error_code is read only after the status check passes.
                        if (status == 1 || status == 2) {
                            val data = response.getString("data")
                            val errorCode = response.getInt("error_code")
                            if (errorCode == 0) {
                                val json = JSONObject(data)
                                val userid = json.getString("userid")
                                val token = json.getString("token")
                                fetchUserInfo(userid, token)
                            } else if (104002 == errorCode) {
                                // several accounts match: let the user choose one
                                val userInfoList = JSON.parseArray(JSONObject(data).getString("info_list"), KgUserInfo::class.java)
                                if (userInfoList != null && userInfoList.size > 1) {
                                    val dialog = KgUserSelectDialog(
                                        this@KGLoginActivity,
                                        userInfoList
                                    ) { userInfo -> loginWithUserId(phone, verifyCode, userInfo.userid) }
                                    dialog.show()
                                }
                            } else {
                                // Thrown so the catch below shows the single failure toast; the
                                // same holds for the status branch.
                                throw Exception("error_code : $errorCode")
                            }
                        } else {
                            throw Exception("return false")
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        ToastUtil.showToastText("登录失败")
                    }
                }
            }

            override fun b(errorMsg: String) {
                runOnUiThread {
                    LoadingDialogUtil.dismissLoading()
                    ToastUtil.showToastText("登录失败")
                }
            }
        })
    }

    private fun loginWithUserId(phone: String, verifyCode: String, userId: String) {
        showProgressDialog()
        KGMusicSDK.a_4.c(phone, verifyCode, userId, object : com.kugou.kgmusicsdk.a {
            override fun a(response: JSONObject) {
                // Like loginWithPhone, this callback hops to the UI thread before the dismiss,
                // the toast and fetchUserInfo run.
                runOnUiThread {
                    LoadingDialogUtil.dismissLoading()
                    try {
                        // Both checks throw into the catch, so a non-1 status, a nonzero
                        // error_code or a missing key all end in the same toast.
                        if (response.getInt("status") != 1) {
                            throw Exception("return false")
                        }
                        val data = response.getString("data")
                        if (response.getInt("error_code") != 0) {
                            throw Exception("return false")
                        }
                        // The token comes from this response, but the user id is the one picked in
                        // the dialog, since no user id is read from data here.
                        val token = JSONObject(data).getString("token")
                        fetchUserInfo(userId, token)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        ToastUtil.showToastText("登录失败")
                    }
                }
            }

            override fun b(errorMsg: String) {
                runOnUiThread {
                    LoadingDialogUtil.dismissLoading()
                    ToastUtil.showToastText("登录失败")
                }
            }
        })
    }

    private fun fetchUserInfo(userId: String, token: String) {
        // The returned map is read for appid, uuid, timestamp and nonce, and the same map is
        // passed whole to the signer together with the body parameters.
        val appParams = QrCodeFragment.buildSignParams(appId, uuid)
        val params = HashMap<String, Any?>()
        // clientver is fixed at 900, and mid reuses the uuid from the sign map, so the body and
        // the signed header values agree.
        params["clientver"] = 900
        params["mid"] = appParams["uuid"]
        params["userid"] = userId
        params["token"] = token
        // Shown again because the login callbacks already closed their dialog before calling this
        // method.
        showProgressDialog()
        addDisposable(KGLoginApi.getApi().loginByToken(appParams["appid"],
                appParams["uuid"], appParams["timestamp"],
                appParams["nonce"], KGRequestSigner.signParams(appParams, params, appKey), params)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .doFinally { hideLoading() }
                .subscribe({ parseUserInfo(it) }) { onUserInfoError(it) })
    }

    private fun hideLoading() {
        closeProgressDialog()
    }

    private fun parseUserInfo(respons: KGRespons<String>) {
        // Both must hold; for example status 1 with a nonzero error_code throws and ends in
        // onUserInfoError.
        if (respons.status == 1 && respons.error_code == 0) {
            // data is cast to String and parsed with fastjson into the KGUserInfo bean, a
            // different class from the KgUserInfo list shown in the account picker.
            val info = JSON.parseObject(respons.data as String, KGUserInfo::class.java)
            saveUser(info)
        } else {
            throw Exception("error_code: " + respons.error_code + " status: " + respons.status)
        }
    }

    private fun onUserInfoError(it: Throwable) {
        ToastUtil.showToastText("登录失败")
    }

    fun saveUser(info: KGUserInfo) {
        showProgressDialog()
        val builder = RepositoryBuilder()
        // The host id serves as both host id and channel id for the repository.
        builder.setHostId(mHostId)
        builder.setChannelId(mHostId)
        addDisposable(
            builder.build().updateUserInfo(info).doFinally { hideSaveLoading() }.subscribe(
                {
                    // On true, the next screen is started with the profile and host identifiers,
                    // KGLoginSuccess is posted to the default EventBus, and only then does this
                    // screen finish.
                    if (it) {
                        val intent = Intent(this@KGLoginActivity, KGUserInfoActivity::class.java)
                        intent.putExtra("kgUserInfo", info)
                        intent.putExtra("hostId", mHostId)
                        intent.putExtra("mHostUdId", mHostUdId)
                        startActivity(intent)
                        EventBus.getDefault().post(KGLoginSuccess())
                        finish()
                        return@subscribe
                    }
                    // A false result is thrown so RxJava passes it to the error consumer below,
                    // giving the same failure toast as a failed request.
                    throw Exception("return false")
                },
                {
                    ToastUtil.showToastText("登录失败")
                }
            )
        )
    }

    private fun hideSaveLoading() {
        closeProgressDialog()
    }
}
