/*
 * Expandable header row for a FlexibleAdapter that shows a host's device name, with its
 * ChannelItem children listed under it. Each item starts expanded and not selectable. Tapping the
 * row toggles the children, while the menu icon opens HostSettingActivity with the host serialized
 * to JSON under the "host" extra. Equality rests on the host alone.
 */
package velredor.com.velredor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.activity.setting.HostSettingActivity;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.hostchannel.Host;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

public class HostItem extends eu.davidea.flexibleadapter.items.AbstractExpandableItem<HostItem.HostViewHolder, ChannelItem> {

    public Host host;

    private List<ChannelItem> channels;

    /**
     * Casts the holder to HostViewHolder and forwards to bindViewHolder; any other holder type
     * fails with ClassCastException.
     */
    public void a(FlexibleAdapter flexibleAdapter, RecyclerView.ViewHolder viewHolder, int i, List list) {
        bindViewHolder(flexibleAdapter, (HostViewHolder) viewHolder, i, list);
    }

    /**
     * Forwards to createViewHolder.
     */
    public RecyclerView.ViewHolder b(View view, FlexibleAdapter flexibleAdapter) {
        return createViewHolder(view, flexibleAdapter);
    }

    public HostItem(Host host, List<ChannelItem> channels) {
        // Starts expanded so the channels are visible when the item first appears.
        setExpanded(true);
        setSelectable(false);

        this.host = host;
        // mSubItems is the list the expandable base class treats as children, so the channels
        // render under the host.
        this.mSubItems = channels;
        this.channels = channels;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their hosts are equal, whatever their channel lists hold.
        if (o instanceof HostItem) {
            HostItem inItem = (HostItem) o;
            return inItem.host.equals(host);
        }
        return false;
    }
    @Override
    public int getLayoutRes() {
        return R.layout.item_nearby_hosts;
    }

    public HostViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new HostViewHolder(view, adapter, false);
    }

    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, HostViewHolder hostViewHolder, int position, List<Object> payloads) {
        hostViewHolder.nameView.setText(host.deviceName);
        // Set on every bind so the tap uses the holder now showing this item after recycling.
        hostViewHolder.menuIconView.setOnClickListener(v -> onHostClick(hostViewHolder, v));
    }

    private void onHostClick(HostViewHolder hostViewHolder, View v) {
        final Context context = hostViewHolder.itemView.getContext();
        Intent intent = new Intent(context, HostSettingActivity.class);
        // fastjson turns the Host into a JSON string so it can travel as a plain string extra.
        intent.putExtra("host", JSON.toJSONString(host));
        context.startActivity(intent);
    }


    public static class HostViewHolder extends ExpandableViewHolder {

        public ImageView menuIconView;
        public TextView nameView;
        public TextView tipsView;

        /**
         * createViewHolder always passes false for stickyHeader.
         */
        public HostViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
            super(view, adapter, stickyHeader);
            menuIconView = view.findViewById(R.id.menu_iv);
            nameView = view.findViewById(R.id.name_tv);
            tipsView = view.findViewById(R.id.tips_tv);

            // Clicking the whole row toggles the expansion; only the menu icon
            // opens settings.
            view.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            toggleExpansion();
        }
    }
}
