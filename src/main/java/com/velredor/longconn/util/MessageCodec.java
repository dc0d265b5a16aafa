package com.velredor.longconn.util;

import android.util.Base64;

import com.velredor.longconn.bean.MessageContentData;
import com.velredor.longconn.bean.ProtocolMessageData;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Codec of the long-connection payloads. A MessageContentData travels as JSON in one frame, big-endian:
 * head(2) | length(4) = data length | type(2) | cmd(2) | snd(2) | data | ecc(1) = XOR of data | end(2).
 * The bytes a message carries (dataStr) are Base64 text.
 */
public class MessageCodec {
    public static final short HEAD = (short) 0xAA55;
    public static final short END = (short) 0x55AA;
    public static final short TYPE_JSON = 1;
    /**
     * 15 bytes around the data: a 10-byte payload makes a 25-byte frame.
     */
    private static final int OVERHEAD = 2 + 4 + 2 + 2 + 2 + 1 + 2;
    /**
     * Wraps from 32767 to -32768, as short arithmetic does.
     */
    private static short snd = 0;

    public static byte[] toBytes(MessageContentData message) throws JsonIOException {
        byte[] data = new Gson().toJson(message).getBytes(StandardCharsets.UTF_8);
        ByteBuffer buf = ByteBuffer.allocate(OVERHEAD + data.length);
        // cmd is always sent as 0.
        buf.putShort(HEAD).putInt(data.length).putShort(TYPE_JSON).putShort((short) 0).putShort(nextSnd());
        buf.put(data).put(ecc(data)).putShort(END);
        return buf.array();
    }

    /**
     * @return the frame's fields, or null when the bytes are no whole frame
     */
    public static ProtocolMessageData decode(byte[] frame) {
        // Below 15 bytes there is no room even for an empty payload.
        if (frame == null || frame.length < OVERHEAD) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.wrap(frame);
        ProtocolMessageData msg = new ProtocolMessageData();
        msg.setOrigin(frame);
        msg.setHead(buf.getShort());
        msg.setLength(buf.getInt());
        // The length must match the frame exactly, so a truncated frame or one with trailing bytes
        // is refused. This also keeps the length non-negative for the array below.
        if (msg.getHead() != HEAD || msg.getLength() != frame.length - OVERHEAD) {
            return null;
        }
        msg.setType(buf.getShort());
        msg.setCmd(buf.getShort());
        msg.setSnd(buf.getShort());
        byte[] data = new byte[msg.getLength()];
        buf.get(data);
        msg.setEcc(new byte[]{buf.get()});
        msg.setEnd(buf.getShort());
        // ecc is the XOR of all data bytes: 01 03 gives 02, and an empty payload gives 00.
        if (msg.getEnd() != END || msg.getEcc()[0] != ecc(data)) {
            return null;
        }
        msg.setData(data);
        msg.setDataTotalLength(data.length);
        msg.setDataCurrentLength(data.length);
        return msg;
    }

    public static String encodeData(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * @return the bytes, or null for missing or non-Base64 text
     */
    public static byte[] decodeData(String dataStr) {
        if (dataStr == null) {
            return null;
        }
        try {
            // Android's Base64.decode throws IllegalArgumentException on bad padding, which
            // becomes null here.
            return Base64.decode(dataStr, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Synchronized because frames may be built on several threads and each needs its own snd.
     */
    private static synchronized short nextSnd() {
        return snd++;
    }

    private static byte ecc(byte[] data) {
        byte x = 0;
        for (byte b : data) {
            x ^= b;
        }
        return x;
    }
}
