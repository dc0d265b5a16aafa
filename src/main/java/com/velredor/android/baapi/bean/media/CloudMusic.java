/*
 * Song from the cloud music source, adding source and paging fields to the shared Music data.
 */
package com.velredor.android.baapi.bean.media;

import java.util.ArrayList;
import java.util.List;

public class CloudMusic extends Music {

    public String sourceApi;
    public String sourceId;
    public int pageNum;
    public int pageSize;
    public int offsetStart;
    public int offsetEnd;
    public int fileType;

    public CloudMusic() {
        mediaSrc = Media.CLOUD_MUSIC;

    }

    /**
     * Returns null for anything that is not a CloudMusic, including null.
     */
    public static CloudMusic musicToCloudMusic(Music m) {

        return m instanceof CloudMusic ? (CloudMusic) m : null;

    }

    /**
     * Keeps only CloudMusic elements in their original order, skipping other Music types and null
     * elements; the input list itself must not be null.
     */
    public static List<CloudMusic> musicToCloudMusic(List<Music> m) {

        List<CloudMusic> list = new ArrayList<CloudMusic>();
        for (Music mu : m) {

            if (mu instanceof CloudMusic)
                list.add((CloudMusic) mu);

        }

        return list;

    }

}
