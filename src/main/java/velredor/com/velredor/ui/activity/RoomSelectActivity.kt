/*
 * Lists the rooms passed in as JSON and opens a follow-up screen for the tapped room, chosen by
 * the "role" extra, which is also the title. The screen registers with EventBus in onCreate and
 * unregisters in onDestroy. While registered, device-name events rename the matching room in both
 * the channel list and the adapter.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import velredor.com.velredor.R
import velredor.com.velredor.adapter.ChannelAdapter2
import velredor.com.velredor.ui.activity.amplifier.AmplifierActivity
import velredor.com.velredor.ui.activity.amplifier.CenterEqActivity
import velredor.com.velredor.ui.activity.amplifier.EqActivity
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.weiget.SRecyclerView

import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.hostchannel.Channel
import com.velredor.android.baapi.event.NotifyDevInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoomSelectActivity : BaseActivity() {
    private var channels : List<Channel> = listOf()

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels)

        setTitle(intent.getStringExtra("role"))
        setToolbarBack(true)

        // The order of this list matters, because the amplifier role compares against the first
        // entry.
        channels = JSON.parseArray(intent.getStringExtra("channels"),Channel::class.java)
        findViewById<SRecyclerView>(R.id.recyclerview).adapter = ChannelAdapter2(channels.map { buildChannelItem(it) })
        findViewById<SRecyclerView>(R.id.recyclerview).setDivider(R.color.line_groy,1,22,18)

        EventBus.getDefault().register(this)
    }

    /**
     * The click listener captures this Channel object, so a rebuilt item still opens the same
     * room.
     */
    private fun buildChannelItem(it: Channel) = ChannelAdapter2.ChannelItem(
        it.roomName,
        "",
        View.OnClickListener { _ -> this.onChannelClicked(it, it) },
        it.roomId
    )

    private fun onChannelClicked(it: Channel, channel: Channel) {
        startActivity(Intent(this,resolveTargetActivity(channel))
            .putExtra("hostId",it.hostId)
            .putExtra("mChannelId",it.roomId)
            .putExtra("rooomName",it.roomName))
    }

    private fun resolveTargetActivity(channel: Channel): Class<out BaseActivity> {
        // An unknown or missing role falls back to OnOffDetailActivity.
        return when(intent.getStringExtra("role")){
            "定时开关机" ->  OnOffDetailActivity::class.java
            "音频推送" ->  MusicPushActivity::class.java
            "音效" -> CenterEqActivity::class.java
            "功放" ->  if(channel.roomId==channels[0].roomId) AmplifierActivity::class.java else EqActivity::class.java
            else -> OnOffDetailActivity::class.java
        }
    }

    /**
     * Runs on the main thread because it updates the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyDevInfo){
        // The room named in the event gets its new name; other rooms are left as they are.
        val i = channels.indexOfFirst { it.roomId == event.bean.sendId }
        if (i < 0) return
        // The Channel object is changed in place, so the list and the item rebuilt below both use
        // the new name.
        channels[i].roomName = event.devName
        (findViewById<SRecyclerView>(R.id.recyclerview).adapter as ChannelAdapter2).replaceItem(i, buildChannelItem(channels[i]))
    }

    override fun onDestroy() {
        // Unregistering here balances the registration in onCreate, so no events reach a destroyed
        // screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
