/*
 * Shows a list of Host entries as rows from search_device_item, each displaying its devName and
 * passing taps to the lambda given at construction. The adapter owns the list. setHosts replaces
 * the contents and redraws every row, while addHosts appends and announces only the new range.
 */
package velredor.com.velredor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velredor.com.velredor.R

import com.velredor.android.baapi.bean.hostchannel.Host

class HostAdapter(private var itemClickListener: (host: Host) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val hosts = ArrayList<Host>()

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = hosts[position]
        (viewHolder as HostHolder).itemView.findViewById<TextView>(R.id.name).text = item.devName
        // The listener is looked up through getItemClick when the tap happens, and the click
        // passes the Host bound to this row.
        viewHolder.itemView.setOnClickListener { getItemClick()(item) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HostHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.search_device_item, viewGroup, false))
    }

    fun addHosts(datas: List<Host>) {
        val end = hosts.size
        hosts.addAll(datas)
        // The inserted range starts at the old size, so adding 3 hosts to a list of 5 announces
        // positions 5 to 7.
        notifyItemRangeInserted(end, datas.size)
    }

    fun getItemClick(): (host: Host) -> Unit {
        return itemClickListener
    }

    /**
     * Returns the backing list itself rather than a snapshot, so it reflects later setHosts and
     * addHosts calls.
     */
    fun getHostList(): ArrayList<Host> {
        return hosts
    }

    override fun getItemCount(): Int {
        return hosts.size
    }

    fun setHosts(datas: List<Host>) {
        hosts.clear()
        hosts.addAll(datas)
        notifyDataSetChanged()
    }


    inner class HostHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
