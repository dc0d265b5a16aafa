/*
 * Shows one row per channel, titled with the channel's room name, with the detail line taken from
 * the bind info at the same position or a fixed prompt when that room name is null. Tapping a row
 * passes its position to the supplied consumer, which must map it back into both lists.
 */
package velredor.com.velredor.ui.adapter

import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import velredor.com.velredor.R
import com.velredor.android.baapi.bean.hostchannel.Channel
import com.velredor.banet.bean.BindInfo

class ChannelBindAdapter2(private var channels: List<Channel>, private var bindInfos: List<BindInfo>, private var clickListener: Consumer<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_channel_bind2, parent, false)
        return ChannelViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val channelViewHolder = holder as ChannelViewHolder
        val channel = channels[position]
        channelViewHolder.itemView.findViewById<TextView>(R.id.tv_title).text = channel.roomName
        // bindInfos is read by the same index as channels, so it needs at least as many entries as
        // getItemCount returns.
        channelViewHolder.itemView.findViewById<TextView>(R.id.tv_detail).text = bindInfos[position].roomName
                ?: "请选择家庭房间"
        channelViewHolder.itemView.setOnClickListener { clickListener.accept(position) }
    }

    override fun getItemCount(): Int {
        return channels.size
    }
}
