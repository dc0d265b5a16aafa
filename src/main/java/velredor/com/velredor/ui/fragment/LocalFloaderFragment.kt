/*
 * Shows local folders in a three-column grid spaced by FolderItemDecoration and posts the tapped
 * folder on EventBus. The grid is set up once in onViewCreated, guarded by the initialized flag,
 * with an adapter over the current folders list. setFolders later swaps in new data through the
 * adapter's updateFolders, so it must only run after the view and adapter exist.
 */
package velredor.com.velredor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velredor.com.velredor.R
import velredor.com.baselib.base.BaseFragment
import velredor.com.baselib.weiget.SRecyclerView
import com.velredor.android.baapi.bean.LocalFloder
import org.greenrobot.eventbus.EventBus

class LocalFloaderFragment : BaseFragment() {
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_local_floader, container, false)
    }

    /**
     * Starts empty, so the grid shows nothing until setFolders is called.
     */
    private var folders: List<LocalFloder> = arrayListOf()
    private var initialized: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Once the flag is set, later onViewCreated calls skip the setup.
        if (!initialized) {
            requireView().findViewById<SRecyclerView>(R.id.recyclerview).layoutManager =
                GridLayoutManager(context, 3)
            requireView().findViewById<SRecyclerView>(R.id.recyclerview).addItemDecoration(
                FolderItemDecoration()
            )
            requireView().findViewById<SRecyclerView>(R.id.recyclerview).adapter =
                Adapter(folders) { EventBus.getDefault().post(it) }
        }
        initialized = true
    }

    class Adapter(
        private var folders: List<LocalFloder>,
        val onItemClick: (LocalFloder) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val floader = folders[position]
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = floader.title
            // Uses the folder's count field inside fixed label text.
            holder.itemView.findViewById<TextView>(R.id.tv_size).text = "共" + floader.count + "首歌曲"
            holder.itemView.setOnClickListener {
                onItemClick(floader)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return Holder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_floader, parent, false)
            )
        }

        /**
         * Replaces the whole list and redraws every item, with no per-item change notifications.
         */
        fun updateFolders(datas: List<LocalFloder>) {
            folders = datas
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return folders.size
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view)
    }


    /**
     * view!! throws if called before the view exists, and the cast assumes the adapter installed
     * in onViewCreated.
     */
    fun setFolders(datas: List<LocalFloder>) {
        folders = datas
        (view!!.findViewById<SRecyclerView>(R.id.recyclerview).adapter as Adapter).updateFolders(
            folders
        )
    }
}
