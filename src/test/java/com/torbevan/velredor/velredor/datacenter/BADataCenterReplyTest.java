package com.torbevan.velredor.velredor.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbevan.velredor.velredor.VelreDorApplication;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reply handling of BADataCenter's TCP commands: a host's error code and a host that is not there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VelreDorApplication.class)
public class BADataCenterReplyTest {

    /**
     * Slots 0, 1 and 2 hold the handler's data, success flag and error; slot 1 stays null until
     * the handler runs, which is what awaitReply waits on.
     */
    private final Object[] result = new Object[3];

    private final BADataCenter.OnJSONResponseHandler handler = (data, success, error) -> {
        result[0] = data;
        result[1] = success;
        result[2] = error;
    };

    private void awaitReply() throws InterruptedException {
        // Polls up to 400 times at 50 ms, about 20 seconds, idling the main looper each round so a
        // reply queued there reaches the handler.
        for (int i = 0; i < 400 && result[1] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", result[1]);
    }

    /** Answers one framed command on 127.0.0.1:20090 with the given reply and returns the request. */
    public static Thread answerOnce(ServerSocket server, String reply, JSONObject[] request) {
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] len = new byte[4];
                in.readFully(len);
                // The request's 4-byte prefix is decoded with the app's own
                // BASocketCenter.byteToInt, so the body length read here matches what the app
                // wrote.
                byte[] body = new byte[BASocketCenter.byteToInt(len)];
                in.readFully(body);
                request[0] = new JSONObject(new String(body, StandardCharsets.UTF_8));
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                OutputStream os = s.getOutputStream();
                // Writes the reply length little-endian in three bytes with a zero top byte, so a
                // reply must stay under 16 MB; a 300-byte reply gives 44, 1, 0, 0.
                os.write(new byte[]{(byte) out.length, (byte) (out.length >> 8), (byte) (out.length >> 16), 0});
                os.write(out);
                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.start();
        return t;
    }

    @Test
    public void errorCodeInReplyIsFailureWithoutData() throws Exception {
        JSONObject[] request = new JSONObject[1];
        try (ServerSocket server = new ServerSocket(20090, 1, InetAddress.getByName("127.0.0.1"))) {
            // resultCode "4" is non-zero, so the reply counts as a failure even though the host
            // answered.
            answerOnce(server, "{\"cmd\":\"GetHostRoomList\",\"direction\":\"response\",\"arg\":{\"resultCode\":\"4\"}}", request);
            BADataCenter.getInstance().fetchHostRoomList("BAE0000001", "127.0.0.1", handler);
            awaitReply();
        }
        assertEquals("GetHostRoomList", request[0].getString("cmd"));
        assertEquals("BAE0000001", request[0].getJSONObject("arg").getString("hostId"));
        assertFalse((Boolean) result[1]);
        assertNull(result[0]);
        // An error code from the host yields neither data nor an exception, unlike the no-listener
        // case below.
        assertNull(result[2]);
    }

    @Test
    public void unknownRoomStateInReplyIsSwitchError() throws Exception {
        try (ServerSocket server = new ServerSocket(20090, 1, InetAddress.getByName("127.0.0.1"))) {
            answerOnce(server, "{\"cmd\":\"SetDevStat\",\"arg\":{\"resultCode\":\"0\",\"devStat\":\"busy\"}}", new JSONObject[1]);
            BADataCenter.getInstance().switchRoomState("open", "room1", "127.0.0.1", handler);
            awaitReply();
        }
        assertFalse((Boolean) result[1]);
        // devStat "busy" is not a known room state, so the handler gets BA_CHANNEL_SWITCH_ERROR as
        // its data with success false.
        assertEquals(BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_ERROR, result[0]);
    }

    @Test
    public void noHostListeningIsFailureWithError() throws Exception {
        // No server is bound here, so the connection to port 20090 fails and the IOException is
        // passed on as the error.
        BADataCenter.getInstance().fetchHostRoomList("BAE0000001", "127.0.0.1", handler);
        awaitReply();
        assertFalse((Boolean) result[1]);
        assertNull(result[0]);
        assertTrue(result[2] instanceof java.io.IOException);
    }
}
