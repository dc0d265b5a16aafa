package com.torbevan.velredor.velredor.datacenter;

import android.content.Intent;
import android.util.Log;

import com.torbevan.velredor.velredor.VelreDorApplication;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingTrackListDataHolder;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Holds the device identity and socket fields, the requests that fetch
 * storytelling ranking lists over TCP, and the handler that turns incoming
 * UDP notifications into broadcast intents.
 */
public class BADataCenter implements BASocketCenter.OnUDPListenCallBack  {
    /**
     * These stay "" until assigned. The fetches send them as sendId and recvId, and the UDP
     * filters compare against them.
     */
    public String deviceUUID = "";
    public String currentChannelID = "";
    /**
     * This is the default host address. transferTCPData sends to whatever value is here when a
     * fetch is called.
     */
    public String hostIP = "192.168.0.105";
    /**
     * This is the default host id that the FM, talk and update notifications are matched against.
     */
    public String hostDeviceID = "BAE0001122";
    /**
     * This must be assigned before any fetch is called, since every fetch sends through it.
     */
    public BASocketCenter socketCenter;


    /**
     * Asks the host for the top-level ranking lists. Only sender, receiver, command and direction
     * are sent, with no arg object. The reply arrives asynchronously through the handler.
     */
    public void fetchStoryTellingRankingList( final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetStoryTellingRankingList");
            dictionary.put("direction", "request");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request goes to hostIP over TCP. Sending happens after the JSON is built, so
        // deviceUUID and currentChannelID are read at call time, not when the reply arrives.
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject tcpResponse, boolean success, Throwable error) {
                if (success) {
                    // optString yields "" rather than null, so the equals calls below always have
                    // a String to compare against.
                    String errorCode = tcpResponse.optJSONObject("arg").optString("resultCode");
                    // A response counts as success only when the transport reported success, no
                    // Throwable came back, and resultCode is "0" or missing. optString returns ""
                    // for an absent key, so a reply without a resultCode is treated as success.
                    if (error == null && (errorCode.equals("0") || errorCode.equals(""))) {
                        // The raw response is wrapped in the list holder, and the caller gets that
                        // holder as the response Object with success true and a null error.
                        handler.OnJSONResponseHandler(new BAStoryTellingRankingListDataHolder(tcpResponse), true, null);
                    }else {
                        // The transport succeeded but the device reported a nonzero resultCode.
                        // The caller gets null and false. The error passed on is whatever the
                        // transport supplied, which may be null here, so callers must not assume a
                        // Throwable on failure.
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                }else {
                    // Transport failure: no holder is built and the transport's error is passed
                    // through unchanged.
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }


    /**
     * Fetches one page of a ranking list, with the command chosen by type. The id, the page number
     * and the fixed page size travel inside "arg".
     */
    public void fetchStoryTellingRankingInfoList(String rankidgId, String type, int pageNumber, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            // The type string picks the command: "album", "track" or "anchor". Any other value
            // leaves cmd unset, and the request is still sent.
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
            // rankidgId must be a decimal integer string. Integer.parseInt throws
            // NumberFormatException, which the JSONException catch does not handle, so the
            // exception leaves this method before anything is sent.
            paramsDictionary.put("rankingListId", Integer.parseInt(rankidgId));
            paramsDictionary.put("pageNum", pageNumber);
            // Pages are fixed at 50 entries. For example, pageNumber 3 asks the device for the
            // third block of 50, assuming the device counts pages the way the caller does.
            paramsDictionary.put("pageSize", 50);
            dictionary.put("arg", paramsDictionary);
            // This logs the full request, including the sender and channel ids.
            Log.d("Ranking", "fetchStoryTellingRankingInfoList: " + dictionary);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject tcpResponse, boolean success, Throwable error) {
                // This logs the response before the success check, so a null response from a
                // failed transfer is logged as "null".
                Log.d("Ranking", "fetchStoryTellingRankingInfoList: "+ tcpResponse);
                if (success) {
                    String errorCode = tcpResponse.optJSONObject("arg").optString("resultCode");
                    if (error == null && (errorCode.equals("0") || errorCode.equals(""))) {
                        // The response is always wrapped as a ranking info holder, whichever of
                        // the three commands was sent, so its parsing has to accept album, track
                        // and anchor replies alike.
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
     * This always sends the anchor command. The type parameter is accepted but never read.
     */
    public void fetchtoryTellingRankingAnchorList(String rankidgId, String type, int pageNumber, final OnJSONResponseHandler handler){
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetStoryTellingRankingListAnchor");
            dictionary.put("direction", "request");
            JSONObject paramsDictionary = new JSONObject();
            // The same parseInt rule applies here: a non-numeric id throws before any request goes
            // out.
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
     * This always sends the album command. The type parameter is accepted but never read.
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
     * This always sends the track command, so unlike its siblings it takes no type argument.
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
     * Callback for all fetches. On success, response holds a data holder whose class depends on
     * the fetch. On failure, response is null.
     */
    public interface OnJSONResponseHandler {
        void OnJSONResponseHandler(Object response, boolean success, Throwable error);
    }


    /**
     * Each UDP message is dispatched by its "cmd". A matching message is re-sent as an app-local
     * broadcast, with the whole JSON as the "content" string extra. Unknown or missing commands
     * are dropped.
     */
    @Override
    public void onUDPListenCallBack(JSONObject udpData) {
        // optString gives "" for a missing cmd, and no case matches "", so such packets fall
        // through to default and are ignored.
        switch (udpData.optString("cmd")) {
            case "SearchHost":
                // A host search reply is forwarded only when it is addressed to this device,
                // matched by recvId rather than sendId.
                if (udpData.optString("recvId").equals(deviceUUID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("HOST_IP_DID_RECEIVE_NOTIFICATION");
                    // setPackage limits delivery to receivers inside this app's own package.
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDevStat":
                // Device state is the one notification sent under two different actions. It goes
                // out as the current channel's action when the sender is that channel, and as the
                // "other channel" action for every other sender, so no sender is filtered out.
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
                // This one and most of the others below pass only packets whose sendId equals
                // currentChannelID. If the channel id is still "", only packets with an empty or
                // absent sendId would pass.
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PLAY_STATE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDevInfo":
                // Device info uses the same split: the current channel gets one action, and any
                // other sender gets the "other" action.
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
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("VOLUME_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyMute":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("MUTE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPlayMode":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PLAY_MODE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPhoneMuteConfig":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PHONE_MUTE_CONFIG_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPhoneMute":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PHONE_MUTE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPlayTime":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PLAY_TIME_CHANGE_NOTIFICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyFmStat":
                // FM state is filtered by hostDeviceID, not the channel, so it is accepted only
                // from the host device.
                if (udpData.optString("sendId").equals(hostDeviceID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("FM_STATE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPlayingInfo":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PLAYING_MEDIA_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyAddFavoritePlayList":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_FAVORITE_PLAY_LIST_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDelFavoritePlayList":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEL_FAVORITE_PLAY_LIST_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyRenameFavoritePlayList":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("RENAME_FAVORITE_PLAY_LIST_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyAddFavoriteMedia":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_FAVORITE_MEDIA_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDelFavoriteMedia":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEL_FAVORITE_MEDIA_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyAddParty":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_PARTY_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDelParty":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEL_PARTY_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyReNameParty":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("RENAME_PARTY_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "AddPartyRoomNotify":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_PARTY_ROOM_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "DelPartyRoomNotify":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEL_PARTY_ROOM_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPartyStat":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PARTY_STATE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyAddTalk":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_TALK_GROUP_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDelTalk":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEL_TALK_GROUP_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyReNameTalk":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("RENAME_TALK_GROUP_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyAddTalkRoom":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_TALK_ROOM_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyDelTalkRoom":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DEL_TALK_ROOM_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyTalkStat":
                // Talk state also comes from the host device, while the talking state below is
                // filtered by the current channel.
                if (udpData.optString("sendId").equals(hostDeviceID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("TALK_STATE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyTalkingStat":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("TALKING_STATE_CHANGE_NOTIICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyAddTimer":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("ADD_TIMER_NOTIFICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyPlayingMediaDuration":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("PLAYING_MEDIA_DURATION_DID_NOTIFICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifySystemStart":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("SYSTEM_DID_START_NOTIFYCATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            case "NotifyMusicVolumeEq":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("SOUND_EFFECT_NOTIFYCATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
                case "NotifyCheckSystemUpdate":
                    // Update checks and update starts are accepted only from the host device.
                    if (udpData.optString("sendId").equals(hostDeviceID)){
                        Intent mIntent = new Intent();
                        mIntent.setAction("CHECK_SYSTEM_UPDATE_NOTIFICATION");
                        mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                        mIntent.putExtra("content", udpData.toString());
                        VelreDorApplication.getInstance().sendBroadcast(mIntent);
                    }
                    break;
                case "NotifySystemStartUpdate":
                    if (udpData.optString("sendId").equals(hostDeviceID)){
                        Intent mIntent = new Intent();
                        mIntent.setAction("SYSTEM_START_UPDATE_NOTIFICATION");
                        mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                        mIntent.putExtra("content", udpData.toString());
                        VelreDorApplication.getInstance().sendBroadcast(mIntent);
                    }
                    break;
            case "NotifyDownloadMusicFinished":
                if (udpData.optString("sendId").equals(currentChannelID)){
                    Intent mIntent = new Intent();
                    mIntent.setAction("DOWNLOAD_MUSIC_FINISHED_NOTIFICATION");
                    mIntent.setPackage(VelreDorApplication.getInstance().getPackageName());
                    mIntent.putExtra("content", udpData.toString());
                    VelreDorApplication.getInstance().sendBroadcast(mIntent);
                }
                break;
            default:
                break;
        }
    }
}
