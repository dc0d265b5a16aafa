/*
 * Models one scene from the scene list data: name, volume, id, flags, channels, playback settings
 * and actions, with fastjson mapping the incoming sceneChannelList key onto channelList. Scenes
 * compare equal by sceneId alone, and clone gives a shallow copy.
 */
package com.velredor.android.baapi.bean.scene;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Scene implements Cloneable, Serializable {

    public String sceneName = "";
    public int volume;
    /** 场景id */
    public int sceneId;
    /** 1 预设甚至 0 不可以删除 */
    public int iCanDel;
    /** 当前播放的 1 执行当中 0 未执行 */
    public int iExecuting;
    /** 场景对应的图标 */
    public String icon;

    @JSONField(name = "sceneChannelList")
    public List<SceneChannelInfo> channelList = new ArrayList<SceneChannelInfo>();
    /** 切换当前的音源 待定 */
    public String mediaSrc;
    /** 切换当前播放模式 */
    public String playMode;
    /** 切换当前eq */
    public String eq;
    /** 延时 0-10秒 */
    public int delayTime;
    public int bindRoom;// 是否必须绑定房间再操作
    public List<SceneAction> actionList;

    // 以下两个字段仅在选择自动匹配曲单时有用
    public String sheetId="";
    public String sheetName="";
    //1=使用当前曲单,0=去选择
    public int manualSelected;

    /**
     * Compares each channelUuid with equals and returns at the first match, so an empty
     * channelList always gives false.
     */
    public boolean containsChannel(String uuid) {
        for (SceneChannelInfo info : channelList) {
            if (info.channelUuid.equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only sceneId decides equality: two objects both with sceneId 3 but different names or
     * channels are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if ((o == null) || (Scene.class != o.getClass())) {
            return false;
        } else {
            Scene other = (Scene) o;
            if (this.sceneId != other.sceneId) {
                return false;
            }
            return true;
        }
    }

    /**
     * Object.clone copies fields one level deep, so the copy shares channelList and actionList
     * with the original, and changes to those lists show in both.
     */
    @Override
    public Scene clone() throws CloneNotSupportedException {
        return (Scene) super.clone();
    }
}
