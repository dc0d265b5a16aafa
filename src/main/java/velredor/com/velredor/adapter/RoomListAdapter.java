/*
 * Lists rooms as rows with name, status text and icon, a head image and a switch, and batches
 * status changes into list refreshes. updateNoDisturb and updateChannelStat change the held
 * Channel objects in place and push a tick into updateSubject; the constructor wires that emitter
 * through a UnicastProcessor and a 100 ms debounce, so a burst of updates ends in one
 * notifyDataSetChanged. setChannels instead replaces the list and refreshes at once.
 */
package velredor.com.velredor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.RxSchedulers;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.BindInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.processors.UnicastProcessor;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean showDeviceName = false;
    private List<RoomChannelItem> channels;
    private OnRoomClickListener listener;

    /**
     * Assigned inside the constructor, because the create lambda runs as soon as the Flowable is
     * subscribed, so it is non-null once construction ends; serialize lets ticks arrive from
     * several threads.
     */
    volatile FlowableEmitter<Integer> updateSubject;

    public RoomListAdapter(List<RoomChannelItem> channels, OnRoomClickListener listener) {
        this.channels = channels;
        this.listener = listener;
        // 状态更新经 updateSubject 发出，统一刷新列表
        UnicastProcessor<Integer> updates = UnicastProcessor.create();
        // BackpressureStrategy.ERROR works here because the UnicastProcessor subscriber requests
        // without limit and buffers every tick.
        Flowable.<Integer>create(emitter -> updateSubject = emitter.serialize(), BackpressureStrategy.ERROR)
                .subscribe(updates);
        // Debounce emits only after 100 ms with no new tick; for example ticks at 0, 40 and 90 ms
        // give a single refresh at about 190 ms. The result passes through
        // RxSchedulers.applyIoMainSchedulers before notifyDataSetChanged runs.
        updates.debounce(100, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(v -> notifyDataSetChanged());
    }

    /**
     * No-disturb overrides the room state; a null state becomes empty and, like any unlisted
     * value, falls to the online label and icon.
     */
    private void setStatusText(TextView statusView, String channelStat, boolean noDisturb) {
        if (channelStat == null) {
            channelStat = "";
        }

        // 根据房间状态显示不同的状态文字和图标
        int resId;
        if (noDisturb) {
            statusView.setText("免打扰");
            resId = R.drawable.vd_status_nodistrub;
        } else {
            switch (channelStat) {
                case "inParty":
                    resId = R.drawable.vd_status_party;
                    statusView.setText("Party");
                    break;
                case "inTalk":
                    resId = R.drawable.vd_status_talk;
                    statusView.setText("呼叫");
                    break;
                case "inClosed":
                    statusView.setText("待机");
                    resId = R.drawable.vd_status_close;
                    break;
                default:
                    resId = R.drawable.vd_status_online;
                    statusView.setText("在线");
            }
        }

        // The icon goes at the start edge, so it moves to the right side in right-to-left layouts.
        statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }


    private static class RoomViewHolder extends RecyclerView.ViewHolder {
        TextView roomNameView;
        TextView statusView;
        ImageView headView;
        ImageView switchView;

        RoomViewHolder(View itemView) {
            super(itemView);
            roomNameView = itemView.findViewById(R.id.tv_room_name);
            statusView = itemView.findViewById(R.id.tv_status);
            headView = itemView.findViewById(R.id.iv_head);
            switchView = itemView.findViewById(R.id.iv_switch);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Channel channel = channels.get(position).channel;
        RoomViewHolder vh = (RoomViewHolder) holder;

        // The device name is prefixed only when enabled and non-empty; for example deviceName A
        // and roomName B show as "A - B".
        if (!showDeviceName || TextUtils.isEmpty(channel.deviceName)){
            vh.roomNameView.setText(channel.roomName);
        }else{
            vh.roomNameView.setText(channel.deviceName + " - " + channel.roomName);
        }

        // noDisturbStat 1 means no-disturb is on; any other value counts as off.
        boolean noDisturb = 1 == channel.noDisturbStat;
        setStatusText(vh.statusView, channel.channelStat, noDisturb);

        boolean closed = !noDisturb;
        vh.switchView.setSelected(!noDisturb);
        vh.headView.setImageResource(R.drawable.vd_room_default);

        // The tap is forwarded only while no-disturb is off; the flag is captured at bind time, so
        // a later change takes effect only after a rebind.
        vh.switchView.setOnClickListener(v -> {
            if (closed) {
                listener.onRoomClick(channel.roomId, channel.roomName);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talk, parent, false));
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }


    public void updateNoDisturb(String roomId, int noDisturbStat) {
        // Every row whose roomId matches is changed and each match pushes its own tick, which the
        // debounce folds into one refresh; roomId must be non-null.
        for (RoomChannelItem channel : channels) {
            if (roomId.equals(channel.channel.roomId)) {
                channel.channel.noDisturbStat = noDisturbStat;
            } else {
                continue;
            }
            updateSubject.onNext(1);
        }
    }

    public void setChannels(List<RoomChannelItem> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    /**
     * Stops at the first matching room and returns true; false means no row had that roomId and no
     * refresh was queued.
     */
    public boolean updateChannelStat(String roomId, String channelStat){
        for (RoomChannelItem channel : channels) {
            if (roomId.equals(channel.channel.roomId)) {
                channel.channel.channelStat = channelStat;
            } else {
                continue;
            }
            updateSubject.onNext(1);
            return true;
        }
        return false;
    }

    /**
     * Takes effect at the next bind; no refresh is triggered here.
     */
    public void setShowDeviceName(boolean showDeviceName){
        this.showDeviceName = showDeviceName;
    }

    public interface OnRoomClickListener {
        void onRoomClick(String roomId, String roomName);
    }

    public static class RoomChannelItem{
        /**
         * Only the Channel is kept; the BindInfo argument is not stored.
         */
        public RoomChannelItem(Channel channel, BindInfo bindInfo){
            this.channel = channel;
        }
        public Channel channel;
    }
}
