package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velredor.com.velredor.ui.activity.LoginActivityTest.await;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.LoginInfo;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.Room;
import com.velredor.banet.bean.SendMsg;
import com.velredor.banet.bean.User;
import com.velredor.banet.codec.TokenEncoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.velredor.DeviceStandIns;
import velredor.com.velredor.R;

/** Account and home screens against the cloud stand-in: reply codes, password, members, rooms. */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeScreensTest {
    private static CloudServer server;
    /**
     * loggedIn increments this before using it, so the first user gets 13800000001 and each later
     * user gets a new number on the shared server.
     */
    private static long lastPhone = 13800000000L;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new CloudServer().start(0);
        System.setProperty("banet.baseUrl", server.baseUrl());
    }

    /** A registered user, logged in through the API and stored as LoginActivity stores it. */
    private static User loggedIn() {
        return DeviceStandIns.login(server, String.valueOf(++lastPhone));
    }

    private static Result<User> login(String phone, String pwd) {
        LoginInfo info = new LoginInfo();
        info.userPhone = phone;
        // The password is sent encoded with TokenEncoder. The call blocks for the first reply and
        // returns it whatever its success code, so callers can check a refused login too.
        info.password = TokenEncoder.encode(pwd);
        return ApiClient.getApi().login(info).blockingFirst();
    }

    private static String token() {
        // Reads the token the app has stored, with empty as the default; the password test
        // compares it before and after a change.
        return PublicPreferences.getInstance().getString("token", "");
    }

    private static Home defaultHome(User user) {
        // Takes the first home in the user's list as that user's default home; an empty list makes
        // get(0) throw.
        return ApiClient.getApi().queryHomeListByUserId(AppUtils.toMap("userId", user.userId)).blockingFirst().data.get(0);
    }

    /** ToastUtil shows its text in a custom view. */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null before any toast has been shown. Otherwise the text comes from the message
        // view inside the toast's custom view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Waits through the shared await helper until the latest toast has exactly this text.
        await(() -> text.equals(latestToast()));
    }

    /** Taps the one item with this text that the screen's toolbar shows, as a user does. */
    private static void tapToolbarItem(BaseActivity activity, String text) {
        ArrayList<View> shown = new ArrayList<>();
        activity.getToolbar().findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one matching view must exist and be visible, so a hidden or duplicated item
        // fails the test instead of being clicked.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).isShown());
        shown.get(0).performClick();
    }

    @Test
    public void forgetPwdWrongCodeShowsItsMessageAndOpensNothing() throws Exception {
        String phone = loggedIn().userPhone;
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number_edt)).setText(phone);
        activity.findViewById(R.id.get_auth_code_tv).performClick();
        awaitToast("验证码已发送");
        // Picks a code that cannot be the one the server sent: 000000, or 111111 when 000000
        // happens to be the sent code.
        String wrong = "000000".equals(server.smsCode(phone, SendMsg.MODIFY_PWD)) ? "111111" : "000000";
        ((EditText) activity.findViewById(R.id.auth_code_edt)).setText(wrong);
        activity.findViewById(R.id.next_tv).performClick();
        awaitToast(activity.getString(R.string.please_input_correct_code));
        // A wrong code must keep the user on this screen, with no next activity started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void modifyPwdRefusesAWrongOldPasswordThenChangesItAndStaysLoggedIn() throws Exception {
        User user = loggedIn();
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.old_pwd_edt)).setText("wrong12");
        ((EditText) activity.findViewById(R.id.pwd_edt)).setText("secret2");
        tapToolbarItem(activity, "保存");
        awaitToast("原密码错误");
        // A refused change leaves the stored token as it was and keeps the screen open.
        assertEquals(user.userToken, token());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.old_pwd_edt)).setText("secret1");
        // With the right old password, secret1, the save goes through, and the new password field
        // still holds secret2.
        tapToolbarItem(activity, "保存");
        await(activity::isFinishing);
        assertEquals("修改成功", latestToast());
        // A successful change stores a new token. The calls below show that the new token still
        // finds the user and that secret2 now logs in.
        assertNotEquals(user.userToken, token());
        assertEquals(200, ApiClient.getApi().queryUser(AppUtils.toMap("userToken", token())).blockingFirst().success);
        assertEquals(200, login(user.userPhone, "secret2").success);
    }

    @Test
    public void homeMemberRemovesOneMemberAndMakesAnotherManager() throws Exception {
        // The owner is created last and the other two are added in order, so the member list reads
        // owner, first, second.
        User first = loggedIn(), second = loggedIn(), owner = loggedIn();
        Home home = defaultHome(owner);
        for (User member : new User[]{first, second}) {
            Map<String, Object> add = AppUtils.toMap("homeId", home.homeId);
            add.put("userToken", owner.userToken);
            add.put("userId", member.userId);
            ApiClient.getApi().addUserToHome(add).blockingFirst();
        }
        // The screen gets the home and its member list through the intent, so the list is fetched
        // before the screen is built.
        ArrayList<User> users = new ArrayList<>(ApiClient.getApi().queryUserListByHomeId(AppUtils.toMap("homeId", home.homeId)).blockingFirst().data);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMemberActivity.class)
                .putExtra("home", home).putParcelableArrayListExtra("users", users);
        HomeMemberActivity activity = Robolectric.buildActivity(HomeMemberActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);

        // Position 1 holds the first added member, after the owner at 0. Removing it leaves owner
        // and second, so position 1 then holds second, who is made manager.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_tv).performClick();
        awaitToast("删除成功");
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.set_manager_tv).performClick();
        awaitToast("设置成功");

        List<String> left = ApiClient.getApi().queryUserListByHomeId(AppUtils.toMap("homeId", home.homeId))
                .blockingFirst().data.stream().map(u -> u.userId).collect(Collectors.toList());
        // On the server, the deleted member is gone and the order is kept.
        assertEquals(List.of(owner.userId, second.userId), left);
        // The manager change is checked in the server's home record, not only on screen.
        assertEquals(second.userId, ApiClient.getApi().queryHome(AppUtils.toMap("homeId", home.homeId)).blockingFirst().data.managerId);
    }

    @Test
    public void searchMemberFindsAUserByPhoneAndAddsItToTheHome() throws Exception {
        User member = loggedIn(), owner = loggedIn();
        Home home = defaultHome(owner);
        // As AddHomeMemberActivity's account invite opens it.
        SearchMemberActivity activity = Robolectric.buildActivity(SearchMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchMemberActivity.class).putExtra("homeId", home.homeId)).setup().get();
        // The add button stays hidden until a search has found a user.
        assertFalse(activity.findViewById(R.id.add_tv).isShown());
        EditText key = activity.findViewById(R.id.search_key_edt);
        key.setText(member.userPhone);
        // Fires the keyboard's search action on the field, as pressing search on the keyboard
        // would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> activity.findViewById(R.id.add_tv).isShown());
        activity.findViewById(R.id.add_tv).performClick();
        // Adding closes the screen; the server's member list then has to contain the found user.
        await(activity::isFinishing);
        assertEquals("添加成功", latestToast());
        assertTrue(ApiClient.getApi().queryUserListByHomeId(AppUtils.toMap("homeId", home.homeId)).blockingFirst()
                .data.stream().anyMatch(u -> u.userId.equals(member.userId)));
    }

    /** Saves EditRoomActivity opened by intent with the given name and the third icon. */
    private static void saveRoom(Intent intent, String name) throws InterruptedException {
        EditRoomActivity edit = Robolectric.buildActivity(EditRoomActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.name_edt)).setText(name);
        ((RecyclerView) edit.findViewById(R.id.room_icon_recyclerview)).findViewHolderForAdapterPosition(2).itemView.performClick();
        tapToolbarItem(edit, "保存");
        await(edit::isFinishing);
    }

    private static String roomName(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name_tv)).getText().toString();
    }

    @Test
    public void editRoomAddsTwoRoomsAndRenamesOneInTheRoomList() throws Exception {
        Home home = defaultHome(loggedIn());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomMangeActivity.class).putExtra("home", home);
        RoomMangeActivity rooms = Robolectric.buildActivity(RoomMangeActivity.class, intent).setup().get();
        RecyclerView list = rooms.findViewById(R.id.recyclerview);
        // Each pass taps add, builds the editor from the intent the room list started, and saves
        // it, so 书房 is added before 卧室.
        for (String name : new String[]{"书房", "卧室"}) {
            rooms.findViewById(R.id.add_room_tv).performClick();
            saveRoom(shadowOf(rooms).getNextStartedActivity(), name);
        }
        // Also waits for the row at position 1 to be bound, because its view holder is null until
        // it is laid out.
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // The screen lists the newer room first: 卧室 at 0 and 书房 at 1.
        assertEquals("书房", roomName(list, 1));

        // Tapping the row opens the editor for that room, so the save renames 书房 to 客房 in place
        // instead of adding a third room.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        saveRoom(shadowOf(rooms).getNextStartedActivity(), "客房");
        await(() -> "客房".equals(roomName(list, 1)));
        assertEquals("卧室", roomName(list, 0));
        List<Room> saved = ApiClient.getApi().queryRoomListByHomeId(AppUtils.toMap("homeId", home.homeId)).blockingFirst().data.roomList;
        // The server lists the rooms in the opposite order to the screen, oldest first: the
        // renamed 客房, then 卧室.
        assertEquals(List.of("客房", "卧室"), saved.stream().map(r -> r.roomName).collect(Collectors.toList()));
    }
}
