/*
 * Starts one CloudServer for the class and logs in a new user on it. The test adds the rooms
 * Kitchen and Study to that user's first home through the API. It then opens PlayBarActivity and
 * checks the home spinner, the room names and the status of a room with no device.
 */
package velredor.com.velredor.ui.activity;

import static velredor.com.velredor.DeviceStandIns.awaitFrames;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.User;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import velredor.com.velredor.DeviceStandIns;
import velredor.com.velredor.R;

/** PlayBarActivity's first page, HomeFragment, lists the user's homes and the rooms of the first. */
@RunWith(RobolectricTestRunner.class)
public class PlayBarActivityHomeTest {
    /**
     * Shared by every test in the class: started before the first and stopped after the last.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudServer().start(0);
        System.setProperty("banet.baseUrl", cloud.baseUrl());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }


    @Test
    public void firstPageShowsTheHomesAndTheFirstHomesRooms() throws Exception {
        User user = DeviceStandIns.login(cloud, "13900000001");
        Map<String, Object> owner = new HashMap<>();
        owner.put("userId", user.userId);
        // The user's first home must already exist after login. The spinner is expected to show it
        // as "我的家".
        String homeId = ApiClient.getApi().queryHomeListByUserId(owner).blockingFirst().data.get(0).homeId;
        for (String name : new String[]{"Kitchen", "Study"}) {
            Map<String, Object> room = new HashMap<>();
            room.put("userToken", user.userToken);
            room.put("homeId", homeId);
            room.put("roomName", name);
            room.put("roomPic", "");
            ApiClient.getApi().addRoom(room).blockingFirst();
        }

        PlayBarActivity activity = Robolectric.buildActivity(PlayBarActivity.class).setup().get();
        RecyclerView rooms = activity.findViewById(R.id.recyclerview);
        // The rooms load asynchronously. The count reaches 2 only when both added rooms are
        // listed.
        awaitFrames(() -> rooms.getAdapter().getItemCount() == 2);
        Spinner homes = activity.findViewById(R.id.spinner);
        assertEquals("我的家", homes.getSelectedItem().toString());
        // A RecyclerView creates view holders only once it is laid out. Without this measure and
        // layout pass, findViewHolderForAdapterPosition would return null.
        rooms.measure(0, 0);
        rooms.layout(0, 0, 1080, 1920);
        TextView first = rooms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_tv);
        assertEquals("Kitchen", first.getText().toString());
        TextView status = rooms.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_info_tv);
        // Study, at position 1, has no bound device, so its play info reads "房间无绑定设备".
        assertEquals("房间无绑定设备", status.getText().toString());
    }
}
