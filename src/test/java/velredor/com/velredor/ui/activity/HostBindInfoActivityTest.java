/*
 * Checks the bind-info screen of a host that is found on the LAN and already bound, with
 * DeviceStandIns as the rule. One test signs in as a second user to create that account, then
 * restores the owner's session and opens the screen with the owner's bind info. It adds and
 * removes the second user and checks the result on the cloud. The other test signs in as a third
 * user, so the app acts as that account, and reaches the screen through the nearby-device search.
 */
package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static velredor.com.velredor.DeviceStandIns.awaitFrames;
import static velredor.com.velredor.DeviceStandIns.first;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.velredor.DeviceStandIns;
import velredor.com.velredor.R;
import velredor.com.velredor.api.DeviceApi;
import velredor.com.velredor.bean.bind.DeviceBindInfo;

/** The bind info page of a bound host: the owner's, sharing it with another account and stopping; another account's. */
@RunWith(RobolectricTestRunner.class)
public class HostBindInfoActivityTest {
    @Rule
    public final DeviceStandIns standIns = new DeviceStandIns(true, true);

    @Test
    public void ownerSharesTheHostWithAUserAndStopsSharing() throws Exception {
        // Creating the second account stores its session, so the owner's must be put back.
        DeviceStandIns.login(standIns.cloud, "13900000002");
        // The owner's session again, as the rule stored it.
        PublicPreferences.getInstance().putString("token", standIns.user.userToken);
        PublicPreferences.getInstance().putString("user", JSON.toJSONString(standIns.user));
        PublicPreferences.getInstance().putString("userId", standIns.user.userId);
        // The owner's bind info, as JSON text, becomes the DeviceBindInfo extra.
        String info = first(DeviceApi.queryBindInfo(standIns.user.userAccountId, standIns.user.userToken, DeviceStandIns.UDID)).data;
        // As the host settings' 绑定信息 row opens it.
        HostBindInfoActivity page = Robolectric.buildActivity(HostBindInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HostBindInfoActivity.class)
                        .putExtra("hostName", "Stand-in Host").putExtra("hostUDID", DeviceStandIns.UDID)
                        .putExtra("bind_info", JSON.parseObject(info, DeviceBindInfo.class))).setup().get();
        // The owner's own host offers no bind button.
        assertFalse(page.findViewById(R.id.bind_button).isShown());
        // Opens the add-user dialog, where the second phone is entered and confirmed.
        page.findViewById(R.id.add_user).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_user_phone)).setText("13900000002");
        ShadowDialog.getLatestDialog().findViewById(R.id.bind_button).performClick();
        RecyclerView users = page.findViewById(R.id.user_list);
        // The new row needs layout frames to appear, hence awaitFrames.
        awaitFrames(() -> users.getChildCount() == 1);
        assertEquals("13900000002", ((TextView) users.getChildAt(0).findViewById(R.id.tv_user_phone)).getText().toString());

        users.getChildAt(0).findViewById(R.id.tv_remove_user).performClick();
        // Confirms the removal in the dialog that the remove tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        awaitFrames(() -> users.getChildCount() == 0);
        // On the cloud one user remains once the shared one is gone.
        assertEquals(1, first(DeviceApi.queryDeviceUsers(standIns.user.userAccountId, standIns.user.userToken, DeviceStandIns.UDID)).data.size());
    }

    @Test
    public void anotherAccountFindingTheHostSeesItBoundByTheOwnerWithNoBind() {
        // The third account's session replaces the owner's, so the screen is seen by another
        // account.
        DeviceStandIns.login(standIns.cloud, "13900000003");
        HostBindInfoActivity page = standIns.nearbyHostsBindInfo();
        // Another account's view of a bound host offers no bind button either.
        assertFalse(page.findViewById(R.id.bind_button).isShown());
        // user_phone shows the owner's phone, and the bind text below names the owner too.
        assertEquals(standIns.user.userPhone, ((TextView) page.findViewById(R.id.user_phone)).getText().toString());
        String info = ((TextView) page.findViewById(R.id.tv_bind_info)).getText().toString();
        assertTrue(info, info.contains("已被用户" + standIns.user.userPhone + "绑定"));
    }
}
