/*
 * Music item tagged as localMusic; all other data and behaviour come from Music.
 */
package com.velredor.android.baapi.bean.media;

public class LocalMusic extends Music {

    public LocalMusic() {
        mediaSrc = Media.LOCAL_MUSIC;
    }

}
