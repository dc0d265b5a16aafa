/*
 * Copies host-channel beans into scene channel beans, mapping room name to channel name and room
 * id to channel uuid; transform converts whole lists via the copying constructor.
 */
package com.velredor.android.baapi.bean.scene;

import java.util.ArrayList;
import java.util.List;

public class Channel {
    public String channelName;
    public String channelUuid;

    /**
     * Output keeps input order and size; a null list throws NullPointerException at list.size().
     */
    public static List<Channel> transform(List<com.velredor.android.baapi.bean.hostchannel.Channel> list){
        List<Channel> cs = new ArrayList<>(list.size());
        for (com.velredor.android.baapi.bean.hostchannel.Channel cl : list) {
            Channel c = new Channel(cl);
            cs.add(c);
        }
        return cs;
    }

    public Channel(){

    }

    public Channel(com.velredor.android.baapi.bean.hostchannel.Channel channel){
        this.channelName = channel.roomName;
        this.channelUuid = channel.roomId;
    }
}
