/*
 * Lists party rooms, each built from a Channel and an optional BindInfo, with a name, an icon, a
 * status label, a current-room marker and a party on/off switch. onBindViewHolder derives every
 * part of a row from those two objects. updateChannelStat and updateNoDisturb change a channel in
 * place and rebind just that row. Tapping the switch does not flip it locally but asks the
 * OnSwitchListener to join or leave; the switch shows a new state once the channel's stat changes
 * and the row is rebound.
 */
package velredor.com.velredor.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RoomParamsHolder;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.BindInfo;

import java.util.List;

public class PartyAdapter extends RecyclerView.Adapter {
   private List<ChannelItem> items;
   /**
    * Taken once from RoomParamsHolder's channelId at construction; rows whose roomId equals it
    * show the current marker.
    */
   private String currentRoomId;
   private PartyAdapter.OnSwitchListener listener;

   public PartyAdapter(List<ChannelItem> items, PartyAdapter.OnSwitchListener listener) {
      this.items = items;
      this.listener = listener;
      this.currentRoomId = RoomParamsHolder.getParams().channelId;
   }

   /**
    * Do-not-disturb takes precedence over the channel state. Otherwise inClosed shows standby,
    * inParty shows Party, inTalk shows call, and any other value, including null, shows online.
    * The chosen icon is placed on the start side of the text.
    */
   private void updateStatusView(TextView statusView, String channelStat, boolean noDisturb) {
      if (channelStat == null) {
         channelStat = "";
      }

      int drawable;
      if (noDisturb) {
         statusView.setText("免打扰");
         drawable = R.drawable.vd_status_nodistrub;
      } else {
         switch(channelStat) {
         case "inClosed":
            statusView.setText("待机");
            drawable = R.drawable.vd_status_close;
            break;
         case "inParty":
            drawable = R.drawable.vd_status_party;
            statusView.setText("Party");
            break;
         case "inTalk":
            statusView.setText("呼叫");
            drawable = R.drawable.vd_status_talk;
            break;
         default:
            statusView.setText("在线");
            drawable = R.drawable.vd_status_online;
         }
      }

      statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
   }

   public List<PartyAdapter.ChannelItem> getItems() {
      return this.items;
   }

   @Override
   public int getItemCount() {
      List<ChannelItem> items = this.items;
      return items == null ? 0 : items.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PartyAdapter.ChannelItem item = this.items.get(position);
      final BindInfo bindInfo = item.bindInfo;
      final Channel channel = item.channel;
      final PartyAdapter.PartyViewHolder viewHolder = (PartyAdapter.PartyViewHolder)holder;
      String roomName;
      // The BindInfo room name is used when present; without it the channel's own room name is
      // used.
      if (bindInfo == null) {
         roomName = channel.roomName;
      } else {
         roomName = bindInfo.roomName;
      }

      // In cascade mode with a device name, the label reads device - room, for example Hall -
      // Kitchen.
      if (TextUtils.equals(RoomParamsHolder.getParams().isCascadeMode, "true") && !TextUtils.isEmpty(channel.deviceName)) {
         viewHolder.nameView.setText(channel.deviceName + " - " + roomName);
      } else {
         viewHolder.nameView.setText(roomName);
      }

      boolean noDisturb;
      // A noDisturbStat of exactly 1 means do-not-disturb; any other number counts as off.
      if (1 == channel.noDisturbStat) {
         noDisturb = true;
      } else {
         noDisturb = false;
      }

      this.updateStatusView(viewHolder.statusView, channel.channelStat, noDisturb);
      boolean inParty = "inParty".equals(channel.channelStat);
      // The party switch only reacts while the room is neither in do-not-disturb mode nor in a call
      final boolean switchable;
      if (!noDisturb && !"inTalk".equals(channel.channelStat)) {
         switchable = true;
      } else {
         switchable = false;
      }

      viewHolder.switchView.setSelected(inParty);
      TextView currentView = viewHolder.currentView;
      int visibility;
      if (this.currentRoomId.equals(channel.roomId)) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      currentView.setVisibility(visibility);
      int headResource;
      if (bindInfo == null) {
         headResource = R.drawable.vd_room_default;
      } else {
         // Bound rooms use the icon that RoomIconAdapter parses from roomPic.
         headResource = RoomIconAdapter.parseIconResource(bindInfo.roomPic);
      }

      viewHolder.headView.setImageResource(headResource);
      viewHolder.switchView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // switchable was captured at bind time, so a tap uses the state from the last bind.
            // The listener gets the opposite of the current selection: a selected switch asks to
            // leave (false), and an unselected one asks to join (true).
            if (switchable) {
               boolean selected = viewHolder.switchView.isSelected();
               listener.onSwitch(!selected, channel.roomId);
            }

         }
      });
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new PartyAdapter.PartyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_party, parent, false));
   }

   /**
    * Replaces the list reference and rebinds every row.
    */
   public void setItems(List<PartyAdapter.ChannelItem> items) {
      this.items = items;
      this.notifyDataSetChanged();
   }

   /**
    * Finds the first item whose channel has roomId, sets its stat, logs the change and rebinds
    * that row. Returns false if no item matches, leaving the list unchanged.
    */
   public boolean updateChannelStat(String roomId, String channelStat) {
      int size = this.items.size();

      for(int index = 0; index < size; ++index) {
         PartyAdapter.ChannelItem item = this.items.get(index);
         if (roomId.equals(item.channel.roomId)) {
            item.channel.channelStat = channelStat;
            StringBuilder message = new StringBuilder();
            message.append("roomStateChange ");
            message.append(index);
            message.append(" > ");
            message.append(channelStat);
            Log.e("PartyStatus", message.toString());
            this.notifyItemChanged(index);
            return true;
         }
      }

      return false;
   }

   /**
    * Same search as updateChannelStat, but sets noDisturbStat; the rebind recomputes the status
    * label and whether the switch reacts.
    */
   public boolean updateNoDisturb(String roomId, int noDisturbStat) {
      int size = this.items.size();

      for(int index = 0; index < size; ++index) {
         PartyAdapter.ChannelItem item = this.items.get(index);
         if (roomId.equals(item.channel.roomId)) {
            item.channel.noDisturbStat = noDisturbStat;
            this.notifyItemChanged(index);
            return true;
         }
      }

      return false;
   }

   /**
    * Pairs a channel with its optional bind info; bindInfo may be null, while channel is read on
    * every bind.
    */
   public static class ChannelItem {
      public BindInfo bindInfo;
      public Channel channel;

      public ChannelItem(Channel channel, BindInfo bindInfo) {
         this.channel = channel;
         this.bindInfo = bindInfo;
      }
   }

   private static class PartyViewHolder extends RecyclerView.ViewHolder {
      TextView currentView;
      ImageView headView;
      TextView nameView;
      ImageView switchView;
      TextView statusView;

      PartyViewHolder(View view) {
         super(view);
         this.nameView = view.findViewById(R.id.tv_room_name);
         this.currentView = view.findViewById(R.id.tv_current);
         this.statusView = view.findViewById(R.id.tv_status);
         this.headView = view.findViewById(R.id.iv_head);
         this.switchView = view.findViewById(R.id.iv_switch);
      }
   }

   public interface OnSwitchListener {
      /**
       * join is true when the row was not in a party at tap time.
       */
      void onSwitch(boolean join, String roomId);
   }
}
