/*
 * Robolectric tests for PushArticleFragment: how its web view routes links, and playing an
 * article's song in a room picked from a popup, either over the LAN push link or over the long
 * connection. setUp starts a HostDevice on free ports, takes its second room and puts a
 * LongConnServer in front of it whose relay maps "udid-1" to the host's TCP port. It also points
 * the app's ports and URLs at these servers through system properties and fills
 * MainActivity.roomList with two rooms, where only the bedroom holds that room's channel. The play
 * tests pass once the host itself reports the article's song as playing, and tearDown drops the
 * client links before closing the servers.
 */
package velredor.com.velredor.ui.fragment;

import static velredor.com.velredor.DeviceStandIns.awaitFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velredor.android.baapi.BaApi;
import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.android.baapi.longsocket.SocketConnector;
import com.velredor.banet.bean.CloudChannel;
import com.velredor.banet.bean.CloudDevice;
import com.velredor.banet.bean.Room;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.host.HostDevice;
import standin.longconn.HostRelay;
import standin.longconn.LongConnServer;
import velredor.com.iot.IotConnection;
import velredor.com.velredor.R;
import velredor.com.velredor.helper.BaProtocolDispatcher;
import velredor.com.velredor.helper.SearchHostManager;
import velredor.com.velredor.ui.activity.MainActivity;
import velredor.com.velredor.ui.activity.WxPublicActivity;

/** The Find tab's articles page plays an article's song in the picked room, on the LAN and off it. */
@RunWith(RobolectricTestRunner.class)
public class PushArticleFragmentTest {
    /**
     * The JSON that the article page hands to playMedia; its songName "Article song" is what
     * playing() waits for.
     */
    private static final String SONG = "{\"songId\":\"9001\",\"songMid\":\"m9001\",\"songName\":\"Article song\","
            + "\"duration\":\"120\",\"singer\":[{\"id\":\"9\",\"mid\":\"s9\",\"name\":\"Reader\"}]}";
    private HostDevice host;
    private LongConnServer longConn;
    private String room;

    @Before
    public void setUp() throws Exception {
        host = new HostDevice(0, 0, 0);
        // Index 1, the host's second room, which is the one the bedroom's channel points at.
        room = host.roomIds().get(1);
        // The relay udid matches deviceUdid below, so commands sent over the long connection for
        // this device reach the host's TCP port.
        longConn = new LongConnServer(new HostRelay().add("udid-1", host.tcpPort()));
        longConn.start(0, 0);
        System.setProperty("ba.tcp.port", "" + host.tcpPort());
        System.setProperty("ba.push.port", "" + host.pushPort());
        System.setProperty("velredor.longconn.sessionUrl", longConn.sessionUrl());
        // The articles page is served from the host's TCP port and ends in "init", which the link
        // test later swaps for an article path.
        System.setProperty("velredor.articles.url", "http://127.0.0.1:" + host.tcpPort() + "/appapi/information/init");
        // The user's rooms as the main screen keeps them: the bedroom holds the host's second room.
        CloudDevice device = new CloudDevice();
        device.deviceLocalId = host.hostId;
        device.deviceUdid = "udid-1";
        CloudChannel channel = new CloudChannel();
        channel.channelLocalId = room;
        channel.channelType = "1";
        channel.device = device;
        Room living = new Room(), bedroom = new Room();
        living.roomName = "Living room";
        bedroom.roomName = "Bedroom";
        bedroom.channels = new ArrayList<>(Arrays.asList(channel));
        // roomList is static, so it is cleared first to keep rooms left by earlier tests out of
        // the popup.
        MainActivity.roomList.clear();
        MainActivity.roomList.addAll(Arrays.asList(living, bedroom));
    }

    @After
    public void tearDown() {
        // The app's connections are dropped before the servers they point at are closed.
        IotConnection.disconnect();
        SocketConnector.disconnectAll();
        longConn.close();
        host.close();
    }


    /**
     * Asks the host directly for the room's state and returns the song name only while playStat is
     * "playing", otherwise null; any failure of the query is rethrown as an AssertionError.
     */
    private String playing() {
        try {
            ChannelStatInfo stat = new BaApi("127.0.0.1", room).getRoomStatInfo().bean;
            return "playing".equals(stat.playStat) ? ((Music) stat.media).songName : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the page, lets it call playMedia as the article's play button does, and picks the bedroom. */
    private void playArticleInBedroom() throws Exception {
        WxPublicActivity main = Robolectric.buildActivity(WxPublicActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PushArticleFragment()).commitNow();
        // The bridge is created on its own and called just as the page's script would call it.
        new PushArticleFragment.WebJsBridge().playMedia(SONG);
        awaitFrames(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rooms = popup.getContentView().findViewById(R.id.recyclerview);
        // A popup's list is not laid out here, so it is measured and laid out at 1080x1920 to
        // create its rows; row 1 is the bedroom, second in roomList.
        rooms.measure(0, 0);
        rooms.layout(0, 0, 1080, 1920);
        View bedroom = ((ViewGroup) rooms.getChildAt(1)).findViewById(R.id.name_tv);
        assertEquals("Bedroom", ((TextView) bedroom).getText().toString());
        assertTrue(bedroom.isEnabled());
        bedroom.performClick();
        awaitFrames(() -> "Article song".equals(playing()));
        // The play must have gone through without the "播放失败" toast being the latest one shown.
        assertNotEquals("播放失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserNotBesideTheBridge() {
        WxPublicActivity main = Robolectric.buildActivity(WxPublicActivity.class).setup().get();
        PushArticleFragment find = new PushArticleFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        WebView page = find.getView().findViewById(R.id.webview);
        // The URL the fragment loaded on start is kept to check that off-site links do not replace
        // it.
        String home = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/page");
        assertEquals(home, shadowOf(page).getLastLoadedUrl());
        // The off-site link leaves the web view on its page and is handed out in a started intent
        // whose data is that link.
        assertEquals("http://elsewhere.example/page", shadowOf(main).getNextStartedActivity().getDataString());
        // Replacing "init" gives a same-site article URL, for example
        // ".../appapi/information/article/1", which the web view loads itself.
        String article = home.replace("init", "article/1");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, article);
        assertEquals(article, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void playsInThePickedRoomOnTheLan() throws Exception {
        // The device tab found the host on the LAN and keeps its push link.
        Host found = new Host(host.hostId);
        found.deviceIp = "127.0.0.1";
        SearchHostManager.getInstance().connectHost(found);
        // Waits until SocketConnector holds the host's push link before playing, so the command
        // takes the LAN path.
        awaitFrames(() -> SocketConnector.getHost(host.hostId) != null);
        playArticleInBedroom();
    }

    @Test
    public void playsInThePickedRoomThroughTheLongConnection() throws Exception {
        // No host on the LAN: the app's long connection (opened at login) carries the command.
        IotConnection.connect(RuntimeEnvironment.getApplication(), "user1", BaProtocolDispatcher::onResponseMessage);
        playArticleInBedroom();
    }
}
