/*
 * Holds an editable scene: its id, the actions it runs and the channels it applies to, all read
 * from the reply's "arg" object. Actions stay as raw JSON objects that callers add, replace,
 * remove and read by position. actionValueAtPosition turns an action's "arg" into the value type
 * that its "actionName" calls for. When the reply gives no channels, the list is filled with the
 * current channel from BADataCenter, so after construction it holds at least that entry unless
 * building it failed.
 */
package com.torbevan.velredor.velredor.dataholder;

import android.os.Build;

import com.torbevan.velredor.velredor.datacenter.BADataCenter;

import org.json.JSONArray;
import org.json.JSONObject;

/*
    场景详细封装类
        JSONArray actionList                                            动作列表
        JSONArray channelList                                           频道列表
        JSONObject object                                               从服务器获取到数据的原始格式存放地
        String sceneID                                                  设置该场景需要用到
 */

public class BASceneActionListDataHolder {
    private JSONObject object;
    public JSONArray actionList;
    public JSONArray channelList;
    public String sceneID;

    public BASceneActionListDataHolder(JSONObject dic)
    {
        object = dic;
        sceneID = dic.optJSONObject("arg").optString("sceneId");
        actionList = dic.optJSONObject("arg").optJSONArray("actionList");
        channelList = dic.optJSONObject("arg").optJSONArray("channelList");
        try{
            // 没有频道列表时使用当前频道
            if (channelList == null || channelList.length() < 1)
            {
                // Example: a reply with "channelList": [] ends up with one entry whose channelName
                // and channelUuid are BADataCenter's current values.
                channelList = new JSONArray();
                JSONObject tmp = new JSONObject();
                tmp.put("channelName", BADataCenter.getInstance().currentChannelName);
                tmp.put("channelUuid", BADataCenter.getInstance().currentChannelID);
                channelList.put(tmp);
            }

        }
        catch (Exception e)
        {
            // If building the default fails, an empty array is used so the channel methods do not
            // meet a null list.
            channelList = new JSONArray();
        }
    }

    public int channelListCount()
    {
        return channelList.length();
    }

    public JSONObject channelInfoAtPosition(int row)
    {
        // Returns null when row is outside the list or the element is not an object.
        return channelList.optJSONObject(row);
    }

    public void changeActionChannelList(JSONArray list)
    {
        // The given array is stored by reference, so later changes to it show up here.
        channelList = list;
    }

    public int actionListCount()
    {
        return actionList.length();
    }

    public JSONObject removeActionAtPosition(int position)
    {
        JSONObject tmp;
        // JSONArray.remove exists only from KitKat on; older systems rebuild the array without the
        // element.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            tmp = (JSONObject) actionList.remove(position);
        }
        else
        {
            // On this path an out-of-range position leaves the list's content unchanged and
            // returns an empty JSONObject.
            tmp = new JSONObject();
            JSONArray new_array = new JSONArray();
            for (int i = 0; i < actionList.length(); i ++)
            {
                if (i != position)
                {
                    JSONObject t = actionList.optJSONObject(i);
                    new_array.put(t);
                }
                else
                {
                    tmp = actionList.optJSONObject(i);
                }
            }
            actionList = new_array;
        }
        return tmp;
    }
    public void addAction(JSONObject dic)
    {
        actionList.put(dic);
    }

    public String actionTypeAtPosition(int position)
    {
        String tmp = "";
        try{
            // An out-of-range position makes optJSONObject return null; the resulting exception is
            // swallowed and the empty string is returned.
            tmp = actionList.optJSONObject(position).optString("actionName");
        }
        catch (Exception e)
        {

        }
        return tmp;
    }
    public void changeActionInfoAtPosition(JSONObject dic, int position)
    {
        try {
            // Puts dic at position, replacing what was there; a failure such as a negative
            // position is printed, not thrown.
            actionList.put(position, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject actionInfoAtPosition(int position)
    {
        return actionList.optJSONObject(position);
    }

    public Object actionValueAtPosition(int position)
    {
        Object object = null;
        JSONObject tmp = actionList.optJSONObject(position);
        // An out-of-range position yields an empty type and falls to default, so null is returned
        // without touching tmp.
        switch (actionTypeAtPosition(position))
        {
            // Simple actions return one string from "arg"; for example a SetVolume action with arg
            // {"volume":"30"} returns "30".
            case "SetDevStat":
                object = tmp.optJSONObject("arg").optString("devStat");
                break;
            case "DelaySceneAction":
                object = tmp.optJSONObject("arg").optString("delayTime");
                break;
            case "SetPlayMode":
                object = tmp.optJSONObject("arg").optString("playMode");
                break;
            // Both equaliser forms yield a BASoundEffectEQDataHolder: SetBassTreble builds it from
            // two strings, and SetMusicVolumeEq builds it from the whole "arg" object.
            case "SetBassTreble":
                String bass = tmp.optJSONObject("arg").optString("bass");
                String treble = tmp.optJSONObject("arg").optString("treble");
                object = new BASoundEffectEQDataHolder(bass, treble);
                break;
            case "SetMusicVolumeEq":
                object = new BASoundEffectEQDataHolder(tmp.optJSONObject("arg"));
                break;
            case "ModifyDelayCloseTimer":
                object = tmp.optJSONObject("arg").optString("delayCloseAfterTimes");
                break;
            case "SetVolume":
                object = tmp.optJSONObject("arg").optString("volume");
                break;
            case "SetAudioSource":
                object = tmp.optJSONObject("arg").optString("audioSource");
                break;
            case "PlayScene":
                JSONObject albumSet = tmp.optJSONObject("arg").optJSONObject("albumSet");
                // Only PlayScene actions whose "albumSet" carries "albumSetTypeName" produce a
                // holder; the type name picks which holder class wraps the set, and an unlisted
                // name leaves the result null.
                if (albumSet != null && albumSet.has("albumSetTypeName")) {
                    switch (albumSet.optString("albumSetTypeName")) {
                        case "cloudSingerSet":
                            object = new BACloudSourceSingerInfoDataHolder(albumSet);
                            break;
                        case "cloudNetRadioSet":
                            object = new BACloudSourceRadionStationInfoDataHolder(albumSet);
                            break;
                        case "cloudDissSet":
                            object = new BACloudSourceSongMenuAlbumInfoDataHolder(albumSet);
                            break;
                        case "cloudAlbumSet":
                            object = new BACloudSourceAlbumInfoDataHolder(albumSet);
                            break;
                        case "localMusicDirSet":
                            object = new BALocalDirectoryNodeDataHolder(albumSet);
                            break;
                        case "cloudNewsCategorySet":
                            object = new BANewsCenterCategoryInfoDataHolder(albumSet);
                            break;
                        case "storyTellingAlbumSet":
                            object = new BAStoryTellingAlbumInfoDataHolder(albumSet);
                            break;
                        case "cloudCategorySet":
                            object = new BACloudSourceCategoryDetailInfoDataHolder(albumSet);
                            break;
                    }

                }
                break;
            default:
                break;
        }
        return object;
    }
}
