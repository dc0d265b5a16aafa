/*
 * Shows one row per host channel with its room name, a last-played line and an open/closed switch,
 * and forwards switch taps and row taps to a ChannelListener. Everything displayed, including the
 * switch's selected flag, is derived from the Channel fields at bind time, so a change becomes
 * visible only after the data is updated and the row is rebound.
 */
package velredor.com.velredor.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;

import com.velredor.android.baapi.bean.hostchannel.Channel;

import java.util.List;

/**
 * 通道展示的adapter
 * 
 */
public class ChannelAdapter extends RecyclerView.Adapter {
	private List<Channel> channels;
	private ChannelListener listener;

	public interface ChannelListener {
		public void onSwitchChanged(boolean open, Channel channel);

		public void onChannelClick(Channel channel);
	}

	public ChannelAdapter(List<Channel> channels, ChannelListener listener) {
		super();
		this.channels = channels;
		this.listener = listener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		ChannelViewHolder holder = (ChannelViewHolder) viewHolder;
		final Channel channel = channels.get(position);
		holder.nameText.setText(channel.roomName);
		// A track counts as playing only if the channel supports play/pause and playStat is
		// exactly "playing"; e.g. playName "A" while playing gives "正在播放:A", otherwise "最近播放:A",
		// and an empty playName gives the no-record text whatever the state.
		boolean isPlaying = channel.canPlayPause() && "playing".equals(channel.playStat);
		String name = TextUtils.isEmpty(channel.playName) ? "无最近播放记录" : ((isPlaying ? "正在播放:" : "最近播放:") + channel.playName) ;
		holder.playInfoText.setText(name);
		holder.statusText.setText(("open".equals(channel.devStat) ? "通道开" : "通道关"));
		// Selected means devStat equals "open"; any other value, including null, shows the closed
		// state.
		holder.switchIcon.setSelected("open".equals(channel.devStat));

		holder.switchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the state shown before the tap and does not flip the icon here; the
				// listener decides what happens next.
				boolean selected = holder.switchIcon.isSelected();
				listener.onSwitchChanged(selected, channel);
			}
		});
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onChannelClick(channel);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_device_channel, parent, false);
		return new ChannelViewHolder(itemView);
	}

	@Override
	public int getItemCount() {
		if (channels == null) {
			return 0;
		}
		return channels.size();
	}

	private static class ChannelViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		TextView playInfoText;
		TextView statusText;
		ImageView switchIcon;
		View rootView;

		ChannelViewHolder(View itemView) {
			super(itemView);
			nameText = itemView.findViewById(R.id.name_tv);
			playInfoText = itemView.findViewById(R.id.play_info_tv);
			statusText = itemView.findViewById(R.id.status_tv);
			switchIcon = itemView.findViewById(R.id.iv_open_switch);
			// The whole item view is the click target for onChannelClick.
			rootView = itemView;
		}
	}
}
