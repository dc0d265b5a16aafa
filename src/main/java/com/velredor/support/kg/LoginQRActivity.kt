/*
 * Shows a QR code built from the "qr" extra, together with a title, hint and agreement line that
 * name the service chosen by the "serviceType" extra through getServiceName. The two bracketed
 * parts of the agreement line are clickable and open WebViewActivity with terms or privacy URLs
 * from KGRequestSigner for that same service type. The screen registers with EventBus once its
 * views are built and unregisters in onDestroy, and a NotifyKGUserInfo event on the main thread
 * closes it.
 */
package com.velredor.support.kg

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.QrCodeUtils
import velredor.com.velredor.ui.activity.WebViewActivity

import com.velredor.android.baapi.event.NotifyKGUserInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginQRActivity : BaseActivity() {

    private var qrCode: String? = null
    /**
     * Must be assigned in onCreate before setupAgreementText runs, because both the agreement text
     * and the click handlers read it.
     */
    private lateinit var mServiceType: String

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(t: NotifyKGUserInfo) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_qr)
        qrCode = intent.getStringExtra("qr")
        // When the extra is absent getStringExtra gives null, so mServiceType falls back to an
        // empty type, which getServiceName treats as unknown.
        mServiceType = intent.getStringExtra("serviceType") ?: ""
        val iv_qr = findViewById<ImageView>(R.id.iv_qr)
        // The QR payload is drawn as a 300 by 300 bitmap, and a null qrCode is passed straight
        // through to the utility.
        iv_qr.setImageBitmap(QrCodeUtils.createQrCode(qrCode, 300, 300, null))
        findViewById<TextView>(R.id.tv_title).text = "扫码登录" + Companion.getServiceName(mServiceType)
        findViewById<TextView>(R.id.tv_hint_1).text = "使用" + Companion.getServiceName(mServiceType) + "APP扫码登录"
        setupAgreementText()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        // Registering last means an event can only arrive after every view has been set up.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistering before super stops a late event from calling finish on a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun setupAgreementText() {
        // The span offsets below assume a four-character service name, as all three mapped names
        // are: 8 prefix characters plus 4 name characters plus "的" end at 13, "《用户协议》" spans 13 to
        // 19, "和" is 19, and "《隐私条款》" runs from 20 to the end.
        val agreementText = "登录即表示您同意" + Companion.getServiceName(mServiceType) + "的《用户协议》和《隐私条款》"
        val spannableString = SpannableString(agreementText)

        // 基本文字颜色
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.kg_text_comm)),
            0, 13,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // 《用户协议》点击事件
        spannableString.setSpan(object : ClickableSpan() {
            // mServiceType is read when the link is tapped, not when the span is built.
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginQRActivity, WebViewActivity::class.java)
                intent.putExtra("url", KGRequestSigner.getServiceTermsUrl(mServiceType))
                startActivity(intent)
            }

            // Keeps the default clickable styling but replaces the link color and removes the
            // underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.kg_send_msg)
                ds.isUnderlineText = false
            }
        }, 13, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // 中间的"和"文字
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.kg_text_comm)),
            19, 20,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // 《隐私条款》点击事件
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginQRActivity, WebViewActivity::class.java)
                intent.putExtra("url", KGRequestSigner.getPrivacyUrl(mServiceType))
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.kg_send_msg)
                ds.isUnderlineText = false
            }
        }, 20, agreementText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tv_hint_2).text = spannableString
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        findViewById<TextView>(R.id.tv_hint_2).movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        /**
         * Maps a service code to the display name used in every text on this screen, so "QM" gives
         * "QQ音乐" and any other code gives an empty name.
         */
        fun getServiceName(type: String): String {
            return when (type) {
                "KW" -> "酷我音乐"
                "KG" -> "酷狗音乐"
                "QM" -> "QQ音乐"
                else -> ""
            }
        }
    }
}
