/*
 * Shows the order summary for one membership plan, places a WeChat Pay order with the shop server,
 * opens the WeChat payment screen and then polls the order status until it reaches a final state.
 * onCreate reads the plan, user and device extras into lateinit fields before anything uses them.
 * A tap on pay runs submitPay, which may first fetch the device code and then posts the order. The
 * reply's prepay and order ids feed launchWeChatPay, which starts the 3-second poll. Each poll
 * tick calls queryOrderStatus, and a final state shows the result dialog and stops the timer.
 */
package velredor.com.velredor.ui.kg

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.velredor.api.DeviceApi
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.NetworkUtils
import velredor.com.baselib.util.RxSchedulers
import velredor.com.baselib.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.KGPrice
import com.velredor.android.baapi.bean.KGUserInfo
import com.velredor.android.baapi.util.BaUtils
import com.velredor.banet.ApiClient
import com.velredor.support.kg.KGRequestSigner
import com.velredor.support.kg.PaymentResultDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class PayActivity : BaseActivity() {

    // The setting "kg.pay.url" points runs and tests at another shop.
    private val placeOrderUrl = System.getProperty("kg.pay.url", "https://api.shop.example/kgpay/pay/WeChatPay/placeOrder")

    /**
     * Plan parsed from the "price" extra; concessionalPrice is divided by 100 for display and
     * month is shown as the term.
     */
    private lateinit var price: KGPrice
    private lateinit var hostId: String
    /**
     * May arrive empty; submitPay then fetches the device code and stores it here, so later orders
     * skip that request.
     */
    private lateinit var hostUdId: String
    private lateinit var userInfo: KGUserInfo

    /**
     * Holds only the polling timer, kept apart from addDisposable so a final order state can stop
     * it on its own.
     */
    private var disposable: Disposable? = null

    private fun updatePriceView() {
        findViewById<TextView>(R.id.tv_time).text = KGRequestSigner.getServiceName(userInfo.serviceProvider) +  "音箱会员" + price.month + "个月"
        // For example, a concessionalPrice of 1990 gives "￥ 19.9".
        val priceStr = "￥ " + price.concessionalPrice / 100f
        val spannableString = SpannableString(priceStr)
        // Only the currency sign at index 0 gets the 29dp size; everything after it, including the
        // space, gets 49dp.
        spannableString.setSpan(AbsoluteSizeSpan(AppUtils.dpToPxInt(29f)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(AppUtils.dpToPxInt(49f)), 1, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_price).text = spannableString
    }

    private fun onPayClick(view: View) {
        submitPay()
    }

    /**
     * Sends the order request and hands the returned prepay and order ids to launchWeChatPay.
     */
    private fun submitPay() {
        showProgressDialog()
        val params = AppUtils.toMap("rechargePriceId", price.id)
        params["providerUserId"] = userInfo.userId
        params["payChannel"] = "01"
        params["payStartType"] = "app"

        // The same map object is stored in params, so writing deviceUdid into it later also
        // changes the request body.
        val deviceInfo: MutableMap<String, Any?> = AppUtils.toMap("deviceIp", NetworkUtils.getWifiIpAddress())
        deviceInfo["deviceUdid"] = hostUdId
        params["deviceInfo"] = deviceInfo

        params["description"] = KGRequestSigner.getServiceName(userInfo.serviceProvider) + "音箱会员"

        params["token"] = userInfo.token
        // With no device code yet, it is fetched first and the order is posted only after that
        // succeeds.
        val single = if (TextUtils.isEmpty(hostUdId)) {
            DeviceApi.getDeviceCode(hostId, false)
                .flatMap {
                    // Any code other than 200 aborts the chain before the order is posted.
                    if (it.success != 200) {
                        throw Exception("return success:" + it.success)
                    }
                    hostUdId = it.data
                    // This must run before the post below, or the order would carry the empty code
                    // set above.
                    deviceInfo["deviceUdid"] = hostUdId

                    ApiClient.getApi().postUrlResultString(placeOrderUrl, params)
                        .compose(RxSchedulers.applyIoMainSchedulers())

                }
        } else {
            ApiClient.getApi().postUrlResultString(placeOrderUrl, params)
                .compose(RxSchedulers.applyIoMainSchedulers())
        }

        // The progress dialog closes on both success and error.
        addDisposable(single.doFinally {
            closeProgressDialog()
        }.subscribe({
            // getString throws if the key is missing, so a reply without prepay_id or orderId
            // never reaches WeChat.
            val prepayId = JSONObject(it.data).getString("prepay_id")
            if (prepayId.isEmpty()) {
                throw Exception("prepay_id empty")
            }
            val orderId = JSONObject(it.data).getString("orderId")
            if (orderId.isEmpty()) {
                throw Exception("orderId empty")
            }
            launchWeChatPay(orderId, prepayId)
        }, {
            ToastUtil.showToastText("支付失败")
        }))
    }

    /**
     * Asks the repository for the order state once, scoped to hostId, which is also used as the
     * channel id.
     */
    private fun queryOrderStatus(orderId: String, payStartType: String) {
        addDisposable(RepositoryBuilder().apply {
            setHostId(this@PayActivity.hostId)
            setChannelId(this@PayActivity.hostId)
        }.build().queryValue(orderId, payStartType).subscribe {
            // A null reply is skipped, and the next tick simply asks again.
            if (it == null) {
                return@subscribe
            }
            // A final state shows the result dialog and stops polling
            when (it as String) {
                "SUCCESS" -> {
                    // The success dialog shows the paid price and months, and closing it leaves
                    // the screen.
                    val dialog = PaymentResultDialog(
                            this@PayActivity,
                            true, price.concessionalPrice, price.month,
                            KGRequestSigner.getServiceName(userInfo.serviceProvider), com.velredor.support.kg.R.layout.dialog_pay_result_phone
                    ) { onBackPressed() }
                    dialog.show()
                    disposable?.dispose()
                }
                "PAYERROR", "REFUND", "MANUAL REFUND", "REFUNDED" -> {
                    // Failure and refund states show a failed dialog, with zero price and months.
                    val dialog = PaymentResultDialog(
                            this@PayActivity,
                            false, 0, 0,
                            KGRequestSigner.getServiceName(userInfo.serviceProvider), com.velredor.support.kg.R.layout.dialog_pay_result_phone
                    ) { onBackPressed() }
                    dialog.show()
                    disposable?.dispose()
                }
            }
        })
    }

    private fun launchWeChatPay(orderId: String, prepayId: String) {
        // Registers the app, then builds a PayReq from the server's prepayId.
        val api = WXAPIFactory.createWXAPI(this, null)
        api.registerApp("YOUR_WECHAT_APP_ID")
        val req = PayReq()
        req.appId = "YOUR_WECHAT_APP_ID"
        req.partnerId = "YOUR_PARTNER_ID"
        req.prepayId = prepayId
        req.packageValue = "Sign=WXPay"
        req.nonceStr = BaUtils.createNonceStr()
        // Seconds since the epoch, so 1700000000123 ms becomes "1700000000".
        req.timeStamp = (System.currentTimeMillis() / 1000).toString()
        // The signature is a SHA-256 of appId, timestamp, nonce and prepayId, each followed by a
        // newline.
        req.sign = AppUtils.sha256Encode(req.appId + '\n' + req.timeStamp + '\n' + req.nonceStr + '\n' + prepayId + '\n')
        api.sendReq(req)
        // Polling starts right after the request is sent, using the same payStartType "app" that
        // submitPay sent.
        startPolling(orderId, "app")
    }

    // Polls the order status every 3 seconds on the main thread
    private fun startPolling(orderId: String, payStartType: String) {
        // Stops any earlier timer, so repeated payments never run two polls at once.
        disposable?.dispose()
        // The initial delay is 0, so the first status query runs at once and then every 3 seconds.
        disposable = Flowable.interval(0, 3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { queryOrderStatus(orderId, payStartType) }
    }

    private fun readIntentExtras() {
        // Expects the extras "userInfo", "hostId", "mHostUdId" and "price" to be present; the
        // lateinit fields depend on them.
        userInfo = JSON.parseObject(intent.getStringExtra("userInfo"), KGUserInfo::class.java)
        hostId = intent.getStringExtra("hostId")
        hostUdId = intent.getStringExtra("mHostUdId")
        price = JSON.parseObject(intent.getStringExtra("price"), KGPrice::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        setToolbarBack(true)
        setTitle("支付订单")
        // Must run before updatePriceView, which reads price and userInfo.
        readIntentExtras()
        updatePriceView()
        findViewById<TextView>(R.id.tv_pay).setOnClickListener(this::onPayClick)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the poll so no status queries or dialogs follow the closed screen.
        disposable?.dispose()
    }
}
