/*
 * Shows a list of titled switch rows, where each Item carries its own title, selected state, id
 * and two click listeners. Binding wires the row to the item's onClick through ItemClickListener
 * and the switch icon to onSwitchClick through SwitchClickListener. The adapter never changes
 * selection itself, so callers push new state with setItems or updateItem.
 */
package velredor.com.velredor.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import velredor.com.velredor.R

class NoDistrubAdapter
constructor(private var items: MutableList<Item> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Item = items[position]
        holder.itemView.findViewById<TextView>(R.id.title).text = item.getTitle()
        // The switch only reflects item.isSelected(), and tapping it changes nothing here until a
        // caller supplies an updated Item.
        holder.itemView.findViewById<ImageView>(R.id.iv_switch).isSelected = item.isSelected()
        holder.itemView.findViewById<ImageView>(R.id.iv_switch).setOnClickListener(SwitchClickListener(item))
        holder.itemView.setOnClickListener(ItemClickListener(item))
    }

    fun setItems(datas: MutableList<Item>) {
        // Empty lists are ignored, so the current rows stay on screen.
        if (datas.isEmpty()) {
            return
        }
        items = datas

        notifyDataSetChanged()
    }

    fun updateItem(item: Item) {
        // An item with an empty id is dropped without any lookup.
        if (item.getId().isEmpty()) {
            return
        }
        // Every entry with the same id is replaced and refreshed on its own. For example, ids [a,
        // b, a] and a new a update positions 0 and 2.
        items.forEachIndexed { index: Int, it: Item ->
            if (it.getId() == item.getId()) {
                items[index] = item
                notifyItemChanged(index)
            }
        }
    }

    // Returns the adapter's own list, so changes the caller makes show up after the next refresh.
    fun getItems() = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_no_disturb, parent, false)

        return ViewHolder(itemView)
    }

    @Suppress("CanBeParameter")
    inner class ViewHolder(private var rootView: View) : RecyclerView.ViewHolder(rootView)

    data class Item(private var title: String, private var selected: Boolean, private val onClick: View.OnClickListener,
                    private val onSwitchClick: View.OnClickListener, private val id: String) {
        fun getTitle(): String {
            return title
        }

        fun setTitle(title: String) {
            this.title = title
        }

        fun isSelected(): Boolean {
            return selected
        }

        fun getOnClick(): View.OnClickListener {
            return onClick
        }

        fun getOnSwitchClick(): View.OnClickListener {
            return onSwitchClick
        }

        fun getId(): String {
            return id
        }
    }
}
