/*
 * Binds a list of CloudDevice entries to rows and draws two kinds of row. Devices of type "1" are
 * hosts: they show an online label, a mode or room label, an on/off switch and sometimes a talk
 * shortcut. Devices of type "2" are doorbells: they show only a room label. Taps on a row and on
 * the switch go to OnDeviceActionListener. The talk icon starts TalkActivity itself. The adapter
 * keeps the list it was given rather than a copy of it, so a caller that changes that list must
 * then call a notify method.
 */
package velredor.com.velredor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.activity.TalkActivity;

import com.velredor.banet.bean.CloudDevice;

import java.util.List;

public class MyDeviceAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference. If it is null, getItemCount reports zero rows, so onBindViewHolder is
     * never reached.
     */
    private List<CloudDevice> devices;

    private OnDeviceActionListener listener;

    public MyDeviceAdapter(List<CloudDevice> devices, OnDeviceActionListener listener) {
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_device, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        CloudDevice host = devices.get(position);
        vh.nameText.setText(host.deviceName);
        // Listeners are set again on every bind so that the captured host matches the row's
        // current position after the holder is recycled.
        vh.itemView.setOnClickListener((view) -> this.onDeviceClicked(host, view));
        Pair<Boolean, Integer> talkSetting = new Pair<>(false, 0);
        if ("1".equals(host.deviceType)) {
            // Hides the talk icon when the id prefix doesn't match, so a recycled holder does
            // not show a previous host's icon.
            this.bindTalkEntry(host, vh.operationIcon);
            // INVISIBLE keeps the switch's space in the layout when devStatus is null or empty.
            // Doorbell rows use GONE instead.
            vh.hostSwitch.setVisibility(TextUtils.isEmpty(host.devStatus) ? View.INVISIBLE : View.VISIBLE);
            // Any value except exactly "close" counts as selected, including null. For example,
            // "open" gives selected and "close" gives unselected.
            vh.hostSwitch.setSelected(!"close".equals(host.devStatus));
            // Only the exact text "ONLINE" gives the online label. Null, "online" or any other
            // value shows the offline label.
            String onlineText = "ONLINE".equals(host.status) ? "[在线]" : "[离线]";
            String modelAndRoom = "";

            // The order of checks decides the label. A bound room name wins, then the inPart flag,
            // then the normal mode. For example, room "Kitchen" with inPart true and status
            // "ONLINE" shows "[在线]Kitchen".
            if (!TextUtils.isEmpty(host.bindedRoomName)) {
                modelAndRoom = host.bindedRoomName;
            } else if (host.inPart) {
                modelAndRoom = "part模式";
            } else {
                modelAndRoom = "普通模式";
            }
            vh.infoText.setVisibility(View.VISIBLE);
            vh.infoText.setText(onlineText + "" + modelAndRoom);
            vh.iconImage.setImageResource(R.drawable.vd_device_music);
            // The holder is captured so the click handler reads the switch state at tap time, not
            // at bind time.
            vh.hostSwitch.setOnClickListener((view) -> this.onHostSwitchClicked(vh, host, view));
        } else if ("2".equals(host.deviceType)) {
            // Doorbells show the room name only when one is bound. Host rows set this
            // visibility back to VISIBLE.
            vh.infoText.setVisibility(TextUtils.isEmpty(host.bindedRoomName) ? View.GONE : View.VISIBLE);
            vh.infoText.setText(host.bindedRoomName);
            vh.iconImage.setImageResource(R.drawable.vd_doorbell);
            vh.hostSwitch.setVisibility(View.GONE);
            vh.operationIcon.setVisibility(View.GONE);
        }

    }

    private void onDeviceClicked(CloudDevice host, View view) {
        this.listener.onDeviceSelected(host);
    }

    private void onHostSwitchClicked(ViewHolder vh, CloudDevice host, View view) {
        // Passes the state the switch shows at the moment of the tap. The adapter does not flip
        // it, so the icon changes only when the row is bound again.
        boolean selected = vh.hostSwitch.isSelected();
        this.listener.onHostSwitchChanged(selected, host);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return devices == null ? 0 : devices.size();
    }

    /**
     * Decides whether the talk icon shows. The decision rests on the first four characters of
     * deviceLocalId.
     */
    private void bindTalkEntry(CloudDevice host, ImageView view) {
        String id = host.deviceLocalId;
        // Ids that are null, empty or shorter than four characters cannot give a prefix, so the
        // icon is hidden. The length check also keeps substring from throwing.
        if (TextUtils.isEmpty(id) || id.length() < 4) {
            view.setVisibility(View.GONE);
            return;
        }
        // Case-sensitive match on the first four characters, e.g. "BAM3xyz" matches and "bam3xyz"
        // does not. Non-matching ids hide the icon.
        switch (id.substring(0, 4)) {
            case "BAM3":
            case "BAM8":
            case "BA86":
            case "BA75":
            case "BA76":
            case "BA69":
            case "BA45":
                view.setVisibility(View.VISIBLE);
                view.setImageResource(R.drawable.vd_talk_enter);
                // The host is captured per bind, so a recycled icon opens the device now shown in
                // its row.
                view.setOnClickListener((talkView) -> {
                    openTalkActivity(host, talkView);
                });
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }


    }

    /**
     * Static because it needs only the clicked view's Context. The device is passed under the key
     * "cloudDevice", and whatever reads the extra must use that same key.
     */
    private static void openTalkActivity(CloudDevice device, View view) {

        Context context = view.getContext();
        Intent intent = new Intent(context, TalkActivity.class);
        intent.putExtra("cloudDevice", device);
        context.startActivity(intent);
    }


    /**
     * Looks up each child view once per inflated row. Bindings then reuse these references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView nameText;

        TextView infoText;

        ImageView iconImage;

        ImageView hostSwitch;
        //只针对主机有效
        ImageView operationIcon;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameText = itemView.findViewById(R.id.name_tv);
            this.infoText = itemView.findViewById(R.id.info_tv);
            this.iconImage = itemView.findViewById(R.id.icon_iv);
            hostSwitch = itemView.findViewById(R.id.iv_host_switch);
            this.operationIcon = itemView.findViewById(R.id.iv_operation);
        }
    }

    /**
     * Callbacks from a row. onHostSwitchChanged receives the switch's selected state from before
     * the tap.
     */
    public interface OnDeviceActionListener {
        void onDeviceSelected(CloudDevice device);

        void onHostSwitchChanged(boolean newValue, CloudDevice device);
    }
}
