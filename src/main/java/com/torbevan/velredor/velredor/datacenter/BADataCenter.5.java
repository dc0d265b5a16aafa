package com.torbevan.velredor.velredor.datacenter;

import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAllCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategorySongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuCategoryListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalMusicSearchedDataHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends JSON commands over TCP through socketCenter and receives UDP callbacks. Every request
 * carries sendId, recvId, cmd, direction "request" and an arg object. Replies are read from the
 * reply's arg object.
 */
public class BADataCenter implements BASocketCenter.OnUDPListenCallBack{

    /**
     * Callback for finished requests. The first parameter is a data holder, the raw reply, or
     * null, depending on the method. Callers must check successfully before they use it.
     */
    public interface OnJSONResponseHandler{
        public void OnJSONResponseHandler(Object JSONObject, boolean successfully, Throwable error);
    }
    
    /**
     * Must be set before any request method runs. Every method calls it without a null check.
     */
    public BASocketCenter socketCenter;
    /**
     * Sent as sendId in every request. It stays an empty string until assigned.
     */
    public String deviceUUID = "";
    /**
     * Used as recvId by the cloud, search and download methods. Those methods take no channel
     * parameter, so this must point at the target channel first.
     */
    public String currentChannelID = "";
    /**
     * Every TCP request goes to this host. Change it before issuing requests to reach another
     * device.
     */
    public String hostIP = "192.168.0.105";
    
    /**
     * Asks the channel for its play time. No handler is taken, and the reply is read but never
     * passed on. Anything that needs the value has to get it another way.
     */
    public void fetchCurrentPlayTime(String channelID){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetPlayTime");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            // The arg object is attached before it is filled. This works because org.json keeps
            // the reference, so later puts to argInfo still land in the sent message. GetPlayTime
            // sends arg as an empty object.
            dictionary.put("arg", argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    // optString returns an empty string when resultCode is absent. The later
                    // checks depend on that.
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    // This branch has no effect. Even a failure code reaches no caller.
                    if (throwable == null && !errCode.equals("0") && !errCode.equals("")){
                    }
                }
            }
        });
    }
    
    /**
     * Sends the new play time with SetPlayTime. As with the fetch, no caller learns the outcome.
     */
    public void modifyCurrentPlayTime(String channelID, int playTime){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "SetPlayTime");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            // Sent as a JSON number, not a string.
            argInfo.put("playTime", playTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && !errCode.equals("0") && !errCode.equals("")){
                    }
                }
            }
        });
    }
    
    /**
     * Switches the channel to the given aux input. The handler always receives null data, so only
     * the success flag matters.
     */
    public void switchToAux(String channelID, String auxID, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "SwitchToAux");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("auxId", auxID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    // The shared success rule: no throwable, and resultCode is "0" or missing. Any
                    // other code, such as "1", counts as failure even when the transport
                    // succeeded.
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        // 切换到辅助频道成功
                        handler.OnJSONResponseHandler(null, true, throwable);
                    }
                    else{
                        // Reached on a non-zero resultCode. Throwable is usually null here, so a
                        // null error does not mean success.
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                }
                else{
                    // Transport failure. The throwable from socketCenter is passed through
                    // unchanged.
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * Sends ClearPlayMediaList for the channel. The handler gets null data either way.
     */
    public void removeAllPlayMediaList(String channelID, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "ClearPlayMediaList");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        // 清空播放列表成功
                        handler.OnJSONResponseHandler(null, true, throwable);
                    }
                    else{
                        // 清空播放列表失败
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * Asks the channel to drop one media entry from its play list. mediaInfo is embedded as the
     * "media" object exactly as given. Whatever fields the caller puts in it decide which entry
     * matches.
     */
    public void removePlayMediaFromPlayList(String channelID, JSONObject mediaInfo, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "DelMediaFromPlayMediaList");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            // If mediaInfo is null, org.json removes the key, so the request goes out without
            // "media".
            argInfo.put("media", mediaInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        // 从播放列表删除媒体成功
                        handler.OnJSONResponseHandler(null, true, throwable);
                    }
                    else{
                        // 从播放列表删除媒体失败
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * Lists a local directory page. beginIndex and num are sent as strings, not numbers, so
     * callers pass text such as "0" and "20".
     */
    public void fetchLocalDiretory(String channelID, String directoryMID, String beginIndex, String num, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetLocalDirectory");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("directoryMid", directoryMID);
            argInfo.put("beginIndex", beginIndex);
            argInfo.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        // 检索本地目录成功
                        handler.OnJSONResponseHandler(new BALocalDirectoryInfoDataHolder(response), true, null);
                    }
                    else{
                        // 检索本地目录失败
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * Sends DelDirectoryId for one directory. The handler gets null data, and the outcome is
     * reported only through the flag.
     */
    public void delLocalDirectory(String channelID, String directoryMID, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "DelDirectoryId");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("directoryMid", directoryMID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        handler.OnJSONResponseHandler(null, true, null);
                    } else {
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * Searches local music on currentChannelID, not on a channel argument. Paging is driven by
     * beginIndex alone.
     */
    public void fetchLocalMusicSearchList(String searchText, int beginIndex, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "SearchLocalMusic");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("keywords", searchText);
            // The page size is fixed at 50 as a number. To page through results, callers step
            // beginIndex by 50, for example 0, 50, 100.
            argInfo.put("num", 50);
            argInfo.put("beginIndex", beginIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        // 检索本地音乐成功
                        handler.OnJSONResponseHandler(new BALocalMusicSearchedDataHolder(response), true, null);
                    }
                    else{
                        // 检索本地音乐失败
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * Sends DownloadMusicList with the target path and the list of media. On success the reply is
     * wrapped in BACloudSourceAlbumDataHolder, the same holder that album songs use.
     */
    public void downloadCloudMusic(String downloadPath, JSONArray mediaList, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",     deviceUUID);
            dictionary.put("recvId",     currentChannelID);
            dictionary.put("cmd",        "DownloadMusicList");
            dictionary.put("direction",  "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",        argInfo);
            argInfo.put("downloadPath",  downloadPath);
            argInfo.put("mediaList",     mediaList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        handler.OnJSONResponseHandler(new BACloudSourceAlbumDataHolder(response), true, null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * 获取云端资源专辑列表
     */
    public void fetchCloudSourceAlbumList(int timeType, int areaType, int albumType, int indexType, BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT sortType, int perPage, int pageNO, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",    deviceUUID);
            dictionary.put("recvId",    currentChannelID);
            dictionary.put("cmd",       "GetAlbum");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",       argInfo);
            argInfo.put("time",         timeType);
            argInfo.put("area",         areaType);
            argInfo.put("type",         albumType);
            argInfo.put("index",        indexType);
            // Sends the enum's getValue(), not its name. Changing those values changes what the
            // device receives.
            argInfo.put("sort",         sortType.getValue());
            argInfo.put("perpage",      perPage);
            // The key here is "pageNo". The category and diss requests use "pageNum" instead, so
            // keep each spelling as it is.
            argInfo.put("pageNo",       pageNO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        handler.OnJSONResponseHandler(new BACloudSourceAlbumListDataHolder(response), true, null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * 获取云端资源专辑中歌曲列表
     */
    public void fetchCloudSourceAlbumSong(String albumMid, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",    deviceUUID);
            dictionary.put("recvId",    currentChannelID);
            dictionary.put("cmd",       "GetAlbumSong");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",       argInfo);
            argInfo.put("albumMid",     albumMid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        handler.OnJSONResponseHandler(new BACloudSourceAlbumDataHolder(response), true, null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * 获取所有云资源歌曲分类
     */
    public void fetchCloudSourceAllCategory(final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",    deviceUUID);
            dictionary.put("recvId",    currentChannelID);
            dictionary.put("cmd",       "GetCategory");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",       argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        handler.OnJSONResponseHandler(new BACloudSourceAllCategoryDataHolder(response), true, null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * 获取云资源分类的歌曲
     * @param categoryID       分类ID
     * @param perPage         每页显示个数
     * @param pageNum         页数
     */
    public void fetchCloudSourceCategorySong(String categoryID, BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT sortType, int perPage, int pageNum, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",    deviceUUID);
            dictionary.put("recvId",    currentChannelID);
            dictionary.put("cmd",       "GetCategorySong");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",       argInfo);
            argInfo.put("categoryId",   categoryID);
            argInfo.put("sort",         sortType.getValue());
            argInfo.put("perpage",      perPage);
            // The paging key is "pageNum", unlike the album list's "pageNo".
            argInfo.put("pageNum",      pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        handler.OnJSONResponseHandler(new BACloudSourceCategorySongListDataHolder(response), true, null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * 获取云资源歌单分类
     */
    public void fetchCloudSourceDissCategory(final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",    deviceUUID);
            dictionary.put("recvId",    currentChannelID);
            dictionary.put("cmd",       "GetDissCategory");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",       argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        handler.OnJSONResponseHandler(new BACloudSourceSongMenuCategoryListDataHolder(response), true, null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * 获取云资源歌单
     */
    public void fetchCloudSourceCategoryDiss(int categoryID, BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT sortType, int perpage, int pageNum, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",    deviceUUID);
            dictionary.put("recvId",    currentChannelID);
            dictionary.put("cmd",       "GetCategoryDiss");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",       argInfo);
            argInfo.put("categoryId",   categoryID);
            argInfo.put("sort",         sortType.getValue());
            argInfo.put("perpage",      perpage);
            argInfo.put("pageNum",      pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        // 获取云资源歌单
                        handler.OnJSONResponseHandler(response, true, null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
    
    /**
     * 获取云资源歌单列表
     */
    public void fetchCloudSourceDiss(int categoryID, BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT sortType, int fromID, int toID, OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",    deviceUUID);
            dictionary.put("recvId",    currentChannelID);
            dictionary.put("cmd",       "GetDiss");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",       argInfo);
            // The int is turned into a string with + "", so the device gets, for example, "12"
            // rather than 12. GetCategoryDiss sends the same ID as a number.
            argInfo.put("categoryId",   categoryID + "");
            argInfo.put("sort",         sortType.getValue());
            // fromID and toID go out as numbers under the keys "from" and "to".
            argInfo.put("from", fromID);
            argInfo.put("to", toID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable throwable) {
                if (successfully){
                    String errCode = response.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        // 获取云资源歌单列表
                        handler.OnJSONResponseHandler(new BACloudSourceSongMenuAlbumListDataHolder(response), true, null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null, false, throwable);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
}
