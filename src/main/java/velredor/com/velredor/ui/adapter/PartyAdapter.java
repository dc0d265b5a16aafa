/*
 * Shows one row per room for party mode, each with the room name, a status label, a "current"
 * marker and a party switch. updateChannelStat and updateNoDisturbStat change the Channel in place
 * and push a value to an RxJava emitter. A 100 ms debounce merges bursts of those values into one
 * notifyDataSetChanged on the main thread. setItems instead replaces the list and redraws at once.
 * A switch tap is forwarded only when the room is neither in no-disturb nor in talk, and it
 * reports the opposite of the shown state.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RoomParamsHolder;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.BindInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.util.List;
import java.util.concurrent.TimeUnit;

//Party adapter
public class PartyAdapter extends RecyclerView.Adapter {

    private List<PartyItem> items;

    private PartyActionListener listener;
    /**
     * Read once here. A later change in RoomParamsHolder is not shown. The value must be non-null,
     * because onBindViewHolder calls equals on it.
     */
    private String currentChannelId;

    public PartyAdapter(List<PartyItem> items, PartyActionListener listener) {
        this.items = items;
        this.listener = listener;
        this.currentChannelId = RoomParamsHolder.getParams().channelId;
        //发出订阅
        this.scheduleRefresh();


    }

    // emits refresh requests, collapsed before redrawing the list
    FlowableEmitter<Integer> emitter;

    private void scheduleRefresh() {
        // Flowable.create runs its source when the Flowable is subscribed. Here that happens
        // synchronously in the next statement, so emitter is set before the constructor returns.
        // The ERROR strategy signals an error if values back up downstream.
        Flowable<Integer> observable = Flowable.create((emitter) -> this.setEmitter(emitter), BackpressureStrategy.ERROR);
        // debounce waits until 100 ms pass with no new value and then passes on only the last one.
        // For example, three updates 30 ms apart cause one redraw about 100 ms after the third.
        // observeOn moves that redraw to the main thread.
        observable.debounce(100L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe((integer) -> this.onRefresh(integer));
    }

    private void setEmitter(FlowableEmitter<Integer> emitter) throws Exception {
        this.emitter = emitter;
    }

    private void onRefresh(Integer integer) throws Exception {
        this.notifyDataSetChanged();
    }


    /**
     * Redraws at once, skipping the debounce. Later update calls search the new list.
     */
    public void setItems(List<PartyItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PartyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_party, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartyItem partyItem = items.get(position);
        BindInfo bindInfo = partyItem.bindInfo;
        Channel channel = partyItem.channel;
        PartyViewHolder vh = (PartyViewHolder) holder;
        // Without a BindInfo the row falls back to the Channel's own roomName. Channel must never
        // be null.
        vh.roomNameText.setText(bindInfo == null ? channel.roomName : bindInfo.roomName);
        // Only the value 1 means no-disturb.
        boolean noDisturb = 1 == channel.noDisturbStat;
        bindStatus(vh.statusText, channel.channelStat, noDisturb);
        boolean partyChecked = "inParty".equals(channel.channelStat);
        // A room already in a party stays enabled, so it can be switched off. For example,
        // "inParty" with noDisturbStat 0 is shown checked, and a tap sends false.
        boolean partyEnable = !noDisturb && !"inTalk".equals(channel.channelStat);

        vh.switchIcon.setSelected(partyChecked);
        vh.currentText.setVisibility(currentChannelId.equals(channel.roomId) ? View.VISIBLE : View.GONE);
        // partyEnable is captured at bind time. A status change therefore takes effect only after
        // the row is bound again, which the debounced refresh triggers.
        vh.switchIcon.setOnClickListener((view -> onSwitchClicked(partyEnable, vh, channel, view)));
        // Rooms without a BindInfo get the default icon. Otherwise the icon comes from roomPic.
        vh.headIcon.setImageResource(bindInfo == null ? R.drawable.vd_room_default : RoomIconAdapter.getIconResId(bindInfo.roomPic));
    }

    private void onSwitchClicked(boolean partyEnable, PartyViewHolder vh, Channel channel, View view) {
        if (partyEnable) {
            // The icon is not flipped here. It changes only when a later bind sees a new
            // channelStat.
            boolean newValue = !vh.switchIcon.isSelected();
            listener.onPartySwitchChanged(newValue, channel.roomId);
        }
    }


    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    private static class PartyViewHolder extends RecyclerView.ViewHolder {
        TextView roomNameText;
        TextView currentText;
        TextView statusText;
        ImageView headIcon;
        ImageView switchIcon;

        PartyViewHolder(View itemView) {
            super(itemView);
            this.roomNameText = itemView.findViewById(R.id.tv_room_name);
            this.currentText = itemView.findViewById(R.id.tv_current);
            this.statusText = itemView.findViewById(R.id.tv_status);
            this.headIcon = itemView.findViewById(R.id.iv_head);
            this.switchIcon = itemView.findViewById(R.id.iv_switch);
        }
    }

    private void bindStatus(TextView textView, String status, boolean noDisturb) {

        // Null is treated like any unlisted status and falls to the default branch.
        if (status == null) {
            status = "";
        }
        int drawableResId = 0;
        String text = null;
        switch (status) {
            case "inClosed":
                drawableResId = R.drawable.vd_status_close;
                text = "待机";
                break;
            case "inTalk":
                drawableResId = R.drawable.vd_status_talk;
                text = "对讲";
                break;
            case "inParty":
                drawableResId = R.drawable.vd_status_party;
                text = "Party";
                break;
            default:
                // No-disturb shows only for unlisted statuses. For example, "inClosed" with
                // no-disturb on still shows standby.
                text = noDisturb ? "免打扰" : "在线";
                drawableResId = noDisturb ? R.drawable.vd_status_nodistrub : R.drawable.vd_status_online;
                break;
        }
        textView.setText(text);
        // The relative start drawable sits on the left in left-to-right layouts and on the right
        // in right-to-left ones.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableResId, 0, 0, 0);

    }

    public void updateChannelStat(String roomId, String channelStat) {
        // Every item whose roomId matches is updated, with one emission per match. roomId must be
        // non-null, because equals is called on it.
        for (PartyItem partyItem : items) {
            if (roomId.equals(partyItem.channel.roomId)) {
                partyItem.channel.channelStat = channelStat;
                emitter.onNext(1);
            }
        }
    }

    public void updateNoDisturbStat(String roomId, int newStat) {
        // Same pattern as updateChannelStat. The change is visible after the debounced redraw.
        for (PartyItem partyItem : items) {
            if (roomId.equals(partyItem.channel.roomId)) {
                partyItem.channel.noDisturbStat = newStat;
                emitter.onNext(1);
            }
        }
    }

    public interface PartyActionListener {
        void onPartySwitchChanged(boolean newValue, String roomId);
    }

    /**
     * Pairs a Channel, which is required, with a BindInfo that may be null. A null BindInfo makes
     * the row use the Channel's room name and the default icon.
     */
    public static class PartyItem {

        public PartyItem(Channel channel, BindInfo bindInfo) {
            this.channel = channel;
            this.bindInfo = bindInfo;
        }

        public Channel channel;

        public BindInfo bindInfo;


    }
}
