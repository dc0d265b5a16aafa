/*
 * Shows a host device's linked account (avatar, nickname and membership state) and lets the user
 * log out or move on to buying membership. onCreate reads the host ids and a KGUserInfo parcel
 * from the intent, binds the views and registers for EventBus updates, and onDestroy unregisters.
 * Logout and price loading each build a repository scoped to hostId, show a progress dialog that
 * doFinally closes, and pass results to companion helpers. A non-empty price list opens
 * OpenVIPActivity with the user info and prices as JSON.
 */
package velredor.com.velredor.ui.kg

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.DialogFactroy

import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.KGUserInfo
import com.velredor.android.baapi.event.NotifyKGUserInfo
import com.velredor.support.kg.KGRequestSigner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KGUserInfoActivity : BaseActivity() {

    private lateinit var hostId: String
    private lateinit var hostUdId: String
    private lateinit var userInfo: KGUserInfo

    /**
     * Looks the display name up from userInfo.serviceProvider on every read and falls back to a
     * fixed name when that lookup is empty, so the logout message never has a blank name. It reads
     * the lateinit userInfo, which onCreate sets before any click listener exists.
     */
    private val serviceName: String
        get() {
            var serviceName = KGRequestSigner.getServiceName(userInfo.serviceProvider)
            if (TextUtils.isEmpty(serviceName)) {
                serviceName = "酷狗音乐"
            }
            return serviceName
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kg_user_info)
        setToolbarBack(true)
        setTitle("用户信息")

        // The !! makes a missing extra throw at once, so callers must supply hostId, mHostUdId and
        // kgUserInfo.
        hostId = intent.getStringExtra("hostId")!!
        hostUdId = intent.getStringExtra("mHostUdId")!!
        val info = intent.getParcelableExtra<KGUserInfo>("kgUserInfo")!!
        userInfo = info
        bindUserInfo(info)

        findViewById<View>(R.id.tv_loginout).setOnClickListener { v ->
            showLogoutDialog(this, v)
        }

        findViewById<View>(R.id.tv_open_vip).setOnClickListener { v ->
            onOpenVipClick(this, v)
        }

        // Registered after the first bind, so an event can only redraw views that already hold
        // data.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun bindUserInfo(info: KGUserInfo) {
        val glide = Glide.with(this)
        // Sets defaults on this activity's Glide manager: circular crop, with the default head
        // image shown while loading and on failure.
        glide.applyDefaultRequestOptions(RequestOptions().circleCrop().placeholder(R.mipmap.ic_kg_default_head).error(R.mipmap.ic_kg_default_head))
        glide.load(info.pic).into(findViewById<ImageView>(R.id.iv_head))

        (findViewById<View>(R.id.tv_nick_name) as TextView).text = info.nickName
        // Only the exact string "1" counts as a member, so "0", "2" or null all render as not
        // opened.
        val isVip = "1" == info.vipType

        // With a provider set, the label shows the end time in green (#33bd77) or a not-opened
        // notice in grey (#828282) and loses its drawables; without one it gets a short opened or
        // not-opened word.
        if (!TextUtils.isEmpty(info.serviceProvider)) {
            findViewById<TextView>(R.id.tv_vip).text = if (isVip)
                "音箱会员：" + info.vipEndTime + " 到期"
            else
                "音箱会员：当前未开通"

            findViewById<TextView>(R.id.tv_vip).setCompoundDrawables(null, null, null, null)
            findViewById<TextView>(R.id.tv_vip).setTextColor(
                Color.parseColor(if (isVip) "#33bd77" else "#828282")
            )
        } else {
            findViewById<TextView>(R.id.tv_vip).text = if (isVip) "开通" else "未开通"
        }

        findViewById<View>(R.id.tv_open_vip).let { v ->
            (v as TextView).text = (if (isVip) "续费" else "开通") + "会员"
            // The open or renew button is hidden when there is no provider, so prices can only be
            // loaded for provider-backed accounts.
            v.visibility = if (!TextUtils.isEmpty(info.serviceProvider)) View.VISIBLE else View.GONE
        }
    }

    
    fun logout() {
        this.showProgressDialog()
        val builder = RepositoryBuilder().let {
            it.setHostId(this.hostId)
            it.setChannelId(this.hostId)
            it
        }
        // Logout is done by sending an empty KGUserInfo; doFinally closes the dialog on both
        // success and error.
        addDisposable(builder.build().updateUserInfo(KGUserInfo()).doFinally { onLogoutFinally(this) }.subscribe({
            onLogoutSuccess(this, it)
        }, { onLogoutError(it) }))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyKGUserInfo) {
        val bean = event.bean
        // Events for other hosts are ignored by matching the sender id against hostId.
        if (bean.sendId != this.hostId) {
            return
        }
        // An empty userId is taken as logged out and closes the screen; otherwise the stored
        // userInfo is replaced so a later price launch sends the newest data.
        if (event.kgUserInfo.userId.length > 0) {
            this.userInfo = event.kgUserInfo
            bindUserInfo(event.kgUserInfo)
        } else {
            finish()
        }
    }


    fun loadPrices() {
        this.showProgressDialog()
        val builder = RepositoryBuilder().let {
            it.setHostId(this.hostId)
            it.setChannelId(this.hostId)
            it
        }

        // Same host-scoped repository as logout, here fetching the membership prices.
        addDisposable(builder.build().getKgPrices().doFinally { onPriceFinally(this) }.subscribe({
            onPriceLoaded(this, it)
        }, { onPriceError(it) }))
    }

    companion object {

        private fun showLogoutDialog(activity: KGUserInfoActivity, view: View) {
            val listener = DialogInterface.OnClickListener { dialog, which ->
                onLogoutConfirm(activity, dialog, which)
            }
            DialogFactroy.Builder().setTitle("退出登录")
                .setMessage("退出登录将无法再使用" + activity.serviceName + "的相关服务，是否退出登录")
                .setClickListener(listener)
                .build(activity).showNiceDialog(R.layout.dialog_1)
        }

        private fun onLogoutConfirm(activity: KGUserInfoActivity, dialog: DialogInterface, which: Int) {
            // Only the positive button logs out; any other button does nothing here.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.logout()
            }
        }

        private fun onOpenVipClick(activity: KGUserInfoActivity, view: View) {
            activity.loadPrices()
        }

        private fun onLogoutFinally(activity: KGUserInfoActivity) {
            activity.closeProgressDialog()
        }

        private fun onLogoutSuccess(activity: KGUserInfoActivity, success: Boolean) {
            // A false result is thrown as an exception, so the success toast and finish are
            // skipped.
            if (!success) {
                throw Exception("return false")
            }
            ToastUtil.showToastText("退出登录成功")
            activity.finish()
        }

        private fun onLogoutError(error: Throwable) {
            ToastUtil.showToastText("退出登录失败")
        }

        private fun onPriceFinally(activity: KGUserInfoActivity) {
            activity.closeProgressDialog()
        }

        private fun onPriceLoaded(activity: KGUserInfoActivity, prices: List<*>) {
            // An empty price list is thrown as an error instead of opening an empty purchase
            // screen.
            if (prices.isEmpty()) {
                throw Exception("data empty")
            }
            val intent = Intent(activity, OpenVIPActivity::class.java)
            // User info and prices travel as JSON strings, while the host ids reuse the extra keys
            // this activity reads itself.
            intent.putExtra("userInfo", JSON.toJSONString(activity.userInfo))
            intent.putExtra("hostId", activity.hostId)
            intent.putExtra("mHostUdId", activity.hostUdId)
            intent.putExtra("price", JSON.toJSONString(prices))
            activity.startActivity(intent)
        }

        private fun onPriceError(error: Throwable) {
            ToastUtil.showToastText("获取价格失败")
        }
    }

}
