/*
 * Single-choice list of strings for a ListView-style BaseAdapter. selectedIndex decides which row
 * shows the icon and selected text, and it starts at 0, so the first row is marked by default. A
 * tap on a row's container stores that index, redraws the list, then reports the index to
 * clickListener.
 */
package velredor.com.velredor.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import velredor.com.velredor.R

class PickAdapter(private val context: Context, private val items: Array<String>, val clickListener: (Int) -> Unit) : BaseAdapter() {

    private var selectedIndex = 0

    override fun getItem(position: Int): String {
        return items[position]
    }

    /**
     * Does not redraw; a caller changing the selection from outside must call notifyDataSetChanged
     * itself.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    private fun onItemClick(position: Int, view: View) {
        // The index is stored and the list redrawn before the callback runs, so the listener sees
        // the new selection already shown.
        setSelectedIndex(position)
        notifyDataSetChanged()
        clickListener.invoke(position)
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id, 0.
        return 0
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val mv: View
        val holder: PickViewHolder
        // A recycled row already carries its holder in tag, so only new rows are inflated and
        // searched.
        if (convertView == null) {
            mv = View.inflate(context, R.layout.item_pick, null)
            holder = PickViewHolder(mv)
            mv.tag = holder
        } else {
            mv = convertView
            holder = mv.tag as PickViewHolder
        }
        holder.textView.text = items[position]

        // Both branches set icon and text state, so a recycled row never keeps the mark of its old
        // position.
        if (selectedIndex == position) {
            holder.iconView.visibility = View.VISIBLE
            holder.textView.isSelected = true
        } else {
            holder.iconView.visibility = View.GONE
            holder.textView.isSelected = false
        }
        holder.container.setOnClickListener {
            onItemClick(position, it)
        }
        return mv
    }


    class PickViewHolder(view: View) {
        val textView: TextView = view.findViewById(R.id.tv)
        val iconView: ImageView = view.findViewById(R.id.iv)
        val container: RelativeLayout = view
                .findViewById(R.id.rl)
    }
}
