/*
 * Renders a fixed list of MenuItem2 entries as TouchTextView labels, each with a 40 dp icon drawn
 * above its title. Each row's click passes its position and menu item to the callback given at
 * construction.
 */
package velredor.com.velredor.ui.touchtext

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velredor.com.velredor.R
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.weiget.TouchTextView

class TouchTextAdapter (
    private val items : List<MenuItem2>,
    private val itemClickCallback : (pos : Int, menuItem: MenuItem2) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.touch_text_item, parent, false)
        return TextHolder(itemView)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val menuItem = items[position]
        holder.itemView.findViewById<TouchTextView>(R.id.title_tv)?.text = menuItem.getTitle()
        // setCompoundDrawables draws using the drawable's current bounds, so they are set to a 40
        // dp square, converted to pixels, before it is attached.
        val drawable = holder.itemView.context.resources.getDrawable(menuItem.getIconRes())
        val size = AppUtils.dpToPxInt(40f)
        drawable.setBounds(0,0, size, size)
        holder.itemView.findViewById<TouchTextView>(R.id.title_tv)?.setCompoundDrawables(null, drawable, null, null)
        // The position captured here is the bound index; this adapter never changes items.
        holder.itemView.setOnClickListener {
            itemClickCallback.invoke(position, menuItem)
        }
    }

    override fun getItemCount(): Int = items.size

    private class TextHolder (view: View) : RecyclerView.ViewHolder(view)
}
