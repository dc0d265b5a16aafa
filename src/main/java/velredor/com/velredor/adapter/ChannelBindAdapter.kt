/*
 * Lists channels in a RecyclerView, pairing each channel with the bind entry at the same index.
 * The title shows the channel's room name, and the detail shows the bound room name or a fixed
 * prompt. A row tap passes the row position to the given consumer.
 */
package velredor.com.velredor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import velredor.com.velredor.R
import com.velredor.android.baapi.bean.hostchannel.Channel
import com.velredor.banet.bean.BindInfo

class ChannelBindAdapter(
    private var mChannels: List<Channel>,
    private var mBindInfos: List<BindInfo>,
    private var mClick: Consumer<Int>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ChannelViewHolder
        val channel = mChannels[position]
        with(viewHolder.itemView) {
            findViewById<TextView>(R.id.tv_title).text = channel.roomName
            // Uses the same position as mChannels, so mBindInfos needs at least as many entries as
            // mChannels or binding throws.
            findViewById<TextView>(R.id.tv_detail).text = mBindInfos[position].roomName ?: "请选择家庭房间"
            setOnClickListener { mClick.accept(position) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_channel_bind2, parent, false)
        return ChannelViewHolder(v)
    }

    override fun getItemCount(): Int = mChannels.size

    private class ChannelViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
