/* Stand-in for part of OkSocket (com.tonystark.android:socket, not served by the registries): only the members this app calls, over a plain java.net.Socket. */
package com.xuhao.didi.core.pojo;

/** One received frame: header and body bytes. */
public class OriginalData {
    private final byte[] headBytes;
    private final byte[] bodyBytes;

    public OriginalData(byte[] headBytes, byte[] bodyBytes) {
        this.headBytes = headBytes;
        this.bodyBytes = bodyBytes;
    }

    public byte[] getHeadBytes() {
        return headBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
