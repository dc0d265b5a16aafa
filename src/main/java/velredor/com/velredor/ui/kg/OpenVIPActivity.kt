/*
 * Shows a membership purchase screen with the user's avatar, nickname and membership status, a
 * horizontal list of price options, and a tappable agreement line. onCreate parses the user info,
 * host id, host udid and price list from JSON intent extras into lateinit fields and binds them.
 * Only after that does it register with EventBus, so event handling always finds the fields set.
 * The nested Adapter tracks the selected price. The open button passes the user info, both ids and
 * that price, re-serialized as JSON, to PayActivity, while NotifyKGUserInfo events for the same
 * host refresh the header or close the screen.
 */
package velredor.com.velredor.ui.kg

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velredor.com.velredor.R
import velredor.com.velredor.ui.activity.WebViewActivity
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils

import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.KGPrice
import com.velredor.android.baapi.bean.KGUserInfo
import com.velredor.android.baapi.event.NotifyKGUserInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.activity_open_vip.*
import kotlinx.android.synthetic.main.item_vip_price.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpenVIPActivity : BaseActivity() {

    /**
     * Set from the intent in readIntentExtras and replaced by notify. The agreement link and the
     * pay button read it when tapped, so both use the latest value.
     */
    private lateinit var  mUserInfo :KGUserInfo
    private lateinit var  mHostId :String
    /**
     * Parsed once and handed to the Adapter, so the adapter's selectedPosition indexes this same
     * list.
     */
    private lateinit var  mPrices :List<KGPrice>
    private lateinit var  mHostUdId :String


    private fun getProviderUrl(serviceProvider: String): String {

        // Maps the provider code to its agreement page. Any other code yields an empty string,
        // which is passed on unchanged as the url extra.
        return when(serviceProvider) {
            "KW" -> "http://vip1.kuwo.cn/vip/added/mobile/agreement/kuwo_sound_vip_service.html"
            "KG" -> "https://m3ws.kugou.com/hifiVip/1_kugou_sound_vip_service.html"
            "QM" -> "http://y.qq.com/y/static/tips/service_tips.html"
            else -> ""
        }

    }

    private fun setupProtocolText() {
        val str = SpannableString("开通会员代表接受《会员服务协议》\n本会员权益仅用于音箱，不能用于手机、PC和TV等其他客户端")
        // These colour spans cover the text before the title (0..8) and everything from 16 to the
        // end, leaving 8..16 for the clickable span.
        str.setSpan(ForegroundColorSpan(resources.getColor(com.velredor.support.kg.R.color.kg_text_comm)), 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(ForegroundColorSpan(resources.getColor(com.velredor.support.kg.R.color.kg_text_comm)), 16, str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        var span = object : ClickableSpan() {

            override fun onClick(view: View) {
                val intent = Intent(this@OpenVIPActivity, WebViewActivity::class.java)
                // The provider is read when the link is tapped, not when the text is built, so a
                // later notify update changes the page that opens.
                intent.putExtra("url", getProviderUrl(mUserInfo.serviceProvider) )
                startActivity(intent)

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Replaces the default link colour and removes the underline that ClickableSpan
                // draws by default.
                ds.color = resources.getColor(com.velredor.support.kg.R.color.kg_send_msg)
                ds.isUnderlineText = false
            }

        }

        // characters 8..16 are the agreement title
        str.setSpan(span, 8, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


        tv_protocol.text = str
        // Without LinkMovementMethod the TextView does not dispatch taps to the ClickableSpan.
        tv_protocol.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun bindUserInfo(kgUserInfo: KGUserInfo) {
        val create = Glide.with(this)
        // Default options on this request manager crop the avatar to a circle and show the default
        // head image both while loading and on failure.
        create.applyDefaultRequestOptions(RequestOptions().circleCrop().placeholder(R.mipmap.ic_kg_default_head).error(R.mipmap.ic_kg_default_head))
        create.load(kgUserInfo.pic).into(iv_head)
        tv_nick_name.text = kgUserInfo.nickName

        // Only vipType "1" counts as a member; any other value, including null, is treated as not
        // a member.
        val isVip = "1" == kgUserInfo.vipType

        // With a provider set, the line shows the end time or a not-opened message in green or
        // grey and drops its compound drawables. Without one it only gets a short label and keeps
        // its drawables and colour.
        if (!TextUtils.isEmpty(kgUserInfo.serviceProvider)){
            tv_vip.text =  if (isVip) "音箱会员：${kgUserInfo.vipEndTime} 到期" else "音箱会员：当前未开通"
            tv_vip.setCompoundDrawables(null,null,null,null)
            tv_vip.setTextColor(Color.parseColor( if (isVip) "#33bd77" else "#828282"))
        }else{
            tv_vip.text = if (isVip) "开通" else "未开通"
        }

        // Members see the renew wording on the button, everyone else the open wording.
        val chargeState = if (isVip) "续费" else "开通"
        tv_open.text = "立即${chargeState}"

    }

    private fun startPayActivity(openVIPActivity:OpenVIPActivity,view:View) {

        val intent = Intent(openVIPActivity, PayActivity::class.java)
        intent.putExtra("userInfo", JSON.toJSONString(mUserInfo))
        intent.putExtra("hostId", mHostId)
        intent.putExtra("mHostUdId", mHostUdId)

        // Requires a non-empty price list, because selectedPosition starts at 0 and indexes
        // mPrices directly.
        val adapter = recycler_view.adapter as Adapter
        intent.putExtra("price", JSON.toJSONString(mPrices[adapter.selectedPosition]))

        startActivity(intent)
    }

    class Adapter(mDatas:List<KGPrice>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items : List<KGPrice> = mDatas
        /**
         * Read by startPayActivity and changed only by onItemClick.
         */
        var selectedPosition : Int = 0

        inner class ViewHolder(view:View) : RecyclerView.ViewHolder(view)

        private fun onItemClick(adapter: Adapter,pos:Int,view:View) {
            val oldPosition = adapter.selectedPosition
            adapter.selectedPosition = pos
            /**
             * Both the old and the new row are rebound, so the previous item loses its selected
             * state and the new one gains it. Tapping the already selected item just rebinds it
             * twice.
             */
            adapter.notifyItemChanged(oldPosition)
            adapter.notifyItemChanged(pos)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val price = items[position]
            holder.itemView.tv_time.text = "${price.month}个月"



            // Prices are kept in hundredths: a concessionalPrice of 1990 becomes "￥ 19.9".
            val str0 = SpannableString("￥ ${price.concessionalPrice / 100F}")
            // The currency sign at index 0 is drawn at 18 px and the rest, including the space, at
            // 30 px.
            str0.setSpan(AbsoluteSizeSpan(18), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str0.setSpan(AbsoluteSizeSpan(30), 1, str0.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.itemView.tv_price_pay.text = str0

            // The struck-through original price appears only when it differs from the paid price.
            // Otherwise the view is hidden, so a recycled row does not show an old value.
            if (price.originalPrice != price.concessionalPrice) {
                val str1 = SpannableString("￥ ${price.originalPrice / 100F}")
                str1.setSpan(AbsoluteSizeSpan(12), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                str1.setSpan(AbsoluteSizeSpan(20), 1, str1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                str1.setSpan(StrikethroughSpan(), 0, str1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.itemView.tv_price_original.text = str1
                holder.itemView.tv_price_original.visibility = View.VISIBLE
            }else{
                holder.itemView.tv_price_original.visibility = View.GONE
            }


            // Set on every bind so recycled views do not keep a stale selected state.
            holder.itemView.isSelected = position == selectedPosition
            holder.itemView.setOnClickListener { onItemClick(this, position, it) }
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // Only the last item gets a 26 dp right margin. The others are reset to 0 because
            // views move between positions when recycled.
            params.rightMargin = AppUtils.dpToPxInt(if (position == itemCount-1) 26F else 0F)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vip_price, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }

    private fun readIntentExtras() {
        // Each extra is a JSON string, and price holds a JSON array. This must run before
        // bindUserInfo or the adapter touch the lateinit fields.
        mUserInfo = JSON.parseObject(intent.getStringExtra("userInfo"), KGUserInfo::class.java)
        mHostId = intent.getStringExtra("hostId")
        mPrices = JSON.parseArray(intent.getStringExtra("price"), KGPrice::class.java)
        mHostUdId = intent.getStringExtra("mHostUdId")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyKGUserInfo) {
        // Events meant for other hosts are ignored.
        if (event.bean.sendId != mHostId) return
        // An empty userId closes the screen instead of binding an empty profile.
        if (event.kgUserInfo.userId.length > 0) {
            mUserInfo = event.kgUserInfo
            bindUserInfo(event.kgUserInfo)
        } else {
            finish()
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_vip)
        setToolbarBack(true)
        setTitle("购买会员")
        // Order matters here: extras must be read before binding, building the adapter or
        // registering for events.
        readIntentExtras()
        bindUserInfo(mUserInfo)
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_view.adapter = Adapter(mPrices)
        setupProtocolText()
        tv_open.setOnClickListener { startPayActivity(this,it) }
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call at the end of onCreate.
        EventBus.getDefault().unregister(this)

    }

}
