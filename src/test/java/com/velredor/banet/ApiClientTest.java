package com.velredor.banet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.velredor.banet.bean.LoginInfo;
import com.velredor.banet.bean.MsgLogin;
import com.velredor.banet.bean.RegisterInfo;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.SendMsg;
import com.velredor.banet.bean.User;
import com.velredor.banet.codec.TokenEncoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import standin.cloud.CloudServer;
import velredor.com.baselib.util.prefs.PublicPreferences;

/** The cloud jobs through ApiClient/BanetApi against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static CloudServer server;
    private static long lastPhone = 13900000000L;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new CloudServer().start(0);
        System.setProperty("banet.baseUrl", server.baseUrl());
    }

    private static BanetApi api() {
        return ApiClient.getApi();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String newPhone() {
        return String.valueOf(++lastPhone);
    }

    private static String code(String phone, String purpose) {
        assertEquals(200, api().sendMsg(new SendMsg(phone, purpose)).blockingFirst().success);
        return server.smsCode(phone, purpose);
    }

    private static Result<User> login(String phone, String pwd) {
        LoginInfo info = new LoginInfo();
        info.userPhone = phone;
        info.password = TokenEncoder.encode(pwd);
        info.loginType = "AndroidApp";
        return api().login(info).blockingFirst();
    }

    private static User registerAndLogin(String phone, String pwd) {
        RegisterInfo reg = new RegisterInfo(new User(phone, TokenEncoder.encode(pwd)), code(phone, SendMsg.REGISTER));
        assertEquals(200, api().register(reg).blockingFirst().success);
        Result<User> r = login(phone, pwd);
        assertEquals(200, r.success);
        return r.data;
    }

    @Test
    public void registerThenLoginByPasswordAndBySmsCode() {
        String phone = newPhone();
        User user = registerAndLogin(phone, "secret1");
        assertEquals(phone, user.userPhone);
        assertFalse(user.userToken.isEmpty());
        assertEquals(phone, api().queryUser(map("userToken", user.userToken)).blockingFirst().data.userPhone);

        MsgLogin msg = new MsgLogin();
        msg.msgInfo = TokenEncoder.encode(phone + "|" + code(phone, SendMsg.LOGIN));
        Result<User> r = api().loginMsg(msg).blockingFirst();
        assertEquals(200, r.success);
        assertEquals(user.userId, r.data.userId);
    }

    @Test
    public void wrongPasswordCodeOrPhoneGivesTheErrorCodes() {
        String phone = newPhone();
        registerAndLogin(phone, "secret1");
        assertEquals(Result.ACCOUNT_OR_PWD_ERROR, login(phone, "secret2").success);
        assertEquals(Result.UNREGISTER, login(newPhone(), "secret1").success);
        assertEquals(Result.REGISTERD, api().sendMsg(new SendMsg(phone, SendMsg.REGISTER)).blockingFirst().success);
        MsgLogin msg = new MsgLogin();
        String wrong = "000000".equals(code(phone, SendMsg.LOGIN)) ? "111111" : "000000";
        msg.msgInfo = TokenEncoder.encode(phone + "|" + wrong);
        assertEquals(Result.AUTHCOD_ERROR, api().loginMsg(msg).blockingFirst().success);
    }

    @Test
    public void unknownTokenClearsTheStoredLogin() {
        PublicPreferences.getInstance().putString2("token", "expired");
        PublicPreferences.getInstance().putString2("user", "{\"userId\":\"1\"}");
        try {
            api().queryUser(map("userToken", "expired")).blockingFirst();
            fail();
        } catch (HttpException e) {
            assertEquals(403, e.code());
        }
        assertEquals("", PublicPreferences.getInstance().getString("token", ""));
        assertEquals("", PublicPreferences.getInstance().getString("user", ""));
    }
}
