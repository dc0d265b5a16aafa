package velredor.com.velredor.ui.activity;

import static velredor.com.velredor.DeviceStandIns.awaitFrames;
import static velredor.com.velredor.DeviceStandIns.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velredor.android.baapi.BaApi;
import com.velredor.android.baapi.StandInHostSettings;
import com.velredor.android.baapi.bean.fm.Category;
import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.LocalMusic;
import com.velredor.android.baapi.bean.media.Music;
import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.BindInfo;
import com.velredor.banet.bean.CloudDevice;
import com.velredor.banet.bean.User;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.host.HostDevice;
import velredor.com.baselib.util.AppUtils;
import velredor.com.velredor.DeviceStandIns;
import velredor.com.velredor.MainService;
import velredor.com.velredor.R;
import velredor.com.velredor.adapter.MusicSearchAdapter;
import velredor.com.velredor.api.DeviceApi;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.bean.RoomParams;
import velredor.com.velredor.event.StartRadioCtgEvent;
import velredor.com.velredor.helper.SearchHostManager;
import velredor.com.velredor.presenter.PlayInfoPresenter;
import velredor.com.velredor.ui.fragment.CollectionFragment;
import velredor.com.velredor.ui.fragment.RecentlyPlayFragment;
import velredor.com.velredor.ui.fragment.RoomFragment;

/** A room's play bar on the LAN against the stand-in host: now playing, the music page, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PlayBarMusicTest {
    private static CloudServer cloud;
    private HostDevice host;
    private String room;

    @BeforeClass
    public static void startCloud() throws Exception {
        // The play bar's first page (HomeFragment) loads the user's homes from the cloud: here, its replacement.
        cloud = new CloudServer().start(0);
        System.setProperty("banet.baseUrl", cloud.baseUrl());
        System.setProperty("banet.deviceUrl", cloud.baseUrl().replace(CloudServer.BASE_PATH, "/api/device/"));
    }

    @Before
    public void openRoom() throws Exception {
        host = new HostDevice(0, 0, 0);
        room = host.roomIds().get(0);
        StandInHostSettings.pointAt(host);
        assertTrue(new BaApi("127.0.0.1", room).setDevStat("open", 0, 0).bean);
        // What the device tab's room tap (MyDeviceFragment.startPlayRoom) hands on to PlayBarActivity.
        CloudDevice device = new CloudDevice();
        device.deviceLocalId = host.hostId;
        device.deviceUdid = "udid-1";
        RoomParams params = new RoomParams();
        params.name = "Living room";
        params.deviceList = Collections.singletonList(device);
        params.channelId = room;
        params.hostIp = "127.0.0.1";
        params.onlyShowMusic = true;
        RoomParamsHolder.setParams(params);
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as the system would; closed again after the test, so no presenter outlives it. */
    private <A extends android.app.Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Opens a screen that loads the room's state, shared by the screens, and waits for that load:
     * landing after a button's push, it would undo the push on the screen.
     */
    private <A extends android.app.Activity> A openLoaded(Class<A> type, Intent intent) throws InterruptedException {
        ChannelStatInfo before = PlayInfoPresenter.Helper.currentChannelStat();
        A activity = open(type, intent);
        awaitFrames(() -> PlayInfoPresenter.Helper.currentChannelStat() != before);
        return activity;
    }

    @After
    public void closeHost() {
        host.close();
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        // A push that EventBus queued for the main thread would be dropped with the looper's queue at
        // the test's end, and EventBus, still waiting for it, would hand no later push to the main
        // thread in the next test method: run it now.
        shadowOf(Looper.getMainLooper()).idle();
    }


    private ChannelStatInfo roomStat() {
        try {
            return new BaApi("127.0.0.1", room).getRoomStatInfo().bean;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The shown TextView whose text is text, or null. */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row that shows text. */
    private static View listRow(View root, String text) {
        View row = findText(root, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** Taps the list row that shows text. */
    private static void tapRow(android.app.Activity a, String text) throws InterruptedException {
        View root = a.getWindow().getDecorView();
        awaitFrames(() -> findText(root, text) != null);
        listRow(root, text).performClick();
    }

    private String playingSong() {
        Music media = (Music) roomStat().media;
        return "playing".equals(roomStat().playStat) ? media.songName : null;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playInfoOpensFromPlayBarAndItsButtonsDriveTheRoom() throws Exception {
        PlayBarActivity bar = openLoaded(PlayBarActivity.class, null);
        awaitFrames(() -> "Track 1".equals(text(bar, R.id.song_name_tv)));
        // The screens follow the room through the push link that the play bar opens.
        awaitFrames(() -> OkSocket.open(new ConnectionInfo("127.0.0.1", host.pushPort())).isConnect());
        bar.findViewById(R.id.ly_scroll).performClick();
        Intent next = shadowOf(bar).getNextStartedActivity();
        assertEquals(PlayInfoActivity.class.getName(), next.getComponent().getClassName());
        PlayInfoActivity info = openLoaded(PlayInfoActivity.class, next);
        awaitFrames(() -> "Track 1".equals(text(info, R.id.title_tv)));

        // Each button changes the room, and the host's push brings the change back to the screen.
        info.findViewById(R.id.next_iv).performClick();
        awaitFrames(() -> "Track 2".equals(((Music) roomStat().media).songName)
                && "Track 2".equals(text(info, R.id.title_tv)));
        info.findViewById(R.id.prev_iv).performClick();
        awaitFrames(() -> "Track 1".equals(((Music) roomStat().media).songName)
                && "Track 1".equals(text(info, R.id.title_tv)));

        // The buttons step from the volume that the screen shows: wait until it shows the room's.
        SeekBar volume = info.findViewById(R.id.volume_seekbar);
        awaitFrames(() -> volume.getProgress() == 10);
        info.findViewById(R.id.increaseVolumeIv).performClick();
        awaitFrames(() -> roomStat().volume == 11 && volume.getProgress() == 11);
        info.findViewById(R.id.decreaseVolumeIv).performClick();
        awaitFrames(() -> roomStat().volume == 10 && volume.getProgress() == 10);

        ImageView playMode = info.findViewById(R.id.play_mode_iv);
        playMode.performClick();
        awaitFrames(() -> "circle".equals(roomStat().playMode)
                && shadowOf(playMode.getDrawable()).getCreatedFromResId() == R.drawable.play_circle);
    }

    @Test
    public void thePlayBarsCurrentListShowsFiftySongsAndAPullUpShowsTheLastTwentyFive() throws Exception {
        List<Music> queue = new ArrayList<>();
        for (int t = 1; t <= 75; t++) {
            queue.add(JSON.parseObject("{\"mediaSrc\":\"cloudMusic\",\"songId\":\"" + (1000 + t)
                    + "\",\"songName\":\"Queue song " + t + "\",\"singer\":[{\"name\":\"Singer Q\"}]}", CloudMusic.class));
        }
        assertTrue(new BaApi("127.0.0.1", room).playCloudMusicList(queue.get(0), queue).bean);
        PlayBarActivity bar = openLoaded(PlayBarActivity.class, null);
        awaitFrames(() -> "Queue song 1".equals(text(bar, R.id.song_name_tv)));
        bar.findViewById(R.id.current_play_list_iv).performClick();
        awaitFrames(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = popup.findViewById(R.id.recyclerview);
        assertEquals(50, list.getAdapter().getItemCount());
        // Pages of 50: the second, partial page is the last one, and a pull-up loads it.
        assertTrue(((SmartRefreshLayout) popup.findViewById(R.id.refresh_layout)).autoLoadMore());
        awaitFrames(() -> list.getAdapter().getItemCount() == 75);
    }

    /**
     * The room's page as the user reaches it: the user's home has a room that the host's first channel
     * is bound to (as the binding screen submits it), and the play bar's home page lists it for a tap.
     */
    private PlayBarActivity roomPage(String phone) throws Exception {
        PlayBarActivity bar = homePage(phone);
        tapRow(bar, "Kitchen");
        return bar;
    }

    /** The play bar's home page for a new user whose Kitchen is bound to the host's room. */
    private PlayBarActivity homePage(String phone) throws Exception {
        User user = DeviceStandIns.login(cloud, phone);
        String udid = "udid-" + phone;
        cloud.addDevice(udid, host.hostId, "barcode-" + phone, "Stand-in Host", "BA007");
        assertEquals(200, first(DeviceApi.bindDevice(user.userAccountId, user.userToken, udid)).success);
        String homeId = ApiClient.getApi().queryHomeListByUserId(AppUtils.toMap("userId", user.userId)).blockingFirst().data.get(0).homeId;
        Map<String, Object> add = AppUtils.toMap("userToken", user.userToken);
        add.put("homeId", homeId);
        add.put("roomName", "Kitchen");
        ApiClient.getApi().addRoom(add).blockingFirst();
        BindInfo bind = new BindInfo();
        bind.channelId = room;
        bind.channelType = "1";
        bind.roomId = ApiClient.getApi().queryRoomListByHomeId(AppUtils.toMap("homeId", homeId)).blockingFirst().data.roomList.get(0).roomId;
        Map<String, Object> bindRooms = AppUtils.toMap("userToken", user.userToken);
        bindRooms.put("homeId", homeId);
        bindRooms.put("deviceId", JSON.parseArray(first(DeviceApi.queryDevices(user.userAccountId, user.userToken)).data)
                .getJSONObject(0).getJSONObject("device").getString("deviceId"));
        bindRooms.put("roomChannelList", JSON.toJSONString(List.of(bind)));
        assertEquals(200, ApiClient.getApi().bindRoomList(bindRooms).blockingFirst().success);

        return open(PlayBarActivity.class, null);
    }

    @Test
    public void aRoomTappedOnTheHomePageListsTopListsAndATappedSongPlaysThereAndThePlayBarPausesIt() throws Exception {
        PlayBarActivity bar = roomPage("13900000001");
        tapRow(bar, "Top list 2");
        tapRow(bar, "Top 2 song 3");
        awaitFrames(() -> "Top 2 song 3".equals(playingSong()));
        // The play bar's button offers pause once it knows the room plays; its first tap pauses the room.
        ImageView playPause = bar.findViewById(R.id.ly_scroll).findViewById(R.id.play_pause_iv);
        awaitFrames(() -> shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.vd_room_pause);
        playPause.performClick();
        awaitFrames(() -> "pause".equals(roomStat().playStat));
    }

    @Test
    public void theHomePagesRowKeepsTheRoomsSongWhileTheRoomTalks() throws Exception {
        PlayBarActivity bar = homePage("13900000008");
        View root = bar.getWindow().getDecorView();
        awaitFrames(() -> findText(root, "暂无播放记录") != null);
        awaitFrames(() -> OkSocket.open(new ConnectionInfo("127.0.0.1", host.pushPort())).isConnect());
        assertTrue(new BaApi("127.0.0.1", room).playCurrentPlayList(roomStat().media).bean);
        awaitFrames(() -> findText(root, "正在播放:Track 1") != null);
        // Another client calls the whole house: the room's push carries no media while it talks.
        new BaApi("127.0.0.1", host.hostId).forceSetTalkStat("open", null);
        awaitFrames(() -> findText(root, "最近播放:Track 1") != null);
    }

    @Test
    public void aSingerOnTheMusicPageListsAllTheirSongs() throws Exception {
        PlayBarActivity bar = roomPage("13900000002");
        tapRow(bar, "热门");
        tapRow(bar, "Singer B");
        // The first page starts at the singer's first song.
        tapRow(bar, "Singer B song 1");
        awaitFrames(() -> "Singer B song 1".equals(playingSong()));
    }

    @Test
    public void localMusicListsTheHostsSongsAndFoldersAndATappedSongPlays() throws Exception {
        PlayBarActivity bar = roomPage("13900000004");
        View root = bar.getWindow().getDecorView();
        awaitFrames(() -> findText(root, "本地音乐") != null);
        findText(root, "本地音乐").performClick();
        awaitFrames(() -> findText(root, "udisk") != null);
        // Each tab switch hands the song list the page's whole list again: it still lists the 5 songs once.
        for (String tab : new String[] {"文件夹", "歌曲", "文件夹", "歌曲"}) {
            ((View) findText(root, tab).getParent().getParent()).performClick();
        }
        assertEquals(5, ((RecyclerView) listRow(root, "Local song 1").getParent()).getAdapter().getItemCount());
        assertTrue(findText(root, "（共5首歌曲)") != null);
        tapRow(bar, "Local song 4");
        awaitFrames(() -> "Local song 4".equals(playingSong()));
    }

    @Test
    public void aChildrensSongTappedInItsAlbumPlaysAndTheBarShowsIt() throws Exception {
        PlayBarActivity bar = roomPage("13900000009");
        View root = bar.getWindow().getDecorView();
        awaitFrames(() -> findText(root, "儿童") != null);
        // The tab's own view (TabLayout's) selects it; the title is its custom view's text.
        ((View) findText(root, "儿童").getParent().getParent()).performClick();
        tapRow(bar, "Nursery songs");
        // The album's page numbers each episode.
        tapRow(bar, "序号2：Nursery song 2");
        // The bar's progress runs over the song's length in seconds (the bar's update stops short without it).
        ProgressBar progress = bar.findViewById(R.id.music_process_bar);
        awaitFrames(() -> "playing".equals(roomStat().playStat) && "Nursery song 2".equals(roomStat().media.findPlayName())
                && "Nursery song 2".equals(text(bar, R.id.song_name_tv)) && progress.getMax() == 120);
    }

    @Test
    public void theChildrensTabsMyCollectionShortcutOpensTheChildrensCollection() throws Exception {
        PlayBarActivity bar = roomPage("13900000011");
        View root = bar.getWindow().getDecorView();
        awaitFrames(() -> findText(root, "儿童") != null);
        ((View) findText(root, "儿童").getParent().getParent()).performClick();
        // The music tab beside it has the same shortcut: take the one in the children's list.
        awaitFrames(() -> findText(root, "Nursery songs") != null);
        findText((View) listRow(root, "Nursery songs").getParent(), "我的收藏").performClick();
        Fragment[] page = new Fragment[1];
        awaitFrames(() -> (page[0] = bar.getSupportFragmentManager().findFragmentById(R.id.content_layout)) instanceof CollectionFragment
                && findText(page[0].getView(), "我的收藏") != null);
    }

    @Test
    public void aRadioCategoryWhoseAlbumsFailToLoadSaysSo() throws Exception {
        openLoaded(PlayBarActivity.class, null);
        host.close();
        // What the radio tab's category tap (NetRadioFragment.onCategoryClick) posts.
        StartRadioCtgEvent open = new StartRadioCtgEvent();
        open.currentCtg = new Category();
        open.currentCtg.name = "网络台";
        open.typeCtgs = List.of(open.currentCtg);
        open.contentCtgs = new ArrayList<>();
        EventBus.getDefault().postSticky(open);
        awaitFrames(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(t ->
                "获取专辑列表失败".equals(((TextView) t.getView().findViewById(android.R.id.message)).getText().toString())));
    }

    @Test
    public void songsPickedInTheMultiSelectScreenAndDownloadedAreListedInMyDownloads() throws Exception {
        PlayBarActivity bar = roomPage("13900000005");
        View root = bar.getWindow().getDecorView();
        tapRow(bar, "Top list 2");
        awaitFrames(() -> findText(root, "Top 2 song 3") != null);
        findText(root, "多选").performClick();
        MuiltSelectMusicActivity select = open(MuiltSelectMusicActivity.class, shadowOf(bar).getNextStartedActivity());
        tapRow(select, "Top 2 song 1");
        tapRow(select, "Top 2 song 3");
        select.findViewById(R.id.ly_download).performClick();
        awaitFrames(() -> ShadowToast.getLatestToast() != null && "加入下载队列成功".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString()));
        select.findViewById(R.id.tv_finish).performClick();
        bar.onBackPressed();
        awaitFrames(() -> findText(root, "我的下载") != null);
        findText(root, "我的下载").performClick();
        awaitFrames(() -> findText(root, "Top 2 song 1") != null && findText(root, "Top 2 song 3") != null);
    }

    @Test
    public void aSongDeletedInTheRecentlyPlayedMultiSelectScreenLeavesTheListAndTheOtherStays() throws Exception {
        PlayBarActivity bar = roomPage("13900000006");
        View root = bar.getWindow().getDecorView();
        tapRow(bar, "Top list 2");
        tapRow(bar, "Top 2 song 3");
        awaitFrames(() -> "Top 2 song 3".equals(playingSong()));
        tapRow(bar, "Top 2 song 2");
        awaitFrames(() -> "Top 2 song 2".equals(playingSong()));
        bar.onBackPressed();
        awaitFrames(() -> findText(root, "最近播放") != null);
        findText(root, "最近播放").performClick();
        // The room page also lists what played: wait for the recently played page itself.
        Fragment[] recent = new Fragment[1];
        awaitFrames(() -> (recent[0] = bar.getSupportFragmentManager().findFragmentById(R.id.content_layout)) instanceof RecentlyPlayFragment
                && findText(recent[0].getView(), "Top 2 song 3") != null && findText(recent[0].getView(), "多选") != null);
        findText(recent[0].getView(), "多选").performClick();
        RecentlyPlayMusicSelectActivity select = open(RecentlyPlayMusicSelectActivity.class, shadowOf(bar).getNextStartedActivity());
        tapRow(select, "Top 2 song 3");
        select.findViewById(R.id.ly_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        awaitFrames(() -> findText(select.getWindow().getDecorView(), "Top 2 song 3") == null);
        assertEquals(1, new BaApi("127.0.0.1", room).getHistoryPlayList("cloudMusic", 1, 30).bean.datas.size());
        select.findViewById(R.id.tv_finish).performClick();
        // The list page, not the play bar below it that shows the song playing.
        View page = bar.findViewById(R.id.content_layout);
        awaitFrames(() -> findText(page, "Top 2 song 3") == null && findText(page, "Top 2 song 2") != null);
    }

    /** The room page's search icon tapped: the toolbar's search field. */
    private static SearchView openSearch(PlayBarActivity bar) throws InterruptedException {
        awaitFrames(() -> bar.findViewById(R.id.search_iv) != null);
        bar.findViewById(R.id.search_iv).performClick();
        Toolbar toolbar = bar.findViewById(R.id.toolbar);
        awaitFrames(() -> toolbar.isShown() && toolbar.getMenu().findItem(R.id.search) != null);
        return (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
    }

    @Test
    public void searchListsResultsAndPlaysOne() throws Exception {
        PlayBarActivity bar = roomPage("13900000003");
        SearchView search = openSearch(bar);
        search.setQuery("Singer B", true);
        tapRow(bar, "Singer B song 2");
        awaitFrames(() -> "Singer B song 2".equals(playingSong()));
    }

    @Test
    public void aSearchRowReusedForASongThatIsNotACloudSongShowsAndPlaysThatSong() {
        CloudMusic cloudSong = new CloudMusic();
        cloudSong.songName = "Cloud song";
        LocalMusic localSong = new LocalMusic();
        localSong.songName = "Local song";
        List<Music> tapped = new ArrayList<>();
        MusicSearchAdapter adapter = new MusicSearchAdapter(List.of(cloudSong, localSong), new MusicSearchAdapter.SearchListener() {
            @Override
            public void onMusicClick(Music music) {
                tapped.add(music);
            }

            @Override
            public void onPlayAll() {
            }
        });
        // One row shows the cloud song, then is reused for the local song below it.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 2);
        assertEquals("Local song", ((TextView) row.itemView.findViewById(R.id.tv_song_name)).getText().toString());
        row.itemView.performClick();
        assertEquals(List.of(localSong), tapped);
    }

    @Test
    public void aNewSearchWhileTheLastStillLoadsListsTheNewWord() throws Exception {
        PlayBarActivity bar = roomPage("13900000004");
        SearchView search = openSearch(bar);
        // The waiting dialog that the songs' request opens is the next dialog shown.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        search.setQuery("Singer A", true);
        // The songs' waiting dialog opens as their request goes out; the user backs out of it and
        // searches for another word before the first answer is in.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == before; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        search.setQuery("Singer B", true);
        View page = bar.findViewById(R.id.content_layout);
        awaitFrames(() -> findText(page, "Singer B song 1") != null);
        assertEquals(null, findText(page, "Singer A song 1"));
    }

    @Test
    public void talkOpensFromTheRoomPagesMoreMenuWithTheHostOnTheLan() throws Exception {
        // The main screen's search has found the host on the LAN.
        Robolectric.buildService(MainService.class).create();
        android.app.Activity main = open(android.app.Activity.class, null);
        SearchHostManager search = SearchHostManager.Companion.getInstance();
        search.attach(main);
        try {
            search.restartSearch();
            awaitFrames(() -> search.findDeviceById(host.hostId) != null);
            PlayBarActivity bar = roomPage("13900000010");
            awaitFrames(() -> bar.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof RoomFragment);
            ViewGroup page = (ViewGroup) bar.getSupportFragmentManager().findFragmentById(R.id.content_layout).getView();
            // The page's own more icon (a music row below may have one too).
            for (int i = 0; i < page.getChildCount(); i++) {
                if (page.getChildAt(i).getId() == R.id.more_iv) page.getChildAt(i).performClick();
            }
            awaitFrames(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            DeviceStandIns.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.recyclerview), "呼叫");
            Intent talk = shadowOf(bar).getNextStartedActivity();
            assertEquals(TalkActivity.class.getName(), talk.getComponent().getClassName());
            RecyclerView rooms = open(TalkActivity.class, talk).findViewById(R.id.recyclerview);
            awaitFrames(() -> rooms.getAdapter().getItemCount() == host.roomIds().size());
        } finally {
            search.detach(main);
        }
    }
}
