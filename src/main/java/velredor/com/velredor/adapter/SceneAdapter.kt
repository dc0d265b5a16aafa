/*
 * Shows scenes from a caller-supplied list, treating any scene with a negative sceneId as a
 * section header. Headers use view type 1 and item_section_header and show only the name. Other
 * scenes use type 2 and item_scene: they show the name, hide the status, label the action button,
 * and load an icon through Glide. An icon from SceneIconAdapter.selectedIcons is used when
 * scene.icon parses to a valid index. Taps, long presses and the action button are forwarded to
 * SceneListener, and headers get no listeners.
 */
package velredor.com.velredor.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velredor.com.velredor.R

import com.velredor.android.baapi.bean.scene.Scene
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class SceneAdapter(mDatas: List<Scene>, mCallback: SceneListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The caller's list is kept as passed in. This adapter has no method that changes it or
     * notifies about changes.
     */
    private val scenes: List<Scene>
    private val listener: SceneListener

    init {
        this.scenes = mDatas
        this.listener = mCallback
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val scene = scenes[position]
        // The type depends only on the sign of sceneId, so header scenes skip the icon loading and
        // all listeners below.
        val itemType = getItemViewType(position)
        if (itemType == 1) {
            val titleTv = holder.itemView.findViewById<TextView>(R.id.title_tv)
            if (titleTv != null) {
                titleTv.text = scene.sceneName
            }
        } else {
            val nameTv = holder.itemView.findViewById<TextView>(R.id.name_tv)
            if (nameTv != null) {
                nameTv.text = scene.sceneName
            }

            val stateTv = holder.itemView.findViewById<TextView>(R.id.status_tv)
            if (stateTv != null) {
                stateTv.visibility = View.GONE
            }
            val operationTv = holder.itemView.findViewById<TextView>(R.id.opration_tv)
            if (operationTv != null) {
                operationTv.text = "执行"
            }

            // -1 means no icon index. It stays -1 when icon is empty or not an integer, because
            // the toInt exception is swallowed.
            var iconRes = -1
            try {
                if (!TextUtils.isEmpty(scene.icon)) {
                    iconRes = scene.icon.toInt()
                }
            } catch (e: Exception) {
            }

            var useScrIcon = false
            // Out-of-range values are excluded, so only 0 to size-1 picks a built-in icon; for
            // example "3" with five icons picks entry 3.
            if (iconRes >= 0 && iconRes < SceneIconAdapter.selectedIcons.size) {
                useScrIcon = true
            }

            // The placeholder and error drawables are the same, so vd_scene_default shows while
            // loading and when a load fails.
            val options = RequestOptions().placeholder(R.drawable.vd_scene_default).error(R.drawable.vd_scene_default)
            Glide.with(holder.itemView.context).asBitmap().load(if (useScrIcon) SceneIconAdapter.selectedIcons[iconRes] else "").apply(options).into(holder.itemView.findViewById<ImageView>(R.id.head_iv))

            //事件
            val btn = holder.itemView.findViewById<TextView>(R.id.opration_tv)
            if (btn != null) {
                btn.setOnClickListener { listener.onExecute(scene) }
            }
            holder.itemView.setOnClickListener { listener.onItemClick(scene) }

            // Returning true consumes the long press, so a regular click does not also fire.
            holder.itemView.setOnLongClickListener {
                listener.onItemLongClick(scene)
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_section_header, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_scene, parent, false)
            ViewHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return scenes.size
    }

    /**
     * A sceneId of -1 gives type 1, while 0 or 5 give type 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (scenes[position].sceneId < 0) {
            1
        } else {
            2
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface SceneListener {
        /**
         * 条目事件
         */
        fun onItemClick(scene: Scene)

        /**
         * 长按事件
         */
        fun onItemLongClick(scene: Scene)

        /**
         * 执行事件
         */
        fun onExecute(scene: Scene)
    }

}
