/*
 * Represents a channel inside a scene, built empty, from a uuid and name, or from a Channel, and
 * exposes the uuid and name through the SimpleBaseMediaItem getters.
 */
package com.velredor.android.baapi.bean.scene;

import com.velredor.android.baapi.bean.SimpleBaseMediaItem;
import com.velredor.android.baapi.bean.hostchannel.Channel;

import java.util.ArrayList;
import java.util.List;

public class SceneChannelInfo extends SimpleBaseMediaItem {
    public String channelUuid;
    public String channelName;

    public SceneChannelInfo() {
    }

    public SceneChannelInfo(String channelUuid, String channelName) {
        super();
        this.channelUuid = channelUuid;
        this.channelName = channelName;
    }

    /**
     * Converts each Channel in order into a new list presized to the source size; srcChannels must
     * not be null, and an empty source gives an empty list.
     */
    public static List<SceneChannelInfo> transform(List<Channel> srcChannels) {
        List<SceneChannelInfo> dstChannels = new ArrayList<SceneChannelInfo>(srcChannels.size());
        for (Channel eachChannel : srcChannels) {
            dstChannels.add(new SceneChannelInfo(eachChannel));
        }
        return dstChannels;
    }

    /**
     * Takes the channel's roomId as the uuid and its roomName as the name.
     */
    public SceneChannelInfo(Channel in) {
        super();
        this.channelName = in.roomName;
        this.channelUuid = in.roomId;
    }

    @Override
    public String _getName() {
        return channelName;
    }

    @Override
    public String _getId() {
        return channelUuid;
    }
}
