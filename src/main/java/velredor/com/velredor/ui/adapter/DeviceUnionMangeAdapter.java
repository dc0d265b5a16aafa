/*
 * Lists hosts and shows a check mark on each one whose isCascadeMode is the string "true". What a
 * tap means depends on whether any host was cascading when the adapter was built. With no cascade,
 * taps toggle the flag in place on the Host objects, and getCascadeHosts and findCascadeHost later
 * read the result back. With a cascade, tapping a cascading host forwards it to the consumer, and
 * tapping any other host shows a toast.
 */
package velredor.com.velredor.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.hostchannel.Host;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DeviceUnionMangeAdapter extends RecyclerView.Adapter {


    private List<Host> hosts;
    /**
     * Computed once in the constructor. Toggling hosts never updates it, so an adapter built
     * without a cascade stays in toggle mode for its whole lifetime.
     */
    private boolean hasCascadeHost;
    private Consumer<Host> onHostSelect;

    public boolean isCascading() {
        return hasCascadeHost;
    }

    public DeviceUnionMangeAdapter(@NonNull List<Host> hosts, Consumer<Host> onHostSelect) {
        this.hosts = hosts;
        for (Host h : this.hosts) {
            // The flag is a string compared with "true"; any other value, including null, counts
            // as not cascading.
            if ("true".equals(h.isCascadeMode)) {
                hasCascadeHost = true;
                break;
            }
        }
        this.onHostSelect = onHostSelect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device_union_mange, parent, false);
        return new UnionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Host host = hosts.get(position);
        UnionHolder uh = (UnionHolder) holder;
        uh.nameView.setText(host.deviceName);
        boolean isCascading = "true".equals(host.isCascadeMode);
        uh.checkView.setVisibility(isCascading ? View.VISIBLE : View.GONE);
        // isCascading is captured at bind time. After a toggle, notifyItemChanged rebinds the row,
        // so the next tap sees the new state.
        uh.itemView.setOnClickListener(v -> onHostClick(host, isCascading, position, v));
    }

    private void onHostClick(Host host, boolean isCascading, int position, View v) {
        // without an existing cascade the selection toggles freely
        if (!hasCascadeHost) {
            // Unchecking writes a value other than "true", which every check in this adapter
            // treats as not cascading.
            host.isCascadeMode = isCascading ? "flase" : "true";
            notifyItemChanged(position);
        } else if (isCascading) {
            // The RxJava Consumer declares a checked exception, so a failure is printed and the
            // tap ends without further effect.
            try {
                onHostSelect.accept(host);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToastText("请将级联退出再选择加入");
        }

    }

    @Override
    public int getItemCount() {
        return hosts == null ? 0 : hosts.size();
    }

    private static class UnionHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView checkView;

        UnionHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name_tv);
            this.checkView = itemView.findViewById(R.id.selected_iv);
        }
    }

    /**
     * Returns the first cascading host in list order, or null when there is none.
     */
    @Nullable
    public Host findCascadeHost() {
        for (Host host : hosts) {
            if ("true".equals(host.isCascadeMode)) {
                return host;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, in display order, reflecting any toggles made so far.
     */
    public List<Host> getCascadeHosts() {
        List<Host> cascadeHosts = new ArrayList<>();
        for (Host host : hosts) {
            if ("true".equals(host.isCascadeMode)) {
                cascadeHosts.add(host);
            }
        }
        return cascadeHosts;
    }
}
