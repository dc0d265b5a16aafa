/*
 * Lists controllers with their name, id and an enabled label, and sends row taps and delete-icon
 * taps to the two callbacks given at construction. A delete-mode flag, set through setDeleteMode,
 * shows the delete icon on every row except the controller whose id is "1". That row also shows no
 * arrow and cannot be clicked. Changing the list or the mode redraws all rows.
 */
package velredor.com.velredor.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import velredor.com.velredor.R
import com.velredor.android.baapi.bean.Controller
import kotlinx.android.synthetic.main.item_controler.view.*

class ControlerAdapter constructor(var controllers: List<Controller>, val onItemClick: (controller: Controller) -> Unit,
                                   val onDelClick: (controller: Controller) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return controllers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val controller: Controller = controllers[position]
        // Holders come only from onCreateViewHolder, which always returns ViewHolder, so this
        // branch runs for every row.
        if (holder is ControlerAdapter.ViewHolder) {
            holder.titleTv.text = controller.name
            holder.arrowRightIv.visibility = if (controller.id == "1") View.INVISIBLE else View.VISIBLE
            holder.itemView.setOnClickListener { onItemClick.invoke(controller) }
            // setOnClickListener makes the view clickable, so this line must come after it for the
            // id "1" row to stay unclickable.
            holder.itemView.isClickable = controller.id != "1"

            holder.stateTv.text = if (controller.enable == 1) "启用" else "未启用"
            holder.stateTv.isSelected = controller.enable == 1

            holder.detailTv.text = "" + controller.id
            holder.itemView.iv_del.visibility = if (deleteMode && controller.id != "1") View.VISIBLE else View.GONE
            holder.itemView.iv_del.setOnClickListener { onDelClick.invoke(controller) }
        }
    }

    fun updateControllers(data: List<Controller>) {
        // An empty list is ignored, so the adapter keeps showing its previous controllers and
        // cannot be cleared through this method.
        if (data.isEmpty()) {
            return
        }
        controllers = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_controler, parent, false)
        return ViewHolder(view)
    }

    private var deleteMode = false

    fun setDeleteMode(value: Boolean) {
        deleteMode = value
        notifyDataSetChanged()
    }

    fun getDeleteMode() = deleteMode

    @Suppress("CanBeParameter")
    inner class ViewHolder(private var rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleTv: TextView = rootView.findViewById(R.id.tv_title)
        val detailTv: TextView = rootView.findViewById(R.id.tv_detail)
        val arrowRightIv: ImageView = rootView.findViewById(R.id.iv_arrow_right)
        val stateTv: TextView = rootView.findViewById(R.id.tv_state)
    }
}
