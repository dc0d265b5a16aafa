package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.LoginInfo;
import com.velredor.banet.bean.RegisterInfo;
import com.velredor.banet.bean.SendMsg;
import com.velredor.banet.bean.User;
import com.velredor.banet.codec.TokenEncoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import standin.cloud.CloudServer;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.velredor.R;

/** A new home typed on the one-line input screen (what = 3) is created on the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OneLineInputActivityTest {

    @Test
    public void newHomeIsCreatedForTheLoggedInUser() throws Exception {
        CloudServer server = new CloudServer().start(0);
        System.setProperty("banet.baseUrl", server.baseUrl());
        String phone = "13600000001";
        ApiClient.getApi().sendMsg(new SendMsg(phone, SendMsg.REGISTER)).blockingFirst();
        ApiClient.getApi().register(new RegisterInfo(new User(phone, TokenEncoder.encode("secret1")),
                server.smsCode(phone, SendMsg.REGISTER))).blockingFirst();
        LoginInfo info = new LoginInfo();
        info.userPhone = phone;
        info.password = TokenEncoder.encode("secret1");
        info.loginType = "AndroidApp";
        User user = ApiClient.getApi().login(info).blockingFirst().data;
        PublicPreferences.getInstance().putString2("token", user.userToken);
        PublicPreferences.getInstance().putString2("userId", user.userId);

        Intent intent = new Intent().putExtra("what", 3);
        OneLineInputActivity activity = Robolectric.buildActivity(OneLineInputActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.name_edt)).setText("客厅之家");
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        LoginActivityTest.await(activity::isFinishing);

        Map<String, Object> query = new HashMap<>();
        query.put("userToken", user.userToken);
        query.put("userId", user.userId);
        List<Home> homes = ApiClient.getApi().queryHomeListByUserId(query).blockingFirst().data;
        assertTrue(homes.stream().anyMatch(h -> "客厅之家".equals(h.homeName)));
        server.stop();
    }
}
