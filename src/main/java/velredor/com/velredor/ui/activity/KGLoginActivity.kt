/*
 * Phone-number login screen: the user enters a phone number, requests an SMS code and submits
 * phone plus code through LoginApi. A successful login yields a user id and token, or a list of
 * accounts to choose from, and then passes to fetchUserInfo, which signs a profile request with
 * the appId, uuid and appKey taken from the launching Intent. submitUserInfo then binds that
 * profile to the host given by hostId, opens KGUserInfoActivity and finishes this screen. Each
 * step shows the progress dialog before its call and closes it in its result path.
 */
package velredor.com.velredor.ui.Activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.TextView

import velredor.com.velredor.R
import velredor.com.velredor.api.request.BaApiRepositoryBuilder
import velredor.com.velredor.event.KGLoginSuccess
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.rx.ProgressDialogUtil
import velredor.com.baselib.rx.RxSchedulers
import velredor.com.baselib.rx.ToastUtils
import velredor.com.baselib.util.InputValidator

import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.KGUserInfo
import com.velredor.support.kg.ApiService
import com.velredor.support.kg.KGQrLoginFragment
import com.velredor.support.kg.KgSigner
import com.velredor.support.kg.UserInfoAdapter
import com.velredor.support.kg.UserInfoSelectDialog
import com.velredor.support.kg.bean.KGRespons
import com.velredor.support.kg.bean.KgUserInfo
import com.sdk.login.JsonCallback
import com.sdk.login.api.LoginApi

import io.reactivex.f_2
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * 酷狗手机号登录 Activity。
 */
class KGLoginActivity : BaseActivity() {

    /**
     * Connection settings copied from Intent extras in onCreate; an extra that is missing leaves
     * the empty default, which then flows unchanged into the signed request and the bind call.
     */
    private var hostId = ""
    private var appId = ""
    private var appKey = ""
    private var uuid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kg_login)
        setToolbarBack(true)
        setTitle("登录")

        // Must run before any click handler fires, because fetchUserInfo and submitUserInfo read
        // these fields when the request is sent.
        hostId = intent.getStringExtra("hostId") ?: hostId
        appId = intent.getStringExtra("appId") ?: appId
        appKey = intent.getStringExtra("appKey") ?: appKey
        uuid = intent.getStringExtra("uuid") ?: uuid

        setupAgreement()
        bindClickListeners()
    }

    /**
     * The span offsets depend on the exact text: characters 0 to 8 cover the consent phrase
     * 登录即代表您同意 and get the common text color, while 8 to the end cover the agreement title.
     * Rewording the text means moving the index 8.
     */
    private fun setupAgreement() {
        val text = "登录即代表您同意酷狗用户协议"
        val ss = SpannableString(text)
        ss.setSpan(
            ForegroundColorSpan(resources.getColor(com.velredor.support.kg.R.color.kg_text_comm)),
            0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            ForegroundColorSpan(resources.getColor(com.velredor.support.kg.R.color.kg_bind_protocol)),
            8, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_agreement).text = ss
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "http://m.kugou.com/html/service.html")
            startActivity(intent)
        }
    }

    /**
     * Both buttons read the fields when clicked, not at setup, so they always see the current
     * input; the trim predicate treats spaces and control characters as empty.
     */
    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            val edtPhone = findViewById<EditText>(R.id.edt_phone)
            val phone = edtPhone.text.toString()
            if (TextUtils.isEmpty(phone.trim { it <= ' ' })) {
                ToastUtils.show("请输入手机号")
                return@setOnClickListener
            }
            if (!InputValidator.isPhoneNumber(phone)) {
                ToastUtils.show("请输入有效手机号")
                return@setOnClickListener
            }
            requestVerifyCode(phone)
        }

        // Unlike the send-code handler, this one validates phone and code separately instead of
        // returning early, so a bad phone and a bad code each show their own toast. Login runs
        // only when both pass.
        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            val edtPhone = findViewById<EditText>(R.id.edt_phone)
            val phone = edtPhone.text.toString()
            var canLoginPhone = true
            if (TextUtils.isEmpty(phone.trim { it <= ' ' })) {
                ToastUtils.show("请输入手机号")
                canLoginPhone = false
            } else if (!InputValidator.isPhoneNumber(phone)) {
                ToastUtils.show("请输入有效手机号")
                canLoginPhone = false
            }

            val edtCode = findViewById<EditText>(R.id.edt_code)
            val code = edtCode.text.toString()
            var canLoginCode = true
            if (TextUtils.isEmpty(code.trim { it <= ' ' })) {
                ToastUtils.show("请输入验证码")
                canLoginCode = false
            } else if (!InputValidator.isVerifyCode(code)) {
                ToastUtils.show("验证码错误")
                canLoginCode = false
            }

            if (canLoginPhone && canLoginCode) {
                loginWithPhone(phone, code)
            }
        }
    }

    /**
     * The callback may arrive off the main thread, so each branch hops to the UI thread before
     * touching the dialog, toasts or views.
     */
    private fun requestVerifyCode(phone: String) {
        showProgressDialog()
        LoginApi.sendCode(phone, object : JsonCallback {
            override fun onSuccess(data: JSONObject) {
                runOnUiThread {
                    closeProgressDialog()
                    try {
                        // Only status 1 counts as sent. Any other status, or a missing or
                        // non-numeric status key (JSONException), falls through to the failure
                        // toast, which the early return skips on success.
                        if (data.getInt("status") == 1) {
                            ToastUtils.show("验证码已发送")
                            startCountdown(findViewById(R.id.tv_send_code))
                            return@runOnUiThread
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    ToastUtils.show("验证码发送失败")
                }
            }

            override fun onError(errorMsg: String) {
                runOnUiThread {
                    closeProgressDialog()
                    ToastUtils.show("验证码发送失败")
                }
            }
        })
    }

    /**
     * Handles three outcomes of error_code: 0 logs in directly, 104002 means several accounts
     * share the number, and any other value is thrown so the catch shows the failure toast.
     */
    private fun loginWithPhone(phone: String, code: String) {
        showProgressDialog()
        LoginApi.login(phone, code, true, object : JsonCallback {
            override fun onSuccess(data: JSONObject) {
                runOnUiThread {
                    closeProgressDialog()
                    try {
                        val status = data.getInt("status")
                        // Status 1 and 2 are both accepted here, while verifyAndLogin accepts only
                        // 1.
                        if (status != 1 && status != 2) {
                            throw Exception("return false")
                        }

                        val info = data.getString("data")
                        val errCode = data.getInt("error_code")

                        // The data string is parsed twice, once for userid and once for token; a
                        // missing key throws JSONException, which the catch turns into 登录失败.
                        if (errCode == 0) {
                            val userId = JSONObject(info).getString("userid")
                            val token = JSONObject(info).getString("token")
                            fetchUserInfo(userId, token)
                        } else if (104002 == errCode) {
                            // 一个手机号对应多个账号时，让用户选择要登录的账号
                            val array = JSON.parseArray(
                                JSONObject(info).getString("info_list"),
                                KgUserInfo::class.java
                            )
                            // The picker appears only for two or more entries. With a null, empty
                            // or single-entry list, this branch shows no dialog and no toast, and
                            // the progress dialog has already been closed.
                            if (array != null && array.size > 1) {
                                val dialog = UserInfoSelectDialog(
                                    this@KGLoginActivity, array,
                                    UserInfoAdapter.OnItemClickListener { userInfo ->
                                        verifyAndLogin(phone, code, userInfo.userid)
                                    }
                                )
                                dialog.show()
                            }
                        } else {
                            throw Exception("error_code : $errCode")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.show("登录失败")
                    }
                }
            }

            override fun onError(errorMsg: String) {
                runOnUiThread {
                    ProgressDialogUtil.dismiss()
                    ToastUtils.show("登录失败")
                }
            }
        })
    }

    /**
     * Completes a multi-account login for the chosen userId. This callback does not hop to the UI
     * thread, unlike those in loginWithPhone.
     */
    private fun verifyAndLogin(phone: String, code: String, userId: String) {
        showProgressDialog()
        LoginApi.loginWithUserId(phone, code, userId, object : JsonCallback {
            override fun onSuccess(data: JSONObject) {
                ProgressDialogUtil.dismiss()
                try {
                    if (data.getInt("status") != 1) {
                        throw Exception("return false")
                    }
                    val info = data.getString("data")
                    val errCode = data.getInt("error_code")
                    // The token comes from this response, but the user id passed on is the one
                    // picked in the dialog.
                    if (errCode != 0) {
                        throw Exception("return false")
                    }
                    val token = JSONObject(info).getString("token")
                    fetchUserInfo(userId, token)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("登录失败")
                }
            }

            override fun onError(errorMsg: String) {
                ProgressDialogUtil.dismiss()
                ToastUtils.show("登录失败")
            }
        })
    }

    /**
     * Disables the send button so no second code can be requested until the Action below
     * re-enables it with the 重新发送 label. The Consumer shows the remaining seconds as 60 minus the
     * emitted value, so a value of 15 gives 重新发送( 45s ).
     */
    private fun startCountdown(tvSend: TextView) {
        tvSend.isEnabled = false
        addDisposable(f_2.a(0L, 60L, 0L, 1L, TimeUnit.SECONDS)
            .a(RxSchedulers.ioToMain())
            .b(Action {
                tvSend.isEnabled = true
                tvSend.text = "重新发送"
            })
            .b(Consumer<Long> { second ->
                tvSend.text = "重新发送( " + String.format("%ds", 60 - second) + " )"
            }))
    }

    /**
     * Final step of every login path: it binds the fetched profile to hostId, which is also passed
     * as the device id. The progress dialog is closed through the Action, whatever the outcome.
     */
    fun submitUserInfo(kgUserInfo: KGUserInfo) {
        showProgressDialog()
        addDisposable(
            BaApiRepositoryBuilder().hostId(hostId).deviceId(hostId).checkHost(true).build()
                .bindKgUser(kgUserInfo)
                .a(Action { closeProgressDialog() })
                .a(Consumer<Boolean> {
                    // Throwing on a false result keeps the code from navigating or finishing on a
                    // failed bind.
                    if (!it) {
                        throw Exception("return false")
                    }
                    // The profile is passed on as a Parcelable along with hostId. This activity is
                    // then finished, so Back does not return to the login form.
                    val intent = Intent(this@KGLoginActivity, KGUserInfoActivity::class.java)
                    intent.putExtra("kgUserInfo", kgUserInfo as Parcelable)
                    intent.putExtra("hostId", hostId)
                    startActivity(intent)

                    EventBus.a().d(KGLoginSuccess())
                    finish()
                }, Consumer<Throwable> {
                    ToastUtils.show("登录失败")
                })
        )
    }

    /**
     * Builds the signed profile request. The base params carry appid, uuid, timestamp and nonce,
     * and dataMap reuses the uuid as mid. KgSigner.sign uses both maps and appKey, so any change
     * to dataMap after signing would make the signature disagree with the body sent.
     */
    private fun fetchUserInfo(userId: String, token: String) {
        val params = KGQrLoginFragment.buildBaseParams(appId, uuid)
        val dataMap = HashMap<String, Any>()
        dataMap["clientver"] = 900
        dataMap["mid"] = params["uuid"]
        dataMap["userid"] = userId
        dataMap["token"] = token

        showProgressDialog()
        addDisposable(ApiService.getInstance().getUserInfo(
            params["appid"], params["uuid"],
            params["timestamp"], params["nonce"],
            KgSigner.sign(params, dataMap, appKey), dataMap
        ).a(RxSchedulers.ioToMain())
            .a(Action { closeProgressDialog() })
            .a(Consumer<KGRespons<String>> { res ->
                if (res.status != 1 || res.error_code != 0) {
                    throw Exception("error_code: ${res.error_code} status: ${res.status}")
                }
                // The data field is itself a JSON string, parsed by fastjson into the KGUserInfo
                // that submitUserInfo sends to the host.
                submitUserInfo(JSON.parseObject(res.data, KGUserInfo::class.java))
            }, Consumer<Throwable> {
                ToastUtils.show("登录失败")
            }))
    }
}
