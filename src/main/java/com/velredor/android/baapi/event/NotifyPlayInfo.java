/*
 * Holds a PlayingInfo with its protocol message, either built from the message's arg or supplied
 * ready-made.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.hostchannel.PlayingInfo;

public class NotifyPlayInfo {
    public PlayingInfo playingInfo;
    public BaProtocolBean bean;

    public NotifyPlayInfo(BaProtocolBean bean) {
        this.bean = bean;
        // The raw arg text goes straight to the PlayingInfo constructor.
        playingInfo = new PlayingInfo(bean.arg);
    }

    public NotifyPlayInfo(PlayingInfo playingInfo, BaProtocolBean bean) {
        this.playingInfo = playingInfo;
        this.bean = bean;
    }
}
