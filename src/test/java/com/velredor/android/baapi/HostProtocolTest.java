/*
 * Exercises the baapi protocol classes BaApi, ApiRepository, SocketConnector and NetHelper against
 * a HostDevice serving on 127.0.0.1. The tests cover UDP discovery, room requests, the push link
 * and how failures are reported. Each test starts a fresh host in setUp through
 * StandInHostSettings, stops it in tearDown, and takes the host's first room as its subject. For
 * that span, RxAndroid's main-thread scheduler is replaced by a trampoline, so ApiRepository's
 * streams can be read with blockingFirst on the test thread.
 */
package com.velredor.android.baapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo;
import com.velredor.android.baapi.bean.hostchannel.DeviceChannelsInfo;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.android.baapi.event.NotifyVolume;
import com.velredor.android.baapi.longsocket.SocketConnector;
import com.velredor.android.baapi.net.NetHelper;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.host.HostDevice;

/** The app's protocol layer against the stand-in host on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostProtocolTest {
    private HostDevice host;
    private String room;

    @Before
    public void setUp() throws Exception {
        host = StandInHostSettings.start();
        // The first of the host's rooms is the one every test acts on.
        room = host.roomIds().get(0);
        // Work posted to the main thread runs at once on the calling thread, so blockingFirst does
        // not wait on a looper that nothing drives.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        StandInHostSettings.stop(host);
        // Restores the default schedulers, so the override does not carry into other test classes.
        RxAndroidPlugins.reset();
    }

    @Test
    public void discoveryFindsHostAndItsRooms() throws Exception {
        BlockingQueue<Pair<String, String>> replies = new LinkedBlockingQueue<>();
        // Each UDP reply arrives as a pair of message text and sender, queued for the poll below.
        NetHelper.listenUdp(replies::add);
        BaApi.broadcastSearchHost();
        // poll returns null after 20 seconds without a reply, and the test then fails at
        // reply.first.
        Pair<String, String> reply = replies.poll(20, TimeUnit.SECONDS);
        BaProtocolBean bean = new BaProtocolBean(reply.first);
        // The reply is addressed back to this app's sendId.
        assertEquals(BaApi.sendId, bean.recvId);
        Host found = Host.parse(bean.arg, reply.second);
        assertTrue(found.enable());
        assertEquals(host.hostId, found.deviceId);
        assertEquals("127.0.0.1", found.deviceIp);

        // The found address and id are enough to ask the host for its channels; it reports two
        // rooms, the first being this test's room.
        DeviceChannelsInfo info = new BaApi(found.deviceIp, found.deviceId).getDeviceChannelsInfo(true).bean;
        assertEquals(2, info.roomList.size());
        assertEquals(room, info.roomList.get(0).roomId);
        assertEquals(host.hostId, info.roomList.get(0).hostId);
    }

    @Test
    public void roomOnVolumeMuteAndPlayback() throws Exception {
        ApiRepository repository = new ApiRepository("127.0.0.1", room);
        // Turns the room on first; the status read afterwards must show both that and the volume
        // of 20.
        assertTrue(repository.setDevStat("open", 0, 0).blockingFirst());
        assertTrue(repository.setVolume("", 31, 20).blockingFirst());
        ChannelStatInfo stat = repository.getChannelStatInfo().blockingFirst();
        assertEquals("open", stat.devStat);
        assertEquals(20, stat.volume);
        assertEquals(room, stat.channelId);

        BaApi client = new BaApi("127.0.0.1", room);
        // setMute returns the host's boolean result, and getMute reads back the stored state
        // string.
        assertTrue(client.setMute("mute").bean);
        assertEquals("mute", client.getMute().bean);

        // The song current before playback, so that next can be told apart from a replay.
        String first = ((Music) stat.media).songId;
        assertTrue(client.playCmd("play").bean);
        assertTrue(client.playCmd("pause").bean);
        assertEquals("pause", client.getRoomStatInfo().bean.playStat);
        // next resumes playback as well as changing the song, even from a paused state.
        assertTrue(client.playCmd("next").bean);
        ChannelStatInfo next = client.getRoomStatInfo().bean;
        assertEquals("playing", next.playStat);
        assertNotEquals(first, ((Music) next.media).songId);
    }

    @Test
    public void pushReachesListenerWithoutHeartbeats() throws Exception {
        // Every message pushed to the listener lands here, so the final isEmpty shows that nothing
        // but the one notice arrived.
        BlockingQueue<BaProtocolBean> messages = new LinkedBlockingQueue<>();
        // Released by onConnected; the await below bounds the wait at 20 seconds.
        CountDownLatch connected = new CountDownLatch(1);
        Host target = new Host(host.hostId);
        target.deviceIp = "127.0.0.1";
        // Connecting registers the target under its id, and getHost returns it below.
        SocketConnector.connect(target, BaApi.sendId, new SocketConnector.SocketEventListener() {
            public void onConnected(ConnectionInfo info) {
                connected.countDown();
            }

            public void onDisconnected(ConnectionInfo info, Exception e) {
            }

            public void onConnectFailed(ConnectionInfo info, Exception e, int retryCount) {
            }

            public void onMessage(BaProtocolBean bean) {
                messages.add(bean);
            }
        });
        assertTrue(connected.await(20, TimeUnit.SECONDS));
        assertEquals(target, SocketConnector.getHost(host.hostId));
        // The host pushes to the links that its accept thread has taken: wait for this one.
        java.lang.reflect.Field links = HostDevice.class.getDeclaredField("pushClients");
        // The field is private to HostDevice, so it is read by reflection.
        links.setAccessible(true);
        // Polls every 50 ms, at most 400 times or about 20 seconds, until the host holds at least
        // one push link; a volume change sent earlier would find no link to notify.
        for (int i = 0; i < 400 && ((java.util.List<?>) links.get(host)).isEmpty(); i++) Thread.sleep(50);
        // The volume change on the room is what makes the host push NotifyVolume.
        assertTrue(new BaApi("127.0.0.1", room).setVolume("", 31, 25, 0).bean);
        BaProtocolBean push = messages.poll(20, TimeUnit.SECONDS);
        assertEquals("NotifyVolume", push.cmd);
        // The push names the room as its sender.
        assertEquals(room, push.sendId);
        assertEquals(25, new NotifyVolume(push).volume);
        // No other message, such as a heartbeat, arrived along with the notice.
        assertTrue(messages.isEmpty());
    }

    @Test
    public void failuresBecomeResultCodesOrErrors() throws Exception {
        BaApi client = new BaApi("127.0.0.1", room);
        // An unknown playback command gives a false result, not an exception.
        assertFalse(client.playCmd("dance").bean);
        BaApi missing = new BaApi("127.0.0.1", "NO-SUCH-ROOM");
        // For an unknown room, BaApi still returns a response, carrying resultCode 4.
        assertEquals(4, missing.getRoomStatInfo().resultCode);
        // ApiRepository turns the same failure into an error; materialize wraps it as a
        // notification, so blockingFirst returns it instead of throwing.
        Throwable error = new ApiRepository("127.0.0.1", "NO-SUCH-ROOM").getChannelStatInfo()
                .materialize().blockingFirst().getError();
        assertTrue(error instanceof BaApiException);
    }
}
