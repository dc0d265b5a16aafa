/*
 * Holds the client's shared state for talking to a host device (a generated client id, the current
 * channel and host address, and a search history saved per category) and turns UI actions into
 * JSON commands. Request methods build one envelope (sendId, recvId, cmd, direction, arg), pass
 * its string to BASocketCenter over TCP, then accept the reply when arg.resultCode is "0" or
 * absent and report through an OnJSONResponseHandler, usually wrapping the reply in a data holder.
 * UDP notifications from the same socket center come back through onUDPListenCallBack, are
 * filtered by sender and are re-sent as in-app broadcasts. Identity and address fields are read
 * when each request is built.
 */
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
import android.content.Intent;
import android.util.Log;
import com.torbevan.velredor.velredor.dataholder.BAA76PanelListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAAudioPlayListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAChannelPlayingMediaInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAllCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategorySongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceNewSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceRadioStationDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedLyricDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedSongDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchingDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuCategoryListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopDetailDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioMediaListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BADeviceIPInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalFMFreqListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalMusicSearchedDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterNewsListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterSearchedDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASceneActionListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASceneListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASoundEffectEQDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAllCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorAlbumListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorCategoryListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingTrackListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSearchedDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASystemUpdateDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupOpenInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupRoomListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATalkListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATimerListDataHolder;

/**
 * Central data center. It holds the shared user preferences, the search
 * history storage, the album and favorite helpers, and the TCP request
 * builders that talk to the host device.
 */
public class BADataCenter implements BASocketCenter.OnUDPListenCallBack {

    /**
     * Result callback used by the request methods here. data is a data holder, String, Boolean,
     * enum, JSONObject or JSONArray depending on the request. success is true only when the
     * transport reported success and the reply's resultCode was accepted. error carries the socket
     * center's throwable. Some failures still put a marker value in data, such as an ERROR enum
     * constant, Integer 0, Boolean false or a fixed text, so callers should check success before
     * reading data.
     */
    public interface OnJSONResponseHandler {
        void OnJSONResponseHandler(Object data, boolean success, Throwable error);
    }

    /**
     * Built eagerly during class initialisation, so the constructor's calls to
     * VelreDorApplication.getInstance() run the first time BADataCenter is touched, and the
     * application object must already exist by then. The constructor is public, so separate
     * instances can still be created, each with its own BASocketCenter and its own UDP listener
     * registration.
     */
    private static BADataCenter ourInstance = new BADataCenter();

    /**
     * 搜索内容保存
     */
    private String kSearchedNoteNewsKey = "searchedNoteNews";
    /**
     * Keys of mySearchAudioInfo, one per BASearchFileType case handled in addSearchKeyWord. Each
     * maps to an ArrayList of keywords kept newest first and capped at 100 entries.
     */
    private String kSearchedNoteLocalMusicKey = "searchedNoteLocalMusic";
    private String kSearchedNoteCloudMusicKey = "searchedNoteCloudMusic";
    private String kSearchedNoteStoryTellingKey = "searchedNoteStoryTelling";
    /**
     * Key in the "user" SharedPreferences that holds the default favorite folder id. The
     * constructor seeds it with "0" when it is absent, and modifyMyFavoriteDefaultFolderID
     * overwrites it.
     */
    private String kMyFavoriteDefaultIDKey = "MyFavoriteFolderID";

    /**
     * Replaced in the constructor by the package versionCode as text, so versionCode 12 becomes
     * "12". It keeps "0.0.0" only when the package lookup fails. searchHost sends this value as
     * arg.version.
     */
    public String version = "0.0.0";

    /**
     * Filled by uniqueIDCreator during construction. It is the sendId of the requests built here,
     * and onUDPListenCallBack compares it with the recvId of SearchHost replies.
     */
    public String deviceUUID = "";

    /**
     * recvId for the cloud-source, news, storytelling, local-search and download requests that
     * take no channel argument. It is also the sender that onUDPListenCallBack accepts for most
     * notifications. quitCurrentChannel resets it and currentChannelName to empty.
     */
    public String currentChannelID = "";
    public String currentChannelName = "";
    // The system property ba.host (e.g. 127.0.0.1) replaces the fixed default address.
    public String hostIP = System.getProperty("ba.host", "192.168.0.105");
    /**
     * recvId for host-wide requests (the handler-only fetchHostRoomList, system update and server
     * IP info) and the sender matched for NotifyFmStat, NotifyTalkStat and the two system-update
     * notifications. deviceType derives its result from the first three characters of this id.
     */
    public String hostDeviceID = "BAE0001122";

    /**
     * Search history, loaded from the searchList file or first written to it by the constructor.
     * Raw types mean values come back as Object and are cast to ArrayList by the history methods.
     */
    public HashMap mySearchAudioInfo = new HashMap<>();
    /**
     * Saves mySearchAudioInfo to disk. addSearchKeyWord rewrites the whole map through this store
     * after each keyword it accepts.
     */
    public BufferStore noteBookFileBufferStore;
    /**
     * Absolute directory that BufferStore uses for the searchList file. It is set once in the
     * constructor and not changed afterwards.
     */
    public String kMySearchNoteBookPath;

    /**
     * Returns the instance created at class load. No lazy creation happens here, so concurrent
     * first callers all receive the same object.
     */
    public static BADataCenter getInstance() {
        return ourInstance;
    }

    /**
     * Runs five steps in this order. It loads or creates the search history, creates the socket
     * center and registers this object for UDP callbacks, reads the package version, makes sure a
     * client id exists, and seeds the default favorite folder id. Every request method relies on
     * socketCenter and deviceUUID being set here.
     */
    public BADataCenter() {

        // The store keeps the search history in the app's files directory.
        kMySearchNoteBookPath = VelreDorApplication.getInstance().getFilesDir().getAbsolutePath();
        // The store is named searchList inside kMySearchNoteBookPath. Its getFilePath gives the
        // file whose existence is checked next.
        noteBookFileBufferStore = new BufferStore<HashMap>("searchList", kMySearchNoteBookPath);
        // On first launch the file is missing. The still-empty map is written so that later
        // launches find a file to read.
        if(noteBookFileBufferStore.fileExitAtPath(noteBookFileBufferStore.getFilePath()) == false){
            noteBookFileBufferStore.write(mySearchAudioInfo);
        } else {
            // The instanceof test guards the cast. If the file holds something other than a
            // HashMap, the empty map from the field initialiser stays in use.
            Object newsPlayInfoObject = noteBookFileBufferStore.read();
            if(newsPlayInfoObject instanceof HashMap){
                mySearchAudioInfo = (HashMap) noteBookFileBufferStore.read();
            }
        }

        // Created before any request method can run, because the request methods use socketCenter
        // without a null check.
        socketCenter = new BASocketCenter();
        // Registering this object sends incoming UDP JSON to onUDPListenCallBack, which turns
        // accepted messages into broadcasts.
        socketCenter.setUdpListenCallBack(this);

        PackageManager pm = VelreDorApplication.getInstance().getPackageManager();
        PackageInfo pi = null;
        try {
            // Only versionCode is read from the result; the GET_ACTIVITIES flag does not change
            // it. A NameNotFoundException leaves pi null, so version keeps its initial value.
            pi = pm.getPackageInfo(VelreDorApplication.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            // Concatenating with "" turns the int versionCode into text. For example, 27 becomes
            // "27", which searchHost then sends.
            version = pi.versionCode + "";
        }

        // Called for its side effect of filling deviceUUID; the returned id is not needed here.
        uniqueIDCreator();

        // Seeds "0" only when the key is absent, so a folder chosen through
        // modifyMyFavoriteDefaultFolderID survives restarts. commit writes synchronously, so the
        // value is stored before the constructor returns.
        if(VelreDorApplication.getInstance().getSharedPreferences("user", VelreDorApplication.getInstance().MODE_PRIVATE).contains(this.kMyFavoriteDefaultIDKey) == false) {
            SharedPreferences.Editor editor = VelreDorApplication.getInstance().getSharedPreferences("user" , VelreDorApplication.getInstance().MODE_PRIVATE).edit();
            editor.putString(kMyFavoriteDefaultIDKey, "0");
            editor.commit();
        }
    }

    /**
     * Returns a stable id for this installation. The first call stores "BAC10000" plus 12 random
     * characters, 20 characters in total, under deviceUUID in the "user" preferences; later calls
     * read that stored value back. The deviceUUID field is updated on both paths, so the return
     * value and the field always agree.
     */
    public String uniqueIDCreator(){

        if(VelreDorApplication.getInstance().getSharedPreferences("user", VelreDorApplication.getInstance().MODE_PRIVATE).contains("deviceUUID") == false) {
            SharedPreferences.Editor editor = VelreDorApplication.getInstance().getSharedPreferences("user" , VelreDorApplication.getInstance().MODE_PRIVATE).edit();
            // Result shape: the fixed eight-character prefix followed by twelve characters such as
            // "7QK2M0ZP4R1T".
            deviceUUID = "BAC10000" + randomString(12);
            editor.putString("deviceUUID", deviceUUID);
            editor.commit();
        } else {
            // The "" default applies only if the key disappears between the contains check above
            // and this read.
            deviceUUID = VelreDorApplication.getInstance().getSharedPreferences("user" , VelreDorApplication.getInstance().MODE_PRIVATE).getString("deviceUUID", "");
        }

        return deviceUUID;
    }

    /**
     * Builds length characters, each drawn with nextInt(36) from the 36-symbol alphabet A-Z and
     * 0-9, so every symbol is equally likely. A length of 0 or less skips the loop and returns "".
     * A new Random is created per call.
     */
    public static String randomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < length; ++i) {
            // nextInt(36) yields 0 to 35, exactly the valid indexes of chars. If the alphabet
            // changes length, this bound must change with it.
            int index = random.nextInt(36);
            buffer.append(chars.charAt(index));
        }

        return buffer.toString();
    }

    /**
     * Returns null when hostDeviceID is null or empty; otherwise it returns the id's first three
     * characters in upper case, so "abx0042" gives "ABX". A non-empty id shorter than three
     * characters makes substring throw StringIndexOutOfBoundsException, so callers need an id of
     * at least three characters.
     */
    public String deviceType(){
        if(TextUtils.isEmpty(hostDeviceID)){
            return null;
        }
        return hostDeviceID.substring(0,3).toUpperCase();
    }

    /**
     * Forgets the selected channel and host. Afterwards, requests that read hostIP get an empty
     * address, deviceType returns null, and onUDPListenCallBack matches only notifications whose
     * sendId is missing or empty, because optString turns a missing sendId into "" and that equals
     * the cleared field.
     */
    public void quitCurrentChannel(){
        currentChannelID = "";
        currentChannelName = "";
        hostIP = "";
        hostDeviceID = "";
    }

    /**
     * Overwrites the value the constructor seeded; favoriteDefaultFolderID reads it back. commit
     * blocks until the preference is written.
     */
    public void modifyMyFavoriteDefaultFolderID(String folderID){
        SharedPreferences.Editor editor = VelreDorApplication.getInstance().getSharedPreferences("user" , VelreDorApplication.getInstance().MODE_PRIVATE).edit();
        editor.putString(kMyFavoriteDefaultIDKey, folderID);
        editor.commit();
    }

    /**
     * Falls back to "0", the same value the constructor seeds, when the key is absent.
     */
    public String favoriteDefaultFolderID(){
        SharedPreferences preferences = VelreDorApplication.getInstance().getSharedPreferences("user" , VelreDorApplication.getInstance().MODE_PRIVATE);
        return preferences.getString(kMyFavoriteDefaultIDKey, "0");
    }

    /**
     * Passes the talk-back UDP address and port straight to socketCenter; neither is checked here.
     */
    public void prepareTalkUDP(String ipAddress, int port){
        socketCenter.prepareTalkUDP(ipAddress, port);
    }

    /**
     * startTalkBack and stopTalkBack forward to socketCenter's startTalk and stopTalk. This class
     * keeps no state of its own about talking.
     */
    public void startTalkBack(){
        socketCenter.startTalk();
    }

    public void stopTalkBack(){
        socketCenter.stopTalk();
    }

    /**
     * Builds a cover image URL whose two directory levels are the MID's second-to-last and last
     * characters: MID "0ab12XY" gives a path ending /mid_album_500/X/Y/0ab12XY.jpg. The host part
     * comes from the ba.picture.host system property, and that same property also replaces the
     * host of the fixed image used for an empty MID. A null MID throws NullPointerException, and a
     * one-character MID makes the two-character substring throw.
     */
    public String fetchAlbumPicUrlWithAlbumMID(String albumMID){
        String urlStr;
        // String.isEmpty arrived in API level 9 (GINGERBREAD), which is why the SDK check is
        // evaluated first. On older releases the fixed image URL is returned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && albumMID.isEmpty() == false && albumMID.length() > 0){
            String lastChar = albumMID.substring(albumMID.length() - 1).trim();
            String secondLastChar = albumMID.substring(albumMID.length() - 2, albumMID.length() - 1).trim();
            urlStr = System.getProperty("ba.picture.host", "http://i.gtimg.cn") + "/music/photo/mid_album_500/" + secondLastChar + "/" + lastChar + "/" + albumMID + ".jpg";
        } else {
            urlStr = System.getProperty("ba.picture.host", "http://pic.baike.soso.com") + "/p/20110609/20110609100714-1259048193.jpg";
        }
        return urlStr;
    }

    /**
     * Same construction as fetchAlbumPicUrlWithAlbumMID but under mid_singer_500, so singer MID
     * "00QxAb" maps to a path ending /A/b/00QxAb.jpg. The same fixed fallback and the same length
     * requirements apply.
     */
    public String fetchSingerPicUrlWithSingerMID(String singerMID){
        String urlStr;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && singerMID.isEmpty() == false && singerMID.length() > 0){
            String lastChar = singerMID.substring(singerMID.length() - 1).trim();
            String secondLastChar = singerMID.substring(singerMID.length() - 2, singerMID.length() - 1).trim();
            urlStr = System.getProperty("ba.picture.host", "http://i.gtimg.cn") + "/music/photo/mid_singer_500/" + secondLastChar + "/" + lastChar + "/" + singerMID + ".jpg";
        } else {
            urlStr = System.getProperty("ba.picture.host", "http://pic.baike.soso.com") + "/p/20110609/20110609100714-1259048193.jpg";
        }
        return urlStr;
    }

    /**
     * Records a keyword at the front of the history list for its category and saves the whole map.
     * A keyword already present is left in place and nothing is written. Each list holds at most
     * 100 entries: inserting the 101st removes index 100, the oldest. Types other than the four
     * handled cases change nothing.
     */
    public void addSearchKeyWord(String keyWord, BADataKeyValuePairModual.BASearchFileType searchedType){

        switch (searchedType){
            case newsCenterFileType: {
                // The list for this key is only present if the saved map already contains it; a
                // map freshly written as empty holds no lists, so a missing list is created here.
                ArrayList array = (ArrayList) mySearchAudioInfo.get(kSearchedNoteNewsKey);
                if (array == null) { array = new ArrayList(); mySearchAudioInfo.put(kSearchedNoteNewsKey, array); }
                // contains uses String.equals, so matching is exact and case-sensitive: "Jazz" and
                // "jazz" are stored as separate entries.
                if(array.contains(keyWord) == false){
                    // Index 0 is the newest entry, and searchKeyWordArrayWithType hands the list
                    // back in this order.
                    array.add(0, keyWord);
                    // Worked case: a full list of 100 grows to 101 after add(0, ...), and
                    // remove(100) drops the last and oldest keyword, bringing the size back to
                    // 100.
                    if(array.size() > 100) array.remove(100);
                    // Writes the whole map, including the other categories' lists, so the file
                    // matches memory after every accepted keyword.
                    noteBookFileBufferStore.write(mySearchAudioInfo);
                }
            }
            break;
            case storyTellingFileType: {
                // Storytelling history follows the same insert, cap and write rules as the news
                // list above.
                ArrayList array = (ArrayList) mySearchAudioInfo.get(kSearchedNoteStoryTellingKey);
                if (array == null) { array = new ArrayList(); mySearchAudioInfo.put(kSearchedNoteStoryTellingKey, array); }
                if(array.contains(keyWord) == false){
                    array.add(0, keyWord);
                    if(array.size() > 100) array.remove(100);
                    noteBookFileBufferStore.write(mySearchAudioInfo);
                }
            }
            break;
            case localSourceFileType: {
                // Local-music history follows the same insert, cap and write rules.
                ArrayList array = (ArrayList) mySearchAudioInfo.get(kSearchedNoteLocalMusicKey);
                if (array == null) { array = new ArrayList(); mySearchAudioInfo.put(kSearchedNoteLocalMusicKey, array); }
                if(array.contains(keyWord) == false){
                    array.add(0, keyWord);
                    if(array.size() > 100) array.remove(100);
                    noteBookFileBufferStore.write(mySearchAudioInfo);
                }
            }
            break;
            case cloudSourceFileType: {
                // Cloud-music history follows the same insert, cap and write rules.
                ArrayList array = (ArrayList) mySearchAudioInfo.get(kSearchedNoteCloudMusicKey);
                if (array == null) { array = new ArrayList(); mySearchAudioInfo.put(kSearchedNoteCloudMusicKey, array); }
                if(array.contains(keyWord) == false){
                    array.add(0, keyWord);
                    if(array.size() > 100) array.remove(100);
                    noteBookFileBufferStore.write(mySearchAudioInfo);
                }
            }
            break;
            // Unknown types leave both memory and the file unchanged.
            default:
                break;
        }
    }

    /**
     * Returns the stored list object itself, not a copy. Edits made by the caller change the
     * in-memory history, but they reach the file only when addSearchKeyWord next writes the map. A
     * known category with no saved searches yields null, while an unknown type yields a fresh
     * empty list.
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

        // Envelope shared by the requests in this class: sendId is this client's deviceUUID,
        // recvId is the target id passed in, cmd names the command, direction is "request", and
        // arg holds the parameters. For this listing arg stays empty, and the reply becomes a
        // BACollectionAlbumSetFolderListDataHolder.
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "GetAlbumSetFavoriteList");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request below is still sent with whatever
            // fields were added before the exception.
            e.printStackTrace();
        }

        // Serialised with toString just before sending and routed to hostIP as it stands at call
        // time, not as it stood at construction.
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {

                // Two checks decide the outcome: first the transport flag, then the reply's
                // arg.resultCode. A successful reply must carry an arg object, because
                // optJSONObject returns null when it is missing.
                if(success == true) {
                    // optString turns a missing resultCode into "", which the test below accepts
                    // like "0". For example, {"arg":{}} succeeds and {"arg":{"resultCode":"4"}}
                    // fails.
                    String errCode = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        // The whole reply, envelope included, is passed to the holder rather than
                        // just arg.
                        handler.OnJSONResponseHandler(new BACollectionAlbumSetFolderListDataHolder(data), true, null);
                    } else {
                        // For a rejected code, data is null and error is whatever throwable the
                        // socket center supplied, which can be null.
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
        // Adds a favorite album-set folder named folderName on targetID. The handler receives only
        // a success flag; data is null in both outcomes.
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "AddAlbumSetFavoriteList");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            // arg is attached before its fields are filled. JSONObject keeps the reference, so
            // folderName still appears in the string produced at send time.
            dictionary.put("arg", argInfo);
            argInfo.put("folderName", folderName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {

                if(success == true) {
                    // Same acceptance rule as fetchAlbumSetFavoriteList: resultCode "0" or missing
                    // counts as success, and anything else counts as failure.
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
        // Deletes folder folderID on targetID, sending it as arg.folderId. The handler gets null
        // data and a success flag.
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
        // Renames folder folderID to folderName on targetID. Both values go into arg, and the
        // result carries no data.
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
        // Adds albums to folder folderID. The caller's type string becomes the arg key that holds
        // albumList, so with type "album" the host sees {"folderId":..., "album":[...]}. A null
        // type makes put throw JSONException; that is printed, and the request then goes out
        // without the list.
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "AddSetToAlbumSetFavorite");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("folderId", folderID);
            // The key is chosen at run time from type. With the Android JSONObject, a null
            // albumList removes the key instead of adding it.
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
        // Removes albums from folder folderID using the same dynamic-key scheme as
        // addSetToAlbumSetFavorite: type names the arg key that carries albumList.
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
        // Fetches the contents of folder folderID, optionally filtered by album type. Each string
        // in albumSetList is wrapped as {"albumTypeName": name}, so ["a","b"] becomes
        // [{"albumTypeName":"a"},{"albumTypeName":"b"}]. A null list leaves albumSetList out
        // entirely.
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", targetID);
            dictionary.put("cmd", "GetFavoriteSet");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("folderId", folderID);
            if(albumSetList != null){
                JSONArray array = new JSONArray();
                for(int n = 0; n < albumSetList.length(); n++){
                    JSONObject tmp = new JSONObject();
                    // optString converts non-string elements to text, so a number 5 in the filter
                    // list is sent as "5".
                    tmp.put("albumTypeName",albumSetList.optString(n));
                    array.put(tmp);
                }
                argInfo.put("albumSetList", array);
            }
        } catch (Exception e) {
            // Exception is caught here instead of JSONException, so any failure while building the
            // filter is printed and the partly built request is still sent.
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if(success == true) {
                    String errCode = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        // Successful replies are wrapped in
                        // BACollectionAlbumFavoriteSetListDataHolder; failures give null data.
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
        // Asks whether folder folderID contains albumSet. The answer passed back is the raw
        // arg.contain string, not a Boolean as isContainFavoriteMedia returns.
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
                        // Callers compare this text themselves. A reply without a contain field
                        // yields "" with success true.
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
        // Lists the favorite play lists on targetID; a successful reply becomes a
        // BACollectionAudioFolderListDataHolder.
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
        // Creates a favorite play list named listName, sent as arg.playListName. The target comes
        // first in this signature, whereas addAlbumSetFavoriteList takes the name first.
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

    /**
     * 删除一个收藏列表
     */
    public void delFavoritePlayList(String uuid, String playListID, final OnJSONResponseHandler handler) {

        // Deletes play list playListID on uuid, sending it as arg.playListId. uuid is the recvId
        // here, not this client's own id.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", "DelFavoritePlayList");
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("playListId", playListID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error==null && (resultCode.equals("0") || resultCode.equals("") )) {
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
     * 查询收藏列表中是否包含该媒体，结果以 Boolean 返回
     */
    public void isContainFavoriteMedia(String uuid, BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE mediaSource, JSONObject json, String playListID, final OnJSONResponseHandler handler) {
        // Asks whether the media described by json is in play list playListID. mediaSource is sent
        // through getValue(), and the reply's contain field becomes a Boolean: "contain" gives
        // true, and anything else, including a missing field, gives false.
        String cmd = "ContainFavoriteMedia";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("mediaSrc", mediaSource.getValue());
            jsonObjA.put("media", json);
            jsonObjA.put("playListId", playListID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error==null && (resultCode.equals("0") || resultCode.equals("") )) {
                        String isContain = json.optJSONObject("arg").optString("contain");
                        // The Boolean is autoboxed into the Object data slot. success stays true
                        // even when the answer is false.
                        handler.OnJSONResponseHandler( isContain.equals("contain") ,true,null);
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
     * Renames play list playListID to playListName. A caller that needs confirmation can call
     * fetchFavoritePlayList afterwards, or listen for RENAME_FAVORITE_PLAY_LIST_NOTIICATION, which
     * onUDPListenCallBack sends when the current channel reports a rename.
     */
    public void renameFavoritePlayList(String uuid, String playListName, String playListID) {
        String cmd = "RenameFavoritePlayList";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("playListId", playListID);
            jsonObjA.put("playListName", playListName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                // 结果不回传给调用方
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error==null && !resultCode.equals("0") && !resultCode.equals("")) { }
                }
            }
        });
    }

    /**
     *  添加FM到 我的收藏
     * @param uuid
     * @param mediaSource
     * @param playListID
     * @param freqeuecy
     * @param mediaName
     */
    public void addFavoriteFM(String uuid, String mediaSource, String playListID, String freqeuecy, String mediaName) {
        // Adds an FM frequency to play list playListID. Unlike addFavoriteAudio, it puts mediaSrc,
        // freq and mediaName directly into arg instead of a mediaList array, although both send
        // AddFavoriteMedia.
        String cmd = "AddFavoriteMedia";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("playListId", playListID);
            jsonObjA.put("mediaSrc", mediaSource);
            jsonObjA.put("freq", freqeuecy);
            jsonObjA.put("mediaName", mediaName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                // 结果不回传给调用方
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error==null && !resultCode.equals("0") && !resultCode.equals("")) { }
                }
            }
        });
    }

    /**
     *  添加一首歌曲到我的收藏   （单选）
     * @param uuid
     * @param playListID
     * @param json
     * @param handler
     */
    public void addFavoriteAudio(String uuid, String playListID, JSONObject json, final OnJSONResponseHandler handler) {
        // Single-item overload: json is wrapped in a one-element mediaList array, so one song
        // reaches the host in the same shape as a batch.
        String cmd = "AddFavoriteMedia";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("playListId", playListID);
            JSONArray jsonArr = new JSONArray();
            jsonArr.put(json);
            jsonObjA.put("mediaList", jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error==null && (resultCode.equals("0") || resultCode.equals("") )) {
                        // error is null in this branch, so passing it is the same as passing null.
                        handler.OnJSONResponseHandler(null,true,error);
                    } else {
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null,false,error);
                }
            }
        });
    }

    /**
     * 添加歌曲到我的收藏列表 （批量）
     * @param uuid
     * @param playListID
     * @param jsonArr
     * @param handler
     */
    public void addFavoriteAudio(String uuid, String playListID, JSONArray jsonArr, final OnJSONResponseHandler handler) {
        // Batch overload: jsonArr is sent as mediaList unchanged. A null array removes the key,
        // leaving only playListId in arg.
        String cmd = "AddFavoriteMedia";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("playListId", playListID);
            jsonObjA.put("mediaList", jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error==null && (resultCode.equals("0") || resultCode.equals("") )) {
                        handler.OnJSONResponseHandler(null,true,error);
                    } else {
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null,false,error);
                }
            }
        });
    }

    /**
     * 从我的收藏中删除一首歌曲
     *
     * @param uuid        (String)接收方通道ID
     * @param jsonData    (JSONObject)收藏歌曲对象
     * @param playlistID  (String)收藏夹ID
     * @param handler     (OnJSONResponseHandler)处理返回结构，包含直接返回结果，对失败进行处理
     */
    public void delFavoriteAudio(String uuid, String playlistID, JSONObject jsonData, final OnJSONResponseHandler handler) {
        // Deletes one song by wrapping jsonData in a one-element mediaList, mirroring the
        // single-item addFavoriteAudio. In this signature playlistID comes before jsonData.
        String cmd = "DelFavoriteMedia";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            JSONArray jsonArr = new JSONArray();
            jsonArr.put(jsonData);
            jsonObjA.put("playListId", playlistID);
            jsonObjA.put("mediaList", jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error==null && (resultCode.equals("0") || resultCode.equals("") )) {
                        handler.OnJSONResponseHandler(null,true,error);
                    } else {
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null,false,error);
                }
            }
        });
    }

    /**
     * 删除一首收藏的FM
     *
     * @param uuid        (String)接收方通道ID
     * @param mediasrc    (String)定义收藏的媒体的源
     * @param playlistID  (String)收藏夹ID
     * @param freq        (String)定义收藏的通道频点
     */
    public void delFavoriteFM(String uuid, String mediasrc, String playlistID, String freq) {

        // FM removal puts mediaSrc and freq directly in arg, matching the layout addFavoriteFM
        // uses, and sends them with DelFavoriteMedia.
        String cmd = "DelFavoriteMedia";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("playListId", playlistID);
            jsonObjA.put("mediaSrc", mediasrc);
            jsonObjA.put("freq", freq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                // 结果不回传给调用方
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error==null && !resultCode.equals("0") && !resultCode.equals("")) { }
                }
            }
        });
    }

    /**
     * 批量查询我收藏的音频数据
     *
     * @param uuid       (String)接收方通道ID
     * @param startindex (int)定义查询的起始位置
     * @param playlistID (String)收藏夹ID
     * @param num        (int)定义每次查询的数量
     * @param handler    (OnJSONResponseHandler)处理返回结构，包含直接返回结果，对失败进行处理
     */
    public void fetchFavoriteMediaList(String uuid, int startindex, String playlistID, int num, final OnJSONResponseHandler handler) {

        // Pages through play list playlistID. beginIndex and num are sent as JSON numbers, whereas
        // fetchLocalDiretory sends its paging values as strings.
        String cmd = "GetFavoriteMedia";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("playListId", playlistID);
            jsonObjA.put("beginIndex", startindex);
            jsonObjA.put("num", num);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error==null && (resultCode.equals("0") || resultCode.equals("") )) {
                        // Successful replies become a BACollectionAudioMediaListDataHolder built
                        // from the whole reply.
                        BACollectionAudioMediaListDataHolder mediaListDataHolder = new BACollectionAudioMediaListDataHolder(json);
                        handler.OnJSONResponseHandler(mediaListDataHolder, true, null);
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
     * 从收藏中播放一首歌曲
     *
     * @param uuid        (String)接收方通道ID
     * @param jsonData    (JSONObject)收藏歌曲对象
     * @param playlistID  (String)收藏夹ID
     * @param handler     (OnJSONResponseHandler)处理返回结构，包含直接返回结果，对失败进行处理
     */
    public void playMyFavoriteAudio(String uuid, String playlistID, JSONObject jsonData, final OnJSONResponseHandler handler) {
        // Starts playback of jsonData from play list playlistID, sent as arg.media. A success
        // carries no data.
        String cmd = "PlayFavoriteMedia";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("playListId", playlistID);
            jsonObjA.put("media", jsonData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error==null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(null,true, null);
                    } else {
                        handler.OnJSONResponseHandler(null,false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null,false, error);
                }
            }
        });
    }

    /**
     * 获取主机的场景列表信息
     *
     * @param uuid       (String)接收方通道ID
     * @param handler    (OnJSONResponseHandler)处理返回结构，包含直接返回结果，对失败进行处理
     */
    public void fetchSceneList(String uuid, final OnJSONResponseHandler handler) {
        // Lists the host's scenes with an empty arg; a successful reply is wrapped in
        // BASceneListDataHolder.
        String cmd = "GetSceneList";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        BASceneListDataHolder sceneListDataHolder = new BASceneListDataHolder(json);
                        handler.OnJSONResponseHandler(sceneListDataHolder, true, null);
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
     * Adds a scene named sceneName. On success the reply is wrapped in
     * BACollectionAudioFolderListDataHolder, the holder type that fetchFavoritePlayList also uses.
     */
    public void addScene(String uuid, String sceneName,final OnJSONResponseHandler handler) {
        String cmd = "AddScene";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("sceneName", sceneName);
        } catch (Exception e) {
            // Exception is caught here, so any failure while building arg is printed and the
            // request is still sent.
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        BACollectionAudioFolderListDataHolder folderListDataHolder = new BACollectionAudioFolderListDataHolder(json);
                        handler.OnJSONResponseHandler(folderListDataHolder, true, null);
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
     * Deletes scene sceneId. delScene, renameScene, executeScene and addActionListToScene share
     * addScene's reply handling and holder type.
     */
    public void delScene(String uuid, String sceneId,final OnJSONResponseHandler handler) {
        String cmd = "DelScene";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("sceneId", sceneId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        BACollectionAudioFolderListDataHolder folderListDataHolder = new BACollectionAudioFolderListDataHolder(json);
                        handler.OnJSONResponseHandler(folderListDataHolder, true, null);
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
     * Renames scene sceneId to sceneName; both go into arg.
     */
    public void renameScene(String uuid, String sceneId, String sceneName, final OnJSONResponseHandler handler) {
        String cmd = "RenameScene";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("sceneId", sceneId);
            jsonObjA.put("sceneName", sceneName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        BACollectionAudioFolderListDataHolder folderListDataHolder = new BACollectionAudioFolderListDataHolder(json);
                        handler.OnJSONResponseHandler(folderListDataHolder, true, null);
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
     * 执行一个场景里面的动作列表
     * @param uuid
     * @param sceneId
     * @param handler
     */
    public void executeScene(String uuid, String sceneId, final OnJSONResponseHandler handler) {
        // Sends only the scene id. The actions it runs are whatever was stored for that scene, for
        // example through addActionListToScene.
        String cmd = "ExecuteScene";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("sceneId", sceneId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        BACollectionAudioFolderListDataHolder folderListDataHolder = new BACollectionAudioFolderListDataHolder(json);
                        handler.OnJSONResponseHandler(folderListDataHolder, true, null);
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
     * Stores actionList and sceneChannelList for sceneId. Both arrays go into arg as given, and a
     * null array drops its key.
     */
    public void addActionListToScene(String uuid, String sceneId, JSONArray actionList, JSONArray sceneChannelList, final OnJSONResponseHandler handler) {
        String cmd = "AddActionListToScene";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("sceneId", sceneId);
            jsonObjA.put("actionList", actionList);
            jsonObjA.put("sceneChannelList", sceneChannelList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        BACollectionAudioFolderListDataHolder folderListDataHolder = new BACollectionAudioFolderListDataHolder(json);
                        handler.OnJSONResponseHandler(folderListDataHolder, true, null);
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
     * Reads the actions of sceneId with cmd GetSceneActionList; a successful reply becomes a
     * BASceneActionListDataHolder.
     */
    public void fetchActionList(String uuid, String sceneId, final OnJSONResponseHandler handler) {
        String cmd = "GetSceneActionList";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", cmd);
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("sceneId", sceneId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        BASceneActionListDataHolder actionListDataHolder = new BASceneActionListDataHolder(json);
                        handler.OnJSONResponseHandler(actionListDataHolder, true, null);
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
     * 执行UDP广播 用于搜索主机
     */
    public void searchHost() {
        // Discovery probe sent over UDP rather than TCP. recvId is a fixed all-F id instead of a
        // device id, and arg carries this app's version. Nothing waits for a reply here; answers
        // arrive through onUDPListenCallBack as SearchHost messages whose recvId equals
        // deviceUUID.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", "FFFFFFFFFFFFFFFFFFFF");
            jsonObj.put("cmd", "SearchHost");
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // transferUDPData receives no address from this class; where the datagram goes is decided
        // inside socketCenter.
        socketCenter.transferUDPData(jsonObj.toString());
    }

    /**
     * Builds JSON requests for hosts and devices, sends them over TCP, and passes the
     * parsed replies back through a response handler.
     */
    /*
    此处有一个公用的JSON数据格式结构，调用时注意改变两个地方，cmd字段，arg字段里面的value值，分别代表主机接受到的命令和对应的值
     */
    public void fetchHostRoomList(String receiveID, String receiveIP, final OnJSONResponseHandler handler) {
        // Queries the room list of a specific host at receiveIP, such as one that answered
        // searchHost. receiveID serves as both recvId and arg.hostId, so this works before hostIP
        // or hostDeviceID have been set.
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",receiveID);
            dictionary.put("cmd","GetHostRoomList");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
            argInfo.put("hostId",receiveID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), receiveIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
                        try {
                            // Adds the queried address to the reply under hostIPAddress before
                            // wrapping, so the data given to BAHostRoomListDataHolder records
                            // which host answered. A failure to add it is printed, and the reply
                            // is wrapped anyway.
                            object.put("hostIPAddress",receiveIP);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.OnJSONResponseHandler(new BAHostRoomListDataHolder(object), true, null);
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
     * Same command aimed at the selected host: hostDeviceID and hostIP are read at call time, and
     * no hostIPAddress is added to the reply.
     */
    public void fetchHostRoomList(final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",hostDeviceID);
            dictionary.put("cmd","GetHostRoomList");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
            argInfo.put("hostId",hostDeviceID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BAHostRoomListDataHolder(object), true, null);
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
     * Sets a room's devStat and reports the state echoed in the reply: "open" gives
     * BA_CHANNEL_SWITCH_OPEN and "close" gives BA_CHANNEL_SWITCH_CLOSE, both with success true.
     * The request goes to the given ipAddress with roomID as recvId, not to hostIP.
     */
    public void switchRoomState(String state, String roomID, String ipAddress , final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",roomID);
            dictionary.put("cmd","SetDevStat");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
            argInfo.put("devStat",state);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), ipAddress, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
                        // The echoed devStat, not the requested state, decides the result. An
                        // accepted reply with any other value, or with no devStat at all, reports
                        // BA_CHANNEL_SWITCH_ERROR with success false.
                        switch (object.optJSONObject("arg").optString("devStat")) {
                            case "open":
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_OPEN,true,throwable);
                                break;
                            case "close":
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_CLOSE,true,throwable);
                                break;
                            default:
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_ERROR, false, throwable);
                                break;
                        }
                    } else {
                        // Failures carry BA_CHANNEL_SWITCH_ERROR rather than null, so data is
                        // non-null in every branch of this callback.
                        handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_ERROR, false, throwable);
                    }
                } else {
                    handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_ERROR, false, throwable);
                }
            }
        });
    }

    /**
     * Sends GetDevStat to channelID with an empty arg. Device-state updates are turned into
     * broadcasts by onUDPListenCallBack when NotifyDevStat messages arrive.
     */
    public void fetchDeviceState(String channelID) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","GetDevStat");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                // The reply is read but not passed on.
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && !errCode.equals("0") && !errCode.equals("")) {}
                }
            }
        });
    }

    /**
     * Sends musicList to channelID as arg.mediaList with AddToCloudMusicList.
     * addCloudMusicWithMusicListWithPlay sends PlayCloudMusic with a single media object instead.
     * Success carries no data.
     */
    public void addCloudMusicWithMusicListWithoutPlay(String channelID,JSONArray musicList,final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","AddToCloudMusicList");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
            argInfo.put("mediaList",musicList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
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
     * Sends a single media object under arg.media with PlayCloudMusic, whereas the WithoutPlay
     * variant sends a mediaList array.
     */
    public void addCloudMusicWithMusicListWithPlay(String channelID,JSONObject musicInfo ,final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","PlayCloudMusic");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
            argInfo.put("media",musicInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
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
     * Sends both the item to start (playMedia) and the full list (mediaList) in one
     * PlayCloudMusicList command, so the list and the starting item travel together.
     */
    public void playCloudMusicWithMusicList(String channelID,JSONObject musicInfo,JSONArray mediaList,final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","PlayCloudMusicList");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
            argInfo.put("playMedia",musicInfo);
            argInfo.put("mediaList",mediaList);
        } catch (Exception e) {
            // Exception is caught here, so any failure while building arg is printed and the
            // request is still sent.
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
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
     * Plays musicInfo from the channel's current play list with PlayCurrentPlayList. Only a media
     * object is sent, no list.
     */
    public void playPlayListMusicWithMusicList(String channelID,JSONObject musicInfo,final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","PlayCurrentPlayList");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
            argInfo.put("media",musicInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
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
     * PlayLocalMusic with a single media object; reply handling matches the cloud play methods.
     */
    public void playLocalMusicWithMusicList(String channelID, JSONObject musicInfo , final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","PlayLocalMusic");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
            argInfo.put("media",musicInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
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
     * Plays one news item, newsInfo, with PlayCloudNews; success carries no data.
     */
    public void playCloudNewsWithNewsList(String channelID,JSONObject newsInfo,final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","PlayCloudNews");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
            argInfo.put("media",newsInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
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
     * Plays one story, storyInfo, with PlayCloudStory; success carries no data.
     */
    public void playCloudStoryWithStoryList(String channelID,JSONObject storyInfo,final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","PlayCloudStory");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
            argInfo.put("media",storyInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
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
     * Starts cloud radio radioID, sent as text under arg.radioId; success carries no data.
     */
    public void playCloudRadioWithRadioID(String channelID, String radioID,final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","PlayCloudRadio");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
            argInfo.put("radioId",radioID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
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
     * Fetches what channelID is playing; a successful reply is wrapped in
     * BAChannelPlayingMediaInfoDataHolder. Later changes reach the app as
     * PLAYING_MEDIA_CHANGE_NOTIICATION broadcasts from onUDPListenCallBack.
     */
    public void fetchPlayingInfo(String channelID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","GetPlayingInfo");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BAChannelPlayingMediaInfoDataHolder(object), true, null);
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
     * Returns the raw reply JSONObject, envelope included, rather than a holder, so callers read
     * arg themselves.
     */
    public void fetchRoomState(String channelID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","GetRoomStatInfo");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(object, true, null);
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
     * Maps the reply's playStat to BA_CHANNEL_PLAY_STATE_TYPE: buffering, playing, pause and stop
     * report success true. "error", unknown or missing values report BA_CHANNEL_PLAY_STATE_ERROR
     * with success false, and so do transport and resultCode failures.
     */
    public void fetchPlayState(String channelID,final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","GetPlayStat");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
                        // Example: {"arg":{"resultCode":"0","playStat":"pause"}} yields PAUSE with
                        // success true, while {"arg":{"playStat":"seek"}} yields ERROR with
                        // success false. The match is case-sensitive.
                        switch (object.optJSONObject("arg").optString("playStat")) {
                            case "buffering":
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_BUFFERING,true,throwable);
                                break;
                            case "playing":
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PLAYING,true,throwable);
                                break;
                            case "pause":
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PAUSE,true,throwable);
                                break;
                            case "stop":
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_STOP,true,throwable);
                                break;
                            case "error":
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_ERROR, false, throwable);
                                break;
                            default:
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_ERROR, false, throwable);
                                break;
                        }
                    } else {
                        handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_ERROR, false, throwable);
                    }
                } else {
                    handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_ERROR, false, throwable);
                }
            }
        });
    }


    /**
     * Sends a PlayCmd whose playCmd is state.getValue(), so the text sent is whatever that enum
     * constant maps to. changeMediaPlayState sends the same command from a raw string.
     */
    public void modifyPlayState(String channelID,BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE state) {
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",channelID);
            dictionary.put("cmd","PlayCmd");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",argInfo);
            argInfo.put("playCmd", state.getValue());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                // The reply is read but not passed on.
                if (successfully) {
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    if (throwable == null && !errCode.equals("0") && !errCode.equals("")) {}
                }
            }
        });
    }

    /******************************************************************************
     *                          Audio Source Control
     *****************************************************************************/
    public void modifyAudioSource(String addr, String audioSource, String audioIndex,
                                  final OnJSONResponseHandler handler) {
        // Selects an audio source on addr: audioSource and its index audioIndex, sent as arg.id.
        // This handler style reports failures with Integer 0 as data rather than null.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", addr);
            reqJsonObj.put("cmd", "SetAudioSource");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
            arg.put("audioSource", audioSource);
            arg.put("id", audioIndex);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                // A transport failure returns at once, before the reply is read.
                if (successfully == false) {
                    handler.OnJSONResponseHandler(0, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");
                // The throwable is checked after resultCode is read but before it is used, so a
                // non-null throwable fails the call even when resultCode is "0".
                if (throwable != null) {
                    handler.OnJSONResponseHandler(0, false, throwable);
                    return;
                }
                // Accepted codes give null data; any other code gives 0 with success false.
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    handler.OnJSONResponseHandler(null, true, null);
                } else {
                    handler.OnJSONResponseHandler(0, false, throwable);
                }
            }
        });
    }

    /******************************************************************************
     *                          Audio EQ process
     *****************************************************************************/
    // 修改均衡器
    public void modifyEQ(String addr, JSONObject info, final OnJSONResponseHandler handler) {
        // info becomes the whole arg object, so the caller supplies every EQ field. With the
        // Android JSONObject, a null info removes arg and the envelope goes out without it.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", addr);
            reqJsonObj.put("cmd", "SetMusicVolumeEq");
            reqJsonObj.put("direction", "request");
            reqJsonObj.put("arg", info);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(0, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");
                if (throwable != null) {
                    handler.OnJSONResponseHandler(0, false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    handler.OnJSONResponseHandler(null, true, null);
                } else {
                    handler.OnJSONResponseHandler(0, false, throwable);
                }
            }
        });
    }

    // 获取均衡器设置
    public void fetchEQInfo(String addr, final OnJSONResponseHandler handler) {
        // Reads the EQ settings. Unlike most fetches here, the holder is built from arg alone, not
        // from the whole reply.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", addr);
            reqJsonObj.put("cmd", "GetMusicVolumeEq");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(0, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");
                if (throwable != null) {
                    handler.OnJSONResponseHandler(0, false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    // Reaching this point means the reply had an arg object, so the holder
                    // receives a non-null JSONObject.
                    BASoundEffectEQDataHolder data = new BASoundEffectEQDataHolder(jsonObject.optJSONObject
                            ("arg"));
                    handler.OnJSONResponseHandler(data, true, null);
                } else {
                    handler.OnJSONResponseHandler(0, false, throwable);
                }
            }
        });
    }

    /******************************************************************************
     *                              Device Controller process
     *****************************************************************************/
    // 获取音乐播放进度
    public void fetchPlayingTime(String addr, final OnJSONResponseHandler handler) {
        // Returns arg.playTime as a String, or "" when the field is missing. fetchCurrentPlayTime
        // sends the same GetPlayTime command without a handler.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", addr);
            reqJsonObj.put("cmd", "GetPlayTime");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(0, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");
                if (throwable != null) {
                    handler.OnJSONResponseHandler(0, false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    // The value stays text; callers convert it to a number themselves if they need
                    // arithmetic.
                    String playingTime = jsonObject.optJSONObject("arg").optString("playTime");
                    handler.OnJSONResponseHandler(playingTime, true, null);
                } else {
                    handler.OnJSONResponseHandler(0, false, throwable);
                }
            }
        });
    }


    /******************************************************************************
     *                          Controller List process
     *****************************************************************************/
    public void fetchControllerList(String addr, final OnJSONResponseHandler handler) {
        // Lists controller panels, and BAA76PanelListDataHolder receives only arg. From here
        // through fetchRoomVolume, failures report null data instead of 0.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", addr);
            reqJsonObj.put("cmd", "GetControllerList");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");

                if (throwable != null) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    BAA76PanelListDataHolder dataHolder = new BAA76PanelListDataHolder(jsonObject.optJSONObject
                            ("arg"));
                    handler.OnJSONResponseHandler(dataHolder, true, null);
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });

    }

    /**
     * Sends panelList as arg.controllerList under cmd AddControllerList. A null array removes the
     * key.
     */
    public void modifyControllerList(String receiveID, JSONArray panelList,
                                     final OnJSONResponseHandler handler) {
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", receiveID);
            reqJsonObj.put("cmd", "AddControllerList");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
            arg.put("controllerList", panelList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");
                if (throwable != null) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    handler.OnJSONResponseHandler(null, true, null);
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }

    // Responds with the "enableList" array of the controller list
    public void checkControllerList(String receiveID, final OnJSONResponseHandler handler) {
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", receiveID);
            reqJsonObj.put("cmd", "CheckControllerList");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");

                if (throwable != null) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    // optJSONArray returns null when enableList is absent or is not an array, so
                    // the handler can receive null data with success true.
                    JSONArray enableList = jsonObject.optJSONObject("arg").optJSONArray("enableList");
                    handler.OnJSONResponseHandler(enableList, true, null);
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });

    }

    /******************************************************************************
     *                          System update process
     *****************************************************************************/
    //获取升级信息。
    public void fetchSystemUpdate(String addr, final OnJSONResponseHandler handler) {
        // Asks the selected host for update information, with arg.updateType fixed to
        // "ba76Server". The reply's arg becomes a BASystemUpdateDataHolder.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", hostDeviceID);
            reqJsonObj.put("cmd", "GetSystemUpdate");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
            arg.put("updateType", "ba76Server");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");

                if (throwable != null) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    BASystemUpdateDataHolder dataHolder = new BASystemUpdateDataHolder(jsonObject.optJSONObject
                            ("arg"));
                    handler.OnJSONResponseHandler(dataHolder, true, null);
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }

    //启动系统升级。
    public void startSystemUpdate(String addr, String updateType, String updateVersion,
                                  final OnJSONResponseHandler handler) {
        // Starts an update of updateType to updateVersion on the selected host; recvId is
        // hostDeviceID and the address is hostIP.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", hostDeviceID);
            reqJsonObj.put("cmd", "StartSystemUpdate");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
            arg.put("updateType", updateType);
            arg.put("updateVersion", updateVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");

                if (throwable != null) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    String systemVolume = jsonObject.optJSONObject("arg").optString("volume");
                    handler.OnJSONResponseHandler(systemVolume, true, null);
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }

    /******************************************************************************
     *                          Device IP Information process
     *****************************************************************************/
    public void fetchDeviceIpAddress(final OnJSONResponseHandler handler) {
        // Reads the host server's IP settings from hostDeviceID at hostIP; the reply's arg becomes
        // a BADeviceIPInfoDataHolder.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", hostDeviceID);
            reqJsonObj.put("cmd", "GetServerIpInfo");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");

                if (throwable != null) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    BADeviceIPInfoDataHolder deviceIPInfo = new BADeviceIPInfoDataHolder(jsonObject.optJSONObject
                            ("arg"));
                    handler.OnJSONResponseHandler(deviceIPInfo, true, null);
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });

    }

    /**
     * Sends ipInfo as the whole arg object to the host at hostIP. This method does not update
     * hostIP, so if the host's address changes, later requests still go to the old one until the
     * field is reassigned.
     */
    public void modifyDeviceIpAddress(JSONObject ipInfo, final OnJSONResponseHandler handler) {
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", hostDeviceID);
            reqJsonObj.put("cmd", "SetServerIpInfo");
            reqJsonObj.put("direction", "request");
            reqJsonObj.put("arg", ipInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");

                if (throwable != null) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    handler.OnJSONResponseHandler(null, true, null);
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }

    /******************************************************************************
     *                       Device Volume Info process
     *****************************************************************************/
    public void fetchRoomVolume(String receiveID, final OnJSONResponseHandler handler) {
        // Returns arg.volume as a String, for example "35". A missing field gives "" with success
        // true.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", receiveID);
            reqJsonObj.put("cmd", "GetVolume");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");

                if (throwable != null) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    String systemVolume = jsonObject.optJSONObject("arg").optString("volume");
                    handler.OnJSONResponseHandler(systemVolume, true, null);
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }

    // 修改房间的音量
    public void modifyRoomVolume(String receiveID, int volume) {
        // volume is sent as a JSON number. No handler is taken; NotifyVolume messages from the
        // current channel are rebroadcast as VOLUME_CHANGE_NOTIICATION by onUDPListenCallBack.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", receiveID);
            reqJsonObj.put("cmd", "SetVolume");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
            arg.put("volume", volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");

                if (throwable != null) {
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {

                } else {

                }
            }
        });
    }

    /******************************************************************************
     *                               Device Media Player Control
     *****************************************************************************/
    public void fetchPlayMode(String receiveID, final OnJSONResponseHandler handler) {
        // Maps arg.playMode: normal, circle, shuffle and single become the matching
        // BA_PLAY_MODE_TYPE with success true. Any other value, a transport failure or a rejected
        // code becomes BA_ERROR_PLAY_MODE with success false, so data is non-null in every branch.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", receiveID);
            reqJsonObj.put("cmd", "GetPlayMode");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_ERROR_PLAY_MODE
                            , false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");

                if (throwable != null) {
                    handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_ERROR_PLAY_MODE
                            , false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    String playMode = jsonObject.optJSONObject("arg").optString("playMode");
                    // Example: "shuffle" gives BA_SHUFFLE_PLAY_MODE, while "Shuffle" falls to the
                    // default branch because a switch on a String is case-sensitive.
                    switch (playMode) {
                        case "normal":
                            handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_PLAY_MODE_TYPE
                                    .BA_NORMAL_PLAY_MODE, true, null);
                            break;
                        case "circle":
                            handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_PLAY_MODE_TYPE
                                    .BA_CIRCLE_PLAY_MODE, true, null);
                            break;
                        case "shuffle":
                            handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_PLAY_MODE_TYPE
                                    .BA_SHUFFLE_PLAY_MODE, true, null);
                            break;
                        case "single":
                            handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_PLAY_MODE_TYPE
                                    .BA_SINGLE_PLAY_MODE, true, null);
                            break;
                        default:
                            handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_ERROR_PLAY_MODE
                                    , false, throwable);
                            break;
                    }
                } else {
                    handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_ERROR_PLAY_MODE, false, throwable);
                }
            }
        });

    }

    /**
     * mode is sent as given, with no check against the four values that fetchPlayMode recognises.
     * Changes made by other clients reach the app through PLAY_MODE_CHANGE_NOTIICATION broadcasts.
     */
    public void modifyPlayMode(String receiveID, String mode) {
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", receiveID);
            reqJsonObj.put("cmd", "SetPlayMode");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
            arg.put("playMode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");

                if (throwable != null) {
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {

                } else {

                }
            }
        });
    }


    /******************************************************************************
     *                       Device Media Player Control
     *****************************************************************************/
    public void changeMediaPlayState(String receiveID, String state) {
        // Sends the same PlayCmd as modifyPlayState, but with state as raw text instead of an enum
        // value. No handler is taken.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", receiveID);
            reqJsonObj.put("cmd", "PlayCmd");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
            arg.put("playCmd", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");

                if (throwable != null) {
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {

                } else {

                }
            }
        });
    }

    /**
     * Sends GetPlayStat like fetchPlayState, but without a handler. onUDPListenCallBack
     * rebroadcasts NotifyPlayStat messages from the current channel as
     * PLAY_STATE_CHANGE_NOTIICATION.
     */
    public void fetchMediaPlayState(String receiveID) {
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", receiveID);
            reqJsonObj.put("cmd", "GetPlayStat");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");

                if (throwable != null) {
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {

                } else {

                }
            }
        });
    }

    /**
     * Pages the current play list with a fixed page size of 50. Both values go out as strings, for
     * example {"pageNum":"2","pageSize":"50"}, and the whole reply goes to
     * BAAudioPlayListDataHolder.
     */
    public void fetchPlayingList(String addr, String pageNo, final OnJSONResponseHandler handler) {
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", addr);
            reqJsonObj.put("cmd", "GetCurrentPlayList");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
            arg.put("pageNum", pageNo);
            arg.put("pageSize", "50");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socketCenter.transferTCPData(reqJsonObj.toString(), hostIP, new BASocketCenter
                .OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable throwable) {
                if (successfully == false) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                String resultCode = arg.optString("resultCode");
                if (throwable != null) {
                    handler.OnJSONResponseHandler(null, false, throwable);
                    return;
                }
                if (resultCode.equals("0") ||
                        resultCode.equals("")) {
                    BAAudioPlayListDataHolder dataHolder = new BAAudioPlayListDataHolder(jsonObject);
                    handler.OnJSONResponseHandler(dataHolder, true, null);
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }

    /**
     * GetPlayTime without a handler; fetchPlayingTime is the variant that returns the value.
     * NotifyPlayTime messages from the current channel are rebroadcast as
     * PLAY_TIME_CHANGE_NOTIFICATION.
     */
    public void fetchCurrentPlayTime(String channelID){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetPlayTime");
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
                    if (throwable == null && !errCode.equals("0") && !errCode.equals("")){
                    }
                }
            }
        });
    }
    
    /**
     * Seeks channelID to playTime, sent as a JSON number; no result reaches the caller.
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
     * Switches channelID to the AUX input auxID. The error passed on success is null in that
     * branch.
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
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))){
                        // 切换到辅助频道成功
                        handler.OnJSONResponseHandler(null, true, throwable);
                    }
                    else{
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
     * Clears channelID's play media list with an empty arg; only a success flag comes back.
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
     * mediaInfo identifies the entry to remove and is sent as arg.media.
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
     * Browses a local directory. directoryMid, beginIndex and num are all sent as strings, unlike
     * the numeric paging of fetchFavoriteMediaList. The whole reply becomes a
     * BALocalDirectoryInfoDataHolder.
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
     * Removes directoryMID with cmd DelDirectoryId; data is null in both outcomes.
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
     * Searches local music on currentChannelID rather than on a passed channel, asking for 50
     * results per request. Callers page by advancing beginIndex, for example 0, 50, 100. These
     * searches do not call addSearchKeyWord.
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
     * Asks currentChannelID to download mediaList into downloadPath. A separate
     * NotifyDownloadMusicFinished message is what onUDPListenCallBack turns into
     * DOWNLOAD_MUSIC_FINISHED_NOTIFICATION.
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
            // Exception is caught here, so any failure while building arg is printed and the
            // request is still sent.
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
        // Filters cloud albums by the time, area, type and index codes, sorts by
        // sortType.getValue(), and pages with perpage and pageNo. The integer codes are sent
        // exactly as given.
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
            argInfo.put("sort",         sortType.getValue());
            argInfo.put("perpage",      perPage);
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
        // Lists the songs of album albumMid; a successful reply is wrapped in
        // BACloudSourceAlbumDataHolder.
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
        // Fetches every cloud song category with an empty arg; a successful reply becomes a
        // BACloudSourceAllCategoryDataHolder.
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
        // categoryID is a String here and goes out as text, for example "12". Paging uses perpage
        // and pageNum, and the reply becomes a BACloudSourceCategorySongListDataHolder.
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
        // Fetches the play-list (diss) categories; a successful reply becomes a
        // BACloudSourceSongMenuCategoryListDataHolder.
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
        // Uses the same paging keys as fetchCloudSourceCategorySong, but categoryID is an int sent
        // as a number. The raw reply JSONObject is passed back rather than a holder.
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
        // Requests a range of play lists in a category. categoryId is turned into text while from
        // and to stay numbers.
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",    deviceUUID);
            dictionary.put("recvId",    currentChannelID);
            dictionary.put("cmd",       "GetDiss");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg",       argInfo);
            // Concatenating with "" makes 7 go out as "7", not as the number 7.
            argInfo.put("categoryId",   categoryID + "");
            argInfo.put("sort",         sortType.getValue());
            argInfo.put("from", fromID);
            argInfo.put("to", toID);
        } catch (Exception e) {
            // Exception is caught here, so any failure while building arg is printed and the
            // request is still sent.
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

    /**
     * Sends the id array under arg.dissID and passes the raw reply back.
     */
    public void fetchCloudSourceDissInfo(JSONArray dissIDs, final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetDissInfo");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("dissID", dissIDs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(jsonObject, true, null);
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
     * Sends a single id under arg.dissId, whereas fetchCloudSourceDissInfo uses the key dissID for
     * an array. The reply becomes a BACloudSourceSongMenuSongListDataHolder.
     */
    public void fetchCloudSourceDissSong(String dissID, final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetDissSong");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("dissId", dissID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACloudSourceSongMenuSongListDataHolder(jsonObject), true, null);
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
     * Fetches new songs for area, sent as text; the reply becomes a
     * BACloudSourceNewSongListDataHolder.
     */
    public void fetchCloudSourceNewSong(String area, final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetNewSong");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("area", area);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACloudSourceNewSongListDataHolder(jsonObject), true, null);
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
     * Fetches the cloud radio stations with an empty arg; the reply becomes a
     * BACloudSourceRadioStationDataHolder.
     */
    public void fetchCloudSourceRadio(final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetRadio");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACloudSourceRadioStationDataHolder(jsonObject), true, null);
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
     * radioID goes out as a JSON number under arg.radioID.
     */
    public void fetchCloudSourceRadioSong(int radioID) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetRadioSong");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("radioID", radioID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                // The response is ignored.
            }
        });
    }

    /**
     * Sends GetRecommend with an empty arg to currentChannelID.
     */
    public void fetchCloudSourceRecommendList() {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetRecommend");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                // The response is ignored.
            }
        });
    }

    /**
     * Filters singers by the category and index texts and pages with pageNo; the reply becomes a
     * BACloudSourceSingerListDataHolder.
     */
    public void fetchCloudSourceSingerList(String singerType, String singerIndex, int pageNo, final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetSinger");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("category", singerType);
            argInfo.put("index", singerIndex);
            argInfo.put("pageNo", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACloudSourceSingerListDataHolder(jsonObject), true, null);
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
     * order is fixed to "3" here and in fetchCloudSourceSingerSongList. begin and pageNo page
     * through the singer's albums.
     */
    public void fetchCloudSourceSingerAlbumList(String singerMid, int beginID, int pageno) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetSingerAlbum");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("singerMid", singerMid);
            argInfo.put("order", "3");
            argInfo.put("begin", beginID);
            argInfo.put("pageNo", pageno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                // The response is ignored.
            }
        });
    }

    /**
     * Sends GetSingerInfo to currentChannelID with singerMid in arg.
     */
    public void fetchCloudSourceSingerInfo(String singerMid) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetSingerInfo");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("singerMid", singerMid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                // The response is ignored.
            }
        });
    }

    /**
     * begin and size page the singer's songs, with order fixed to "3" as in
     * fetchCloudSourceSingerAlbumList. The reply becomes a BACloudSourceSingerSongListDataHolder.
     */
    public void fetchCloudSourceSingerSongList(String singerMid, int beginID, int size, final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetSingerSong");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("singerMid", singerMid);
            argInfo.put("order", "3");
            argInfo.put("begin", beginID);
            argInfo.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACloudSourceSingerSongListDataHolder(jsonObject), true, null);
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
     * Sends GetSongLyric to currentChannelID with songMid in arg.
     */
    public void fetchCloudSourceSongLyric(String songMid) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetSongLyric");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("singerMid", songMid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                // The response is ignored.
            }
        });
    }

    /**
     * Fetches the chart list with an empty arg; the reply becomes a
     * BACloudSourceTopListDataHolder.
     */
    public void fetchCloudSourceTopList(final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetTopList");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACloudSourceTopListDataHolder(jsonObject), true, null);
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
     * topListId and topListDate both go out as text; the reply becomes a
     * BACloudSourceTopDetailDataHolder.
     */
    public void fetchCloudSourceTopListSong(String topListId, String topListDate, final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetTopListSong");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("topListId", topListId);
            argInfo.put("topListDate", topListDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACloudSourceTopDetailDataHolder(jsonObject), true, null);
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
     * Searches albums by searchText with pageNo paging. These cloud searches do not call
     * addSearchKeyWord, so recording search history is left to callers.
     */
    public void fetchCloudSourceSearchAlbum(String searchText, int pageNo, final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "SearchAlbum");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("searchText", searchText);
            argInfo.put("pageNo", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACloudSourceSearchedAlbumDataHolder(jsonObject), true, null);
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
     * Song search with the same searchText and pageNo keys as fetchCloudSourceSearchAlbum; the
     * reply becomes a BACloudSourceSearchedSongDataHolder.
     */
    public void fetchCloudSourceSearchSong(String searchText, int pageNo, final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "SearchSong");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("searchText", searchText);
            argInfo.put("pageNo", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACloudSourceSearchedSongDataHolder(jsonObject), true, null);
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
     * Lyric search with the same keys; the reply becomes a BACloudSourceSearchedLyricDataHolder.
     */
    public void fetchCloudSourceSearchLyric(String searchText, int pageNo, final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "SearchLyric");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("searchText", searchText);
            argInfo.put("pageNo", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BACloudSourceSearchedLyricDataHolder(jsonObject), true, null);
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
     * Preview search that sends only the text, with no page; the reply becomes a
     * BACloudSourceSearchingDataHolder.
     */
    public void fetchCloudSourceSearchPreView(String searchText, final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "SearchPreView");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("searchText", searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        // error is null in this branch, so passing it is the same as passing null.
                        handler.OnJSONResponseHandler(new BACloudSourceSearchingDataHolder(jsonObject), true, error);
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
     * Fetches the news categories with an empty arg; the reply becomes a
     * BANewsCenterCategoryDataHolder.
     */
    public void fetchNewsCenterCategory(final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetNewsCategory");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BANewsCenterCategoryDataHolder(jsonObject), true, null);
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
     * Builds the JSON command messages for the remote device and sends each one over TCP through
     * socketCenter. socketCenter must be set before any method is called. The sender and channel ids
     * are read at call time, so changing them affects later requests only.
     */
    //New News Part
    //获取新闻列表
    public void fetchNewsCenterNewsList(String categoryID, final int pageNum, final OnJSONResponseHandler handler){
        // Pages the news in categoryID with perpage fixed at 50 and a lower-case pagenum key,
        // unlike the pageNum key of the cloud-source requests.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",this.currentChannelID);
            dic.put("cmd","GetNews");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("categoryId",categoryID);
            argInfo.put("perpage",50);
            argInfo.put("pagenum",pageNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully){
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    // Written as the negation of the usual test: it fails when a throwable exists
                    // or when the code is neither "0" nor "". A reply with resultCode "0" and no
                    // throwable therefore reaches the else branch.
                    if (error != null || (!resultCode.equals("0") && !resultCode.equals(""))){
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                    else{
                        BANewsCenterNewsListDataHolder holder = new BANewsCenterNewsListDataHolder(response);
                        // error is null here, so the success callback reports no throwable.
                        handler.OnJSONResponseHandler(holder,true,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //搜索新闻列表
    public void fetchNewsCenterSearchNewsList(String searchText, final int pageNum, final OnJSONResponseHandler handler){
        // Search counterpart of fetchNewsCenterNewsList, with the same 50-per-page size and
        // pagenum key; the reply becomes a BANewsCenterSearchedDataHolder.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",this.currentChannelID);
            dic.put("cmd","SearchNews");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("searchText",searchText);
            argInfo.put("perpage",50);
            argInfo.put("pagenum",pageNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully){
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error != null || (!resultCode.equals("0") && !resultCode.equals(""))){
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                    else{
                        BANewsCenterSearchedDataHolder holder = new BANewsCenterSearchedDataHolder(response);
                        handler.OnJSONResponseHandler(holder,true,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //New Audio Part
    //获取故事分类
    public void fetchStoryTellingCategory(final OnJSONResponseHandler handler){
        // Fetches the storytelling categories with an empty arg; the reply becomes a
        // BAStoryTellingAllCategoryDataHolder.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",this.currentChannelID);
            dic.put("cmd","GetStorytellingCategory");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully){
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error != null || (!resultCode.equals("0") && !resultCode.equals(""))){
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                    else{
                        BAStoryTellingAllCategoryDataHolder holder = new BAStoryTellingAllCategoryDataHolder(response);
                        handler.OnJSONResponseHandler(holder,true,null);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }
    //获取某故事列表中的故事
    public void fetchStoryTelling(String categroyID, final int pageNum, final OnJSONResponseHandler handler){
        // Pages the stories of categroyID, sent as arg.categoryId, at 50 per page; the reply
        // becomes a BAStoryTellingAlbumDataHolder.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",this.currentChannelID);
            dic.put("cmd","GetStorytelling");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("categoryId",categroyID);
            argInfo.put("perpage",50);
            argInfo.put("pagenum",pageNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully){
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error != null || (!resultCode.equals("0") && !resultCode.equals(""))){
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                    else{
                        BAStoryTellingAlbumDataHolder holder = new BAStoryTellingAlbumDataHolder(response);
                        handler.OnJSONResponseHandler(holder,true,null);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //获取某一故事中的歌曲列表
    public void fetchStoryTellingPlayList(String mediaID, final int pageNum, final OnJSONResponseHandler handler){
        // Pages the tracks of story mediaID at 50 per page; the reply becomes a
        // BAStoryTellingSongListDataHolder.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",this.currentChannelID);
            dic.put("cmd","GetStorytellingPlaylist");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("mediaId",mediaID);
            argInfo.put("perpage",50);
            argInfo.put("pagenum",pageNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully){
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error != null || (!resultCode.equals("0") && !resultCode.equals(""))){
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                    else{
                        BAStoryTellingSongListDataHolder holder = new BAStoryTellingSongListDataHolder(response);
                        handler.OnJSONResponseHandler(holder,true,null);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //搜索故事接口
    public void fetchStoryTellingSearchList(String searchText, final int pageNum, final OnJSONResponseHandler handler){
        // Searches stories by searchText at 50 per page; the reply becomes a
        // BAStoryTellingSearchedDataHolder.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",this.currentChannelID);
            dic.put("cmd","SearchStorytelling");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);

            argInfo.put("searchText",searchText);
            argInfo.put("perpage",50);
            argInfo.put("pagenum",pageNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully){
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error != null || (!resultCode.equals("0") && !resultCode.equals(""))){
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                    else{
                        BAStoryTellingSearchedDataHolder holder = new BAStoryTellingSearchedDataHolder(response);
                        handler.OnJSONResponseHandler(holder,true,null);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }


    //Party相关接口

    //获取Party列表接口
    public void fetchPartyList(String channelID){
        // Sends GetPartyList to channelID without a handler. Party changes are rebroadcast by
        // onUDPListenCallBack from NotifyAddParty, NotifyDelParty and NotifyReNameParty.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","GetPartyList");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }
    //添加Party
    public void addParty(String channelID, String partyName, JSONArray partyRooms){
        // partyName and the room array partyRooms, sent under the singular key partyRoom, define
        // the new party.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","AddParty");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyName",partyName);
            argInfo.put("partyRoom",partyRooms);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }
    //删除Party
    public void delParty(String channelID,String partyID){
        // Deletes party partyID on channelID; no handler is taken.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","DelParty");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyId",partyID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }
    //重命名Party
    public void renameParty(String channelID,String partyID,String partyName){
        // Renames party partyID with cmd ReNameParty, whose capital N is part of the command text.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","ReNameParty");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyId",partyID);
            argInfo.put("partyName",partyName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }

    //获取Party的房间列表
    public void fetchPartyRoomList(String channelID,String partyID){
        // Requests the rooms of party partyID; no result reaches the caller.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","GetPartyRoomList");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyId",partyID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }

    //给该Party添加房间
    public void addPartyRoom(String channelID,String partyID,JSONArray partyRooms){
        // Adds partyRooms to party partyID under the key partyRoom. AddPartyRoomNotify from the
        // current channel becomes ADD_PARTY_ROOM_NOTIICATION.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","AddPartyRoom");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyId",partyID);
            argInfo.put("partyRoom",partyRooms);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }

    //给该Party删除房间
    public void delPartyRooms(String channelID,String partyID,JSONArray partyRooms){
        // Removes partyRooms from party partyID under the same partyRoom key that addPartyRoom
        // uses.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","DelPartyRoom");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyId",partyID);
            argInfo.put("partyRoom",partyRooms);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }

    //修改PartyState
    public void modifyPartyState(String channelID,String partyState,String hostID,final OnJSONResponseHandler handler){
        // Sets partyStat for the party hosted by hostID through SetUniquePartyStat. Success gives
        // null data.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","SetUniquePartyStat");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyStat",partyState);
            argInfo.put("hostId",hostID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(null,true,null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //获取PartyState
    public void fetchPartyState(String channelID,final OnJSONResponseHandler handler){
        // Maps arg.partyStat: "open" and "close" give the matching BA_PARTY_STATE, and anything
        // else gives BA_PARTY_ERROR_STATE. All three report success true once the resultCode is
        // accepted, whereas fetchPlayState reports false for unknown values.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","GetUniquePartyStat");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        String partyState = response.optJSONObject("arg").optString("partyStat");
                        // Every branch of the switch assigns state, so this initial value only
                        // shows the default.
                        BADataKeyValuePairModual.BA_PARTY_STATE state = BADataKeyValuePairModual.BA_PARTY_STATE.BA_PARTY_ERROR_STATE;
                        switch (partyState){
                            case "close":
                                state = BADataKeyValuePairModual.BA_PARTY_STATE.BA_PARTY_CLOSE_STATE;
                                break;
                            case "open":
                                state = BADataKeyValuePairModual.BA_PARTY_STATE.BA_PARTY_OPEN_STATE;
                                break;
                            default:
                                state = BADataKeyValuePairModual.BA_PARTY_STATE.BA_PARTY_ERROR_STATE;
                                break;
                        }

                        handler.OnJSONResponseHandler(state,true,null);

                    }
                    else{
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //切换FM
    public void switchToFM(String channelID,String FMID,final OnJSONResponseHandler handler) {
        // Switches channelID to FM receiver FMID, sent as arg.fmId; success carries no data.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId", this.deviceUUID);
            dic.put("recvId", channelID);
            dic.put("cmd", "SwitchToFm");
            dic.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg", argInfo);
            argInfo.put("fmId",FMID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(null,true,null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }
    //获取FM状态
    public void fetchFMState(String channelID,String FMID,final OnJSONResponseHandler handler) {
        // Returns arg.fmStat as a String, or "" when it is missing. Unsolicited FM state changes
        // come from NotifyFmStat, which is matched against hostDeviceID.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId", this.deviceUUID);
            dic.put("recvId", channelID);
            dic.put("cmd", "GetFmStat");
            dic.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg", argInfo);
            argInfo.put("fmId",FMID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        String FMState = response.optJSONObject("arg").optString("fmStat");

                        handler.OnJSONResponseHandler(FMState,true,null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //指定播放某一频率
    public void playRadioWithFreq(String channelID,String fmID,String freq,final OnJSONResponseHandler handler){
        // Tunes FM receiver fmID to freq, sent as text, with cmd PlayLocalFm.
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId", this.deviceUUID);
            dic.put("recvId", channelID);
            dic.put("cmd", "PlayLocalFm");
            dic.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg", argInfo);
            argInfo.put("fmId", fmID);
            argInfo.put("freq", freq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(null,true,null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });

    }

    /**
     * Data center request methods that build JSON commands for local FM frequencies, mute settings,
     * device info, and timers, and send them over the socket center.
     */
    public void fetchLocalFMFreq(final String channelID, final String FMID, final OnJSONResponseHandler handler) {
        // Lists the saved frequencies of FM receiver FMID; the whole reply goes to
        // BALocalFMFreqListDataHolder.
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetLocalFmFreq");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("fmId", FMID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        BALocalFMFreqListDataHolder listDataHolder = new BALocalFMFreqListDataHolder(responseJSON);
                        handler.OnJSONResponseHandler(listDataHolder, true, null);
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
     * Deletes frequency freq from FM receiver FMID; data is null in both outcomes.
     */
    public void delLocalFMFreq(final String channelID, final String FMID, final String freq, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "DelLocalFmFreq");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("fmId", FMID);
            argInfo.put("freq", freq);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(null, true,null);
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
     * Gives frequency freq on FM receiver FMID the label freqName.
     */
    public void renameLocalFMFreq(final String channelID, final String FMID, final String freq, final String freqName, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "RenameLocalFmFreq");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("fmId", FMID);
            argInfo.put("freq", freq);
            argInfo.put("freqName", freqName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(null, true,null);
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
     * Sends AutoSearchFm for FM receiver FMID, passing searchCmd through unchecked.
     */
    public void autoSearchRadioStation(final String channelID, final String FMID, final String searchCMD, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "AutoSearchFm");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("fmId", FMID);
            argInfo.put("searchCmd", searchCMD);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(null, true,null);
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
     * Turns phoneMuteEnable into an enum through an int: "enable" → 0 → BA_TELMUTE_ENABLE_STATE,
     * "disable" → 1 → BA_TELMUTE_DISENABLE_STATE, anything else → -1 → BA_TELMUTE_ERROR_STATE. All
     * three report success true; only transport or resultCode failures report false.
     */
    public void fetchTelMuteConfig(final String channelID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetPhoneMuteConfig");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        String phoneMuteEnable = responseJSON.optJSONObject("arg").optString("phoneMuteEnable");
                        // Example: a missing field gives "", which matches neither text, so the
                        // ERROR state is reported with success true.
                        int muteStateSwitch = phoneMuteEnable.equals("enable") ? 0 : (phoneMuteEnable.equals("disable") ? 1 : -1);
                        switch (muteStateSwitch) {
                            case 0:
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE.BA_TELMUTE_ENABLE_STATE, true, error);
                                break;
                            case 1:
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE.BA_TELMUTE_DISENABLE_STATE, true, error);
                                break;
                            default:
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE.BA_TELMUTE_ERROR_STATE, true, error);
                                break;
                        }
                    } else {
                        handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE.BA_TELMUTE_ERROR_STATE, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE.BA_TELMUTE_ERROR_STATE, false, error);
                }
            }
        });

    }

    /**
     * mutState is sent unchanged as phoneMuteEnable, with no check against the "enable" and
     * "disable" values that fetchTelMuteConfig recognises.
     */
    public void modifyTelMuteConfig(final String channelID, final String mutState, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "SetPhoneMuteConfig");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("phoneMuteEnable", mutState);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(null, true,null);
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
     * data is a Boolean: true when muteStat is exactly "mute", and false for anything else,
     * including a missing field. A rejected resultCode passes null as error even when a throwable
     * existed.
     */
    public void fetchRoomMuteState(final String channelID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetMute");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        String muteStat = responseJSON.optJSONObject("arg").optString("muteStat");
                        handler.OnJSONResponseHandler(muteStat.equals("mute"), true, error);
                    } else {
                        handler.OnJSONResponseHandler(null, false, null);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * On success, data is the muteStat text echoed by the host, not a Boolean. Failures carry
     * Boolean false, and a rejected code also passes a null error.
     */
    public void modifyRoomMuteState(final String channelID,final String muteState, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "SetMute");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("muteStat", muteState);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        String muteStat = responseJSON.optJSONObject("arg").optString("muteStat");
                        handler.OnJSONResponseHandler(muteStat, true, error);
                    } else {
                        handler.OnJSONResponseHandler(false, false, null);
                    }
                } else {
                    handler.OnJSONResponseHandler(false, false, error);
                }
            }
        });
    }

    /**
     * Sends GetDevInfo to channelID. onUDPListenCallBack rebroadcasts NotifyDevInfo messages,
     * using separate actions for the current channel and for other channels.
     */
    public void fetchDevInfo(final String channelID) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetDevInfo");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response is not handled
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {

            }
        });
    }

    /**
     * Renames the device with SetDevInfo, sending roomName as arg.devName; data is null in both
     * outcomes.
     */
    public void modifyRoomName(final String channelID, final String roomName, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "SetDevInfo");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("devName",roomName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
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
     * Sets the host server's display name with SetSystemServerName; data is null in both outcomes.
     */
    public void modiySystemServerName(final String channelID, final String serverName, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "SetSystemServerName");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("serverName",serverName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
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
     * Returns arg.serverName as a String, or "" when it is missing.
     */
    public void fetchSystemServerName(final String channelID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetSystemServerName");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(responseJSON.optJSONObject("arg").optString("serverName"), true, null);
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
     * Lists channelID's timers; the whole reply goes to BATimerListDataHolder.
     */
    public void fetchTimerList(final String channelID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetTimerList");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        BATimerListDataHolder timerList = new BATimerListDataHolder(responseJSON);
                        handler.OnJSONResponseHandler(timerList, true, null);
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
     * timerInfo is sent as the whole arg object. A NotifyAddTimer from the current channel is
     * rebroadcast as ADD_TIMER_NOTIFICATION.
     */
    public void addTimer(final String channelID,final JSONObject timerInfo, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "AddTimer");
            dictionary.put("direction", "request");
            dictionary.put("arg", timerInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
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
     * Deletes timer timerID, sent as arg.timerId; data is null in both outcomes.
     */
    public void delTimer(final String channelID, final String timerID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "DelTimer");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("timerId", timerID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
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
     * Like addTimer, timerInfo is sent as the whole arg object, here with cmd ModifyTimer.
     */
    public void modifyTimer(final String channelID, final JSONObject timerInfo, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "ModifyTimer");
            dictionary.put("direction", "request");

            dictionary.put("arg", timerInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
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
     * Passes back the reply's arg JSONObject itself, resultCode included, for the caller to read
     * fields from.
     */
    public void fetchDelayCloseTimer(final String channelID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetDelayCloseTimer");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(responseJSON.optJSONObject("arg"), true, null);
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
     * timerEnable and closeTime go out as text under timerEnable and delayCloseAfterTimes.
     */
    public void modifyDelayCloseTimer(final String channelID, final String timerEnable, final String closeTime, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "ModifyDelayCloseTimer");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            dictionary.put("arg", argInfo);
            argInfo.put("timerEnable", timerEnable);
            argInfo.put("delayCloseAfterTimes", closeTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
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
     * BADataCenter 与主机服务器交互的数据中心
     * 可向外提供的接口有：
     * 1. 设备、对讲、讲故事等请求的组装与发送
     * 2. 各个通道各项信息获取与设置
     */
    //region >>> 设备相关

    /**
     * 实现逻辑：获取服务器基本状态
     * cmd为 GetHostSystemInfo
     * 返回结果是：基本信息json
     */
    public void fetchDeviceBrief(String channelID, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Returns arg.brief as a String on success. On every failure data is a fixed text instead
        // of null, so data is non-null in all branches.
        try {
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetHostSystemInfo");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(data.optJSONObject("arg").optString("brief"), true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler("暂无数据", false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler("暂无数据", false, error);
                }
            }
        });
    }

    /**
     * 实现逻辑：系统重启
     * cmd: RestartSystem
     */
    public void restartHostServer(String channelID, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Asks channelID to restart with RestartSystem and an empty arg; data is null in both
        // outcomes.
        try {
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "RestartSystem");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(null, true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 实现逻辑：清除所有通道配置
     * cmd: ClearAllRoomSetting
     */
    public void clearAllRoomSetting(String channelID, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Sends ClearAllRoomSetting with an empty arg; data is null in both outcomes.
        try {
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "ClearAllRoomSetting");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(null, true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 实现逻辑：向指定IP的设备发送 ResearchRoom 请求
     * cmd: ResearchRoom
     */
    public void researchRoom(final String recvID, String IP, final OnJSONResponseHandler handler) {
        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Like the two-argument fetchHostRoomList, this targets the explicit address IP rather
        // than hostIP, with recvID as recvId.
        try {
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", recvID);
            dictionary.put("cmd", "ResearchRoom");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), IP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(null, true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    //endregion

    //region >>> 通话相关

    /**
     * 实现逻辑：查询主机所有的对讲列表
     * cmd为 GetTalkList
     * 返回值为：对讲列表
     */
    public void fetchTalkList(String channelID, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Lists the host's talk groups; the whole reply goes to BATalkListDataHolder.
        try {
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetTalkList");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(new BATalkListDataHolder(data), true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 实现逻辑：向主机添加一个对讲，同时向其中添加一个及以上对讲通道
     * cmd为 AddTalk
     * 返回值为：操作的结果 true or false
     */
    public void addTalkGroup(String channelID, String talkGroupName, JSONArray talkRoomIDsArray, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Creates talk group talkGroupName containing the room ids in talkRoomIDsArray, sent as
        // talkRoom; success carries no data.
        try {
            // 请求额外配置
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "AddTalk");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);

            // 请求参数
            arg.put("talkName", talkGroupName);
            arg.put("talkRoom", talkRoomIDsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(null, true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 实现逻辑：删除对讲
     * cmd为 DelTalk
     * 返回值为：操作的结果 true or false
     */
    public void delTalkGroup(String channelID, String talkGroupID, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Deletes talk group talkGroupID, sent as arg.talkId.
        try {
            // 请求额外配置
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "DelTalk");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);

            // 请求参数
            arg.put("talkId", talkGroupID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(null, true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 实现逻辑：重命名对讲
     * cmd为 RenameTalk
     * 返回值为：操作的结果 true or false
     */
    public void renameTalkGroup(String channelID, String talkGroupID, String newName, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Renames talk group talkGroupID to newName.
        try {
            // 请求额外配置
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "RenameTalk");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);

            // 请求参数
            arg.put("talkId", talkGroupID);
            arg.put("talkName", newName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(null, true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 实现逻辑：查询指定对讲的对讲通道
     * cmd为 GetTalkRoomList
     * 返回值为：对讲通道列表
     */
    public void fetchTalkRoomList(String channelID, String talkGroupID, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Lists the rooms in talk group talkGroupID; the reply becomes a
        // BATalkGroupRoomListDataHolder.
        try {
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetTalkRoomList");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);
            arg.put("talkId", talkGroupID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(new BATalkGroupRoomListDataHolder(data), true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 实现逻辑：向对讲中添加若干个通道
     * cmd为 AddTalkRoom
     */
    public void addTalkRoomIntoTalkGroup(String channelID, String talkGroupID, JSONArray talkRoomIDsArray) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Adds rooms to talk group talkGroupID without a handler. NotifyAddTalkRoom from the
        // current channel becomes ADD_TALK_ROOM_NOTIICATION.
        try {
            // 请求额外配置
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "AddTalkRoom");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);

            // 请求参数
            arg.put("talkId", talkGroupID);
            arg.put("talkRoom", talkRoomIDsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                    }
                    else {
                    }
                } else {
                }
            }
        });
    }

    /**
     * 实现逻辑：移除对讲中若干个通道
     * cmd为 DelTalkRoom
     */
    public void delTalkRoomFromTalkGroup(String channelID, String talkGroupID, JSONArray talkRoomIDsArray) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Removes rooms from talk group talkGroupID without a handler. NotifyDelTalkRoom from the
        // current channel becomes DEL_TALK_ROOM_NOTIICATION.
        try {
            // 请求额外配置
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "DelTalkRoom");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);

            // 请求参数
            arg.put("talkId", talkGroupID);
            arg.put("talkRoom", talkRoomIDsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                    }
                    else {
                    }
                } else {
                }
            }
        });
    }

    /**
     * 实现逻辑：设置对讲状态
     * cmd为 SetTalkStat
     * 返回值为：BATalkGroupOpenInfoDataHolder 对象
     */
    public void switchTalkState(String channelID, String talkGroupID, String stateType, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Sends talkStat for talk group talkGroupID. The reply becomes a
        // BATalkGroupOpenInfoDataHolder, the same holder type fetchTalkState returns.
        try {
            // 请求额外配置
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "SetTalkStat");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);

            // 请求参数
            arg.put("talkId", talkGroupID);
            arg.put("talkStat", stateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(new BATalkGroupOpenInfoDataHolder(data), true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 实现逻辑：获取对讲状态
     * cmd为 GetTalkStat
     * 返回值为：BATalkGroupOpenInfoDataHolder 对象
     */
    public void fetchTalkState(String channelID, String talkGroupID, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Reads the state of talk group talkGroupID; the reply becomes a
        // BATalkGroupOpenInfoDataHolder, matching switchTalkState.
        try {
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetTalkStat");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);
            arg.put("talkId", talkGroupID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(new BATalkGroupOpenInfoDataHolder(data), true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 实现逻辑：开始与停止对讲
     * cmd为 SetTalking
     */
    public void startTalking(String channelID, String talkGroupID, String talkState) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // talkState goes out as arg.talkingStat. This method does not touch socketCenter's talk
        // functions; those are driven through startTalkBack and stopTalkBack.
        try {
            // 请求额外配置
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "SetTalking");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);

            // 请求参数
            arg.put("talkId", talkGroupID);
            arg.put("talkingStat", talkState);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                    }
                    else {
                    }
                } else {
                }
            }
        });
    }

    //endregion

    //region >>> 讲故事相关

    /**
     * 实现逻辑
     * 请求参数中cmd为GetStoryTellingAnchorCategory
     * 获取列表返回
     */
    public void fetchStoryTellingAnchorCategoryList(final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Requests the anchor categories with cmd GetStoryTellingAnchorCategory; the reply becomes
        // a BAStoryTellingAnchorCategoryListDataHolder.
        try {
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", this.currentChannelID);
            dictionary.put("cmd", "GetStoryTellingAnchorCategory");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(new BAStoryTellingAnchorCategoryListDataHolder(data), true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 实现逻辑
     * 请求参数中cmd为GetStoryTellingAnchor或GetStoryTellingAnchorByNormal
     * 获取列表返回
     */
    public void fetchStoryTellingAnchorList(BAStoryTellingAnchorCategoryInfoDataHolder category, int pageNumCount, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // Chooses the command from category.anchorCategoryType. The famous type sends
        // GetStoryTellingAnchor with a numeric categoryId; the normal type sends
        // GetStoryTellingAnchorByNormal with the category name and the hot recommendType. Paging
        // is 50 per page.
        try {
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", this.currentChannelID);
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            arg.put("pageSize", 50);            // 分页每页多少条
            arg.put("pageNum", pageNumCount);      // 第几页

            // 成名区与普通区要区分开来，成名区将cmd置为GetStoryTellingAnchor，并设置当前categoryID，
            // 普通区将cmd设置为GetStoryTellingAnchorByNormal，设置当前category名字及最火的recommendType
            if (category.anchorCategoryType.equals(BADataKeyValuePairModual.BA_ANCHOR_CATEGORY_TYPE.BA_ANCHOR_CATEGORY_FAMOUS_TYPE.getValue())) {
                // 成名区
                dictionary.put("cmd", "GetStoryTellingAnchor");
                // Integer.parseInt throws NumberFormatException for an id such as "12a". That is
                // not a JSONException, so it propagates to the caller before anything is sent.
                arg.put("categoryId", Integer.parseInt(category.anchorCategoryID));
            }
            else if (category.anchorCategoryType.equals(BADataKeyValuePairModual.BA_ANCHOR_CATEGORY_TYPE.BA_ANCHOR_CATEGORY_NORMAL_TYPE.getValue())) {
                // 普通区
                dictionary.put("cmd", "GetStoryTellingAnchorByNormal");
                arg.put("categoryName", category.anchorCategoryName);       // 根据类目名字
                arg.put("recommendType", BADataKeyValuePairModual.BA_ANCHOR_CATEGORY_RECOMMEND_TYPE.BA_ANCHOR_CATEGORY_HOT_TYPE.getValue());
            }

            // arg is attached after the branches have filled it. A type that matches neither
            // branch sends a request with no cmd key.
            dictionary.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(new BAStoryTellingAnchorListDataHolder(data), true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * 实现逻辑
     * 请求参数中cmd为GetStoryTellingAnchorAlbum
     * 获取列表返回
     */
    public void fetchStoryTellingAnchorAlbumList(int anchorID , int pageNumCount, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // anchorID goes out as a number, paged 50 per page; the reply becomes a
        // BAStoryTellingAnchorAlbumListDataHolder.
        try {
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", this.currentChannelID);
            dictionary.put("cmd", "GetStoryTellingAnchorAlbum");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            dictionary.put("arg", arg);

            // 请求参数
            arg.put("anchorId", anchorID);
            arg.put("pageSize", 50);            // 分页每页多少条
            arg.put("pageNum", pageNumCount);      // 第几页
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        handler.OnJSONResponseHandler(new BAStoryTellingAnchorAlbumListDataHolder(data), true, null);
                    }
                    else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    //endregion

    /*
     * Holds the device identity and socket fields, the requests that fetch
     * storytelling ranking lists over TCP, and the handler that turns incoming
     * UDP notifications into broadcast intents.
     */
    public void fetchStoryTellingRankingList( final OnJSONResponseHandler handler){
        // Requests the ranking lists for currentChannelID; the reply becomes a
        // BAStoryTellingRankingListDataHolder.
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetStoryTellingRankingList");
            dictionary.put("direction", "request");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject tcpResponse, boolean success, Throwable error) {
                if (success) {
                    String errorCode = tcpResponse.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errorCode.equals("0") || errorCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BAStoryTellingRankingListDataHolder(tcpResponse), true, null);
                    }else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                }else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }


    /**
     * Chooses the command from type: "album", "track" and "anchor" select the matching
     * GetStoryTellingRankingList command, and any other type leaves cmd unset. rankidgId must
     * parse as an int ("105" becomes 105); otherwise NumberFormatException escapes before sending.
     */
    public void fetchStoryTellingRankingInfoList(String rankidgId, String type, int pageNumber, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            switch (type){
                case "album":
                    dictionary.put("cmd", "GetStoryTellingRankingListAlbum");
                    break;

                case "track":
                    dictionary.put("cmd", "GetStoryTellingRankingListTrack");
                    break;

                case "anchor":
                    dictionary.put("cmd", "GetStoryTellingRankingListAnchor");
                    break;
                default:
                    break;
            }
            dictionary.put("direction", "request");
            JSONObject paramsDictionary = new JSONObject();
            paramsDictionary.put("rankingListId", Integer.parseInt(rankidgId));
            paramsDictionary.put("pageNum", pageNumber);
            paramsDictionary.put("pageSize", 50);
            dictionary.put("arg", paramsDictionary);
            // Logs the full request at debug level under the tag Ranking; the callback logs the
            // reply as well.
            Log.d("Ranking", "fetchStoryTellingRankingInfoList: " + dictionary);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject tcpResponse, boolean success, Throwable error) {
                Log.d("Ranking", "fetchStoryTellingRankingInfoList: "+ tcpResponse);
                if (success) {
                    String errorCode = tcpResponse.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errorCode.equals("0") || errorCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BAStoryTellingRankingInfoDataHolder(tcpResponse), true, null);
                    }else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                }else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }


    /**
     * Fixed to the anchor ranking command, with the id parsed to an int as in
     * fetchStoryTellingRankingInfoList. The reply becomes a BAStoryTellingAnchorListDataHolder.
     */
    public void fetchtoryTellingRankingAnchorList(String rankidgId, String type, int pageNumber, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetStoryTellingRankingListAnchor");
            dictionary.put("direction", "request");
            JSONObject paramsDictionary = new JSONObject();
            paramsDictionary.put("rankingListId", Integer.parseInt(rankidgId));
            paramsDictionary.put("pageNum", pageNumber);
            paramsDictionary.put("pageSize", 50);
            dictionary.put("arg", paramsDictionary);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject tcpResponse, boolean success, Throwable error) {
                if (success) {
                    String errorCode = tcpResponse.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errorCode.equals("0") || errorCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BAStoryTellingAnchorListDataHolder(tcpResponse), true, null);
                    }else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                }else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * Fixed to the album ranking command; the reply becomes a
     * BAStoryTellingRankingAlbumDataHolder.
     */
    public void fetchtoryTellingRankingAlbumList(String rankidgId, String type, int pageNumber, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetStoryTellingRankingListAlbum");
            dictionary.put("direction", "request");
            JSONObject paramsDictionary = new JSONObject();
            paramsDictionary.put("rankingListId", Integer.parseInt(rankidgId));
            paramsDictionary.put("pageNum", pageNumber);
            paramsDictionary.put("pageSize", 50);
            dictionary.put("arg", paramsDictionary);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject tcpResponse, boolean success, Throwable error) {
                if (success) {
                    String errorCode = tcpResponse.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errorCode.equals("0") || errorCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BAStoryTellingRankingAlbumDataHolder(tcpResponse), true, null);
                    }else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                }else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * Fixed to the track ranking command, 50 per page; the reply becomes a
     * BAStoryTellingRankingTrackListDataHolder.
     */
    public void fetchtoryTellingRankingTrackList(String rankidgId, int pageNumber, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetStoryTellingRankingListTrack");
            dictionary.put("direction", "request");
            JSONObject paramsDictionary = new JSONObject();
            paramsDictionary.put("rankingListId", Integer.parseInt(rankidgId));
            paramsDictionary.put("pageNum", pageNumber);
            paramsDictionary.put("pageSize", 50);
            dictionary.put("arg", paramsDictionary);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject tcpResponse, boolean success, Throwable error) {
                if (success) {
                    String errorCode = tcpResponse.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errorCode.equals("0") || errorCode.equals(""))) {
                        handler.OnJSONResponseHandler(new BAStoryTellingRankingTrackListDataHolder(tcpResponse), true, null);
                    }else {
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                }else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }


    /**
     * Dispatches UDP messages from socketCenter by cmd. Each accepted message becomes a broadcast
     * whose action names the event, with the whole JSON text as the content extra. A message is
     * dropped when its sender does not match the id its case expects. Unknown or missing cmd
     * values fall to the default branch and are dropped.
     */
    @Override
    public void onUDPListenCallBack(JSONObject udpData) {
        // optString gives "" when cmd is missing, and "" matches no case.
        switch (udpData.optString("cmd")) {
            case "SearchHost":
                // Host-search replies are filtered on recvId, the one case keyed to this client
                // rather than to the sender, so replies meant for other clients on the network are
                // ignored.
                if (udpData.optString("recvId").equals(deviceUUID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("HOST_IP_DID_RECEIVE_NOTIFICATION");
                    // setPackage limits delivery to receivers inside this app's package.
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDevStat":
                // Device-state changes are split: the current channel's go to
                // CHANNEL_STATE_DID_CHANGE_NOTIFICATION and any other sender's go to
                // OTHER_CHANNEL_STATE_DID_CHANGE_NOTIFICATION, so this message type is never
                // dropped.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("CHANNEL_STATE_DID_CHANGE_NOTIFICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }else {
                    Intent mIntent = new Intent();
                    mIntent.setAction("OTHER_CHANNEL_STATE_DID_CHANGE_NOTIFICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPlayStat":
                // Play-state changes from other channels are dropped. For example, with
                // currentChannelID "R2", a message from "R5" produces no broadcast.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PLAY_STATE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDevInfo":
                // Split into current-channel and other-channel actions like NotifyDevStat, so
                // every NotifyDevInfo message produces a broadcast.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEVICE_INFO_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }else {
                    Intent mIntent = new Intent();
                    mIntent.setAction("OTHER_DEVICE_INFO_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyVolume":
                // Volume changes are broadcast only for the current channel.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("VOLUME_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyMute":
                // Mute changes are broadcast only for the current channel.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("MUTE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPlayMode":
                // Play-mode changes from the current channel become PLAY_MODE_CHANGE_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PLAY_MODE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPhoneMuteConfig":
                // Phone-mute configuration changes are broadcast only for the current channel.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PHONE_MUTE_CONFIG_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPhoneMute":
                // Phone-mute events are broadcast only for the current channel.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PHONE_MUTE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPlayTime":
                // Play-time updates are broadcast only for the current channel.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PLAY_TIME_CHANGE_NOTIFICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyFmStat":
                // FM state is matched against hostDeviceID rather than currentChannelID, so it is
                // delivered whichever channel is selected.
                if (udpData.optString("sendId").equals(hostDeviceID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("FM_STATE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPlayingInfo":
                // Changes of the playing media are broadcast only for the current channel.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PLAYING_MEDIA_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyAddFavoritePlayList":
                // Favorite play-list additions from the current channel become
                // ADD_FAVORITE_PLAY_LIST_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_FAVORITE_PLAY_LIST_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDelFavoritePlayList":
                // Favorite play-list deletions from the current channel become
                // DEL_FAVORITE_PLAY_LIST_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEL_FAVORITE_PLAY_LIST_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyRenameFavoritePlayList":
                // Favorite play-list renames from the current channel become
                // RENAME_FAVORITE_PLAY_LIST_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("RENAME_FAVORITE_PLAY_LIST_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyAddFavoriteMedia":
                // Favorite media additions from the current channel become
                // ADD_FAVORITE_MEDIA_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_FAVORITE_MEDIA_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDelFavoriteMedia":
                // Favorite media deletions from the current channel become
                // DEL_FAVORITE_MEDIA_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEL_FAVORITE_MEDIA_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyAddParty":
                // Party additions from the current channel become ADD_PARTY_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_PARTY_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDelParty":
                // Party deletions from the current channel become DEL_PARTY_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEL_PARTY_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyReNameParty":
                // Party renames from the current channel become RENAME_PARTY_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("RENAME_PARTY_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "AddPartyRoomNotify":
                // This cmd is spelled with Notify at the end, unlike most cases; it must match
                // that text exactly to be dispatched.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_PARTY_ROOM_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "DelPartyRoomNotify":
                // Same trailing-Notify spelling as AddPartyRoomNotify.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEL_PARTY_ROOM_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPartyStat":
                // Party state changes from the current channel become
                // PARTY_STATE_CHANGE_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PARTY_STATE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyAddTalk":
                // Talk group additions from the current channel become ADD_TALK_GROUP_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_TALK_GROUP_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDelTalk":
                // Talk group deletions from the current channel become DEL_TALK_GROUP_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEL_TALK_GROUP_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyReNameTalk":
                // Talk group renames from the current channel become
                // RENAME_TALK_GROUP_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("RENAME_TALK_GROUP_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyAddTalkRoom":
                // Additions of rooms to a talk group from the current channel become
                // ADD_TALK_ROOM_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_TALK_ROOM_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDelTalkRoom":
                // Removals of rooms from a talk group from the current channel become
                // DEL_TALK_ROOM_NOTIICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEL_TALK_ROOM_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyTalkStat":
                // Talk-group state is matched against hostDeviceID, like NotifyFmStat, not against
                // the current channel.
                if (udpData.optString("sendId").equals(hostDeviceID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("TALK_STATE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyTalkingStat":
                // Talking-state changes (the talkingStat that startTalking sets) are broadcast
                // only for the current channel.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("TALKING_STATE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyAddTimer":
                // Timer additions from the current channel become ADD_TIMER_NOTIFICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_TIMER_NOTIFICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPlayingMediaDuration":
                // Media-duration updates from the current channel become
                // PLAYING_MEDIA_DURATION_DID_NOTIFICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PLAYING_MEDIA_DURATION_DID_NOTIFICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifySystemStart":
                // System start messages are matched against currentChannelID, not hostDeviceID.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("SYSTEM_DID_START_NOTIFYCATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyMusicVolumeEq":
                // EQ changes from the current channel become SOUND_EFFECT_NOTIFYCATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("SOUND_EFFECT_NOTIFYCATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
                case "NotifyCheckSystemUpdate":
                    // Update-check results are matched against hostDeviceID, like the FM and
                    // talk-state cases.
                    if (udpData.optString("sendId").equals(hostDeviceID)){
                        Intent mIntent = new Intent();
                        mIntent.setAction("CHECK_SYSTEM_UPDATE_NOTIFICATION");
                        mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                        mIntent.putExtra("content", udpData.toString());
                        VelreDorApplication.getInstance().sendBroadcast(mIntent);
                    }
                    break;
                case "NotifySystemStartUpdate":
                    // Update-start messages are also matched against hostDeviceID.
                    if (udpData.optString("sendId").equals(hostDeviceID)){
                        Intent mIntent = new Intent();
                        mIntent.setAction("SYSTEM_START_UPDATE_NOTIFICATION");
                        mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                        mIntent.putExtra("content", udpData.toString());
                        VelreDorApplication.getInstance().sendBroadcast(mIntent);
                    }
                    break;
            case "NotifyDownloadMusicFinished":
                // Download completion from the current channel becomes
                // DOWNLOAD_MUSIC_FINISHED_NOTIFICATION.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DOWNLOAD_MUSIC_FINISHED_NOTIFICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            // Commands with no case here, including an empty cmd, are dropped without a broadcast.
            default:
                break;
        }
    }
}
