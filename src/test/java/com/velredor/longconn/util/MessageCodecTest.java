/*
 * Round-trips a MessageContentData through MessageCodec's frame and its base64 data field, and
 * checks that bad input decodes to null instead of throwing.
 */
package com.velredor.longconn.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.velredor.longconn.bean.MessageContentData;
import com.velredor.longconn.bean.ProtocolMessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageCodecTest {

    @Test
    public void messageAndItsBinaryDataSurviveTheFrame() {
        // The payload holds zero and 0xff bytes, so it checks that binary data, not just text,
        // survives encodeData and decodeData.
        byte[] payload = {0, 0, 0, 3, 'a', (byte) 0xff, 0};
        MessageContentData sent = new MessageContentData("tok", "dataTransfer", "user1", "App", null, MessageCodec.encodeData(payload));
        sent.messageId = "m1";
        ProtocolMessageData frame = MessageCodec.decode(MessageCodec.toBytes(sent));
        // The decoded frame's data is the message as UTF-8 JSON, read back with Gson.
        MessageContentData got = new Gson().fromJson(new String(frame.getData(), StandardCharsets.UTF_8), MessageContentData.class);
        assertEquals("m1", got.messageId);
        assertEquals("tok", got.sessionId);
        assertArrayEquals(payload, MessageCodec.decodeData(got.dataStr));
    }

    @Test
    public void brokenInputDecodesToNull() {
        byte[] frame = MessageCodec.toBytes(new MessageContentData("tok", "heartbeat", "user1", "App", null, null));
        // Null, three bytes, a frame missing its last byte, a frame with one bit changed, and
        // invalid base64 must each give null.
        assertNull(MessageCodec.decode(null));
        assertNull(MessageCodec.decode(new byte[]{1, 2, 3}));
        assertNull(MessageCodec.decode(Arrays.copyOf(frame, frame.length - 1)));
        byte[] flipped = frame.clone();
        // Flipping the low bit of byte 20 keeps the frame's length, so the rejection cannot come
        // from a size check alone.
        flipped[20] ^= 1;
        assertNull(MessageCodec.decode(flipped));
        assertNull(MessageCodec.decodeData("not base64!"));
    }
}
