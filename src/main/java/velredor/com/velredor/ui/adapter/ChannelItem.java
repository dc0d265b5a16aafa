/*
 * A FlexibleAdapter item for one room that pairs bind information with channel data. The row shows
 * the bound room name when bound and the channel's own name otherwise, an on/off status with a
 * bind suffix, a room icon and a switch icon. Row taps and switch taps are reported as EventBus
 * events rather than callbacks. The divider under the row is hidden when the row is last or the
 * next item is a HostItem.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.NearbyRoomItem;
import velredor.com.velredor.event.ChannelItemClickEvent;
import velredor.com.velredor.event.OpenClose;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.BindInfo;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<ChannelItem.RoomViewHolder> {

    public BindInfo bindInfo;
    public Channel channel;

    public ChannelItem(BindInfo bindInfo, Channel channel) {
        this.bindInfo = bindInfo;
        this.channel = channel;
    }

    /**
     * Equality looks only at the channels. Two items with equal channels but different bindInfo
     * count as equal.
     */
    @Override
    public boolean equals(Object inObject) {
        if (inObject instanceof ChannelItem) {
            ChannelItem inItem = (ChannelItem) inObject;
            return inItem.channel.equals(channel);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_nearby_room;
    }

    /**
     * Forwards to createViewHolder, passing the untyped adapter through.
     */
    public RecyclerView.ViewHolder b(View view, FlexibleAdapter adapter) {
        return createViewHolder(view, adapter);
    }

    public RoomViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new RoomViewHolder(view);
    }

    /**
     * Forwards to bindViewHolder, casting the holder to RoomViewHolder.
     */
    public void a(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (RoomViewHolder) holder, position, payloads);
    }

    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, RoomViewHolder holder, int position, List<Object> payloads) {
        // If either part is missing, the method returns without touching any view. Both must be
        // set for the row to show current data.
        if (bindInfo == null || channel == null) {
            return;
        }
        boolean bind = bindInfo.isBind();
        holder.nameView.setText(bind ? bindInfo.roomName : channel.roomName);
        // Only devStat "open" gives the "on" label. The bind suffix appears only when channelId is
        // non-empty. For example, devStat "open", a non-empty channelId and isBind() true give
        // "开/绑定".
        String statusText = "open".equals(channel.devStat) ? "开" : "关";
        String bindText = TextUtils.isEmpty(bindInfo.channelId) ? "" : (bind ? "/绑定" : "/未绑定");
        holder.statusView.setText(statusText + bindText);

        // The icon resource is resolved from bindInfo.roomPic by RoomIconAdapter.getIconResId.
        holder.iconView.setImageResource(RoomIconAdapter.getIconResId(bindInfo.roomPic));
        holder.playPauseView.setVisibility(View.VISIBLE);
        holder.playPauseView.setImageResource("open".equals(channel.devStat) ?
                R.drawable.vd_switch_open : R.drawable.vd_switch_close);

        // With 5 items, position 4 makes isLastItem true and hides the line. At position 2 the
        // line is hidden only if item 3 is a HostItem.
        IFlexible nextItem = adapter.getItem(position + 1);
        boolean isLastItem = position == adapter.getItemCount() - 1;
        holder.lineView.setVisibility((isLastItem || nextItem instanceof HostItem) ? View.GONE : View.VISIBLE);
        // The room click posts a nearby room item of this channel, and the switch click posts only
        // the channel.
        holder.rootView.setOnClickListener(this::onRoomClick);
        holder.playPauseView.setOnClickListener(this::onSwitchClick);
    }

    private void onRoomClick(View v) {
        EventBus.getDefault().post(new ChannelItemClickEvent(new NearbyRoomItem(channel)));
    }

    private void onSwitchClick(View v) {
        EventBus.getDefault().post(new OpenClose(channel));
    }

    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameView;
        TextView statusView;
        TextView playInfoView;
        ImageView iconView;
        ImageView playPauseView;
        View lineView;

        RoomViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = itemView.findViewById(R.id.name_tv);
            statusView = itemView.findViewById(R.id.status_tv);
            playInfoView = itemView.findViewById(R.id.play_info_tv);
            iconView = itemView.findViewById(R.id.icon_iv);
            playPauseView = itemView.findViewById(R.id.play_pause_iv);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }
}
