/*
 * Shows toggle rows, each with a title and a switch icon whose selected state mirrors the item's
 * flag. Taps on the switch and on the row go to the item's own listeners. Callers replace the
 * whole list with setItems or swap single rows by id with updateItem, and both redraw the changed
 * rows.
 */
package velredor.com.velredor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velredor.com.velredor.R

class NoDisturbAdapter(
    private var mDatas: MutableList<Item> = ArrayList()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mDatas[position]
        holder.itemView.findViewById<TextView>(R.id.title).text = item.title
        holder.itemView.findViewById<ImageView>(R.id.iv_switch).isSelected = item.selected
        holder.itemView.findViewById<ImageView>(R.id.iv_switch).setOnClickListener { item.onSwitchClick.onClick(it) }
        holder.itemView.setOnClickListener { item.onClick.onClick(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_no_disturb, parent, false)
        return NoDisturbViewHolder(view)
    }
    inner class NoDisturbViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun updateItem(item: Item) {
        /**
         * Items with an empty id are never matched, so such updates are dropped.
         */
        if (item.id.isEmpty()) {
            return
        }
        mDatas.forEachIndexed { index, current ->
            if (current.id == item.id) {
                // Replaces entries in place during iteration, and every row with the same id is
                // replaced and redrawn, not just the first.
                getItems()[index] = item
                notifyItemChanged(index)
            }
        }
    }

    fun getItems(): MutableList<Item> {
        return mDatas
    }

    fun setItems(datas: MutableList<Item>) {
        // An empty list is ignored, so the previous rows stay shown.
        if (datas.isEmpty()) {
            return
        }
        this.mDatas = datas
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mDatas.size

    data class Item(
        var title: String,
        var selected: Boolean,
        val onClick: View.OnClickListener,
        val onSwitchClick: View.OnClickListener,
        val id: String
    )
}
