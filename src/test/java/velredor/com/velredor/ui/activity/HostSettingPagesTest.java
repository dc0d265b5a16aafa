/*
 * Opens the main program's host settings, scene, party, amplifier and IR pages under Robolectric
 * against the host that StandInHostSettings starts on 127.0.0.1. setUp also registers that host as
 * the current host through RoomParamsHolder. Each test drives a page through its views or its
 * menu, waits with await or awaitFrames, and then checks the host with a direct BaApi call or
 * opens the page again to see the stored value read back. The helpers open a page with the hostId
 * extra, confirm a dialog and wait for its toast, open a room's page through RoomSelectActivity,
 * and find the host by UDP broadcast.
 */
package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velredor.com.velredor.DeviceStandIns.awaitFrames;
import static velredor.com.velredor.DeviceStandIns.laidOut;
import static velredor.com.velredor.DeviceStandIns.next;
import static velredor.com.velredor.DeviceStandIns.tapRow;
import static velredor.com.velredor.ui.activity.LoginActivityTest.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.BaApi;
import com.velredor.android.baapi.StandInHostSettings;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.Controller;
import com.velredor.android.baapi.bean.albumSet.CloudDissSet;
import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.bean.scene.Scene;
import com.velredor.android.baapi.longsocket.SocketConnector;
import com.velredor.android.baapi.net.NetHelper;


import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.host.HostDevice;
import velredor.com.velredor.R;
import velredor.com.velredor.event.home.StartSceneMangeEvent;
import velredor.com.velredor.helper.SearchHostManager;
import velredor.com.velredor.ui.activity.amplifier.AmplifierActivity;
import velredor.com.velredor.ui.activity.amplifier.CenterEqActivity;
import velredor.com.velredor.ui.activity.amplifier.EqActivity;
import velredor.com.velredor.ui.activity.flutter.FlutterEngineHolder;
import velredor.com.velredor.ui.activity.flutter.FlutterMainActivity;
import velredor.com.velredor.ui.activity.scene.ExecuteSceneListActivity;
import com.velredor.banet.bean.CloudDevice;
import velredor.com.velredor.bean.RoomParams;
import velredor.com.velredor.api.RoomParamsHolder;

/** The main program's host settings pages, and its scene and party pages, against the stand-in host, chosen as the current host. */
@RunWith(RobolectricTestRunner.class)
public class HostSettingPagesTest {
    /**
     * A new host is started before each test and stopped after it.
     */
    private HostDevice host;
    /**
     * The room is the first of the host's room ids, and it is used wherever a page needs a room.
     */
    private String room;

    @Before
    public void setUp() throws Exception {
        host = StandInHostSettings.start();
        room = host.roomIds().get(0);
        RoomParams params = new RoomParams();
        params.hostIp = "127.0.0.1";
        params.deviceModel = "BA007";
        CloudDevice device = new CloudDevice();
        device.deviceLocalId = host.hostId;
        params.deviceList.add(device);
        RoomParamsHolder.setParams(params);
    }

    @After
    public void tearDown() {
        StandInHostSettings.stop(host);
    }

    private <T extends Activity> T open(Class<T> page, String... extras) {
        // Every page opened through open() receives the hostId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("hostId", host.hostId);
        // The extras are read as name and value pairs, so open(page, "mChannelId", room) adds one
        // extra. An odd count would make extras[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Test
    public void powerOnTimerKeepsEachChange() throws Exception {
        // The app found the host on the LAN and keeps its push link: the page follows the room's notices.
        SearchHostManager.getInstance().connectHost(search());
        // The test waits until SocketConnector holds a link for this host id, so the room's
        // notices can reach the page.
        await(() -> SocketConnector.getHost(host.hostId) != null);
        OnOffDetailActivity page = open(OnOffDetailActivity.class, "mChannelId", room);
        TextView onTime = page.findViewById(R.id.tv_on_time);
        // The host reports 07:00 as the room's on time, so this text shows the page has loaded
        // before anything is changed.
        await(() -> "07:00".equals(onTime.getText().toString()));
        page.findViewById(R.id.iv_on_switch).performClick();
        // The switch's selected state flips once the page has applied the change.
        await(() -> page.findViewById(R.id.iv_on_switch).isSelected());
        // The second change, the repeat, is built on the first.
        page.findViewById(R.id.rly_on_repeat).performClick();
        // The repeat row starts SelectActivity, and its intent is captured so the result can be
        // passed back later.
        Intent pick = shadowOf(page).getNextStartedActivity();
        // visible() attaches the window, so the RecyclerView lays out the child views that the
        // next line taps.
        SelectActivity repeat = Robolectric.buildActivity(SelectActivity.class, pick).setup().visible().get();
        ((RecyclerView) repeat.findViewById(R.id.recyclerview)).getChildAt(2).performClick();
        // Robolectric does not return results by itself, so receiveResult hands SelectActivity's
        // result code and intent to the page.
        shadowOf(page).receiveResult(pick, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        await(() -> "每天".equals(((TextView) page.findViewById(R.id.tv_on_repeat)).getText().toString()));

        // A new page loads from the host, so it must show both changes together: the repeat from
        // the second change, the switch from the first, and the off time still at 23:00.
        OnOffDetailActivity again = open(OnOffDetailActivity.class, "mChannelId", room);
        await(() -> "每天".equals(((TextView) again.findViewById(R.id.tv_on_repeat)).getText().toString()));
        assertTrue(again.findViewById(R.id.iv_on_switch).isSelected());
        assertEquals("23:00", ((TextView) again.findViewById(R.id.tv_off_time)).getText().toString());
    }

    @Test
    public void ipPageShowsAndSavesTheHostsAddress() throws Exception {
        IPSettingActivity page = open(IPSettingActivity.class);
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        // The address rows are present once the adapter has at least one item.
        await(() -> rows.getAdapter().getItemCount() > 0);
        // The options item with id 1 is passed straight to onOptionsItemSelected without a menu,
        // and the page finishing is taken as the save having completed.
        page.onOptionsItemSelected(new RoboMenuItem(1));
        await(page::isFinishing);
    }

    @Test
    public void updatePageFindsTheOfferedFirmware() throws Exception {
        HostUpgradeActivity page = open(HostUpgradeActivity.class);
        page.findViewById(R.id.tv_opration).performClick();
        // The host offers firmware 1.7.0, and the page writes it into tv_new_version after the
        // check started by tv_opration.
        await(() -> ((TextView) page.findViewById(R.id.tv_new_version)).getText().toString().contains("1.7.0"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rly_new_version).getVisibility());
    }

    /** Taps a row, then the confirming dialog's positive button, and waits for the page's toast. */
    private static void confirm(Activity page, int row, String toast) throws InterruptedException {
        page.findViewById(row).performClick();
        // The positive button is the tv_positive view inside the dialog that the row click just
        // showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // The toast's text is read from the android message TextView in the toast's view and must
        // equal the expected text exactly.
        await(() -> ShadowToast.getLatestToast() != null && toast.equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString()));
    }

    @Test
    public void restartAndResetPagesReachTheHost() throws Exception {
        confirm(open(HostOffActivity.class), R.id.tv_restart, "重启设备成功");
        // The same reset page is confirmed twice, and each time the test waits for that action's
        // own toast text.
        HostResetActivity reset = open(HostResetActivity.class);
        confirm(reset, R.id.tv_reset, "还原系统设置成功");
        confirm(reset, R.id.tv_reset_all, "抹掉所有内容和设置成功");
    }

    @Test
    public void panel485IsAddedAndListed() throws Exception {
        // Here the channelId extra carries the host id rather than a room id.
        ControlerEditActivity edit = open(ControlerEditActivity.class, "channelId", host.hostId);
        ((EditText) edit.findViewById(R.id.edt_name)).setText("Hall");
        ((EditText) edit.findViewById(R.id.edt_id)).setText("12");
        edit.onOptionsItemSelected(new RoboMenuItem(1));
        await(edit::isFinishing);

        // A new panel page lists the controllers from the host, so one row shows that the add was
        // stored there.
        Panel485SettingActivity panels = open(Panel485SettingActivity.class, "channelId", host.hostId);
        RecyclerView rows = panels.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void panel485IdChangedReplacesTheEntry() throws Exception {
        // A controller with id 12 is added directly through BaApi, so the page opens with one row;
        // bean holds the call's boolean result.
        Controller hall = new Controller();
        hall.id = "12";
        hall.name = "Hall";
        assertTrue(new BaApi("127.0.0.1", host.hostId).addControllerList(Arrays.asList(hall)).bean);
        Panel485SettingActivity panels = open(Panel485SettingActivity.class, "channelId", host.hostId);
        RecyclerView rows = panels.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 1);
        tapRow(rows, "Hall");
        Intent pick = shadowOf(panels).getNextStartedActivity();
        // The edit page is built from the intent that the row tap started, so it opens on the Hall
        // entry.
        ControlerEditActivity edit = Robolectric.buildActivity(ControlerEditActivity.class, pick).setup().get();
        ((EditText) edit.findViewById(R.id.edt_id)).setText("13");
        edit.onOptionsItemSelected(new RoboMenuItem(1));
        await(edit::isFinishing);
        // The edit page's result is handed back to the panel page, which then refreshes its rows.
        shadowOf(panels).receiveResult(pick, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // One row remains, so the new id 13 replaced the entry instead of being added beside it.
        assertEquals(1, rows.getAdapter().getItemCount());
        // laidOut makes sure the rows are laid out before the first child is read.
        assertEquals("13", ((TextView) laidOut(rows).getChildAt(0).findViewById(R.id.tv_detail)).getText().toString());
    }

    @Test
    public void sceneIsCreatedEditedAndRun() throws Exception {
        // The app's link for the host's notices, as the play screen opens it.
        SearchHostManager.getInstance().connectHost(RoomParamsHolder.getParams().formatHost());
        // A song list kept in the host's favourites, the scene's play content.
        CloudDissSet diss = new CloudDissSet();
        // The song list with id 501 and name Morning mix is stored in the host's favourites, so
        // the content page can offer it.
        diss.dissId = "501";
        diss.dissName = "Morning mix";
        BaApi api = new BaApi("127.0.0.1", host.hostId);
        assertTrue(api.addSetToAlbumSetFavorite(1, Arrays.asList(diss)).bean);

        // As the host settings' "音乐场景设置" row opens it.
        ExecuteSceneListActivity sceneList = Robolectric.buildActivity(ExecuteSceneListActivity.class).setup().get();
        View add = sceneList.findViewById(R.id.new_tv);
        // The add button is shown once the scene list page has finished loading.
        await(add::isShown);
        add.performClick();
        // next() yields the NewSceneActivity that sceneList started.
        NewSceneActivity create = next(sceneList, NewSceneActivity.class);
        ((EditText) create.findViewById(R.id.scene_name_edt)).setText("Breakfast");
        // The icon list is laid out and its second icon is picked.
        laidOut(create.findViewById(R.id.icon_recyclerview)).getChildAt(1).performClick();
        create.findViewById(R.id.play_content_layout).performClick();
        // The content page lists the favourites of all folders and the music platform's scene song lists: pick the favourite.
        RecyclerView contents = next(create, SelectPlayContentActivity.class).findViewById(R.id.sheet_list);
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText collects every view whose text contains Morning mix, and awaitFrames
        // repeats the search until the favourite row appears.
        awaitFrames(() -> { laidOut(contents).findViewsWithText(shown, "Morning mix", View.FIND_VIEWS_WITH_TEXT); return !shown.isEmpty(); });
        tapRow(contents, "Morning mix");
        TextView content = create.findViewById(R.id.play_content_layout).findViewById(R.id.result_tv);
        // The play-content row shows the chosen list once the content page has reported back.
        awaitFrames(() -> content.getText().toString().contains("Morning mix"));
        create.onOptionsItemSelected(new RoboMenuItem(1));
        await(create::isFinishing);

        RecyclerView scenes = sceneList.findViewById(R.id.recyclerview);
        // A count of 1 relies on the host holding no scenes before this test.
        await(() -> scenes.getAdapter().getItemCount() == 1);
        tapRow(scenes, "Breakfast");
        NewSceneActivity edit = next(sceneList, NewSceneActivity.class);
        ((EditText) edit.findViewById(R.id.scene_name_edt)).setText("Brunch");
        // Saving the renamed scene through the options item with id 1 closes the edit page.
        edit.onOptionsItemSelected(new RoboMenuItem(1));
        await(edit::isFinishing);

        // The list's first row must show the new name Brunch.
        await(() -> "Brunch".equals(((TextView) laidOut(scenes).getChildAt(0).findViewById(R.id.name_tv)).getText().toString()));
        // The row's opration_tv runs the scene.
        scenes.getChildAt(0).findViewById(R.id.opration_tv).performClick();
        // The host's executing scene name confirms the run, and any exception from the call fails
        // the test at once instead of being retried.
        await(() -> { try { return "Brunch".equals(api.getExecutingScene().bean.sceneName); } catch (Exception e) { throw new AssertionError(e); } });
    }

    @Test
    public void sceneGoneFromTheHostIsNotReportedDeleted() throws Exception {
        Scene evening = new Scene();
        evening.sceneName = "Evening";
        evening.mediaSrc = "cloudMusic";
        evening.icon = "1";
        BaApi api = new BaApi("127.0.0.1", host.hostId);
        // The Evening scene is added directly through BaApi with the media source cloudMusic and
        // icon 1.
        assertTrue(api.addSceneWithAction(evening).bean);
        // This list is read before the delete and is later handed to scene management, which then
        // holds a scene the host no longer has.
        List<Scene> listed = api.getSceneList().bean.sceneList;
        ExecuteSceneListActivity sceneList = Robolectric.buildActivity(ExecuteSceneListActivity.class).setup().get();
        RecyclerView scenes = sceneList.findViewById(R.id.recyclerview);
        await(() -> scenes.getAdapter().getItemCount() > 0);
        tapRow(scenes, "Evening");
        NewSceneActivity edit = next(sceneList, NewSceneActivity.class);
        // Another phone deletes the scene meanwhile: this screen's delete finds it gone.
        assertTrue(api.delScene(listed.get(0).sceneId).bean);
        // The edit page's delete finds the scene gone and shows the failure toast instead of a
        // success.
        confirm(edit, R.id.deleteBtn, "删除场景失败");
        edit.finish();

        // Scene management, handed the list from before the delete, finds it gone too.
        StartSceneMangeEvent manage = new StartSceneMangeEvent();
        // The event is posted as sticky, so SceneMangeActivity, which is created after the post,
        // still receives it.
        manage.scenes = listed;
        EventBus.getDefault().postSticky(manage);
        SceneMangeActivity manager = Robolectric.buildActivity(SceneMangeActivity.class).setup().get();
        tapRow(manager.findViewById(R.id.recyclerview), "Evening");
        // The current toast count is saved because the earlier delete already showed the same
        // text, so only a new toast ends the wait.
        int toasts = ShadowToast.shownToastCount();
        manager.findViewById(R.id.delete_tv).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("删除场景失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void quietHoursTimesStayFixedWhileTheirSwitchIsOff() throws Exception {
        NoDistrubActivity rooms = open(NoDistrubActivity.class);
        RecyclerView list = rooms.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Tapping the first laid-out room row opens that room's quiet-hours times.
        laidOut(list).getChildAt(0).performClick();
        NoDistrubTimeActivity times = next(rooms, NoDistrubTimeActivity.class);
        View start = times.findViewById(R.id.rly_start);
        long now = SystemClock.uptimeMillis();
        // Down and up at (1, 1) on rly_start, 100 ms apart, make a tap, and idling the looper lets
        // the posted click run.
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A time picker would have opened and dimmed the screen.
        assertEquals(1f, times.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void roomLeavesAndJoinsTheParty() throws Exception {
        // The current params' channel is set to this room before connecting and opening the party
        // page.
        RoomParamsHolder.getParams().channelId = room;
        SearchHostManager.getInstance().connectHost(RoomParamsHolder.getParams().formatHost());
        // As the play screen's more menu opens it; its menu's 全宅Party puts every room in the party.
        PartyActivity party = Robolectric.buildActivity(PartyActivity.class).setup().get();
        RecyclerView rows = party.findViewById(R.id.recyclerview);
        // The page is ready once it lists two rows.
        await(() -> rows.getAdapter().getItemCount() == 2);
        party.onOptionsItemSelected(new RoboMenuItem(1));
        // After the menu action, the first row's switch is selected.
        awaitFrames(() -> laidOut(rows).getChildAt(0).findViewById(R.id.iv_switch).isSelected());

        // The first row's switch is turned off and then on again, with each change waited for in
        // rendered frames.
        rows.getChildAt(0).findViewById(R.id.iv_switch).performClick();
        awaitFrames(() -> !laidOut(rows).getChildAt(0).findViewById(R.id.iv_switch).isSelected());
        rows.getChildAt(0).findViewById(R.id.iv_switch).performClick();
        awaitFrames(() -> laidOut(rows).getChildAt(0).findViewById(R.id.iv_switch).isSelected());
        // Queried with the room id, the room's stat must be inParty after it rejoins.
        assertEquals("inParty", new BaApi("127.0.0.1", room).getRoomStatInfo().bean.roomStat);
    }

    @Test
    public void amplifierAutoPlaySwitchIsStored() throws Exception {
        AmplifierActivity page = open(AmplifierActivity.class, "mChannelId", room);
        TextView source = page.findViewById(R.id.tv_tv_src);
        // A non-empty source text shows the page has loaded the room's settings.
        await(() -> source.getText().length() > 0);
        page.findViewById(R.id.iv_switch).performClick();
        // After the tap, the host must report the TV stat as 1.
        await(() -> { try { return new BaApi("127.0.0.1", room).getTVMate().bean.stat == 1; } catch (Exception e) { throw new AssertionError(e); } });

        AmplifierActivity again = open(AmplifierActivity.class, "mChannelId", room);
        await(() -> ((TextView) again.findViewById(R.id.tv_tv_src)).getText().length() > 0);
        // A fresh page reads the stored stat back and shows the switch selected.
        assertTrue(again.findViewById(R.id.iv_switch).isSelected());
    }

    /** Opens the page that RoomSelectActivity starts for the role when the row of the host's room is tapped. */
    private <T extends Activity> T openRoomPage(String role, int row, Class<T> page) {
        // Each of the host's rooms becomes one Channel, with the room id also used as its name.
        List<Channel> channels = new ArrayList<>();
        for (String roomId : host.roomIds()) {
            Channel channel = new Channel();
            channel.hostId = host.hostId;
            channel.roomId = roomId;
            channel.roomName = roomId;
            channels.add(channel);
        }
        // The rooms travel as JSON in the channels extra, together with the role that selects
        // which page RoomSelectActivity opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomSelectActivity.class)
                .putExtra("channels", JSON.toJSONString(channels)).putExtra("role", role);
        RoomSelectActivity rooms = Robolectric.buildActivity(RoomSelectActivity.class, intent).setup().visible().get();
        ((RecyclerView) rooms.findViewById(R.id.recyclerview)).getChildAt(row).performClick();
        Intent started = shadowOf(rooms).getNextStartedActivity();
        // This check shows that the given role and row lead to the expected page class.
        assertEquals(page.getName(), started.getComponent().getClassName());
        // visible() makes the page lay out, so later touches land on views that have a size.
        return Robolectric.buildActivity(page, started).setup().visible().get();
    }

    @Test
    public void soundEffectPresetIsSavedOnTheHost() throws Exception {
        CenterEqActivity page = openRoomPage("音效", 0, CenterEqActivity.class);
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        // The stand-in's stored type is no preset here, so the page shows it as the user-defined tab.
        await(() -> tabs.getSelectedTabPosition() == 8);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(6).performClick();
        // Tapping the tab at index 6 of the tab strip shows +8 in tv1.
        assertEquals("+8", ((TextView) page.findViewById(R.id.tv1)).getText().toString());
        // Saving through the options item with id 1 must end with the save-success toast.
        page.onOptionsItemSelected(new RoboMenuItem(1));
        await(() -> ShadowToast.getLatestToast() != null && "保存成功".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString()));

        CenterEqActivity again = openRoomPage("音效", 0, CenterEqActivity.class);
        TabLayout shown = again.findViewById(R.id.tab_layout);
        // Opened again, the page selects tab 6 from the stored preset and shows +8.
        await(() -> shown.getSelectedTabPosition() == 6);
        assertEquals("+8", ((TextView) again.findViewById(R.id.tv1)).getText().toString());
    }

    @Test
    public void secondRoomsEqBandDraggedIsStored() throws Exception {
        // Row 1 opens the amplifier EQ page for the host's second room.
        EqActivity page = openRoomPage("功放", 1, EqActivity.class);
        TextView band = page.findViewById(R.id.tv1);
        await(() -> "0".equals(band.getText().toString()));
        View bar = page.findViewById(R.id.seekBar_fc31);
        long now = SystemClock.uptimeMillis();
        // A down and an up at x = 5 on seekBar_fc31 set the band, and the assert shows it reads
        // +12.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 5, 0, 0));
        assertEquals("+12", band.getText().toString());
        // The half-second pause gives the page time to store the value on the host before the page
        // is opened again.
        Thread.sleep(500);

        EqActivity again = openRoomPage("功放", 1, EqActivity.class);
        TabLayout shown = again.findViewById(R.id.tab_layout);
        // Opened again, the page selects its last tab and shows the stored +12.
        await(() -> shown.getSelectedTabPosition() == shown.getTabCount() - 1);
        assertEquals("+12", ((TextView) again.findViewById(R.id.tv1)).getText().toString());
    }

    @Test
    public void karaokeSourcePickedIsStoredAndShownAgain() throws Exception {
        AmplifierActivity page = openRoomPage("功放", 0, AmplifierActivity.class);
        TextView source = page.findViewById(R.id.tv_ktv_src);
        await(() -> source.getText().length() > 0);
        page.findViewById(R.id.rl_ktv_src).performClick();
        // The source row opens the list lv, and the test waits until that list shows more than two
        // rows.
        await(() -> page.findViewById(R.id.lv) != null && ((ListView) page.findViewById(R.id.lv)).getChildCount() > 2);
        ((ListView) page.findViewById(R.id.lv)).getChildAt(2).findViewById(R.id.rl).performClick();
        // Picking the third row must store signal 2 for the room's karaoke on the host.
        await(() -> { try { return new BaApi("127.0.0.1", room).getKaraoke().bean.signal == 2; } catch (Exception e) { throw new AssertionError(e); } });

        AmplifierActivity again = openRoomPage("功放", 0, AmplifierActivity.class);
        // The page must show entry 2 of family_cinema_src_0, the source picked above.
        String picked = again.getResources().getStringArray(R.array.family_cinema_src_0)[2];
        await(() -> picked.equals(((TextView) again.findViewById(R.id.tv_ktv_src)).getText().toString()));
    }

    @Test
    public void tvSignalSourcePageOutlivesRotation() throws Exception {
        // With model C5, the source row opens a view holding recycler_view instead of lv.
        RoomParamsHolder.getParams().deviceModel = "C5";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmplifierActivity.class)
                .putExtra("hostId", host.hostId).putExtra("mChannelId", room);
        ActivityController<AmplifierActivity> shown = Robolectric.buildActivity(AmplifierActivity.class, intent).setup();
        await(() -> ((TextView) shown.get().findViewById(R.id.tv_ktv_src)).getText().length() > 0);
        shown.get().findViewById(R.id.rl_ktv_src).performClick();
        await(() -> shown.get().findViewById(R.id.recycler_view) != null);
        // recreate destroys and rebuilds the activity the way a configuration change does, and the
        // source list must be present again right away.
        shown.recreate();
        assertTrue(shown.get().findViewById(R.id.recycler_view) != null);
    }

    @Test
    public void karaokeVolumeBarTouchedWithoutDraggingKeepsTheMicVolume() throws Exception {
        AmplifierActivity page = openRoomPage("功放", 0, AmplifierActivity.class);
        await(() -> ((TextView) page.findViewById(R.id.tv_ktv_src)).getText().length() > 0);
        page.findViewById(R.id.rl_mic).performClick();
        // The test waits until the volume bar has a width and stands at 10, so a touch position
        // can be worked out from it.
        await(() -> page.findViewById(R.id.sb_volume) != null && page.findViewById(R.id.sb_volume).getWidth() > 0
                && ((SeekBar) page.findViewById(R.id.sb_volume)).getProgress() == 10);
        // Down and up on the thumb where it stands: the bar keeps 10.
        SeekBar bar = page.findViewById(R.id.sb_volume);
        // x is the thumb's position for progress 10: left padding plus the track width times 10
        // divided by max. For example, a width of 300 with no padding and a max of 20 gives x =
        // 150.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 10f / bar.getMax();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, x, 0, 0));
        assertEquals("10", ((TextView) page.findViewById(R.id.tv_volume)).getText().toString());
        Thread.sleep(500);
        // After the pause, the host must still hold volume 10, so the touch sent no other value.
        assertEquals(10, new BaApi("127.0.0.1", room).getKaraoke().bean.volume);
    }

    @Test
    public void toneBandDraggedIsStored() throws Exception {
        AmplifierActivity page = openRoomPage("功放", 0, AmplifierActivity.class);
        page.findViewById(R.id.rl_setup).performClick();
        // The setup row shows a password dialog, and 88888888 is entered and confirmed to reveal
        // rl_common.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et)).setText("88888888");
        password.findViewById(R.id.bt_ok).performClick();
        await(() -> page.findViewById(R.id.rl_common) != null);
        page.findViewById(R.id.rl_common).performClick();
        // A non-null getTimbre5 shows the tone data has loaded, so the bar starts from the host's
        // values.
        await(() -> page.findViewById(R.id.sb_500) != null && page.getTimbre5() != null);
        View bar = page.findViewById(R.id.sb_500);
        await(() -> bar.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // The touch goes to the middle of the sb_500 bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 0, 0));
        // tv_51 shows a gain such as +3, and the plus sign is removed before parsing; a negative
        // value such as -3 parses as it stands.
        int gain = Integer.parseInt(((TextView) page.findViewById(R.id.tv_51)).getText().toString().replace("+", ""));
        assertTrue(gain != 0);
        // The host's timbre 0 must hold the shown gain as its first value.
        await(() -> { try { return new BaApi("127.0.0.1", room).getTimbre(0).bean.data[0] == gain; } catch (Exception e) { throw new AssertionError(e); } });
    }

    @Test
    public void irLearningPageSendsTheKeyToTheHost() throws Exception {
        Activity caller = open(HostOffActivity.class);
        // openPage starts FlutterMainActivity, and building it from the captured intent creates
        // the engine that is cached under the name velredor.
        FlutterEngineHolder.Companion.openPage(caller, "pageSetRemoteControl");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Robolectric.buildActivity(FlutterMainActivity.class, intent).setup();
        Object[] reply = new Object[1];
        Map<String, Object> key = new HashMap<>();
        key.put("key", "power");
        // The SetIRKey call with key power goes to the activity_method channel through the cached
        // engine, and the handler answers through the Result below.
        FlutterEngineCache.getInstance().get("velredor").getDartExecutor().call("devteam.example/activity_method",
                new MethodCall("SetIRKey", key), new MethodChannel.Result() {
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    public void error(String code, String message, Object details) {
                    }

                    public void notImplemented() {
                    }
                });
        await(() -> reply[0] != null);
        // The answer is a map whose result entry must be TRUE.
        assertEquals(Boolean.TRUE, ((Map<?, ?>) reply[0]).get("result"));
    }

    /** The stand-in as SearchHost finds it. */
    private Host search() throws Exception {
        // Each reply is stored as a pair, with first holding the message and second holding the
        // value that Host.parse also takes.
        BlockingQueue<Pair<String, String>> replies = new LinkedBlockingQueue<>();
        NetHelper.listenUdp(replies::add);
        BaApi.broadcastSearchHost();
        // The test waits up to 20 s for the first reply. If none comes, poll returns null and
        // reading reply.first throws.
        Pair<String, String> reply = replies.poll(20, TimeUnit.SECONDS);
        // The Host is built from the protocol bean's arg and the reply's second value.
        return Host.parse(new BaProtocolBean(reply.first).arg, reply.second);
    }

    @Test
    public void unionPageStartsCascadeOnTheHosts() throws Exception {
        Host first = search();
        // Before the test, the host reports that it is not in cascade mode.
        assertEquals("false", first.isCascadeMode);
        Host second = search();
        // The second Host is a new copy of the same host given a different deviceId, so the page
        // lists two hosts.
        second.deviceId = "BA76F0F0F0F000000009";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionDeviceMangeActivity.class)
                .putExtra("hostList", JSON.toJSONString(Arrays.asList(first, second)));
        UnionDeviceMangeActivity page = Robolectric.buildActivity(UnionDeviceMangeActivity.class, intent).setup().visible().get();
        RecyclerView rows = page.findViewById(R.id.recyclerview);
        await(() -> rows.getChildCount() == 2);
        // Both rows are selected, and the title button then starts the cascade.
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        page.findViewById(R.id.tv_little_title).performClick();

        Host[] found = new Host[1];
        // The loop searches again until the host reports cascade mode, and a search that throws
        // counts as not yet.
        await(() -> {
            try {
                found[0] = search();
            } catch (Exception e) {
                return false;
            }
            return "true".equals(found[0].isCascadeMode);
        });
        // The cascaded host names this host's id as its cascade host and carries a cascade type.
        assertEquals(host.hostId, found[0].cascadeHostId);
        assertTrue(found[0].cascadeType.length() > 0);
        // Opened again with the cascaded host, the page offers to leave the cascade.
        intent.putExtra("hostList", JSON.toJSONString(Arrays.asList(found[0])));
        UnionDeviceMangeActivity again = Robolectric.buildActivity(UnionDeviceMangeActivity.class, intent).setup().get();
        // Opened with the cascaded host, the title button's text is the leave-cascade label.
        assertEquals("退出级联", ((TextView) again.findViewById(R.id.tv_little_title)).getText().toString());
    }
}
