package com.torbevan.velredor.velredor.datacenter;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.torbevan.velredor.velredor.VelreDorApplication;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumFavoriteSetListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.BufferStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Central data center. It holds the shared user preferences, the search
 * history storage, the album and favorite helpers, and the TCP request
 * builders that talk to the host device.
 */
public class BADataCenter implements BASocketCenter.OnUDPListenCallBack {

    /**
     * Receives the parsed result of a host request. On failure data is null and error may also be
     * null when the host returned a non-zero resultCode.
     */
    public interface OnJSONResponseHandler {
        void OnJSONResponseHandler(Object data, boolean success, Throwable error);
    }

    private static BADataCenter ourInstance = new BADataCenter();

    /**
     * 搜索内容保存
     */
    private String kSearchedNoteNewsKey = "searchedNoteNews";
    private String kSearchedNoteLocalMusicKey = "searchedNoteLocalMusic";
    private String kSearchedNoteCloudMusicKey = "searchedNoteCloudMusic";
    private String kSearchedNoteStoryTellingKey = "searchedNoteStoryTelling";
    private String kMyFavoriteDefaultIDKey = "MyFavoriteFolderID";

    public String version = "0.0.0";

    public String deviceUUID = "";

    public String currentChannelID = "";
    public String currentChannelName = "";
    public String hostIP = "192.168.0.105";
    public String hostDeviceID = "BAE0001122";

    public HashMap mySearchAudioInfo = new HashMap<>();
    public BufferStore noteBookFileBufferStore;
    public String kMySearchNoteBookPath;

    public static BADataCenter getInstance() {
        return ourInstance;
    }

    public BADataCenter() {

        // The store is built before kMySearchNoteBookPath is assigned on the next line, so it
        // receives the field's initial null rather than the files directory.
        noteBookFileBufferStore = new BufferStore<HashMap>("searchList", kMySearchNoteBookPath);

        // This assignment happens after the store was created, so it has no effect on where
        // noteBookFileBufferStore reads or writes.
        kMySearchNoteBookPath = VelreDorApplication.getInstance().getFilesDir().getAbsolutePath();
        // On first run the empty map is written so later reads find a file; otherwise the saved
        // map replaces the empty one, but only when the stored object is a HashMap.
        if(noteBookFileBufferStore.fileExitAtPath(noteBookFileBufferStore.getFilePath()) == false){
            noteBookFileBufferStore.write(mySearchAudioInfo);
        } else {
            Object newsPlayInfoObject = noteBookFileBufferStore.read();
            if(newsPlayInfoObject instanceof HashMap){
                // read() is called a second time here; the value checked above is not the one
                // assigned.
                mySearchAudioInfo = (HashMap) noteBookFileBufferStore.read();
            }
        }

        socketCenter = new BASocketCenter();
        socketCenter.setUdpListenCallBack(this);

        PackageManager pm = VelreDorApplication.getInstance().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(VelreDorApplication.getInstance().getPackageName(), 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            // The version string is the integer versionCode, not the version name; it stays
            // "0.0.0" if the package lookup fails.
            version = pi.versionCode + "";
        }

        uniqueIDCreator();

        // Seeds the default favorite folder ID with "0" only when the key has never been stored,
        // so a user's choice is not overwritten at startup.
        if(VelreDorApplication.getInstance().getSharedPreferences("user", VelreDorApplication.getInstance().MODE_PRIVATE).contains(this.kMyFavoriteDefaultIDKey) == false) {
            SharedPreferences.Editor editor = VelreDorApplication.getInstance().getSharedPreferences("user" , VelreDorApplication.getInstance().MODE_PRIVATE).edit();
            editor.putString(kMyFavoriteDefaultIDKey, "0");
            editor.commit();
        }
    }

    /**
     * Creates the client ID once and stores it in the "user" preferences; every later call returns
     * the stored value, so the ID stays the same across launches.
     */
    public String uniqueIDCreator(){

        if(VelreDorApplication.getInstance().getSharedPreferences("user", VelreDorApplication.getInstance().MODE_PRIVATE).contains("deviceUUID") == false) {
            SharedPreferences.Editor editor = VelreDorApplication.getInstance().getSharedPreferences("user" , VelreDorApplication.getInstance().MODE_PRIVATE).edit();
            // The ID is the fixed prefix followed by 12 random characters from A-Z and 0-9, 20
            // characters in all, for example "BAC10000" plus "K7Q2M9ZX4B1P".
            deviceUUID = "BAC10000" + randomString(12);
            editor.putString("deviceUUID", deviceUUID);
            editor.commit();
        } else {
            deviceUUID = VelreDorApplication.getInstance().getSharedPreferences("user" , VelreDorApplication.getInstance().MODE_PRIVATE).getString("deviceUUID", "");
        }

        return deviceUUID;
    }

    /**
     * Builds a string of length characters drawn uniformly from the 36 letters and digits; zero or
     * a negative length gives an empty string.
     */
    public static String randomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < length; ++i) {
            // The bound 36 must match the length of chars; a larger bound would throw from charAt.
            int index = random.nextInt(36);
            buffer.append(chars.charAt(index));
        }

        return buffer.toString();
    }

    /**
     * Returns the first three characters of the host ID in upper case, for example "BAE" for
     * "BAE0001122"; an empty or null ID gives null, and an ID shorter than three characters
     * throws.
     */
    public String deviceType(){
        if(TextUtils.isEmpty(hostDeviceID)){
            return null;
        }
        return hostDeviceID.substring(0,3).toUpperCase();
    }

    /**
     * Clears the channel and host fields; hostIP is then empty, so TCP requests sent before a new
     * host is set have no address.
     */
    public void quitCurrentChannel(){
        currentChannelID = "";
        currentChannelName = "";
        hostIP = "";
        hostDeviceID = "";
    }

    public void modifyMyFavoriteDefaultFolderID(String folderID){
        SharedPreferences.Editor editor = VelreDorApplication.getInstance().getSharedPreferences("user" , VelreDorApplication.getInstance().MODE_PRIVATE).edit();
        editor.putString(kMyFavoriteDefaultIDKey, folderID);
        editor.commit();
    }

    public String favoriteDefaultFolderID(){
        SharedPreferences preferences = VelreDorApplication.getInstance().getSharedPreferences("user" , VelreDorApplication.getInstance().MODE_PRIVATE);
        return preferences.getString(kMyFavoriteDefaultIDKey, "0");
    }

    /**
     * Sets up the UDP endpoint for talk-back; this should come before startTalkBack so the socket
     * center has somewhere to send.
     */
    public void prepareTalkUDP(String ipAddress, int port){
        socketCenter.prepareTalkUDP(ipAddress, port);
    }

    public void startTalkBack(){
        socketCenter.startTalk();
    }

    public void stopTalkBack(){
        socketCenter.stopTalk();
    }

    public String fetchAlbumPicUrlWithAlbumMID(String albumMID){
        String urlStr;
        // Image paths use the last two characters of the MID as two directory levels, for example
        // MID "003abcXY" gives ".../X/Y/003abcXY.jpg". An empty MID falls back to the fixed image;
        // a one-character MID throws on the second substring.
        if(Build.VERSION.SDK_INT >= 9 && albumMID.isEmpty() == false && albumMID.length() > 0){
            String lastChar = albumMID.substring(albumMID.length() - 1).trim();
            String secondLastChar = albumMID.substring(albumMID.length() - 2, albumMID.length() - 1).trim();
            urlStr = "http://i.gtimg.cn/music/photo/mid_album_500/" + secondLastChar + "/" + lastChar + "/" + albumMID + ".jpg";
        } else {
            urlStr = "http://pic.baike.soso.com/p/20110609/20110609100714-1259048193.jpg";
        }
        return urlStr;
    }

    /**
     * Same path scheme as album pictures, under the singer directory: the second-last and last
     * characters form the two directory levels.
     */
    public String fetchSingerPicUrlWithSingerMID(String singerMID){
        String urlStr;
        if(Build.VERSION.SDK_INT >= 9 && singerMID.isEmpty() == false && singerMID.length() > 0){
            String lastChar = singerMID.substring(singerMID.length() - 1).trim();
            String secondLastChar = singerMID.substring(singerMID.length() - 2, singerMID.length() - 1).trim();
            urlStr = "http://i.gtimg.cn/music/photo/mid_singer_500/" + secondLastChar + "/" + lastChar + "/" + singerMID + ".jpg";
        } else {
            urlStr = "http://pic.baike.soso.com/p/20110609/20110609100714-1259048193.jpg";
        }
        return urlStr;
    }

    /**
     * Records a search keyword in the history list for the given file type and persists it;
     * duplicates and unknown types leave the history unchanged.
     */
    public void addSearchKeyWord(String keyWord, BADataKeyValuePairModual.BASearchFileType searchedType){

        switch (searchedType){
            case newsCenterFileType: {
                // The list for this key is only present if the saved map already contains it; a
                // map freshly written as empty holds no lists, so get returns null here.
                ArrayList array = (ArrayList) mySearchAudioInfo.get(kSearchedNoteNewsKey);
                if(array.contains(keyWord) == false){
                    // Newest keyword goes first. A keyword already in the list is left where it is
                    // rather than moved to the front.
                    array.add(0, keyWord);
                    // Caps history at 100 entries: after inserting at index 0 the list can reach
                    // 101, and removing index 100 drops the oldest one.
                    if(array.size() > 100) array.remove(100);
                    // The whole map is rewritten on every new keyword, so all four histories are
                    // saved together.
                    noteBookFileBufferStore.write(mySearchAudioInfo);
                }
            }
            break;
            case storyTellingFileType: {
                ArrayList array = (ArrayList) mySearchAudioInfo.get(kSearchedNoteStoryTellingKey);
                if(array.contains(keyWord) == false){
                    array.add(0, keyWord);
                    if(array.size() > 100) array.remove(100);
                    noteBookFileBufferStore.write(mySearchAudioInfo);
                }
            }
            break;
            case localSourceFileType: {
                ArrayList array = (ArrayList) mySearchAudioInfo.get(kSearchedNoteLocalMusicKey);
                if(array.contains(keyWord) == false){
                    array.add(0, keyWord);
                    if(array.size() > 100) array.remove(100);
                    noteBookFileBufferStore.write(mySearchAudioInfo);
                }
            }
            break;
            case cloudSourceFileType: {
                ArrayList array = (ArrayList) mySearchAudioInfo.get(kSearchedNoteCloudMusicKey);
                if(array.contains(keyWord) == false){
                    array.add(0, keyWord);
                    if(array.size() > 100) array.remove(100);
                    noteBookFileBufferStore.write(mySearchAudioInfo);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns the live stored list for a known type, so changes made by the caller alter the saved
     * history; unknown types get a fresh empty list. A type whose key is absent returns null.
     */
    public ArrayList searchKeyWordArrayWithType(BADataKeyValuePairModual.BASearchFileType searchedType){
        ArrayList rtnArray = null;

        switch (searchedType){
            case newsCenterFileType: {
                rtnArray = (ArrayList) mySearchAudioInfo.get(kSearchedNoteNewsKey);
            }
            break;
            case storyTellingFileType: {
                rtnArray = (ArrayList) mySearchAudioInfo.get(kSearchedNoteStoryTellingKey);
            }
            break;
            case localSourceFileType: {
                rtnArray = (ArrayList) mySearchAudioInfo.get(kSearchedNoteLocalMusicKey);
            }
            break;
            case cloudSourceFileType: {
                rtnArray = (ArrayList) mySearchAudioInfo.get(kSearchedNoteCloudMusicKey);
            }
            break;
            default: {
                rtnArray = new ArrayList();
            }
            break;
        }

        return rtnArray;
    }

    /**
     * 获取歌单列表
     */
    public void fetchAlbumSetFavoriteList(String targetID, final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "GetAlbumSetFavoriteList");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {

                if(success == true) {
                    // An empty or missing resultCode counts as success, just like "0". A reply
                    // without an "arg" object makes optJSONObject return null and this line throw.
                    String errCode = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACollectionAlbumSetFolderListDataHolder(data), true, null);
                    } else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 添加歌单
     */
    public void addAlbumSetFavoriteList(String folderName, String targetID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "AddAlbumSetFavoriteList");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("folderName", folderName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {

                if(success == true) {
                    String errCode = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(null, true, null);
                    } else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 删除歌单
     */
    public void delAlbumSetFavoriteList(String folderID, String targetID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "DelAlbumSetFavoriteList");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("folderId", folderID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if(success == true) {
                    String errCode = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(null, true, null);
                    } else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 修改歌单名
     */
    public void renameAlbumSetFavorite(String folderID, String folderName, String targetID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "RenameAlbumSetFavorite");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("folderId", folderID);
            argInfo.put("folderName", folderName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if(success == true) {
                    String errCode = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(null, true, null);
                    } else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 歌单中添加歌曲
     * @param folderID 歌单ID
     * @param type 类型
     * @param albumList 专辑列表
     * @param targetID 目标
     */
    public void addSetToAlbumSetFavorite(String folderID, final String type, JSONArray albumList, String targetID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "AddSetToAlbumSetFavorite");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("folderId", folderID);
            // The key in arg is the caller's type string, so the host reads the list under
            // whatever name is passed here.
            argInfo.put(type, albumList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {

                if(success == true) {
                    String errCode = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(null, true, null);
                    } else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 删除专辑
     */
    public void delFavoriteSet(String folderID, final String type, JSONArray albumList, String targetID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "DelFavoriteSet");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("folderId", folderID);
            argInfo.put(type, albumList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {

                if(success == true) {
                    String errCode = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(null, true, null);
                    } else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 歌单歌曲信息带回
     */
    public void fetchFavoriteSet(String folderID, JSONArray albumSetList, String targetID,  final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "GetFavoriteSet");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("folderId", folderID);
            // Each name in albumSetList is wrapped as an object with the key albumTypeName; when
            // the list is null, albumSetList is left out of the request.
            if(albumSetList != null){
                JSONArray array = new JSONArray();
                for(int n = 0; n < albumSetList.length(); n++){
                    JSONObject tmp = new JSONObject();
                    tmp.put("albumTypeName",albumSetList.optString(n));
                    array.put(tmp);
                }
                argInfo.put("albumSetList", array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if(success == true) {
                    String errCode = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACollectionAlbumFavoriteSetListDataHolder(data), true, null);
                    } else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 判断专辑列表是否有专辑
     */
    public void containFavoriteSet(String folderID, JSONObject albumSet, String targetID,  final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "ContainFavoriteSet");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("folderId", folderID);
            argInfo.put("albumSet", albumSet);
        } catch (Exception e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if(success == true) {
                    String errCode = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        // The answer is passed on as the string form of "contain", or an empty
                        // string when the host omits it, not as a boolean.
                        handler.OnJSONResponseHandler(data.optJSONObject("arg").optString("contain"), true, null);
                    } else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 从歌曲列表中获取所有的歌单信息
     */
    public void fetchFavoritePlayList(String targetID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "GetFavoritePlayList");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {

                if(success == true) {
                    String errCode = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACollectionAudioFolderListDataHolder(data), true, null);
                    } else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 添加歌单
     */
    public void addFavoritePlayList(String targetID, String listName, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "AddFavoritePlayList");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("playListName", listName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if(success == true) {
                    String errCode = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(null, true, null);
                    } else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    ////////////////////////////////////
    // Socket Center
    ////////////////////////////////////
    public BASocketCenter socketCenter;
}
