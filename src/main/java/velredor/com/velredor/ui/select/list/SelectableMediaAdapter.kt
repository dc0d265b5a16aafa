/*
 * Shows a mixed list of media items in a RecyclerView with single or multiple selection.
 * getItemViewType maps each item's class to one of the companion constants, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills whichever views that layout has,
 * looking them up by id. Selection lives in each item's isSelected flag inside the shared data
 * list. selectItem, selectById, selectItems and getSelectedItems all read or write that one state.
 */
package velredor.com.velredor.ui.select.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velredor.com.velredor.R
import velredor.com.velredor.adapter.ChannelAdapter2.ChannelItem
import velredor.com.velredor.ui.select.item.EmptyItem
import velredor.com.velredor.ui.select.item.SectionHeaderItem

import com.velredor.android.baapi.bean.BaseMediaItem
import com.velredor.android.baapi.bean.LocalFloder
import com.velredor.android.baapi.bean.PlayList
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta
import com.velredor.android.baapi.bean.albumSet.CloudAlbumSet
import com.velredor.android.baapi.bean.albumSet.LocalMusicAlbumSet
import com.velredor.android.baapi.bean.scene.SceneChannelInfo

/**
 * 可单选或多选的媒体列表适配器
 */
class SelectableMediaAdapter(
    private val multiSelect : Boolean = false,
    private val data: ArrayList<BaseMediaItem>,
    val onItemClick: ((BaseMediaItem, Int) -> Unit)? = null)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any view type not matched here, SECTION_HEADER included, falls to the section header layout.
     * Every type uses the plain ItemHolder, so binding finds views by id on each call.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView: View
        when (viewType) {
            SCENCE -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_room_check, parent, false)
            }
            AMLOGIC -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_select_2, parent, false)
            }
            SETTING -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_setting, parent, false)
            }
            EMPTY -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            }
            else -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_section_header, parent, false)
            }
        }

        return ItemHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = data[position]
        // ChannelItem rows skip selection entirely: a tap goes to the item's own click listener,
        // and onItemClick is not called.
        if(item is ChannelItem) {
            holder.itemView.findViewById<TextView>(R.id.tv_title)?.text = item._getName()
            holder.itemView.findViewById<TextView>(R.id.tv_detail)?.text = item.getDetail()
            holder.itemView.setOnClickListener {
                item.getClickListener()?.onClick(it)
            }
        } else {
            // EmptyItem titles are dimmed to 0.7 alpha. Other rows are set back to 1 because a
            // recycled view may still carry the dimmed alpha.
            if(item is EmptyItem) {
                holder.itemView.findViewById<TextView>(R.id.title_tv)?.alpha = 0.7f
            } else {
                holder.itemView.findViewById<TextView>(R.id.title_tv)?.alpha = 1f
            }
            // Each lookup uses ?. so a view missing from the inflated layout is skipped rather
            // than failing.
            holder.itemView.findViewById<TextView>(R.id.title_tv)?.text = item._getName()
            holder.itemView.findViewById<CheckBox>(R.id.checkbox)?.isChecked = item.isSelected
            // With the checkbox non-clickable, taps reach the row listener below, which owns the
            // selection change.
            holder.itemView.findViewById<CheckBox>(R.id.checkbox)?.isClickable = false
            holder.itemView.findViewById<ImageView>(R.id.selected_iv)?.visibility = if(item.isSelected) View.VISIBLE else View.INVISIBLE
            // Updates selection first, then syncs this row's checkbox at once, then notifies
            // onItemClick with the position captured at bind time.
            holder.itemView.setOnClickListener {
                selectItem(item, position)
                holder.itemView.findViewById<CheckBox>(R.id.checkbox)?.isChecked = item.isSelected
                onItemClick?.invoke(item, position)
            }
            // The hint shows a song count in parentheses, e.g. count 12 gives "(12首)". A
            // CloudAlbumSet with a null song_num and all other types get an empty hint, so a
            // recycled row never keeps an old count.
            if (item is LocalFloder) {
                holder.itemView.findViewById<TextView>(R.id.tv_hint)?.text = "(" + item.count.toString() + "首)"
            } else if(item is PlayList) {
                holder.itemView.findViewById<TextView>(R.id.tv_hint)?.text = "(" + item.total.toString() + "首)"
            } else if(item is CloudAlbumSet) {
                holder.itemView.findViewById<TextView>(R.id.tv_hint)?.text = if(item.song_num == null) ""
                else "(" + item.song_num.toString() + "首)"
            } else if(item is LocalMusicAlbumSet) {
                holder.itemView.findViewById<TextView>(R.id.tv_hint)?.text = "(" + item.total.toString() + "首)"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_hint)?.text = ""
            }
        }
    }

    override fun getItemCount() = data.size

    /**
     * The first matching branch wins; items of any other type use the AMLOGIC layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return when (item) {
            is SectionHeaderItem -> SECTION_HEADER
            is AlbumSetMeta -> AMLOGIC
            is SceneChannelInfo -> SCENCE
            is EmptyItem -> EMPTY
            is ChannelItem -> SETTING
            else -> AMLOGIC
        }
    }

    private class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Returns the items whose isSelected flag is set, in list order.
     */
    fun getSelectedItems() : ArrayList<BaseMediaItem> {
        return data.filter { it.isSelected } as ArrayList
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceData(newData : List<BaseMediaItem>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectById(id : String) {
        for (item in data) {
            if(item._getId() == id) {
                item.isSelected = true
                notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Empty input does nothing. More than one item in single-select mode is ignored as a whole.
     * Otherwise items are matched to list entries by id.
     */
    fun selectItems(items : List<BaseMediaItem>) {
        if(items.isEmpty()) {
            return
        }
        if(items.size > 1 && multiSelect.not()) {
            return
        }
        for (index in items.indices) {
            val item = items[index]
            // Only the first list entry with a matching id is selected, and unmatched items are
            // skipped. In multi-select mode selectItem toggles, so passing an already selected
            // item deselects it.
            for (index in 0..data.size-1) {
                val dataItem = data[index]
                if(dataItem._getId() == item._getId()) {
                    selectItem(dataItem, index)
                    break
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun selectItem(item : BaseMediaItem, position: Int) {
        if(multiSelect) {
            item.isSelected = !item.isSelected
            notifyItemChanged(position)
        } else {
            // 单选：只有与点击项相等的条目被选中
            for (dataItem in data) {
                dataItem.isSelected = dataItem == item
            }
            notifyDataSetChanged()
        }
    }

    /**
     * View type ids returned by getItemViewType; they only need to be distinct from each other.
     */
    companion object {
        const val SECTION_HEADER = 3
        const val AMLOGIC = 2
        const val SCENCE = 1
        const val SETTING = 5
        const val EMPTY = 4
    }
}
