/*
 * Lists NamedValue rows from item_select, marking entries found in mSelected with a visible icon
 * and accent colours. A tap calls clickListener first and then updates mSelected. In single-select
 * mode the selection becomes just the tapped item, and in multi-select mode the tapped item is
 * toggled. Every change redraws all rows. Matching uses indexOf, so it depends on NamedValue
 * equality.
 */
package velredor.com.velredor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velredor.com.velredor.R

class SelectAdapter2(private var mData: MutableList<NamedValue>, private var mSelected: MutableList<NamedValue>, private val multiSelect: Boolean, val clickListener: (item: NamedValue) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select, parent, false))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Returns the same list that taps and selectItem edit.
     */
    fun getSelectedItems(): MutableList<NamedValue> {
        return mSelected
    }

    /**
     * Only an item equal to a listed entry is accepted. The entry is replaced with the passed
     * instance, and the selection becomes that single item even in multi-select mode.
     */
    fun selectItem(item: NamedValue) {
        val idx = mData.indexOf(item)
        if (idx > -1) {
            mData[idx] = item
            mSelected.clear()
            mSelected.add(item)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // When a row is selected, the selected instance replaces the data entry, so the row shows
        // that instance's key and label.
        val idx = mSelected.indexOf(mData[position])
        val isSelected = idx != -1
        if (isSelected) {
            mData[position] = mSelected[idx]
        }
        val item = mData[position]
        if (holder is ItemHolder) {
            holder.hintView.visibility = View.VISIBLE
            holder.nameView.text = item.key
            val res = holder.itemView.resources
            val visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            holder.selectedIcon.visibility = visibility

            holder.hintView.text = item.label ?: ""

            holder.nameView.setTextColor(res.getColor(if (isSelected) R.color.colorAccent else R.color.nickname))
            holder.hintView.setTextColor(res.getColor(if (isSelected) R.color.colorAccent else R.color.text_hint_color))

            // isSelected is captured at bind time. Because every change calls
            // notifyDataSetChanged, the row is rebound and the value is current for the next tap.
            holder.itemView.setOnClickListener {
                clickListener(item)
                // In single-select mode, tapping a selected row clears and re-adds it, so it stays
                // selected. In multi-select mode, a selected row is removed and an unselected one
                // is added.
                if (!multiSelect) {
                    mSelected.clear()
                }
                if (multiSelect && isSelected) {
                    if (mSelected.size > 0) {
                        mSelected.remove(item)
                    }
                } else {
                    mSelected.add(item)
                }
                notifyDataSetChanged()
            }
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.name_tv)
        val hintView = itemView.findViewById<TextView>(R.id.tv_hint)
        val selectedIcon = itemView.findViewById<ImageView>(R.id.selected_iv)
    }


}
