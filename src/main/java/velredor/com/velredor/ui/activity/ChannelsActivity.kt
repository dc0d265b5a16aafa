/*
 * Lists a host's channels as rows titled "房间" plus the Chinese numeral for their position, each
 * showing its room name. Tapping a row opens OneLineInputActivity in mode 6 with the host id, all
 * current channel names as JSON, and that channel's roomId and name. Renames come back as
 * NotifyDevInfo events through EventBus, registered in onCreate and unregistered in onDestroy.
 * Each event updates the matching channel and replaces its adapter row.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import velredor.com.velredor.R
import velredor.com.velredor.adapter.ChannelAdapter2
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.weiget.SRecyclerView
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.hostchannel.Channel
import com.velredor.android.baapi.event.NotifyDevInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelsActivity : BaseActivity() {

    private var channels: MutableList<Channel> = mutableListOf()
    /**
     * Labels are looked up by list position, so only the first 20 channels have a numeral; a 21st
     * position is out of range.
     */
    private val chineseNumerals = arrayOf(
        "一", "二", "三", "四", "五", "六", "七", "八", "九", "十",
        "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels)
        setToolbarBack(true)
        setTitle("修改房间名称")

        channels = JSON.parseArray(intent.getStringExtra("channels"), Channel::class.java)
        findViewById<SRecyclerView>(R.id.recyclerview).setAdapter(
            ChannelAdapter2(buildNameItems(channels))
        )
        findViewById<SRecyclerView>(R.id.recyclerview).setDivider(R.color.line_groy, 1, 22, 18)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyDevInfo) {
        // The room named in the event gets its new name; other rooms are left as they are.
        val i = channels.indexOfFirst { it.roomId == event.bean.sendId }
        // An event whose sendId matches no channel's roomId is ignored.
        if (i < 0) return
        channels[i].roomName = event.devName
        val adapter = findViewById<SRecyclerView>(R.id.recyclerview).adapter as ChannelAdapter2
        // The row is rebuilt with the same positional label, so only the shown name changes.
        adapter.replaceItem(i, createNameItem("房间${chineseNumerals[i]}", channels[i]))
    }

    private fun buildNameItems(channels: List<Channel>): MutableList<ChannelAdapter2.ChannelItem> {
        val items = mutableListOf<ChannelAdapter2.ChannelItem>()
        for (i in channels.indices) {
            items.add(createNameItem("房间${chineseNumerals[i]}", channels[i]))
        }
        return items
    }

    private fun createNameItem(label: String, channel: Channel): ChannelAdapter2.ChannelItem {
        return ChannelAdapter2.ChannelItem(label, channel.roomName, View.OnClickListener { view ->
            val channelNames = mutableListOf<String>()
            for (channel in channels) {
                channelNames.add(channel.roomName)
            }
            val intent = Intent(this@ChannelsActivity, OneLineInputActivity::class.java)
            intent.putExtra("what", 6)
            intent.putExtra("hostId", channel.hostId)
            intent.putExtra("channelNames", JSON.toJSONString(channelNames))
            intent.putExtra("channelId", channel.roomId)
            intent.putExtra("name", channel.roomName)
            startActivity(intent)
        }, channel.roomId)
    }
}
