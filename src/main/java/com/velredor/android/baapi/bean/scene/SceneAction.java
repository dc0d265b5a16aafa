/*
 * Describes one scene action by id, name, target channels and a raw arg string.
 */
package com.velredor.android.baapi.bean.scene;

import java.util.List;

public class SceneAction {
    public int actionId;
    public String actionName;
    public List<SceneChannelInfo> channelList;
    public String arg;
}
