/*
 * Checks that the talk screen lists the host's channels and shows the cloud room a channel is
 * bound to in place of the channel's own name. The test adds a room to the user's first home
 * through the cloud API. It then waits for the long connection to find the host, reads the host's
 * channels over the LAN and binds the first one to that room. Only after that does it open
 * TalkActivity with the host's local id, so the screen loads a binding that already exists.
 */
package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static velredor.com.velredor.DeviceStandIns.await;
import static velredor.com.velredor.DeviceStandIns.first;
import static velredor.com.velredor.DeviceStandIns.laidOut;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.android.baapi.longsocket.SocketConnector;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.BindInfo;
import com.velredor.banet.bean.CloudDevice;
import com.velredor.banet.bean.Room;
import com.velredor.banet.bean.User;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import velredor.com.baselib.util.AppUtils;
import velredor.com.velredor.DeviceStandIns;
import velredor.com.velredor.R;
import velredor.com.velredor.api.DeviceApi;
import velredor.com.velredor.api.DeviceRequest;

/** The talk screen lists the host's rooms found on the LAN, with the rooms they are bound to in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class TalkActivityTest {
    /**
     * The same flags as MyDeviceFragmentTest. MyDeviceFragmentRemoteTest passes false first when
     * no host is on the LAN, and this test needs one.
     */
    @Rule
    public final DeviceStandIns standIns = new DeviceStandIns(true, true);

    @Test
    public void listsTheHostsRoomsWithTheBoundCloudRoomsName() throws Exception {
        User u = standIns.user;
        // The room goes into the user's first home, and get(0) throws if the account has none.
        String homeId = ApiClient.getApi().queryHomeListByUserId(AppUtils.toMap("userId", u.userId)).blockingFirst().data.get(0).homeId;
        Map<String, Object> add = AppUtils.toMap("userToken", u.userToken);
        add.put("homeId", homeId);
        add.put("roomName", "书房");
        ApiClient.getApi().addRoom(add).blockingFirst();
        // The first listed room is taken as the one just added, so row 0 is later expected to read
        // "书房".
        Room room = ApiClient.getApi().queryRoomListByHomeId(AppUtils.toMap("homeId", homeId)).blockingFirst().data.roomList.get(0);
        String deviceId = JSON.parseArray(first(DeviceApi.queryDevices(u.userAccountId, u.userToken)).data)
                .getJSONObject(0).getJSONObject("device").getString("deviceId");

        // The app finds the host on the LAN; its first channel is bound to the room as the binding screen submits it.
        standIns.openMain();
        String hostId = standIns.host.hostId;
        // The host's channels are asked for only once the long connection has registered the host,
        // so this polls until getHost returns it.
        await(() -> SocketConnector.getHost(hostId) != null);
        // The second channel is left unbound, and row 1 is checked against the name it has here.
        List<Channel> channels = first(new DeviceRequest(hostId, null, hostId, "127.0.0.1").getDeviceChannels(false)).roomList;
        BindInfo bind = new BindInfo();
        bind.channelId = channels.get(0).cloudId;
        bind.channelType = "1";
        bind.roomId = room.roomId;
        bind.roomName = room.roomName;
        bind.homeId = homeId;
        Map<String, Object> bindRooms = AppUtils.toMap("userToken", u.userToken);
        bindRooms.put("homeId", homeId);
        bindRooms.put("deviceId", deviceId);
        // roomChannelList is sent as a JSON array string holding the single binding.
        bindRooms.put("roomChannelList", JSON.toJSONString(List.of(bind)));
        // The binding must be accepted before the screen opens, or row 0 would keep the channel's
        // own name.
        assertEquals(200, ApiClient.getApi().bindRoomList(bindRooms).blockingFirst().success);

        // As the host's settings open it.
        CloudDevice device = new CloudDevice();
        // Only the host's local id is filled.
        device.deviceLocalId = hostId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkActivity.class).putExtra("cloudDevice", device);
        // setup() drives the activity through create, start and resume, so the list view exists
        // here.
        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, intent).setup().get();
        RecyclerView list = talk.findViewById(R.id.recyclerview);
        // Rows load asynchronously. laidOut comes before the lookup so that row 0's holder exists.
        await(() -> list.getAdapter().getItemCount() == 2 && "书房".equals(roomName(laidOut(list), 0)));
        assertEquals(channels.get(1).roomName, roomName(list, 1));
    }

    private static String roomName(RecyclerView list, int position) {
        // The holder is null for a row that is not laid out, and returning null lets the wait keep
        // polling instead of throwing.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_room_name)).getText().toString();
    }
}
