/*
 * Lets the user pick QQ, KG or KW music, starts a login call for that provider through the current
 * host API, and stores the returned user info in PublicPreferences. When the result status is 0,
 * it opens LoginQRActivity with the returned QR code and closes itself. On a known device model,
 * only the KG option stays visible and its login starts on every onResume. selectedView tracks
 * which option is highlighted, and a NotifyKGUserInfo event from EventBus finishes the screen.
 */
package com.velredor.support.kg

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.constant.RegexValidator
import velredor.com.baselib.util.HostChannelUtils
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.prefs.PublicPreferences

import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.KGLoginResult
import com.velredor.android.baapi.event.NotifyKGUserInfo
import com.velredor.android.driver.DeviceModels

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ServiceSelectActivity : BaseActivity() {

    /**
     * The option currently drawn as selected, or null before any choice; selectService relies on
     * it to reset the previous choice.
     */
    private var selectedView: TextView? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(t: NotifyKGUserInfo) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_select)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tv_qq_music).setOnClickListener { view ->
            selectService(view as TextView, true)
            startLogin("QM")
        }

        findViewById<TextView>(R.id.tv_kg_music).setOnClickListener { view ->
            selectService(view as TextView, true)
            startLogin("KG")
        }

        findViewById<TextView>(R.id.tv_kw_music).setOnClickListener { view ->
            selectService(view as TextView, true)
            startLogin("KW")
        }

        // Known models only offer KG, so the other two options and the second hint are hidden.
        if (DeviceModels.isKnownModel()) {
            findViewById<TextView>(R.id.tv_qq_music).visibility = View.GONE
            findViewById<TextView>(R.id.tv_kw_music).visibility = View.GONE
            findViewById<TextView>(R.id.tv_hint_2).visibility = View.GONE
        }

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to this screen on a known model starts a new KG
        // login each time.
        if (DeviceModels.isKnownModel()) {
            val textView = findViewById<TextView>(R.id.tv_kg_music)
            selectService(textView, true)
            startLogin("KG")
        }

        // Because this runs after the auto-selection above, whichever option is selected on return
        // is drawn in its unselected state again.
        selectedView?.let {
            it.setTextColor(resolveTextColor(false))
            it.setCompoundDrawables(null, resolveIcon(it, false), null, null)
        }
    }

    private fun startLogin(serviceProvider: String) {
        // The progress dialog is closed by doFinally whether the login succeeds or fails.
        showProgressDialog()
        addDisposable(
            HostChannelUtils.getCurrentApi().login(true, 0, serviceProvider).doFinally {
                dismissProgress()
            }
                .subscribe({ kgLoginResult ->
                    onLoginResult(serviceProvider, kgLoginResult)
                }, { throwable ->
                    onLoginError(throwable)
                })
        )
    }

    private fun dismissProgress() {
        closeProgressDialog()
    }

    private fun onLoginResult(serviceProvider: String, result: KGLoginResult) {
        // Status 0 stores an empty string and leads to the QR page, while any other status stores
        // the user info as JSON and opens nothing here.
        val value = if (result.status == 0) "" else JSON.toJSONString(result.kgUserInfo)
        PublicPreferences.getInstance().putString(RegexValidator.userInfoKey, value)
        if (result.status == 0) {
            val qrcode = result.qrcode
            openQrPage(qrcode, serviceProvider)
        }
    }

    private fun onLoginError(throwable: Throwable) {
        // The throwable is not inspected, so every failure shows the same toast.
        ToastUtil.showToastText("登录失败")
    }

    /**
     * Resets the previous option to its plain look before highlighting the new one, so tapping the
     * same option twice ends with it still highlighted.
     */
    private fun selectService(textView: TextView, isSelected: Boolean) {
        selectedView?.let {
            it.setTextColor(resolveTextColor(false))
            it.setCompoundDrawables(null, resolveIcon(it, false), null, null)
        }
        selectedView = textView
        textView.setTextColor(resolveTextColor(isSelected))
        // selectedView already equals textView here, so resolveIcon picks the icon for the view
        // just chosen.
        textView.setCompoundDrawables(null, resolveIcon(selectedView, isSelected), null, null)
    }

    private fun resolveTextColor(isSelected: Boolean): Int {
        // The selected color keeps the same RGB but adds alpha 0x4C, about 30 percent opacity.
        return if (isSelected) Color.parseColor("#4c3c3c3c") else Color.parseColor("#3c3c3c")
    }

    private fun resolveIcon(view: View?, isSelected: Boolean): Drawable {
        // Matches by equality against each option view, so a view other than these three yields
        // resource id 0.
        val drawableRes = when (view) {
            findViewById<TextView>(R.id.tv_qq_music) -> {
                if (isSelected) R.drawable.ic_qq_music_big_press else R.drawable.ic_qq_music_big
            }
            findViewById<TextView>(R.id.tv_kw_music) -> {
                if (isSelected) R.drawable.ic_kw_music_big_press else R.drawable.ic_kw_music_big
            }
            findViewById<TextView>(R.id.tv_kg_music) -> {
                if (isSelected) R.drawable.ic_kugou_music_big_press else R.drawable.ic_kugou_music_big
            }
            else -> 0
        }
        val drawable = resources.getDrawable(drawableRes)
        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would have
        // zero size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }

    private fun openQrPage(qrcode: String, serviceType: String) {
        val intent = Intent(this, LoginQRActivity::class.java)
        intent.putExtra("qr", qrcode)
        intent.putExtra("serviceType", serviceType)
        startActivity(intent)
        // Finishing here means going back from the QR page skips this screen.
        finish()
    }
}
