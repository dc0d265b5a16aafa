package com.velredor.banet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.LoginInfo;
import com.velredor.banet.bean.MsgLogin;
import com.velredor.banet.bean.RegisterInfo;
import com.velredor.banet.bean.ResetPwd;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.Room;
import com.velredor.banet.bean.SdkLogin;
import com.velredor.banet.bean.SendMsg;
import com.velredor.banet.bean.User;
import com.velredor.banet.codec.TokenEncoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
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
    public void changeOrResetPasswordThenLoginAgain() {
        String phone = newPhone();
        registerAndLogin(phone, "secret1");
        Map<String, Object> change = map("userPhone", phone, "oldPassword", TokenEncoder.encode("wrong1"),
                "newPassword", TokenEncoder.encode("secret2"), "loginType", "AndroidApp");
        assertEquals(Result.ACCOUNT_OR_PWD_ERROR, api().modifyPasswordByPassword(change).blockingFirst().success);
        change.put("oldPassword", TokenEncoder.encode("secret1"));
        assertEquals(200, api().modifyPasswordByPassword(change).blockingFirst().success);
        assertEquals(Result.ACCOUNT_OR_PWD_ERROR, login(phone, "secret1").success);
        assertEquals(200, login(phone, "secret2").success);

        SdkLogin check = new SdkLogin();
        check.userPhone = phone;
        check.msgCode = code(phone, SendMsg.MODIFY_PWD);
        ResetPwd reset = new ResetPwd();
        reset.userPhone = phone;
        reset.userToken = api().checkMsgCode(check).blockingFirst().data;
        reset.newPassword = TokenEncoder.encode("secret3");
        assertEquals(200, api().modifyPasswordByMsgCode(reset).blockingFirst().success);
        assertEquals(200, login(phone, "secret3").success);
    }

    @Test
    public void homeWithRoomsAndMembers() {
        User owner = registerAndLogin(newPhone(), "secret1");
        User other = registerAndLogin(newPhone(), "secret1");
        String token = owner.userToken;
        Home home = api().addHome(map("userToken", token, "userId", owner.userId, "homeName", "Home")).blockingFirst().data;
        assertEquals(owner.userId, home.managerId);

        Map<String, Object> room = map("roomName", "Hall", "roomPic", "icon_1", "homeId", home.homeId, "userToken", token, "roomSortId", 0);
        String roomId = api().addRoom(room).blockingFirst().data;
        assertEquals(Result.ROOM_NAME_EXISTS, api().addRoom(room).blockingFirst().success);
        Room edited = new Room();
        edited.roomId = roomId;
        edited.roomName = "Study";
        assertEquals(200, api().modifyRoom(map("userToken", token, "roomInfo", edited)).blockingFirst().success);
        List<Room> rooms = api().queryRoomListByHomeId(map("homeId", home.homeId)).blockingFirst().data.roomList;
        assertEquals(1, rooms.size());
        assertEquals("Study", rooms.get(0).roomName);
        assertEquals(200, api().delRoom(map("roomId", roomId, "userToken", token)).blockingFirst().success);
        assertTrue(api().queryRoomListByHomeId(map("homeId", home.homeId)).blockingFirst().data.roomList.isEmpty());

        User found = api().searchUser(map("userPhone", other.userPhone)).blockingFirst().data;
        Map<String, Object> add = map("homeId", home.homeId, "userToken", token, "userId", found.userId);
        assertEquals(200, api().addUserToHome(add).blockingFirst().success);
        assertEquals(Result.HOME_EXISTED_USER, api().addUserToHome(add).blockingFirst().success);
        assertEquals(2, api().queryUserListByHomeId(map("homeId", home.homeId)).blockingFirst().data.size());
        assertEquals(1, api().queryHomeListByUserId(map("userId", other.userId)).blockingFirst().data.size());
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
