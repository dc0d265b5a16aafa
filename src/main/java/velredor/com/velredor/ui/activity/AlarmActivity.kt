/*
 * Lists the rooms passed as a JSON "channels" extra, one item per room in the same order. Tapping
 * an item opens AlarmListActivity with that room's host id, room id, name and aux count. While
 * registered on EventBus between onCreate and onDestroy, the screen renames a room in place when a
 * NotifyDevInfo event names its room id.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import velredor.com.velredor.R
import velredor.com.velredor.adapter.ChannelAdapter2
import velredor.com.velredor.adapter.ChannelAdapter2.ChannelItem
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.weiget.SRecyclerView
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.hostchannel.Channel
import com.velredor.android.baapi.event.NotifyDevInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlarmActivity : BaseActivity() {
    /**
     * Kept so that notify can find a room by index; the index equals the adapter position because
     * items are built in list order.
     */
    private var channels: List<Channel> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels)
        setTitle("\u97f3\u4e50\u95f9\u949f")
        setToolbarBack(true)
        this.channels = JSON.parseArray(this.intent.getStringExtra("channels"), Channel::class.java)
        this.findViewById<SRecyclerView>(R.id.recyclerview).setAdapter(ChannelAdapter2(
                this.toChannelItems(this.channels)))
        this.findViewById<SRecyclerView>(R.id.recyclerview).setDivider(R.color.line_groy, 1, 22, 18)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun toChannelItems(list: List<Channel>): List<ChannelItem> {
        val items = ArrayList<ChannelItem>()
        // Exactly one item per channel, in order; the index is unused.
        list.forEachIndexed { _, channel -> items.add(this.toChannelItem(channel)) }
        return items
    }

    private fun toChannelItem(channel: Channel): ChannelItem {
        // The listener captures this channel object, so rebuilding the item after a rename carries
        // the new name into the extras.
        return ChannelItem(channel.roomName, "", View.OnClickListener {
            v -> this.startActivity(Intent(this, AlarmListActivity::class.java).putExtra("hostId", channel.hostId).putExtra("mChannelId", channel.roomId).putExtra("rooomName", channel.roomName).putExtra("auxCount", channel.auxCount)) }, channel.roomId)
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(info: NotifyDevInfo) {
        // The room named in the event gets its new name; other rooms are left as they are.
        val i = channels.indexOfFirst { it.roomId == info.bean.sendId }
        if (i < 0) return
        // The channel is changed in place, and only the item at the same position is swapped for a
        // rebuilt one.
        channels[i].roomName = info.devName
        (this.findViewById<SRecyclerView>(R.id.recyclerview).getAdapter() as ChannelAdapter2).replaceItem(i, this.toChannelItem(channels[i]))
    }
}
