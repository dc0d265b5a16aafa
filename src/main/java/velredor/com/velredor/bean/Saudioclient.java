/*
 * Captures microphone audio as 16-bit PCM, triples its amplitude with clipping and streams it as
 * UDP datagrams to a multicast group. The constructor opens and joins the socket and prepares the
 * recorder. start then runs the capture loop on the calling thread and spawns a second thread that
 * drains a shared queue to the socket. Both loops poll mKeepRunning, so free stops them;
 * afterwards the capture side releases the recorder and the send side closes the socket. If setup
 * throws, mKeepRunning stays false and neither loop runs.
 */
package velredor.com.velredor.bean;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * 组播客户端，录音并通过组播发送
 */
public class Saudioclient {
    public static int DEFAULT_SAMPLE_RATE = 8000;
    // 组播IP
    private String ipAddress;
    // 组播port
    private int port;
    private MulticastSocket mMulticastSocket;
    private AudioRecord mAudioRecord;
    // 录音缓冲区最小值
    private int mInBufMinSize;
    private InetAddress group;
    // 是否持续运行
    private boolean mKeepRunning;
    // 待发送的audio数据
    private LinkedList<byte[]> needSendList = new LinkedList<>();
    private float mMaxAmplitude = 0;
    private int mSampleRate;

    public Saudioclient(String ipAddress, int port) {
        this(ipAddress, port, 8000);
    }

    public Saudioclient(String ipAddress, int port, int sampleRate) {
        Log.e("Saudioclient", "sampleRate = " + sampleRate + " , origin 500 to " + ((int) (byte) 500));
        this.mSampleRate = sampleRate;
        try {
            this.ipAddress = ipAddress;
            this.port = port;
            // The same port is bound locally and used as the destination port of every datagram
            // sent to the group.
            mMulticastSocket = new MulticastSocket(port);// bind
            group = InetAddress.getByName(ipAddress);
            mMulticastSocket.joinGroup(group);
            // TTL(Time to Live): 该数据报包被路由器丢弃之前允许通过的最大网段数量
            mMulticastSocket.setTimeToLive(4);
            // The minimum size is in bytes; the recorder gets ten times that, while start requests
            // mInBufMinSize samples per read.
            mInBufMinSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, mSampleRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT,
                    mInBufMinSize * 10);

            if (NoiseSuppressor.isAvailable()) {
                NoiseSuppressor ns = NoiseSuppressor.create(mAudioRecord.getAudioSessionId());
                ns.setEnabled(true);
            }
            // Reached only if every setup step succeeded, so a failed constructor leaves the flag
            // false.
            mKeepRunning = true;
        } catch (Exception e) {
            mKeepRunning = false;
            e.printStackTrace();
        }
    }

    // add data just if you need or get data just if some data need to be send.
    private synchronized byte[] addOrGetSendData(boolean add, byte[] data) {
        // Single synchronized entry point for both threads: the capture loop appends and the send
        // thread takes the oldest chunk, or null when the queue is empty, so chunks go out in
        // recording order.
        if (add)
            needSendList.add(data);
        else {
            if (needSendList.size() > 0)
                return needSendList.removeFirst();
        }
        return null;
    }

    /**
     * 除噪，声音变小
     *
     * @param data 音频数据
     * @param len  数据长度
     * @return 0
     */
    private int noise(byte[] data, int len) {
        // An arithmetic shift by two divides each byte by four, rounding toward negative infinity;
        // e.g. 100 becomes 25 and -5 becomes -2.
        for (int k = 0; k < len; k++) {
            //可调节减小幅度，越大声音越小
            int v2 = data[k] >> 2;
            data[k] = (byte) v2;
        }
        return 0;
    }

    /**
     * 根据音频数据计算分贝数和跳动数值
     *
     * @param buffer   音频数据
     * @param readSize 读取长度
     */
    private void setCurAmplitude(byte[] buffer, int readSize) {
        // Sums the squared byte values, divides by readSize and converts to decibels, then keeps
        // only the fractional part of that figure as the amplitude.
        long v = 0;
        for (int i = 0; i < buffer.length; i++) {
            v += buffer[i] * buffer[i];
        }
        double mean = v / (double) readSize;
        double volume = 10 * Math.log10(mean);
        Log.d("audiolog", "mean:" + mean + "  volume: " + volume);
        // E.g. a volume of 42.37 gives 4237 % 100 = 37, which is stored as 0.37.
        mMaxAmplitude = (float) (((volume * 100) % 100) / 100.0);
    }

    public float getMaxAmplitude() {
        return mMaxAmplitude;
    }

    /**
     * Writes each sample little-endian, low byte first, so the output is twice as long; e.g.
     * 0x1234 becomes 0x34 then 0x12.
     */
    public static byte[] shortToByte(short[] src) {
        byte[] dst = new byte[2 * src.length];
        for (int i = 0; i < src.length; i++) {
            dst[2 * i] = (byte) (src[i] & 0xFF);
            dst[2 * i + 1] = (byte) ((src[i] & 0xFF00) >> 8);
        }
        return dst;
    }

    public void start() {

        try {
            // The sender starts before recording, so chunks are drained from the first read on.
            startSendThread();
            // 开始采集数据
            mAudioRecord.startRecording();
            /**
             * 用于从音频记录硬件接收原始音频数据
             */
            short[] buffer = new short[mInBufMinSize];

            while (mKeepRunning) {
                int readCount = mAudioRecord.read(buffer, 0, mInBufMinSize); // Fill buffer

                // Copies only the samples actually read; a negative readCount (read error) makes
                // copyOf throw and ends the loop.
                short[] tempBuffer = Arrays.copyOf(buffer, readCount);

                // 放大三倍并限制在16位范围内
                for (int i = 0; i < readCount; i++) {
                    // Tripled values are clamped to the 16-bit range before narrowing; e.g. 12000
                    // gives 36000, stored as 32767, and -12000 gives -36000, stored as -32768.
                    int temp = buffer[i] * 3;
                    if (temp > Short.MAX_VALUE) {
                        temp = Short.MAX_VALUE;
                    } else if (temp < Short.MIN_VALUE) {
                        temp = Short.MIN_VALUE;
                    }
                    tempBuffer[i] = (short) temp;
                }
                // Each read becomes one queued chunk and later one datagram.
                addOrGetSendData(true, shortToByte(tempBuffer));
            }

            // Drops any chunks still waiting once capture ends.
            needSendList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after a normal stop and after any exception, and nulls the field once the
            // recorder is released.
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }
    }

    /**
     * 发送数据的线程
     */
    private void startSendThread() {
        new Thread(() -> {
            try {
                while (mKeepRunning) {
                    //从待发送buffer中取出要发送的数组
                    byte[] data = addOrGetSendData(false, null);
                    if (data != null && data.length > 0) {
                        int len = data.length;
                        //发送到组播地址
                        DatagramPacket dataPacket = new DatagramPacket(data, len, group, port);
                        mMulticastSocket.send(dataPacket);
                    } else {
                        // With an empty queue, waits 30 ms before polling again instead of
                        // spinning.
                        Thread.sleep(30);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The socket is closed only by this thread, after its loop ends or an exception
                // ends it.
                if (mMulticastSocket != null)
                    mMulticastSocket.close();
            }
        }).start();
    }

    public void free() {
        // Only clears the flag; the capture loop notices after its current read and the sender on
        // its next poll, and each then releases its own resource.
        mKeepRunning = false;
    }
}
