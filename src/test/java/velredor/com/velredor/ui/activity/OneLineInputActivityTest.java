/*
 * Starts a CloudServer and logs a user in on it. The test then opens the one-line input screen
 * with the "what" extra set to 3, types a home name and selects menu item 1. Once the screen
 * finishes, the user's home list queried from the server must contain that name.
 */
package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import standin.cloud.CloudServer;
import velredor.com.velredor.DeviceStandIns;
import velredor.com.velredor.R;

/** A new home typed on the one-line input screen (what = 3) is created on the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OneLineInputActivityTest {

    @Test
    public void newHomeIsCreatedForTheLoggedInUser() throws Exception {
        CloudServer server = new CloudServer().start(0);
        System.setProperty("banet.baseUrl", server.baseUrl());
        User user = DeviceStandIns.login(server, "13600000001");

        // The value 3 selects the new-home mode, as the class comment states.
        Intent intent = new Intent().putExtra("what", 3);
        OneLineInputActivity activity = Robolectric.buildActivity(OneLineInputActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.name_edt)).setText("客厅之家");
        // The handler is called directly with menu item id 1, so no toolbar menu has to be
        // inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        // The screen finishes once the create request returns, so finishing marks the point when
        // the server holds the new home.
        LoginActivityTest.await(activity::isFinishing);

        // The query goes straight through ApiClient, so the check does not depend on any screen's
        // listing.
        Map<String, Object> query = new HashMap<>();
        query.put("userToken", user.userToken);
        query.put("userId", user.userId);
        List<Home> homes = ApiClient.getApi().queryHomeListByUserId(query).blockingFirst().data;
        assertTrue(homes.stream().anyMatch(h -> "客厅之家".equals(h.homeName)));
        server.stop();
    }
}
