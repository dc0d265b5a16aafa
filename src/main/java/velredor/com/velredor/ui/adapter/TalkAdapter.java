/*
 * Lists talk rooms, each with a name, an icon, a status label and a do-not-disturb switch. An
 * update for a room changes the shared Channel object in place and pushes a tick into an RxJava
 * stream. The stream waits for 100 ms of quiet and then redraws the whole list on the main thread,
 * so a burst of updates costs one refresh. Tapping the switch reports the room to the listener
 * only while the room is not in do-not-disturb.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.BindInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TalkAdapter extends RecyclerView.Adapter {

    private List<ChannelItem> channels;

    /**
     * Emitter that feeds the refresh stream; it is assigned when the stream is subscribed inside
     * the constructor, so it is set before any update method can run.
     */
    FlowableEmitter<Integer> refreshSubject;

    public TalkAdapter(List<ChannelItem> channels, RoomClickListener roomListener) {
        this.channels = channels;
        this.roomListener = roomListener;
        setupRefreshStream();
    }

    private void setupRefreshStream() {
       // Example of the debounce: updates at 0, 40 and 90 ms yield one notifyDataSetChanged at
       // about 190 ms, 100 ms after the last one.
       Flowable.<Integer>create(this::setRefreshSubject, BackpressureStrategy.ERROR)
               .debounce(100, TimeUnit.MILLISECONDS)
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(this::onRefresh);
    }

    private void setRefreshSubject(FlowableEmitter<Integer> e) throws Exception {
        this.refreshSubject = e;
    }

    private void onRefresh(Integer integer) throws Exception {
        notifyDataSetChanged();
    }

    private RoomClickListener roomListener;
    public void setChannels(List<ChannelItem> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TalkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talk, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelItem item = this.channels.get(position);
        BindInfo bindInfo = item.bindInfo;
        Channel channel = item.channel;
        TalkViewHolder talkHolder = (TalkViewHolder) holder;
        // A bound room's own name takes precedence; the channel's name is used only when bindInfo
        // is null.
        String roomName = bindInfo==null ? channel.roomName : bindInfo.roomName;
        talkHolder.roomNameView.setText(roomName);
        // Only the value 1 means do-not-disturb; any other value counts as available.
        final boolean noDisturb = 1 == channel.noDisturbStat;
        setStatusText(talkHolder.statusView, channel.channelStat, noDisturb);
        talkHolder.switchView.setSelected(!noDisturb);
        talkHolder.headView.setImageResource(bindInfo==null ? R.drawable.vd_room_default : RoomIconAdapter.getIconResId(bindInfo.roomPic));
        // The switch state is captured at bind time; the update methods force a rebind, which
        // replaces this listener after noDisturbStat changes.
        talkHolder.switchView.setOnClickListener(v -> onSwitchClick(!noDisturb, channel, roomName, v));
    }

    private void onSwitchClick(boolean switchOn, Channel channel, String roomName, View v) {
        if(switchOn){
            roomListener.onRoomClick(channel.roomId, roomName);
        }
    }

    @Override
    public int getItemCount() {
        return this.channels==null ? 0 : this.channels.size();
    }

    private void setStatusText(TextView statusView, String channelStat, boolean noDisturb) {
        // Switching on a null String throws NullPointerException, so null is mapped to the empty
        // string and falls through to the default branch.
        if(channelStat==null){
            channelStat = "";
        }
        int icon;
        String text;
        switch (channelStat){
            case "inClosed":
                text = "\u5f85\u673a";
                icon = R.drawable.vd_status_close;
                break;
            case "inTalk":
                text = "\u5bf9\u8bb2";
                icon = R.drawable.vd_status_talk;
                break;
            case "inParty":
                text = "Party";
                icon = R.drawable.vd_status_party;
                break;
            // The do-not-disturb flag is read only here, so a room in a closed, talk or party
            // state shows that state even with do-not-disturb on.
            default:
                text = noDisturb ? "\u514d\u6253\u6270" : "\u5728\u7ebf";
                icon = noDisturb ? R.drawable.vd_status_nodistrub : R.drawable.vd_status_online;
        }
        statusView.setText(text);
        statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0,0,0);
    }

    public void updateChannelStat(String roomId, String channelStat){
        // Every matching entry is changed and each match emits a tick, which the debounce merges
        // into one redraw. roomId must not be null.
        for (ChannelItem item : channels) {
            if(roomId.equals(item.channel.roomId)){
                item.channel.channelStat = channelStat;
                refreshSubject.onNext(1);
            }
        }
    }

    public void updateNoDisturb(String roomId, int noDisturbStat){
        for (ChannelItem item : channels) {
            if(roomId.equals(item.channel.roomId)){
                item.channel.noDisturbStat = noDisturbStat;
                refreshSubject.onNext(1);
            }
        }
    }

    public interface RoomClickListener{
        void onRoomClick(String roomId, String roomName);
    }

    public static class ChannelItem{

        public Channel channel;
        public BindInfo bindInfo;

        public ChannelItem(Channel channel, BindInfo bindInfo) {
            this.channel = channel;
            this.bindInfo = bindInfo;
        }
    }

    private static class TalkViewHolder extends RecyclerView.ViewHolder {

        TextView roomNameView;
        TextView statusView;
        ImageView headView;
        ImageView switchView;

        TalkViewHolder(View view) {
            super(view);
            roomNameView = view.findViewById(R.id.tv_room_name);
            statusView = view.findViewById(R.id.tv_status);
            headView = view.findViewById(R.id.iv_head);
            switchView = view.findViewById(R.id.iv_switch);
        }
    }
}
