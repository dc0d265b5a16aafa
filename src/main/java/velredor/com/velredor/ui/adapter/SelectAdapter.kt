/*
 * Renders a selectable list and keeps the chosen entries in a separate selectedItems list, which
 * is shared by reference with the caller and read back through getSelectedItems. Each bind checks
 * membership by SelectItem equality, highlights chosen rows, and installs a click handler that
 * calls onItemClick and then updates the selection. In single-select mode the tap replaces the
 * selection, and in multi-select mode it toggles the tapped entry. updateItem swaps in a new
 * version of an entry and makes it the only selection.
 */
package velredor.com.velredor.ui.adapter

import android.content.res.Resources
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import velredor.com.velredor.R

class SelectAdapter constructor(private var items: MutableList<SelectItem>, private var selectedItems: MutableList<SelectItem>, private val multiSelect: Boolean,
                                val onItemClick: (SelectItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var index = selectedItems.indexOf(items[position])
        val selected: Boolean = index != -1
        if (selected) {
            // The row shows the instance held in selectedItems, so a selected entry's name and
            // hint come from that copy rather than from the original list.
            items[position] = selectedItems[index]
        }

        val item: SelectItem = items[position]

        if (holder is SelectAdapter.ViewHolder) {
            holder.hintTv.visibility = View.VISIBLE
            holder.nameTv.text = item.name
            holder.selectedIv.visibility = if (selected) View.VISIBLE else View.INVISIBLE

            val resources: Resources = holder.itemView.resources
            holder.hintTv.text = item.hint ?: ""

            holder.nameTv.setTextColor(resources.getColor(if (selected) R.color.colorAccent else R.color.nickname))
            holder.hintTv.setTextColor(resources.getColor(if (selected) R.color.colorAccent else R.color.text_hint_color))
            // This value is captured at bind time, and every click calls notifyDataSetChanged,
            // which rebinds the row with a fresh value.
            val wasSelected = selected


            holder.itemView.setOnClickListener {
                onItemClick.invoke(item)
                if (!multiSelect) {
                    selectedItems.clear()
                }

                if (multiSelect && wasSelected) {
                    // Multi-select never removes the last entry. With [A, B] chosen, tapping A
                    // leaves [B], and tapping B then keeps [B].
                    if (selectedItems.size > 1) {
                        selectedItems.remove(item)
                    }
                } else {
                    selectedItems.add(item)
                }
                notifyDataSetChanged()
            }
        }
    }

    fun updateItem(item: SelectItem) {
        val index = items.indexOf(item)
        if (index > -1) {
            items[index] = item
            // This clears any other selections even in multi-select mode.
            selectedItems.clear()
            selectedItems.add(item)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_select, parent, false)
        return ViewHolder(view)
    }

    fun getSelectedItems(): List<SelectItem> {
        return selectedItems
    }

    @Suppress("CanBeParameter")
    inner class ViewHolder(private var rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameTv: TextView = rootView.findViewById(R.id.name_tv)
        val hintTv: TextView = rootView.findViewById(R.id.tv_hint)
        val selectedIv: ImageView = rootView.findViewById(R.id.selected_iv)
    }


}
