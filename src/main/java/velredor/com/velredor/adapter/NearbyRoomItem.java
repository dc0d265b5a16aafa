/*
 * A FlexibleAdapter list item for one room, built either from a Channel or from a RoleChannel,
 * where the latter switches on role mode. bindViewHolder fills name, status, icon opacity and an
 * optional open/close button from whichever source is present, and posts on the default EventBus:
 * a ChannelItemClickEvent carrying this item for a row tap, and an OpenClose for the button. The
 * public showPlayControl and deviceState fields are set by the owner and read at bind time.
 */
package velredor.com.velredor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.ChannelItemClickEvent;
import velredor.com.velredor.event.OpenClose;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.RoleChannel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NearbyRoomItem extends AbstractFlexibleItem<NearbyRoomItem.NearbyRoomViewHolder> {

    public NearbyRoomItem(Channel channel) {
        this.channel = channel;
    }

    public NearbyRoomItem(RoleChannel roleChannel) {
        this.roleChannel = roleChannel;
        // Role mode is on only when a non-null RoleChannel is given; a null one leaves the item
        // with no source, and bindViewHolder then skips it.
        this.roleMode = roleChannel != null;
    }

    public boolean showPlayControl = false;
    private boolean roleMode = false;
    /**
     * Compared with "offLine" in role mode; any other value, including empty, shows no status
     * text.
     */
    public String deviceState = "";

    public String remark = "";

    public RoleChannel roleChannel;
    public Channel channel;

    @Override
    public int getLayoutRes() {
        return R.layout.item_nearby_room;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof NearbyRoomItem) {
            NearbyRoomItem item = (NearbyRoomItem) o;
            // Two items match when both have channels that are equal, otherwise when both have
            // role channels that are equal; with mixed or missing sources only the same instance
            // matches.
            if (item.channel != null && this.channel != null) {
                return item.channel.equals(this.channel);
            }
            if (item.roleChannel != null && this.roleChannel != null) {
                return this.roleChannel.equals(item.roleChannel);
            }
            return (o == this);
        } else {
            return false;
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, NearbyRoomViewHolder holder, int position, List<Object> payloads) {
        if (channel == null && roleChannel == null) {
            return;
        }
        // The Channel name takes precedence; the role channel's name is used only when no Channel
        // is set.
        holder.nameView.setText(channel == null ? roleChannel.getChannelName() : channel.roomName);
        if (channel != null) {
            // Channel rows are fully opaque with an open or closed label from devStat; role-only
            // rows are dimmed to alpha 120 out of 255.
            holder.statusView.setText("open".equals(channel.devStat) ? "已开启" : "已关闭");
            holder.iconView.setImageAlpha(255);
        } else {
            if (roleMode) {
                holder.statusView.setText("offLine".equals(deviceState) ? "离线" : "");
                holder.iconView.setImageAlpha(120);
            }
        }

        holder.iconView.setImageResource(R.drawable.vd_room_default);

        // The button appears only for Channel-backed items with showPlayControl set, and its icon
        // mirrors devStat.
        if (channel != null && showPlayControl) {
            holder.playPauseView.setVisibility(View.VISIBLE);
            holder.playPauseView.setImageResource("open".equals(channel.devStat) ? R.drawable.icon_list_device_open : R.drawable.icon_ist_device_close);
        } else {
            holder.playPauseView.setVisibility(View.GONE);
        }
        // The separator is hidden on the last row and when the next row is a NearbyHostItem, so it
        // shows only between consecutive rooms.
        IFlexible nextItem = adapter.getItem(position + 1);
        holder.lineView.setVisibility((position == adapter.getItemCount() - 1) || nextItem instanceof NearbyHostItem ? View. GONE : View.VISIBLE);
        holder.rootView.setOnClickListener(v -> {
            EventBus.getDefault().post(new ChannelItemClickEvent(this));
        });
        holder.playPauseView.setOnClickListener(v->{
            // Role-mode events are built from the role channel and also carry the Channel field,
            // which may be null here.
            OpenClose openClose = roleMode ? new OpenClose(roleChannel
            ) : new OpenClose(channel);
            if (roleMode) {
                openClose.channel = channel;
            }
            EventBus.getDefault().post(openClose);
        });

    }


    @Override
    public NearbyRoomViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new NearbyRoomViewHolder(view);
    }

    public boolean isRoleMode() {
        return roleMode;
    }


    public static class NearbyRoomViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameView;
        TextView statusView;
        ImageView iconView;
        ImageView playPauseView;
        View lineView;

        NearbyRoomViewHolder(@NonNull View view) {
            super(view);
            rootView = view;
            nameView = view.findViewById(R.id.name_tv);
            statusView = view.findViewById(R.id.status_tv);
            iconView = view.findViewById(R.id.icon_iv);
            playPauseView = view.findViewById(R.id.play_pause_iv);
            lineView = view.findViewById(R.id.line_view);
        }
    }

}
