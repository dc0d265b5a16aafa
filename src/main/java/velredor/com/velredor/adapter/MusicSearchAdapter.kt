/*
 * Builds a flat row list for music search results. A header row comes first when the input is
 * non-empty, followed by each item except CloudMusic entries marked invalid. Header rows use view
 * type -1 and item_search_header, and all other rows use 0 and item_search_music. Taps go to the
 * SearchListener: the header calls onPlayAll, and Music rows call onMusicClick after invalid and
 * privilege checks. serviceName appears only on a header at position 0.
 */
package velredor.com.velredor.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velredor.com.velredor.R
import velredor.com.velredor.ui.select.item.SectionHeaderItem
import velredor.com.baselib.util.ToastUtil

import com.velredor.android.baapi.bean.BaseMediaItem
import com.velredor.android.baapi.bean.media.CloudMusic
import com.velredor.android.baapi.bean.media.Music
import com.velredor.support.kg.KGRequestSigner

//通用的音乐查询适配器
class MusicSearchAdapter(datas: List<BaseMediaItem>, callback: SearchListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Header rows and media items share this list, so adapter positions count the header.
     */
    private val items = ArrayList<BaseMediaItem>()
    private var listener: SearchListener? = null
    /**
     * Set from KGRequestSigner.getDefaultServiceName in init and replaced by setServiceName. An
     * empty value blanks the source label.
     */
    private var serviceName = ""

    interface SearchListener {
        fun onMusicClick(music: Music)
        fun onPlayAll()
    }

    init {
        rebuildItems(datas)
        listener = callback
        serviceName = KGRequestSigner.getDefaultServiceName()
    }

    /**
     * Clears first so setItems can reuse it. Two valid songs give header, song, song, which is
     * three rows. Empty input gives no header and zero rows.
     */
    private fun rebuildItems(list: List<BaseMediaItem>) {
        items.clear()
        if (list.isNotEmpty()) {
            items.add(SectionHeaderItem("播放全部"))
        }
        list.forEach {
            // Only a CloudMusic with isInvalid set is dropped. Every other item, including
            // non-cloud Music, is kept.
            if (it is CloudMusic) {
                if (it.isInvalid) {
                } else {
                    items += it
                }
            } else {
                items += it
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Rows that are neither Music nor a header get no text or click handler here.
        if (item is Music) {
            val song = item
            KGRequestSigner.applyTrailingIcon(holder.itemView.findViewById(R.id.tv_song_name), song.vip, song.privilege)
            KGRequestSigner.setTextColorByLevel(holder.itemView.findViewById(R.id.tv_song_name), song.privilege, R.color.nickname)
            holder.itemView.findViewById<TextView>(R.id.tv_song_name)?.text = song.songName
            holder.itemView.findViewById<TextView>(R.id.tv_singer_name)?.text = song.singersName

            holder.itemView.setOnClickListener {
                // An invalid song only shows a toast and never reaches the listener. Privilege 2
                // still reaches onMusicClick, with a toast shown first.
                if (song.isInvalid) {
                    ToastUtil.showToastRes(R.string.msg_play_type_no)
                    return@setOnClickListener
                }

                if (song.privilege == 2) {
                    ToastUtil.showToastRes(R.string.msg_play_type_part)
                }

                listener?.onMusicClick(song)
            }
        } else if (item is SectionHeaderItem) {
            holder.itemView.setOnClickListener {
                listener?.onPlayAll()
            }

            holder.itemView.findViewById<TextView>(R.id.tv_service_provider).apply {
                // The position check keeps the source label on the first row only.
                if (position == 0 && !TextUtils.isEmpty(serviceName)) {
                    text = "内容来源: $serviceName"
                } else {
                    text = ""
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ret = LayoutInflater.from(parent.context).inflate(
                if (viewType == -1) R.layout.item_search_header else R.layout.item_search_music, parent, false
        )
        return ViewHolder(ret)
    }

    override fun getItemCount() = items.size

    /**
     * -1 must match the header check in onCreateViewHolder, and every other item maps to 0.
     */
    override fun getItemViewType(position: Int) = items[position].let {
        if (it is SectionHeaderItem) {
            -1
        } else {
            0
        }
    }

    /**
     * Unlike rebuildItems, this adds no header, so appending to an empty adapter gives songs with
     * no header row. The count comes from the actual growth, so dropped items are not announced.
     * For example, appending 4 items including one invalid CloudMusic to 6 rows inserts 3 rows at
     * position 6.
     */
    fun appendItems(datas: List<BaseMediaItem>) {
        var oldCount = items.size
        datas.forEach {
            if (it is CloudMusic) {
                if (it.isInvalid) {
                } else {
                    items += it
                }
            } else {
                items += it
            }
        }
        notifyItemRangeInserted(oldCount, items.size - oldCount)
    }

    /**
     * Collects CloudMusic rows in list order, skipping the header and other item types.
     */
    fun getCloudMusics(): ArrayList<CloudMusic> {
        return arrayListOf<CloudMusic>().also {
            items.forEach { item ->
                if (item is CloudMusic) {
                    it.add(item)
                }
            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(datas: List<BaseMediaItem>) {
        rebuildItems(datas)
        notifyDataSetChanged()
    }

    fun setServiceName(name: String) {
        // With no rows there is no position 0 to refresh, so the name is ignored and not stored.
        if (itemCount < 1) {
            return
        }

        serviceName = name
        notifyItemChanged(0)
    }

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
