/*
 * Shows a list of Controller records in a RecyclerView and passes row taps and delete-icon taps to
 * the two lambdas given at construction. Each row shows the name, the id and an enabled/disabled
 * label. The controller whose id is "1" is treated specially: it gets no arrow, cannot be clicked
 * and never shows a delete icon. Setting deleteMode or calling updateControllers redraws every row
 * through notifyDataSetChanged.
 */
package velredor.com.velredor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velredor.com.velredor.R

import com.velredor.android.baapi.bean.Controller

class ControllerAdapter(var controllers: List<Controller>, val clickListener: (Controller) -> Unit,
                        val deleteClickListener: (Controller) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Setting this redraws all rows, so the delete icons appear or disappear at once.
     */
    var deleteMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_controler, parent, false)
        return ControllerViewHolder(itemView)
    }

    /**
     * An empty list is ignored, so the rows already shown stay on screen; this method cannot clear
     * the list.
     */
    fun updateControllers(data: List<Controller>) {
        if (data.isEmpty())
            return
        controllers = data
        notifyDataSetChanged()
    }


    private fun onItemClick(controller: Controller, view: View) {
        clickListener.invoke(controller)
    }

    private fun onDeleteClick(controller: Controller, view: View) {
        deleteClickListener.invoke(controller)
    }

    override fun getItemCount(): Int {
        return controllers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val controller: Controller = controllers[position]
        if (holder is ControllerViewHolder) {

            holder.titleView.text = controller.name
            holder.arrowView.visibility =
                    if (controller.id != "1") View.VISIBLE
                    else View.INVISIBLE

            // The listener is attached to every row, including id "1"; the next line turns the
            // click off for that row.
            holder.itemView.setOnClickListener {
                onItemClick(controller, it)
            }
            // Must come after setOnClickListener, because that call makes the view clickable
            // again; swapping the two lines would re-enable the id "1" row.
            holder.itemView.isClickable = controller.id != "1"
            // Only enable == 1 gives the first label and the selected style; any other value shows
            // the second label.
            holder.stateView.text = if (controller.enable == 1) "启用" else "未启用"
            holder.stateView.isSelected = controller.enable == 1

            holder.detailView.text = "" + controller.id

            // Looked up on each bind rather than cached in the holder; GONE also removes the
            // icon's space from the row.
            holder.itemView.findViewById<ImageView>(R.id.iv_del).visibility =
                    if (deleteMode && controller.id != "1") View.VISIBLE
                    else View.GONE

            holder.itemView.findViewById<ImageView>(R.id.iv_del).setOnClickListener {
                onDeleteClick(controller, it)
            }
        }
    }

    /**
     * Caches the row's view lookups once per inflated row, so binding does not search the layout
     * again.
     */
    inner class ControllerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var rootView: View = view
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        val detailView = rootView.findViewById<TextView>(R.id.tv_detail)
        val arrowView = rootView.findViewById<ImageView>(R.id.iv_arrow_right)
        val stateView = rootView.findViewById<TextView>(R.id.tv_state)
    }
}
