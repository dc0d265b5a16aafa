/*
 * Exchanges length-prefixed JSON with devices over TCP and UDP: every outgoing payload is its
 * `getBytes()` bytes (platform default charset), preceded by a 4-byte little-endian byte count.
 * Constructing the object starts a background thread that retries binding one UDP socket each
 * second. Once bound, that socket both delivers incoming datagrams as JSON to the registered
 * callback and carries the broadcasts sent by `transferUDPData`. `transferTCPData` opens a fresh
 * connection per request on its own thread, reads one framed reply with `readStream` and posts the
 * outcome to the UI thread through `VelreDorApplication.runOnUiGround`. Voice talk needs
 * `prepareTalkUDP` before `startTalk`, and `stopTalk` ends it.
 */
package com.torbevan.velredor.velredor.datacenter;

import com.torbevan.velredor.velredor.VelreDorApplication;
import velredor.com.velredor.bean.Saudioclient;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

import org.json.JSONObject;

/**
 * 网络数据中心
 *
 */
public class BASocketCenter{
    /**
     * Read by the receive loop on the listener thread for each datagram; while it is null,
     * datagrams are still parsed but then dropped.
     */
    private OnUDPListenCallBack udpListenCallBack;
    public void setUdpListenCallBack(OnUDPListenCallBack udpListenCallBack) {
        this.udpListenCallBack = udpListenCallBack;
    }

    /**
     * Written by `bindUDP` on the listener thread and read by `transferUDPData` on its send
     * threads; it stays null until a bind succeeds and is reset to null when creating the socket
     * fails.
     */
    private DatagramSocket datagramSocket;
    private DatagramPacket datagramPacket;

    /**
     * Only read when `startTalk` builds the client, so calling `prepareTalkUDP` again does not
     * affect a client that is already running.
     */
    private String talkIPAddress;
    private int talkPort;
    private Saudioclient saudioclient;

    /**
     * Returns at once; binding happens asynchronously, so a `transferUDPData` call made right
     * after construction can find no socket yet.
     */
    public BASocketCenter() {
        listenToUDPPort();
    }

    public interface OnTCPResponseHandler
    {
        void onTCPResponseHandler(JSONObject data,boolean isSuccess,Throwable throwable);
    }

    public interface OnUDPListenCallBack
    {
        void onUDPListenCallBack(JSONObject data);
    }

    /**
     * `synchronized` covers only starting the thread, so several requests can be in flight at the
     * same time, each on its own connection.
     */
    public synchronized void transferTCPData(final String withString, final String ipAddress, final OnTCPResponseHandler handler) {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Socket socket = null;
                try
                {
                    socket = new Socket(ipAddress, BADataKeyValuePairModual.kSocketCustomTCPPort);
                    // Each blocking read waits at most 5 seconds; a timeout throws
                    // `SocketTimeoutException`, which takes the failure path below.
                    socket.setSoTimeout(5000);
                    DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
                    // Frames the request as a byte count plus the bytes: "{}" is 2 bytes, so the
                    // frame is 02 00 00 00 7B 7D.
                    byte[] allData = byteMerger(intToByte(withString.getBytes().length),withString.getBytes());
                    dataOutputStream.write(allData, 0, allData.length);

                    // The returned array is only the reply payload; `readStream` has already
                    // consumed and stripped the 4-byte header.
                    byte[] results = readStream(socket.getInputStream());
                    final String message = new String(results, 0, results.length);
                    VelreDorApplication.runOnUiGround(new Runnable()
                    {
                        @Override
                        public void run() {
                            // If the reply is not valid JSON, the exception is only printed and
                            // the handler is not called on this path.
                            try {
                                handler.onTCPResponseHandler(new JSONObject(message),true,null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },0);
                    dataOutputStream.flush();
                    dataOutputStream.close();
                }
                catch (final Exception e)
                {
                    // Reports a connect, write or read error, or a negative reply length from
                    // `readStream`, to the handler on the UI thread with null data.
                    VelreDorApplication.runOnUiGround(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            handler.onTCPResponseHandler(null, false, e);
                        }
                    }, 0);
                }
                finally
                {
                    // Runs on both the success path and the failure path, so every connection
                    // opened here is closed.
                    if (socket != null)
                    {
                        try
                        {
                            socket.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Broadcasts on port 18090 with the same 4-byte length prefix; nothing is sent while the
     * listening socket is not yet bound. The system property ba.host (e.g. 127.0.0.1) replaces
     * the broadcast address, and ba.udpPort the local port the replies come back to.
     */
    public void transferUDPData(final String withString) {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The address is resolved on each send; a name that cannot be resolved lands
                    // in the catch and is only printed.
                    InetAddress ipAddress = InetAddress.getByName(System.getProperty("ba.host", "255.255.255.255"));
                    byte[] data = withString.getBytes();
                    data = byteMerger(intToByte(data.length),data);
                    DatagramPacket packet = new DatagramPacket(data, data.length, ipAddress, BADataKeyValuePairModual.kSocketBroadcastPort);
                    if (datagramSocket != null)
                    {
                        datagramSocket.send(packet);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void prepareTalkUDP(String ipAddress, int port){
        talkIPAddress = ipAddress;
        talkPort = port;
    }

    /**
     * Uses whatever `prepareTalkUDP` stored; without that call the address is null and the port is
     * 0. The null check inside the thread covers a `stopTalk` that runs before the thread starts.
     */
    public synchronized void startTalk(){
        saudioclient = new Saudioclient(talkIPAddress,talkPort);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(saudioclient != null){
                    saudioclient.start();
                }
            }
        }).start();
    }

    /**
     * Clearing the field makes repeated `stopTalk` calls do nothing.
     */
    public synchronized void stopTalk(){
        if(saudioclient != null){
            saudioclient.free();
            saudioclient = null;
        }
    }

    /**
     * Keeps calling `bindUDP` once a second; `bindUDP` returns only when creating the socket
     * fails, for example when the port is taken, because a successful bind stays in its receive
     * loop.
     */
    private void listenToUDPPort()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (!bindUDP())
                {
                    try {
                    Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    private boolean bindUDP() {
        // 102400-byte buffer; a datagram longer than this is truncated.
        byte[] data = new byte[1024 * 100];
        try {
            datagramSocket = new DatagramSocket(Integer.getInteger("ba.udpPort", BADataKeyValuePairModual.kSocketBroadcastPort));
            datagramPacket = new DatagramPacket(data, data.length);
            while (true) {
                try {
                    datagramSocket.receive(datagramPacket);
                    // Skips the 4 header bytes without checking their value. A 10-byte datagram
                    // yields bytes 4..9 as JSON text, while a datagram shorter than 4 bytes gives
                    // a negative length, throws, and is skipped.
                    JSONObject dataJSONObject = new JSONObject(new String(datagramPacket.getData(), 4, datagramPacket.getLength()-4));
                    // Adds the sender's address so the callback knows which device answered; it
                    // overwrites any `hostIPAddress` already in the payload.
                    dataJSONObject.put("hostIPAddress", datagramPacket.getAddress().getHostAddress());
                    if (udpListenCallBack != null) {
                        // The callback runs on this listener thread, not the UI thread; the next
                        // datagram is not received until it returns.
                        udpListenCallBack.onUDPListenCallBack(dataJSONObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            // Only socket creation reaches this catch, because errors on individual packets are
            // handled inside the loop.
            datagramPacket = null;
            datagramSocket = null;
            return false;
        }
    }

    /**
     * Reads characters once and, if fewer than the buffer size arrive, returns them without the
     * first 4 characters, or "" when 8 or fewer arrived (which includes -1 at end of stream). A
     * read that fills the buffer is discarded and retried with double the size: 20000, 40000 and
     * so on up to 5120000; the next doubling, 10240000, ends the loop with "".
     */
    private String convertStreamToString(InputStream is) throws IOException
    {
        Reader reader = new InputStreamReader(is);
        String kString = "";
        int bufferSize = 20000;
        do
        {
            char[] buffer = new char[bufferSize];
            int len = reader.read(buffer);
            if (len != buffer.length)
            {
                //跳过4字节长度头
                if (len - 4 > 4)
                {
                    kString = new String(buffer, 4, len-4);
                }
                else
                {
                    kString = "";
                }
                return kString;
            }
            bufferSize += bufferSize;
        }
        while (bufferSize <= 10000000);
        return kString;
    }

    /**
     * Reads a 4-byte little-endian length, then copies that many bytes or until end of stream, in
     * chunks of at most 8192. Header 10 27 00 00 gives 10000, read as 8192 then 1808 bytes. A
     * length of 0 returns an empty array. The stream is closed in every case shown, including the
     * negative-length error.
     */
    public static byte[] readStream(java.io.InputStream inputStream) throws Exception
    {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[4];
        int count =0;
        int length = 0;
        inputStream.read(buffer);
        int len = byteToInt(buffer);
        if (len < 0) {
            outSteam.close();
            inputStream.close();
            throw new IOException("Invalid length: " + len);
        }
        buffer = new byte[Math.min(len, 8192)];
        while (count < len && (length = inputStream.read(buffer, 0, Math.min(buffer.length, len - count))) != -1) {
            count = count + length;
            outSteam.write(buffer, 0, length);
        }
        outSteam.close();
        inputStream.close();
        return outSteam.toByteArray();
    }


    /**
     * Least significant byte first, for example 300 → 2C 01 00 00; the arithmetic shift carries
     * the sign, so -1 → FF FF FF FF.
     */
    public  byte[] intToByte(int number) {
        int temp = number;
        byte[] b=new byte[4];
        for (int i = 0; i < b.length; i++) {//低位保存在低字节(小端序)
            b[i] = (byte) (temp & 0xff);
            temp = temp >> 8;//向右移8位
        }
        return b;
    }

    /**
     * Inverse of `intToByte` for a 4-byte array: byte i is shifted left by 8·i bits, and the top
     * byte supplies the sign, so FF FF FF FF → -1.
     */
    public static int byteToInt(byte [] b) {
        int ret=0;
        for(int i=0;i<b.length;i++){
            ret+=(b[i]&0xff)<<i*8;
        }
        return ret;
    }

    /**
     * Used to put the length header in front of the payload; the result is a new array of the
     * combined length.
     */
    public byte[] byteMerger(byte[] bt1, byte[] bt2){
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }
}
