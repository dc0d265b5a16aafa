/*
 * Covers the host protocol's framing in NetHelper and Request, reply parsing in Response, and a
 * command's timeout in BaApi. The timeout case points the ba.tcp.port system property at a local
 * server that never answers, and tearDown clears it so it does not leak into later tests.
 */
package com.velredor.android.baapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.velredor.android.baapi.net.NetHelper;
import com.velredor.android.baapi.net.Request;
import com.velredor.android.baapi.net.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

/** Framing, reply parsing and the timeout of a command. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FramingTest {
    @After
    public void tearDown() {
        System.clearProperty("ba.tcp.port");
    }

    @Test
    public void framesAreLittleEndianLengthThenText() throws Exception {
        // 258 is 0x0102, and the low byte comes first: 2, 1, 0, 0.
        assertArrayEquals(new byte[]{2, 1, 0, 0}, NetHelper.intToBytes(258));
        // 70000 needs three bytes, so the round trip checks more than the low pair.
        assertEquals(70000, NetHelper.bytesToInt(NetHelper.intToBytes(70000)));
        // é makes the byte count differ from the character count, and the prefix must equal the
        // number of bytes after it.
        byte[] frame = NetHelper.frame("{\"a\":\"\u00e9\"}");
        assertEquals(frame.length - 4, NetHelper.bytesToInt(frame));
        assertEquals("{\"a\":\"\u00e9\"}", Request.readFrame(new ByteArrayInputStream(frame)));
        try {
            // A stream one byte short ends mid-body, which must raise EOFException rather than
            // return partial text.
            Request.readFrame(new ByteArrayInputStream(frame, 0, frame.length - 1));
            fail();
        } catch (EOFException expected) {
        }
    }

    @Test
    public void resultCodeIsReadInsideArg() {
        // resultCode sits inside arg; 12 is non-zero, so the response is not valid.
        Response<Boolean> failed = new Response<>("{\"sendId\":\"A\",\"recvId\":\"B\",\"cmd\":\"SetMute\","
                + "\"direction\":\"response\",\"arg\":{\"resultCode\":12}}");
        assertEquals(12, failed.resultCode);
        assertFalse(failed.isValidResponse());
        // This reply uses the key direct instead of direction and still counts as valid; ack is
        // read as the string 7.
        Response<Boolean> ok = new Response<>("{\"sendId\":\"A\",\"recvId\":\"B\",\"cmd\":\"GetMute\","
                + "\"direct\":\"response\",\"ack\":\"7\",\"arg\":{\"resultCode\":0,\"muteStat\":\"mute\"}}");
        assertTrue(ok.isValidResponse());
        assertEquals("7", ok.ack);
        // Text that is not JSON gets resultCode MALFORMED, a null arg, and counts as unavailable.
        Response<Boolean> malformed = new Response<>("<html>busy</html>");
        assertEquals(Response.MALFORMED, malformed.resultCode);
        assertNull(malformed.arg);
        assertTrue(malformed.isUnavailable());
    }

    @Test
    public void silentHostTimesOut() throws Exception {
        // Port 0 takes a free port; the server never calls accept or writes, so the command can
        // only end by timing out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("ba.tcp.port", "" + silent.getLocalPort());
            long start = System.currentTimeMillis();
            try {
                new BaApi("127.0.0.1", "ROOM").getMute();
                fail();
            } catch (SocketTimeoutException expected) {
                // The call must have waited at least Request.TIMEOUT less 100 ms before failing.
                assertTrue(System.currentTimeMillis() - start >= Request.TIMEOUT - 100);
            }
        }
    }
}
