/*
 * Karaoke mixer settings: volumes, app, signal, mix, tone, two microphones' state and channel,
 * mode and type values.
 */
package com.velredor.android.baapi.bean;

public class Karaoke {
    public int volume;
    public int app;
    public int reset;
    public int signal;
    public int mix;
    public int tone;
    public int micAState;
    public int micBState;
    public int micAChannel;
    public int micBChannel;
    public int volume2;
    public int mode;
    public int hisenseSignal;
    public int hisenseType;


    public Karaoke(int volume) {
        // Sets only volume and marks most other settings -1; hisenseSignal and hisenseType stay 0,
        // unlike the rest.
        this.volume = volume;
        this.app = -1;
        this.reset = -1;
        this.signal = -1;
        this.mix = -1;
        this.micAState = -1;
        this.micBState = -1;
        this.micAChannel = -1;
        this.micBChannel = -1;
        this.volume2 = -1;
        this.mode = -1;
        this.tone = -1;
    }


    public Karaoke() {

    }
}
