/*
 * Acts as an expandable header item for a FlexibleAdapter list, grouping NearbyRoomItem rows under
 * one device. It is built either from a local Host with ready-made rows or from a CloudDevice
 * whose channel roles become rows. setHost later attaches or refreshes the Host, updating existing
 * rows in place by index and appending new ones. After each build or update, updatePowerSupport
 * copies the device's power on/off support into every row's showPlayControl. Binding shows the
 * device name, a menu that opens HostSettingActivity, and toggles expansion on tap; an item with
 * neither host nor cloud device hides its name, menu, lines and support view.
 */
package velredor.com.velredor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.activity.setting.HostSettingActivity;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.banet.bean.ChannelRole;
import com.velredor.banet.bean.CloudDevice;
import com.velredor.banet.bean.RoleChannel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NearbyHostItem extends AbstractExpandableItem<NearbyHostItem.NearbyHostHolder, NearbyRoomItem> {
    /**
     * Set by the first constructor or by setHost; stays null for a cloud item until setHost is
     * called.
     */
    public Host host;

    /**
     * Set only by the cloud constructor; null for items built from a Host.
     */
    public CloudDevice cloudDevice;
    /**
     * Always the same list object as mSubItems, so rows added through the base class also appear
     * here.
     */
    private List<NearbyRoomItem> items;

    public NearbyHostItem(Host host, List<NearbyRoomItem> items) {
        super();
        // The header starts expanded, and the same list is shared with the parent through
        // mSubItems so later changes are seen by both.
        setExpanded(true);
        setSelectable(false);
        this.host = host;
        this.mSubItems = items;
        this.items = items;
        updatePowerSupport();
    }

    public NearbyHostItem(CloudDevice cloudDevice) {
        super();
        setExpanded(true);
        setSelectable(false);
        this.cloudDevice = cloudDevice;
        items = new ArrayList<>();
        this.mSubItems = items;
        // Without channel roles the item keeps an empty row list and skips the power update, which
        // would have nothing to mark.
        if (this.cloudDevice.channelRoles == null) {
            return;
        }

        for (ChannelRole channelRole : this.cloudDevice.channelRoles) {
            RoleChannel roleChannel = channelRole.getChannel();
            // Roles without a channel are skipped, so the row count can be lower than the role
            // count.
            if(roleChannel == null) continue;
            // Each row's channel is tagged with the device udid, and the device status and local
            // id are copied onto the row.
            roleChannel.setDeviceUdid(cloudDevice.deviceUdid);
            NearbyRoomItem item = new NearbyRoomItem(roleChannel);
            item.deviceState = cloudDevice.deviceStatus;
            item.remark = cloudDevice.deviceLocalId;
            items.add(item);
        }
        updatePowerSupport();
    }

    /**
     * When both sources are present the host name wins; with only a cloud device its name is used;
     * otherwise host.deviceName is read, so host must be non-null on that path, which
     * bindViewHolder ensures.
     */
    private String getDeviceName(){
        String name;
        if(cloudDevice != null && host != null){
            name = host.deviceName;
        }else if (cloudDevice != null) {
            name = cloudDevice.deviceName;
        } else {
            name = host.deviceName;
        }
        return name;
    }

    /**
     * Host support is checked first, then cloud support; either one true marks every row true,
     * otherwise every row false.
     */
    private void updatePowerSupport() {
        if(items == null || items.isEmpty()) return;
        boolean support;
        if((host != null && host.supportPowerOnOff())){
            support = true;
        }else if(cloudDevice != null && cloudDevice.supportPowerOnOff()){
            support = true;
        }else {
            support = false;
        }
        for (NearbyRoomItem item : items) {
            item.showPlayControl = support;
        }
    }

    @Override
    public NearbyHostHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        // The holder is built with stickyHeader set to false.
        return new NearbyHostHolder(view,adapter,false);
    }

    /**
     * Passing null only clears the stored host; the rows are left as they were.
     */
    public void setHost(Host host) {
        this.host = host;
        if (host != null && items != null) {
            // host.channels must be non-null here. Rows past the new channel count are left in
            // place, since the loop runs only to newSize.
            int newSize = host.channels.size();
            int oriSize = items.size();
            int minSize = Math.min(oriSize, newSize);
            for (int i = 0; i < newSize; i++) {
                // Example: with 3 existing rows and 5 channels, rows 0–2 are updated and channels
                // 3–4 are appended through addSubItem.
                if (i < minSize) {// 已有的item
                    NearbyRoomItem item = items.get(i);
                    item.channel = host.channels.get(i);
                    item.remark = host.deviceId;
                } else {
                    Channel channel = host.channels.get(i);
                    NearbyRoomItem item;
                    // For a cloud item, a new row wraps the channel's room id and name in a
                    // RoleChannel with fixed other values, tagged with the udid and device status;
                    // otherwise the row is built from the Channel directly.
                    if (cloudDevice != null) {
                        RoleChannel roleChannel = new RoleChannel(-1, channel.roomId, channel.roomName, "1", -1, -1);
                        roleChannel.setDeviceUdid(cloudDevice.deviceUdid);
                        item = new NearbyRoomItem(roleChannel);
                        item.deviceState = cloudDevice.deviceStatus;
                        item.channel = channel;
                    } else {
                        item = new NearbyRoomItem(channel);
                    }
                    item.remark = host.deviceId;

                    // addSubItem adds to mSubItems, the same list as items, so the power update
                    // below also sees the new row.
                    addSubItem(item);
                }
            }
            // Rerun after the row list or the host changed, so new rows get the current power
            // on/off setting.
            updatePowerSupport();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_nearby_hosts;
    }

    @Override
    public boolean equals(Object o) {
        // Items with hosts compare by host, and items with cloud devices compare by device. An
        // item with only a host and one with only a cloud device are equal only if they are the
        // same object.
        if (o instanceof NearbyHostItem) {
            NearbyHostItem item = (NearbyHostItem) o;
            if (item.host != null && this.host != null) {
                return item.host.equals(this.host);
            } else if (item.cloudDevice != null && this.cloudDevice != null) {
                return item.cloudDevice.equals(this.cloudDevice);
            }
            if (o == this) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, NearbyHostHolder holder, int pos, List<Object> payloads) {
        // The hint shows only for a local (non-cloud) item at adapter position 0.
        holder.hintText.setVisibility(cloudDevice == null && pos == 0 ? View.VISIBLE : View.GONE);
        // An item with neither source hides every header part except the hint and returns before
        // any listener is set.
        if (cloudDevice == null && host == null) {
            holder.nameText.setVisibility(View.GONE);
            holder.menuIcon.setVisibility(View.GONE);
            holder.sectionDownLine.setVisibility(View.GONE);
            holder.sectionUpLine.setVisibility(View.GONE);
            holder.supportView.setVisibility(View.GONE);
            return;
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.menuIcon.setVisibility(View.VISIBLE);
            holder.sectionDownLine.setVisibility(View.VISIBLE);
            holder.sectionUpLine.setVisibility(View.VISIBLE);
            holder.supportView.setVisibility(View.VISIBLE);
        }

        String name = getDeviceName();

        holder.nameText.setText(name);

        // The host travels as a JSON string and the cloud device as its own extra; both are added
        // when both are set.
        holder.menuIcon.setOnClickListener(v -> {
            Context context = holder.itemView.getContext();
            Intent intent = new Intent(context, HostSettingActivity.class);
            if (host != null)
                intent.putExtra("host", JSON.toJSONString(host));
            if (cloudDevice != null)
                intent.putExtra("my_device", cloudDevice);
            context.startActivity(intent);
        });

        // The lower line shows only while this header is expanded, and the upper line is hidden at
        // position 0.
        holder.sectionDownLine.setVisibility(adapter.isExpanded(pos) ? View.VISIBLE : View.GONE);
        holder.sectionUpLine.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // After the toggle, notifyDataSetChanged rebinds every row so the line visibility
            // follows the new expansion state.
            holder.toggleExpansion();
            adapter.notifyDataSetChanged();
        });
    }

    public static class NearbyHostHolder extends ExpandableViewHolder {
        public TextView nameText;
        public ImageView menuIcon;
        public TextView hintText;
        public View sectionDownLine;
        public View sectionUpLine;
        public View supportView;
        public NearbyHostHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
            super(view, adapter, stickyHeader);
            menuIcon = view.findViewById(R.id.menu_iv);
            nameText = view.findViewById(R.id.name_tv);
            TextView tipsText = view.findViewById(R.id.tips_tv);
            hintText = view.findViewById(R.id.hint_top);
            sectionUpLine = view.findViewById(R.id.section_up_line);
            sectionDownLine = view.findViewById(R.id.section_down_line);
            supportView = view.findViewById(R.id.support_view);
        }



        @Override
        public void toggleExpansion() {
            super.toggleExpansion();
        }
    }
}
