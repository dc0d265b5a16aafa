/*
 * Background-music broadcast state for one room, from its id and integer state.
 */
package com.velredor.android.baapi.bean;

/**
 * 说明：背景音乐广播
 */
public class MusicPushState {

    /**
     * "roomId": "room1",
     * 0,-1可用，1不可用
     */
    public String roomId;
    public int state;

    public MusicPushState(String roomId, int state) {
        this.roomId = roomId;
        this.state = state;
    }

    public MusicPushState() {
    }
}
