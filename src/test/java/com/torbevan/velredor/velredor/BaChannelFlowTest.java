package com.torbevan.velredor.velredor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torbevan.velredor.velredor.adapter.BAChannelListViewDataItem;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;
import com.torbevan.velredor.velredor.mainpage.BAMainActivity;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.host.HostDevice;

/** With the stand-in host on 127.0.0.1: the channel list finds it, lists its rooms, and opening a room opens BAMainActivity and the host pushes its new state to the app by UDP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VelreDorApplication.class)
public class BaChannelFlowTest {

    @Test
    public void findsHostListsRoomsAndOpensRoom() throws Exception {
        BAChannelActivity activity = Robolectric.buildActivity(BAChannelActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.channel_list_view);
        try (HostDevice host = new HostDevice(18090, 20090, 0)) {
            String roomId = host.roomIds().get(0);
            // At least three rows are required: the host's section row and the rooms listed under
            // it.
            BaHostTest.await("rooms listed", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);

            ListAdapter adapter = list.getAdapter();
            BAChannelListViewDataItem section = (BAChannelListViewDataItem) adapter.getItem(0);
            assertEquals(host.hostId, section.getHostRoomListDataHolder().hostID);
            // Adapter position 1 is the first room under the section row; type 0 marks a room row.
            int room = 1;
            BAChannelListViewDataItem item = (BAChannelListViewDataItem) adapter.getItem(room);
            assertEquals(0, item.type);
            assertEquals("Living room", item.getHostRoomInfoDataHolder().roomName);

            // A one-element array lets the receiver store the pushed content where the await
            // condition can read it.
            String[] pushed = new String[1];
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    pushed[0] = intent.getStringExtra("content");
                }
            };
            // The push may come before the reply that makes this room the current one.
            for (String action : new String[]{"CHANNEL_STATE_DID_CHANGE_NOTIFICATION", "OTHER_CHANNEL_STATE_DID_CHANGE_NOTIFICATION"}) {
                // Not exported, the receiver gets only broadcasts sent from within the app.
                activity.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            }
            // The row's view, position and id are passed as a real tap on that row would pass
            // them.
            list.performItemClick(list.getChildAt(room), room, room);
            Intent[] next = new Intent[1];
            // getNextStartedActivity removes the intent it returns, so the condition saves that
            // intent as it checks it.
            BaHostTest.await("main opened", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(BAMainActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(roomId, BADataCenter.getInstance().currentChannelID);
            BaHostTest.await("host's UDP push received", () -> pushed[0] != null);
            // The pushed content is JSON whose arg.devStat reads "open" once the room has been
            // opened.
            assertEquals("open", new JSONObject(pushed[0]).getJSONObject("arg").getString("devStat"));
            BAHostRoomListDataHolder[] rooms = new BAHostRoomListDataHolder[1];
            BADataCenter.getInstance().fetchHostRoomList(host.hostId, "127.0.0.1", (data, ok, error) -> rooms[0] = (BAHostRoomListDataHolder) data);
            BaHostTest.await("room list read", () -> rooms[0] != null);
            assertEquals(BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_NORMAL, rooms[0].roomInfoDataHolderWithIndex(0).roomState);
        }
    }

    @Test
    public void resetOnTheHostsRowRestartsTheHost() throws Exception {
        BAChannelActivity activity = Robolectric.buildActivity(BAChannelActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.channel_list_view);
        try (HostDevice host = new HostDevice(18090, 20090, 0)) {
            BaHostTest.await("rooms listed", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
            // Row 0 is the host's section row, which holds the reset text.
            list.getChildAt(0).findViewById(R.id.channel_list_section_channel_reset_text_view).performClick();
            BaHostTest.await("host restarting", () -> "主机正在重启。".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
