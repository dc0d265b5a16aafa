/* Stand-in for part of OkSocket (com.tonystark.android:socket, not served by the registries): only the members this app calls, over a plain java.net.Socket. */
package com.xuhao.didi.core.iocore.interfaces;

/** A heartbeat frame: parse() gives the bytes to write. */
public interface IPulseSendable {
    byte[] parse();
}
