/*
 * Lists channel rows. Each ChannelItem pairs a Channel with a BindInfo, and each row shows the
 * bound room name, a play-status line, an online or dozing label and an open switch. Taps on a row
 * and on the switch go to OnChannelActionListener. The switch reports its current selected state
 * and is not toggled by the adapter.
 */
package velredor.com.velredor.ui.adapter;

import android.annotation.SuppressLint;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.BindInfo;

import java.util.List;

public class MydeviceChannelAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference. A null list gives zero rows.
     */
    private List<ChannelItem> channels;

    private OnChannelActionListener listener;

    public MydeviceChannelAdapter(List<ChannelItem> channels, OnChannelActionListener listener) {
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_device_channel, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder vh = (ChannelViewHolder) holder;
        ChannelItem item = channels.get(position);
        Channel channel = item.channel;
        // Both fields are used without null checks, so every item needs a non-null Channel and
        // BindInfo.
        BindInfo bindInfo = item.bindInfo;
        vh.nameText.setText(bindInfo.roomName);
        // "正在播放" needs both canPlayPause() and playStat "playing". For example, playName "Song"
        // with "playing" but canPlayPause() false shows "最近播放:Song".
        boolean playing = channel.canPlayPause() && "playing".equals(channel.playStat);
        String playInfo = "";
        if (TextUtils.isEmpty(channel.playName)) {
            playInfo = "无最近播放记录";
        } else {
            playInfo += (playing ? "正在播放:" : "最近播放:");
            playInfo += channel.playName;
        }

        vh.playInfoText.setText(playInfo);
        // Only the exact value "open" gives the online label and a selected switch. Null or any
        // other value shows dozing and unselected.
        vh.statusText.setText("open".equals(channel.devStat) ? "在线" : "打盹");
        vh.openSwitch.setSelected("open".equals(channel.devStat));
        vh.openSwitch.setOnClickListener((view) -> onOpenSwitchClicked(vh, item, view));
        vh.itemView.setOnClickListener((view) -> onChannelItemClicked(item, view));

    }

    private void onOpenSwitchClicked(ChannelViewHolder vh, ChannelItem item, View view) {
        // The state from before the tap is sent. The icon updates only when the list is bound
        // again.
        boolean selected = vh.openSwitch.isSelected();
        this.listener.onOpenSwitchChanged(selected, item);
    }

    private void onChannelItemClicked(ChannelItem item, View view) {
        this.listener.onChannelClicked(item);
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }


    /**
     * Keeps its own itemView reference next to the inherited one, and uses it for the row click.
     */
    private static class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView playInfoText;
        TextView statusText;
        ImageView openSwitch;
        View itemView;

        ChannelViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.name_tv);
            this.playInfoText = itemView.findViewById(R.id.play_info_tv);
            this.statusText = itemView.findViewById(R.id.status_tv);
            this.openSwitch = itemView.findViewById(R.id.iv_open_switch);
            this.itemView = itemView;
        }
    }

    /**
     * Both callbacks receive the whole ChannelItem, so the receiver has both the Channel and its
     * BindInfo.
     */
    public interface OnChannelActionListener {
        void onChannelClicked(ChannelItem channelItem);

        void onOpenSwitchChanged(boolean newValue, ChannelItem channelItem);
    }
}
