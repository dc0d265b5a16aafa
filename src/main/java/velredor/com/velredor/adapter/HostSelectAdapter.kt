/*
 * Lists Host devices and handles taps in one of two modes, chosen by hasCascade. If no host is in
 * cascade mode, a tap toggles the host in selectedHosts and redraws that row. Once any host has
 * isCascadeMode "true", taps on cascade hosts go to selectListener and taps on the others only
 * show a toast. addHost drops hosts that lack cascade support and hosts already listed, and it
 * changes the constructor's ArrayList in place.
 */
package velredor.com.velredor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velredor.com.velredor.R
import velredor.com.baselib.util.ToastUtil

import com.velredor.android.baapi.bean.hostchannel.Host

import io.reactivex.functions.Consumer

class HostSelectAdapter(private val hosts: ArrayList<Host>, val selectListener: Consumer<Host>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only updateCascadeFlag sets this, and it is checked on every tap.
     */
    var hasCascade: Boolean = false
        private set
    /**
     * Membership uses the Host's equals, so an equal host counts as the same entry for contains
     * and remove.
     */
    val selectedHosts: MutableList<Host> = mutableListOf()

    /**
     * Sets the mode from the starting list before any row is bound.
     */
    init { updateCascadeFlag() }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val host = hosts[position]
        holder.itemView.findViewById<TextView>(R.id.name_tv).text = host.deviceName
        // Only the exact string "true" counts; null or any other value means not cascade.
        val cascade = "true" == host.isCascadeMode
        // The check icon shows for cascade hosts even when not selected, and for any host in
        // selectedHosts.
        holder.itemView.findViewById<ImageView>(R.id.selected_iv).visibility = if (!cascade && !selectedHosts.contains(host))
            View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            onItemClick(host, position, cascade, it)

        }
    }

    private fun onItemClick(host: Host, position: Int, cascade: Boolean, view: View) {
        if (!hasCascade) {
            if (selectedHosts.contains(host))
                selectedHosts.remove(host)
            else
                selectedHosts.add(host)
            notifyItemChanged(position)
        } else {
            if (cascade) {
                // Consumer.accept is declared to throw Exception, so the call is wrapped and any
                // failure is only printed.
                try {
                    selectListener.accept(host)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ToastUtil.showToastText("请将级联退出再选择加入")
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_device_union_mange, parent, false)
        return HostViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return hosts.size
    }

    fun addHost(data: Host) {
        // Hosts without cascade support return here and never reach the list.
        if (!data.isSupportCascade)
            return
        if (!hosts.contains(data)) {
            // The size taken before the add is the new item's position, which is what
            // notifyItemInserted needs.
            val indexof = hosts.size
            hosts.add(data)
            notifyItemInserted(indexof)
        }
        updateCascadeFlag()
    }

    fun addHosts(ds: ArrayList<Host>) {
        ds.forEach { t -> addHost(t) }
        updateCascadeFlag()
    }

    // Only ever switches the flag on; it is never reset here
    fun updateCascadeFlag() {
        if (hosts.any { t -> "true" == t.isCascadeMode }) {
            hasCascade = true
        }
    }

    /**
     * Returns the first cascade host in list order, or null when none is in cascade mode.
     */
    fun getCascadeHost(): Host? {
        return hosts.firstOrNull { t -> "true" == t.isCascadeMode }
    }

    private class HostViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
