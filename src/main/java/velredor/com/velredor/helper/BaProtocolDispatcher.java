/*
 * Routes protocol messages received from the audio host into the rest of the app. Discovery-style
 * messages that arrive with a sender address go through onProtocolMessage to dispatchHostCommand.
 * Messages that carry a direction go through onResponseMessage. Pushed notifications in that group
 * are handed to handleNotifyEvent, which filters them by sender and payload and posts typed events
 * on the default EventBus. Replies go to handleResponseResult, which parses each command's arg
 * into a typed result and completes the matching request through IotPendingRequests. The state
 * read along the way is the shared EventBus, the current channel and host ids in RoomParamsHolder,
 * and the DeviceUUID preference.
 */
package velredor.com.velredor.helper;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.event.UpdatedSceneEvent;
import velredor.com.baselib.util.LogUtils;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.iot.IotPendingRequests;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.BaApi;
import com.velredor.android.baapi.BaApiException;
import com.velredor.android.baapi.bean.Area;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.ChildCategroy;
import com.velredor.android.baapi.bean.ComVolume;
import com.velredor.android.baapi.bean.ConditionMode;
import com.velredor.android.baapi.bean.ControlerEnable;
import com.velredor.android.baapi.bean.Controller;
import com.velredor.android.baapi.bean.DelayClose;
import com.velredor.android.baapi.bean.EleTrumpet;
import com.velredor.android.baapi.bean.Eq;
import com.velredor.android.baapi.bean.FamilyCinema;
import com.velredor.android.baapi.bean.HisTVAppInfo;
import com.velredor.android.baapi.bean.HisTVDevice;
import com.velredor.android.baapi.bean.HisTVInfo;
import com.velredor.android.baapi.bean.KGLoginResult;
import com.velredor.android.baapi.bean.KGPrice;
import com.velredor.android.baapi.bean.KGUserInfo;
import com.velredor.android.baapi.bean.Karaoke;
import com.velredor.android.baapi.bean.LocalDirectory;
import com.velredor.android.baapi.bean.LocalFloder;
import com.velredor.android.baapi.bean.MicAdvance;
import com.velredor.android.baapi.bean.MusicPushState;
import com.velredor.android.baapi.bean.MusicVolumeEq;
import com.velredor.android.baapi.bean.NoDisturb;
import com.velredor.android.baapi.bean.OpenCloseTimer;
import com.velredor.android.baapi.bean.PageResult;
import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.PlayRes;
import com.velredor.android.baapi.bean.ServerIpInfo;
import com.velredor.android.baapi.bean.TVMate;
import com.velredor.android.baapi.bean.Timbre;
import com.velredor.android.baapi.bean.Timer;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.velredor.android.baapi.bean.albumSet.CloudAlbumSet;
import com.velredor.android.baapi.bean.albumSet.CloudDissSet;
import com.velredor.android.baapi.bean.albumSet.CloudSingerSet;
import com.velredor.android.baapi.bean.albumSet.NetRadioAlbumSet;
import com.velredor.android.baapi.bean.albumSet.NewsAlbumSet;
import com.velredor.android.baapi.bean.albumSet.NewsCategorySet;
import com.velredor.android.baapi.bean.albumSet.StoryTellingSet;
import com.velredor.android.baapi.bean.cloudmusic.CloudRadioGroup;
import com.velredor.android.baapi.bean.cloudmusic.DissCategoryGroup;
import com.velredor.android.baapi.bean.cloudmusic.SearchAlbum;
import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.velredor.android.baapi.bean.fm.Category;
import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo;
import com.velredor.android.baapi.bean.hostchannel.DeviceChannelsInfo;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.bean.media.ChildMedia;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.NetRadio;
import com.velredor.android.baapi.bean.media.News;
import com.velredor.android.baapi.bean.media.Section;
import com.velredor.android.baapi.bean.scene.GetSceneListResult;
import com.velredor.android.baapi.bean.scene.Scene;
import com.velredor.android.baapi.bean.scene.SceneChannelInfo;
import com.velredor.android.baapi.bean.telling.CategroyGroup;
import com.velredor.android.baapi.bean.update.SystemInfo;
import com.velredor.android.baapi.bean.update.SystemRes;
import com.velredor.android.baapi.event.AddedSceneEvent;
import com.velredor.android.baapi.event.DeledScenesEvent;
import com.velredor.android.baapi.event.NotifyAddFavoriteMeida;
import com.velredor.android.baapi.event.NotifyAddFavoritePlayList;
import com.velredor.android.baapi.event.NotifyAddTimer;
import com.velredor.android.baapi.event.NotifyCascade;
import com.velredor.android.baapi.event.NotifyComVolume;
import com.velredor.android.baapi.event.NotifyConnectHisTV;
import com.velredor.android.baapi.event.NotifyDelFavoriteMeida;
import com.velredor.android.baapi.event.NotifyDelFavoritePlayList;
import com.velredor.android.baapi.event.NotifyDelTimer;
import com.velredor.android.baapi.event.NotifyDelayCloserTimer;
import com.velredor.android.baapi.event.NotifyDevInfo;
import com.velredor.android.baapi.event.NotifyDevStat;
import com.velredor.android.baapi.event.NotifyDisturb;
import com.velredor.android.baapi.event.NotifyDlanStat;
import com.velredor.android.baapi.event.NotifyEditTimer;
import com.velredor.android.baapi.event.NotifyEq;
import com.velredor.android.baapi.event.NotifyExecuteScene;
import com.velredor.android.baapi.event.NotifyFamilyCinema;
import com.velredor.android.baapi.event.NotifyFmState;
import com.velredor.android.baapi.event.NotifyHisTVAppInfo;
import com.velredor.android.baapi.event.NotifyIRKeyHandler;
import com.velredor.android.baapi.event.NotifyKGUserInfo;
import com.velredor.android.baapi.event.NotifyKaraoke;
import com.velredor.android.baapi.event.NotifyMicAdvance;
import com.velredor.android.baapi.event.NotifyModifyCloseOpenTimer;
import com.velredor.android.baapi.event.NotifyModifyDelayCloserTimer;
import com.velredor.android.baapi.event.NotifyMusicVolumeEq;
import com.velredor.android.baapi.event.NotifyMute;
import com.velredor.android.baapi.event.NotifyPartyState;
import com.velredor.android.baapi.event.NotifyPlayConditionMode;
import com.velredor.android.baapi.event.NotifyPlayDuration;
import com.velredor.android.baapi.event.NotifyPlayInfo;
import com.velredor.android.baapi.event.NotifyPlayMode;
import com.velredor.android.baapi.event.NotifyPlayState;
import com.velredor.android.baapi.event.NotifyPlayTime;
import com.velredor.android.baapi.event.NotifySceneFinish;
import com.velredor.android.baapi.event.NotifyServerInfo;
import com.velredor.android.baapi.event.NotifyServerName;
import com.velredor.android.baapi.event.NotifyTVMate;
import com.velredor.android.baapi.event.NotifyTimbre;
import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet;
import com.velredor.android.baapi.event.NotifyUpdateDownloadFinish;
import com.velredor.android.baapi.event.NotifyVolume;
import com.velredor.android.baapi.event.SystemStart;
import com.velredor.android.baapi.net.Response;
import com.velredor.android.baapi.util.LyricDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no per-call state of its own, so callers use it
 * without creating an instance. The only shared object it holds is the event bus.
 */
public class BaProtocolDispatcher {
    /**
     * The same tag is used for the Android Log.d call and for LogUtils.logError in this class.
     */
    private static final String LOG_TAG = "k";
    /**
     * Every notification is posted to the process-wide default bus. Only subscribers registered on
     * EventBus.getDefault() receive these events.
     */
    private static EventBus eventBus = EventBus.getDefault();

    /**
     * Handles messages that come in together with the sender's network address. Only two commands
     * are recognised here; anything else falls to the empty default and is dropped without
     * logging.
     */
    private static void dispatchHostCommand(BaProtocolBean protocolBean, String host) {
        String cmd = protocolBean.cmd;
        // -1 marks an unrecognised command. The second switch maps 0 to SearchHost and 1 to
        // NotifyServerIpInfo.
        int caseIndex = -1;
        // Switches on the hash first and then confirms with equals, so a different string with the
        // same hash still leaves caseIndex at -1 and falls to the silent default.
        switch (cmd.hashCode()) {
            case 332159393:
                if (cmd.equals("NotifyServerIpInfo")) {
                    caseIndex = 1;
                }
                break;
            case 1282643856:
                if (cmd.equals("SearchHost")) {
                    caseIndex = 0;
                }
                break;
        }
        switch (caseIndex) {
            case 0:
                // A SearchHost message is used only when its recvId equals the DeviceUUID stored
                // in PublicPreferences, so messages addressed to another device are ignored here.
                if (PublicPreferences.getInstance().getString("DeviceUUID", "").equals(protocolBean.recvId)) {
                    if (!TextUtils.isEmpty(protocolBean.arg)) {
                        // Host.parse receives the sender's address here. The reply path in
                        // handleResponseResult calls it with null, because no address is available
                        // there.
                        eventBus.post(Host.parse(protocolBean.arg, host));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // Posts the same NotifyServerInfo event that handleNotifyEvent posts for this
                // command, so subscribers get it from either entry point. A message with an empty
                // arg is dropped.
                if (!TextUtils.isEmpty(protocolBean.arg)) {
                    eventBus.post(new NotifyServerInfo(protocolBean));
                    return;
                }
                return;
            default:
        }
    }

    /**
     * hostAddress is the address of the host that sent the message. A message that fails the
     * bean's availability check is logged in full and goes no further.
     */
    public static void onProtocolMessage(String message, String hostAddress) {
        BaProtocolBean baProtocolBean = new BaProtocolBean(message);
        if (baProtocolBean.isUnavailable()) {
            // The whole bean is serialised with fastjson for the error log, so the log holds every
            // field the bean parsed from the rejected message.
            LogUtils.logError(LOG_TAG, " BaProtocolBean  Unavailable " + JSON.toJSONString(baProtocolBean));
            return;
        }
        // The address is passed along because Host.parse needs it for SearchHost results.
        dispatchHostCommand(baProtocolBean, hostAddress);
    }

    /**
     * Posts at most one EventBus event per notification. Most commands are dropped when arg is
     * empty. Some are also limited by sender: some only from the current channel, some only from
     * the host, and the scene commands from either. NotifySystemStart and NotifyCascade are posted
     * without any of these checks.
     */
    public static void handleNotifyEvent(BaProtocolBean baProtocolBean) {
        if (baProtocolBean.isUnavailable()) {
            return;
        }
        Log.d(LOG_TAG, baProtocolBean.toString());
        // True when the sender is the channel currently held in RoomParamsHolder. Playback
        // notifications such as volume, play time, mode and mute require it, so updates from other
        // channels are ignored.
        boolean isFromChannel = baProtocolBean.sendId.equals(RoomParamsHolder.getParams().channelId);
        // True when the sender is the host device id from RoomParamsHolder. Favourite-list
        // notifications require it, and the scene add, modify and delete notifications accept
        // either this or the channel flag.
        boolean isFromHost = baProtocolBean.sendId.equals(RoomParamsHolder.getParams().getBaDeviceHostId());
        switch (baProtocolBean.cmd) {
            case "NotifyDevStat":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyDevStat(baProtocolBean));
                return;
            case "NotifyDevInfo":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyDevInfo(baProtocolBean));
                return;
            case "NotifySystemStart":
                // Posted with no arg or sender check. SystemStart is built without the bean, so
                // subscribers learn only that the event happened.
                eventBus.post(new SystemStart());
                return;
            case "NotifyPlayingInfo":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyPlayInfo(baProtocolBean));
                return;
            case "NotifyVolume":
                // Channel-only: a volume change from any other sender, or one with an empty arg,
                // is dropped before any event is built.
                if (!isFromChannel || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyVolume(baProtocolBean));
                return;
            case "NotifyFmStat":
                if (!isFromChannel || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyFmState(baProtocolBean));
                return;
            case "NotifyPlayTime":
                if (!isFromChannel || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyPlayTime(baProtocolBean));
                return;
            case "NotifyPlayingMediaDuration":
                if (!isFromChannel || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyPlayDuration(baProtocolBean));
                return;
            case "NotifyPlayStat":
                // Unlike play time, play mode and mute, play state has no sender filter. A state
                // change from any sender with a non-empty arg is posted.
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyPlayState(baProtocolBean));
                return;
            case "NotifyPlayMode":
                if (!isFromChannel || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyPlayMode(baProtocolBean));
                return;
            case "NotifyMute":
                if (!isFromChannel || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyMute(baProtocolBean));
                return;
            case "NotifyPartyStat":
                if (!isFromChannel || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyPartyState(baProtocolBean));
                return;
            case "NotifyStartExecuteScene":
                // Scene start and scene finish, just below, are both limited to the current
                // channel.
                if (!isFromChannel || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyExecuteScene(baProtocolBean));
                return;
            case "NotifyUserSceneFinished":
                if (!isFromChannel || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifySceneFinish(baProtocolBean));
                return;
            case "NotifyModifyScene":
                // The three scene commands check arg first and then the sender, so an empty arg is
                // dropped whoever sent it.
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                // Accepted from the host or from the current channel. Any other sender is dropped
                // silently.
                if (isFromHost || isFromChannel) {
                    // The Scene is parsed from arg with fastjson here, so subscribers receive a
                    // Scene object. DeledScenesEvent below is built from the raw bean instead.
                    eventBus.post(new UpdatedSceneEvent(JSON.parseObject(baProtocolBean.arg, Scene.class)));
                    return;
                }
                return;
            case "NotifyDelScene":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                if (isFromHost || isFromChannel) {
                    eventBus.post(new DeledScenesEvent(baProtocolBean));
                    return;
                }
                return;
            case "NotifyAddScene":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                if (isFromHost || isFromChannel) {
                    eventBus.post(new AddedSceneEvent(JSON.parseObject(baProtocolBean.arg, Scene.class)));
                    return;
                }
                return;
            case "NotifyNoDisturbStat":
                // No-disturb state, like the timer and device-setting notifications that follow,
                // has no sender filter.
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyDisturb(baProtocolBean));
                return;
            case "NotifyPlayConditionMode":
                if (!isFromChannel || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyPlayConditionMode(baProtocolBean));
                return;
            case "NotifySystemServerName":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyServerName(baProtocolBean));
                return;
            case "NotifyTVMate":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyTVMate(baProtocolBean));
                return;
            case "NotifyEq":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyEq(baProtocolBean));
                return;
            case "NotifyConnectHisTV":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyConnectHisTV(baProtocolBean));
                return;
            case "NotifyHisTVAppInfo":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyHisTVAppInfo(baProtocolBean));
                return;
            case "NotifyMicAdvancedParams":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyMicAdvance(baProtocolBean));
                return;
            case "NotifyFamilyCinema":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyFamilyCinema(baProtocolBean));
                return;
            case "NotifyComVolume":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyComVolume(baProtocolBean));
                return;
            case "NotifyTimbre":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyTimbre(baProtocolBean));
                return;
            case "NotifyKaraoke":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyKaraoke(baProtocolBean));
                return;
            case "NotifyServerIpInfo":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyServerInfo(baProtocolBean));
                return;
            case "NotifyDlnaStat":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyDlanStat(baProtocolBean));
                return;
            case "NotifyUpdateDownloadFinish":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyUpdateDownloadFinish(baProtocolBean));
                return;
            case "NotifyModifyTimer":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyEditTimer(baProtocolBean));
                return;
            case "NotifyAddTimer":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyAddTimer(baProtocolBean));
                return;
            case "NotifyDelTimer":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyDelTimer(baProtocolBean));
                return;
            case "NotifyModifyOpenTimer":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                // Open-timer and close-timer changes share one event type. The boolean tells them
                // apart: true for the open timer and false for the close timer.
                eventBus.post(new NotifyModifyCloseOpenTimer(baProtocolBean, true));
                return;
            case "NotifyModifyCloseTimer":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyModifyCloseOpenTimer(baProtocolBean, false));
                return;
            case "NotifyModifyDelayCloseTimer":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyModifyDelayCloserTimer(baProtocolBean));
                return;
            case "NotifyDelayCloseTimer":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyDelayCloserTimer(baProtocolBean));
                return;
            case "NotifyAddFavoriteMedia":
                // Favourite changes are accepted only from the host. A copy arriving from the
                // channel id is dropped, as is one with an empty arg.
                if (!isFromHost || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyAddFavoriteMeida(baProtocolBean));
                return;
            case "NotifyDelFavoriteMedia":
                if (!isFromHost || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyDelFavoriteMeida(baProtocolBean));
                return;
            case "NotifyUpdateAlbumSetFavoriteSet":
                if (!isFromHost || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyUpdateAlbumSetFavoriteSet(baProtocolBean));
                return;
            case "NotifyDelFavoritePlayList":
                if (!isFromHost || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyDelFavoritePlayList(baProtocolBean));
                return;
            case "NotifyAddFavoritePlayList":
                if (!isFromHost || TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyAddFavoritePlayList(baProtocolBean));
                return;
            case "NotifyCascade":
                // Posted even when arg is empty, unlike the neighbouring cases.
                eventBus.post(new NotifyCascade(baProtocolBean));
                return;
            case "NotifyMusicVolumeEq":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyMusicVolumeEq(baProtocolBean));
                return;
            case "NotifyKGUserInfo":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyKGUserInfo(baProtocolBean));
                return;
            case "NotifyIRHandleKey":
                if (TextUtils.isEmpty(baProtocolBean.arg)) {
                    return;
                }
                eventBus.post(new NotifyIRKeyHandler(baProtocolBean));
                return;
            default:
                // Unknown notification commands are ignored without logging.
                return;
        }
    }

    /**
     * Entry point for messages that carry a direction. Pushed notifications and replies share this
     * path. Replies complete the requests registered in IotPendingRequests.
     */
    public static void onResponseMessage(String arg) {
        // The Response is also passed to handleNotifyEvent, which takes a BaProtocolBean, so it
        // must be a BaProtocolBean subtype.
        Response response = new Response<>(arg);
        // An unavailable response is dropped before any pending request is looked up, so nothing
        // is completed from this path for it.
        if (response.isUnavailable()) {
            return;
        }
        // Requests pushed by the host are notifications, everything else answers a pending request
        if ("request".equals(response.direction)) {
            handleNotifyEvent(response);
            return;
        }
        // Only org.json's checked JSONException and BaApiException are caught and sent to onError
        // with the response. Unchecked exceptions thrown while parsing are not caught here.
        try {
            handleResponseResult(response);
        } catch (JSONException | BaApiException e) {
            IotPendingRequests.onError(response, e);
        }
    }


    /**
     * Turns a reply into a typed result for its pending request. Cases that end with return
     * complete the request themselves through onResponse or onError. Cases that end with break
     * leave their result in r.bean, and the onResponse call after the switch delivers whatever
     * r.bean then holds. This includes a bean left unset because the result code was not 0.
     */
    private static void handleResponseResult(Response r) throws JSONException, BaApiException {
        switch (r.cmd) {
            case "SearchHost":
                if (r.resultCode == 0) {
                    // Passes null as the host address, because this path has no sender address.
                    r.bean = Host.parse(r.arg, null);
                }
                break;
            case "GetHostRoomList":
                if (r.resultCode == 0) {
                    // The room list is parsed with org.json into DeviceChannelsInfo. Any non-zero
                    // code fails the request with the code in the message.
                    IotPendingRequests.onResponse(r, DeviceChannelsInfo.parseInfo(new JSONObject(r.arg)));
                } else {
                    IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                }
                return;
            case "SetAllDevStat":
            case "SetDevStat":
                // Result code 100 fails the request. Any other code completes it with a boolean
                // that is true only for 0, so code 5 gives false rather than an error.
                if (r.resultCode == 100) {
                    IotPendingRequests.onError(r, new Exception("100"));
                } else {
                    IotPendingRequests.onResponse(r, r.resultCode == 0);
                }
                return;
            case "SetIRCheckStat":
                // The stat field is read without looking at resultCode. A reply without a stat
                // field yields -1.
                r.bean = new JSONObject(r.arg).optInt("stat", -1);
                break;
            case "GetExecutingScene":
                if (r.resultCode == 0) {
                    r.bean = JSON.parseObject(r.arg, Scene.class);
                }
                break;
            case "GetMute":
                if (r.resultCode == 0) {
                    // Delivered as the raw muteStat string, not as a boolean. A missing field
                    // makes getString throw JSONException, which ends in onError.
                    r.bean = new JSONObject(r.arg).getString("muteStat");
                }
                break;
            case "SetMusicVolumeEq":
                // Unlike the setter group below, the raw integer result code is delivered, so the
                // caller decides what counts as success.
                IotPendingRequests.onResponse(r, r.resultCode);
                return;
            case "GetServerIpInfo":
                if (r.resultCode == 0) {
                    r.bean = JSON.parseObject(r.arg, ServerIpInfo.class);
                }
                break;
            case "GetNoDisturbList":
                if (r.resultCode == 0) {
                    // The list field is read as text and parsed by fastjson into NoDisturb items.
                    r.bean = JSON.parseArray(new JSONObject(r.arg).getString("list"), NoDisturb.class);
                    IotPendingRequests.onResponse(r, r.bean);
                    break;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                break;
            case "GetTimerList":
                if (r.resultCode == 0 && r.arg != null) {
                    // Timers are read in two passes. fastjson builds the Timer list, then an
                    // org.json pass over the same timerList array sets albumSet through
                    // AlbumSetMeta.parseAlbumSet.
                    r.bean = JSON.parseArray(new JSONObject(r.arg).getString("timerList"), Timer.class);
                    JSONArray timerArray = new JSONObject(r.arg).getJSONArray("timerList");
                    // org.json's isNull(0) is true for an empty array, so an empty timer list
                    // skips the albumSet pass.
                    if (!timerArray.isNull(0) && (r.bean instanceof List)) {
                        for (int index = 0; index < ((List) r.bean).size(); index++) {
                            // Index i in the org.json array and in the parsed list must name the
                            // same timer. For example, with two timers where only the second has
                            // an albumSet object, the first keeps what fastjson produced and the
                            // second's albumSet is replaced.
                            AlbumSetMeta albumSet = AlbumSetMeta.parseAlbumSet(timerArray.getJSONObject(index).optJSONObject("albumSet"));
                            if (albumSet != null) {
                                ((Timer) ((List) r.bean).get(index)).albumSet = albumSet;
                            }
                        }
                    }
                }
                break;
            case "GetControllerList":
                if (r.resultCode == 0) {
                    // Controllers come from the controllerList field. A non-zero code leaves
                    // r.bean as it was for the final delivery.
                    r.bean = JSON.parseArray(new JSONObject(r.arg).getString("controllerList"), Controller.class);
                }
                break;
            case "CheckControllerList":
                if (r.resultCode == 0) {
                    // Enable states come from the enableList field and are parsed into
                    // ControlerEnable items.
                    r.bean = JSON.parseArray(new JSONObject(r.arg).getString("enableList"), ControlerEnable.class);
                }
                break;
            case "GetComVolume":
                // A null arg is treated like a failed code here: nothing is parsed and r.bean is
                // delivered as it stands.
                if (r.resultCode == 0 && r.arg != null) {
                    r.bean = JSON.parseObject(r.arg, ComVolume.class);
                }
                break;
            case "GetConnectedHisTV":
                if (r.resultCode == 0 && r.arg != null) {
                    // HisTVInfo is built by hand. The device comes from the TVDevice field through
                    // fastjson and connectState is read as an int. A missing connectState throws
                    // JSONException and ends in onError.
                    HisTVInfo bean = new HisTVInfo();
                    bean.device = JSON.parseObject(new JSONObject(r.arg).getString("TVDevice"), HisTVDevice.class);
                    bean.connectState = new JSONObject(r.arg).getInt("connectState");
                    r.bean = bean;
                }
                break;
            case "GetHisTVAppInfo":
                if (r.resultCode == 0 && r.arg != null) {
                    // The AppInfo field holds the list that is parsed into HisTVAppInfo items.
                    r.bean = JSON.parseArray(new JSONObject(r.arg).getString("AppInfo"), HisTVAppInfo.class);
                }
                break;
            case "GetEq":
                if (r.resultCode == 0 && r.arg != null) {
                    r.bean = JSON.parseObject(r.arg, Eq.class);
                }
                break;
            // These commands need no payload from the reply. Each completes with true for result
            // code 0 and false for any other code, without calling onError.
            case "SetVolume":
            case "SetPlayTime":
            case "SetPlayMode":
            case "PlayCmd":
            case "SetMute":
            case "DelHistoryPlayList":
            case "DelFavoriteMedia":
            case "DelFavoriteSet":
            case "ModifyDelayCloseTimer":
            case "DelFavoritePlayList":
            case "RmLocalDiskFile":
            case "ExecuteScene":
            case "StopExecuteScene":
            case "MultiDelScene":
            case "SetUniquePartyStat":
            case "QuitParty":
            case "SetCloudMusicLicense":
            case "PlayCloudMusicList":
            case "DelScene":
            case "SetAudioSource":
            case "SetPlayConditionMode":
            case "SetDlanAirFoundState":
            case "SetDevInfo":
            case "SetSystemServerName":
            case "ModifyOpenTimer":
            case "ModifyCloseTimer":
            case "AddControllerList":
            case "DelControllerList":
            case "SetNoDisturbStat":
            case "RestartSystem":
            case "StartAutoUpdate":
            case "StartSystemUpdate":
            case "StartSystemInstall":
            case "AddTimer":
            case "ModifyTimer":
            case "CancelTimer":
            case "DelTimer":
            case "SetKaraoke":
            case "SetTVMate":
            case "SetTimbre":
            case "SetFamilyCinema":
            case "SetEleTrumpet":
            case "SetAlarmConf":
            case "SetServerIpInfo":
            case "ResetFactorySetting":
            case "ClearAllRoomSetting":
            case "AddVolume":
            case "SetAllMute":
            case "SubVolume":
            case "SetEq":
            case "SetMicAdvancedParams":
            case "SetIRKey":
            case "PlayCurrentPlayList":
                IotPendingRequests.onResponse(r, r.resultCode == 0);
                return;
            case "GetOpenTimer":
            case "GetCloseTimer":
                // Open-timer and close-timer replies are parsed whenever arg is present. The
                // result code is not consulted.
                if (r.arg != null) {
                    r.bean = JSON.parseObject(r.arg, OpenCloseTimer.class);
                }
                break;
            case "GetKaraoke":
                if (r.resultCode == 0 && r.arg != null) {
                    r.bean = JSON.parseObject(r.arg, Karaoke.class);
                }
                break;
            case "GetPlayConditionMode":
                if (r.resultCode == 0 && r.arg != null) {
                    r.bean = JSON.parseObject(r.arg, ConditionMode.class);
                }
                break;
            case "GetEleTrumpet":
                if (r.resultCode == 0 && r.arg != null) {
                    r.bean = JSON.parseObject(r.arg, EleTrumpet.class);
                }
                break;
            case "GetTVMate":
                if (r.resultCode == 0 && r.arg != null) {
                    r.bean = JSON.parseObject(r.arg, TVMate.class);
                }
                break;
            case "GetFamilyCinema":
                if (r.resultCode == 0 && r.arg != null) {
                    r.bean = JSON.parseObject(r.arg, FamilyCinema.class);
                }
                break;
            case "GetMicAdvancedParams":
                // Gated by isValidResponse() rather than a resultCode comparison.
                if (r.arg != null && r.isValidResponse()) {
                    r.bean = JSON.parseObject(r.arg, MicAdvance.class);
                }
                break;
            case "GetTimbre":
                // Like the open and close timers, timbre is parsed whenever arg is present,
                // whatever the result code.
                if (r.arg != null) {
                    r.bean = JSON.parseObject(r.arg, Timbre.class);
                }
                break;
            case "GetHostSystemInfo":
                if (r.resultCode == 0) {
                    // Only the brief field of the system info is delivered, as a string.
                    r.bean = new JSONObject(r.arg).optString("brief");
                }
                break;
            case "GetMusicVolumeEq":
                if (r.resultCode == 0) {
                    JSONObject argObject = new JSONObject(r.arg);
                    String eqType = argObject.getString("eqType");
                    MusicVolumeEq musicVolumeEq = JSON.parseObject(argObject.getString("musicVolumeEq"), MusicVolumeEq.class);
                    // Delivered as a Pair of the eqType string and the parsed MusicVolumeEq, in
                    // that order. A non-zero code fails the request instead.
                    r.bean = new Pair<>(eqType, musicVolumeEq);
                    IotPendingRequests.onResponse(r, r.bean);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetRoomStatInfo":
                if (r.resultCode == 0) {
                    ChannelStatInfo statInfo = JSON.parseObject(r.arg, ChannelStatInfo.class);
                    // The sender id is written into channelId of the parsed stats, tying them to
                    // the channel that answered.
                    statInfo.channelId = r.sendId;
                    IotPendingRequests.onResponse(r, statInfo);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetHistoryPlayList":
            case "GetCurrentPlayList":
                if (r.resultCode == 0) {
                    // PageResult first takes its paging fields from arg. Its datas is then
                    // replaced by BaApi.parseMediaList run over the same arg.
                    PageResult pageResult = JSON.parseObject(r.arg, PageResult.class);
                    pageResult.datas = BaApi.parseMediaList(r.arg);
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetFavoriteSet":
                if (r.arg != null && r.isValidResponse()) {
                    // Album sets are parsed by BaApi.parseAlbumSetList. A null arg or a reply that
                    // fails isValidResponse fails the request.
                    IotPendingRequests.onResponse(r, BaApi.parseAlbumSetList(r.arg));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetFavoriteMedia":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, BaApi.parseMediaList(r.arg));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "AddFavoriteMedia":
            case "AddSetToAlbumSetFavorite":
                // Result code 182 fails the request with a BaApiException carrying a fixed
                // message. Other codes complete with true only for 0.
                if (r.resultCode == 182) {
                    IotPendingRequests.onError(r, new BaApiException("\u5df2\u6536\u85cf\u65e0\u9700\u91cd\u590d\u6dfb\u52a0"));
                    return;
                }
                IotPendingRequests.onResponse(r, r.resultCode == 0);
                return;
            case "ContainFavoriteMedia":
            case "ContainFavoriteSet":
                // The && short-circuits, so a non-zero code gives false without parsing arg. With
                // code 0 the result is true only when the contain field equals contain.
                r.bean = r.resultCode == 0 && "contain".equals(new JSONObject(r.arg).getString("contain"));
                break;
            case "PlayCloudNews":
            case "PlayCloudStory":
            case "PlayChildren":
            case "PlayNetRadio":
            case "PlayCloudMusic": {
                // All play commands share one PlayRes shape. success needs code 0 and a playResult
                // of success. errorMsg is copied only when the reply has that field. For example,
                // code 0 with playResult fail and an errorMsg gives success false with the message
                // set.
                PlayRes playRes = new PlayRes();
                JSONObject resultObject = new JSONObject(r.arg);
                playRes.success = r.resultCode == 0 && "success".equals(resultObject.getString("playResult"));
                if (resultObject.has("errorMsg")) {
                    playRes.errorMsg = resultObject.getString("errorMsg");
                }
                IotPendingRequests.onResponse(r, playRes);
                return;
            }
            case "GetDelayCloseTimer":
                // Only a null arg fails here; the result code is not consulted.
                if (r.arg != null) {
                    r.bean = JSON.parseObject(r.arg, DelayClose.class);
                    IotPendingRequests.onResponse(r, r.bean);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetSceneList": {
                // arg is parsed before resultCode is checked, so malformed JSON fails with
                // JSONException even when the code is non-zero.
                JSONObject sceneObject = new JSONObject(r.arg);
                if (r.resultCode == 0) {
                    boolean hasChannelList;
                    if (sceneObject.has("sceneList")) {
                        JSONArray sceneArray = sceneObject.optJSONArray("sceneList");
                        // The layout is judged from the first scene only. If that scene has
                        // sceneChannelList, the whole reply is parsed directly into
                        // GetSceneListResult. An empty sceneList counts as having no channel list.
                        hasChannelList = sceneArray.length() > 0 && sceneArray.optJSONObject(0).has("sceneChannelList");
                        r.bean = JSON.parseObject(r.arg, GetSceneListResult.class);
                    } else {
                        hasChannelList = false;
                    }
                    // Older hosts list scenes per room; merge them into one list with their rooms as channels
                    if (!hasChannelList && sceneObject.has("roomList")) {
                        // Merge example: room A lists scenes 1 and 2, and room B lists scene 2.
                        // The result holds scene 1 with channels [A] and scene 2 with channels [A,
                        // B], in the order first seen.
                        GetSceneListResult getSceneListResult = new GetSceneListResult();
                        getSceneListResult.sceneList = new ArrayList<>();
                        JSONArray roomArray = sceneObject.getJSONArray("roomList");
                        for (int roomIndex = 0; roomIndex < roomArray.length(); roomIndex++) {
                            List roomScenes = JSON.parseArray(roomArray.getJSONObject(roomIndex).getString("sceneList"), Scene.class);
                            // A room whose scene list parses to null or to an empty list is
                            // skipped.
                            if (roomScenes == null || roomScenes.size() == 0) {
                                continue;
                            }
                            for (int sceneIndex = 0; sceneIndex < roomScenes.size(); sceneIndex++) {
                                Scene scene = (Scene) roomScenes.get(sceneIndex);
                                int existingIndex = -1;
                                // Linear search by sceneId (compared with ==) over the scenes
                                // merged so far. Merging takes time proportional to rooms × scenes
                                // × merged scenes.
                                for (int i = 0; i < getSceneListResult.sceneList.size(); i++) {
                                    if (getSceneListResult.sceneList.get(i).sceneId == scene.sceneId) {
                                        existingIndex = i;
                                        break;
                                    }
                                }
                                JSONObject room = roomArray.getJSONObject(roomIndex);
                                String roomId = room.getString("roomId");
                                String roomName = room.getString("roomName");
                                if (existingIndex != -1) {
                                    // Only the room is added to the scene already merged. The
                                    // later copy's own fields are dropped.
                                    getSceneListResult.sceneList.get(existingIndex).channelList.add(new SceneChannelInfo(roomId, roomName));
                                } else {
                                    // The first copy gets a fresh channel list, which replaces any
                                    // channelList fastjson may have set on it.
                                    scene.channelList = new ArrayList<>();
                                    scene.channelList.add(new SceneChannelInfo(roomId, roomName));
                                    getSceneListResult.sceneList.add(scene);
                                }
                            }
                        }
                        // Replaces any result parsed from sceneList above with the merged list.
                        r.bean = getSceneListResult;
                    }
                }
                break;
            }
            case "PlayAfterCurFinish":
            case "PlayLocalMusicList":
                // True only for code 0 with a playResult of success. Because of the &&, arg is
                // parsed only when the code is 0.
                IotPendingRequests.onResponse(r,
                        r.resultCode == 0 && "success".equals(new JSONObject(r.arg).getString("playResult")));
                return;
            case "GetFavoritePlayList":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("playList"), PlayList.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "AddFavoritePlayList":
                if (r.resultCode == 0) {
                    // On success, the created PlayList is parsed from arg and delivered.
                    IotPendingRequests.onResponse(r, JSON.parseObject(r.arg, PlayList.class));
                    return;
                } else if (r.resultCode == 183) {
                    // Result code 183 fails the request with a BaApiException carrying a fixed
                    // message. Other non-zero codes fail with a generic message.
                    IotPendingRequests.onError(r, new BaApiException("\u5df2\u5b58\u5728\u540c\u540d\u6b4c\u5355"));
                    return;
                } else {
                    IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                    return;
                }
            case "GetLocalDirectory":
                if (r.resultCode == 0) {
                    LocalDirectory localDirectory = JSON.parseObject(r.arg, LocalDirectory.class);
                    localDirectory.mediaList = BaApi.parseMediaList(r.arg);
                    // total is read separately with getInt after fastjson and parseMediaList fill
                    // the rest. A missing total throws JSONException and ends in onError.
                    localDirectory.total = new JSONObject(r.arg).getInt("total");
                    IotPendingRequests.onResponse(r, localDirectory);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "AddSceneWithAction":
                // r.bean is set first, but code 20 then throws. The request therefore ends in
                // onError through the catch in onResponseMessage and never reaches the final
                // onResponse. ModifyScene below sends the same code to onError directly.
                r.bean = r.resultCode == 0;
                if (r.resultCode == 20) {
                    throw new BaApiException("20");
                }
                break;
            case "JoinParty":
                // Code 12 fails the request with a no open Party error. Other codes complete with
                // true only for 0.
                if (r.resultCode == 12) {
                    IotPendingRequests.onError(r, new Exception("no open Party"));
                    return;
                }
                IotPendingRequests.onResponse(r, r.resultCode == 0);
                return;
            case "GetNewSong":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("songList"), CloudMusic.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "LoginKGRequest":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseObject(r.arg, KGLoginResult.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetTopList":
                // Codes -2 and 0 are both parsed as data. Only the first category's
                // cloudToplistSets is delivered, and an empty category list fails the request.
                if (r.resultCode == -2 || r.resultCode == 0) {
                    List<TopCate> topCates = JSON.parseArray(new JSONObject(r.arg).getString("TopListCate"), TopCate.class);
                    if (topCates.isEmpty()) {
                        IotPendingRequests.onError(r, new Exception("empty TopListCate"));
                        return;
                    }
                    IotPendingRequests.onResponse(r, topCates.get(0).cloudToplistSets);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetTopListSong":
                if (r.resultCode == -2 || r.resultCode == 0) {
                    // PageResult is built empty here. Its items come from the list field and its
                    // total from total_song_num.
                    PageResult pageResult = new PageResult<>();
                    pageResult.datas = JSON.parseArray(new JSONObject(r.arg).getString("list"), CloudMusic.class);
                    pageResult.total = new JSONObject(r.arg).getInt("total_song_num");
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetRecommendRadio":
                // Only the radios of the first group are delivered. An empty group list fails the
                // request with an error.
                if (r.resultCode == -2 || r.resultCode == 0) {
                    List<CloudRadioGroup> radioGroups = JSON.parseArray(new JSONObject(r.arg).getString("groupList"), CloudRadioGroup.class);
                    if (radioGroups.isEmpty()) {
                        IotPendingRequests.onError(r, new Exception("empty groupList"));
                        return;
                    }
                    IotPendingRequests.onResponse(r, radioGroups.get(0).radioList);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetRadioSong":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("songs"), CloudMusic.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetDissCategory":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("categories"), DissCategoryGroup.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetSinger":
                // As with the top lists, -2 is accepted alongside 0. The paging fields come from
                // arg, and datas is then replaced by the list parsed into CloudSingerSet items.
                if (r.resultCode == -2 || r.resultCode == 0) {
                    PageResult pageResult = JSON.parseObject(r.arg, PageResult.class);
                    pageResult.datas = JSON.parseArray(new JSONObject(r.arg).getString("list"), CloudSingerSet.class);
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetSingerSong":
                if (r.resultCode == -2 || r.resultCode == 0) {
                    PageResult pageResult = JSON.parseObject(r.arg, PageResult.class);
                    pageResult.datas = JSON.parseArray(new JSONObject(r.arg).getString("list"), CloudMusic.class);
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetDiss":
                if (r.resultCode == 0) {
                    // Only code 0 is accepted here. Playlist pages take their items from the list
                    // field as CloudDissSet.
                    PageResult pageResult = JSON.parseObject(r.arg, PageResult.class);
                    pageResult.datas = JSON.parseArray(new JSONObject(r.arg).getString("list"), CloudDissSet.class);
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetDissSong":
            case "SearchSong":
                if (r.resultCode == 0) {
                    // Playlist songs and song search share one reply shape: paging fields plus a
                    // list of CloudMusic.
                    PageResult pageResult = JSON.parseObject(r.arg, PageResult.class);
                    pageResult.datas = JSON.parseArray(new JSONObject(r.arg).getString("list"), CloudMusic.class);
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "SearchAlbum":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("list"), SearchAlbum.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetAlbumSong":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("list"), CloudMusic.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetNetRadioCategory":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("data"), Category.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetNetRadioList":
                if (r.resultCode == 0) {
                    String data = new JSONObject(r.arg).getString("data");
                    // The page is nested under data. data is read as text and parsed for the
                    // paging fields, then parsed again for its list of NetRadioAlbumSet items. The
                    // books, news and children list cases below use the same two-level shape with
                    // other item classes.
                    PageResult pageResult = JSON.parseObject(data, PageResult.class);
                    pageResult.datas = JSON.parseArray(new JSONObject(data).getString("list"), NetRadioAlbumSet.class);
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetNetRadioProgramList":
                if (r.resultCode == 0) {
                    // Programs are a flat list under data, with no paging fields.
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("data"), NetRadio.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetStorytellingCategory":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("categoryList"), CategroyGroup.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetBooksList":
                if (r.resultCode == 0) {
                    String data = new JSONObject(r.arg).getString("data");
                    PageResult pageResult = JSON.parseObject(data, PageResult.class);
                    pageResult.datas = JSON.parseArray(new JSONObject(data).getString("list"), StoryTellingSet.class);
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetNewinfoList":
                if (r.resultCode == 0) {
                    String data = new JSONObject(r.arg).getString("data");
                    PageResult pageResult = JSON.parseObject(data, PageResult.class);
                    pageResult.datas = JSON.parseArray(new JSONObject(data).getString("list"), NewsAlbumSet.class);
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetBooksProgramList":
                if (r.resultCode == 0) {
                    String data = new JSONObject(r.arg).getString("data");
                    PageResult pageResult = JSON.parseObject(data, PageResult.class);
                    pageResult.datas = JSON.parseArray(new JSONObject(data).getString("list"), Section.class);
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetNewsCategory":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("categoryList"), NewsCategorySet.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetNewinfoProgramList":
                if (r.resultCode == 0) {
                    String data = new JSONObject(r.arg).getString("data");
                    PageResult pageResult = JSON.parseObject(data, PageResult.class);
                    pageResult.datas = JSON.parseArray(new JSONObject(data).getString("list"), News.class);
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetChildrenCategory":
                if (r.resultCode == 0) {
                    // The data text is handed to ChildCategroy.parse rather than to fastjson.
                    IotPendingRequests.onResponse(r, ChildCategroy.parse(new JSONObject(r.arg).getString("data")));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetChildrenProgramList":
                if (r.resultCode == 0) {
                    String data = new JSONObject(r.arg).getString("data");
                    PageResult pageResult = JSON.parseObject(data, PageResult.class);
                    pageResult.datas = JSON.parseArray(new JSONObject(data).getString("list"), ChildMedia.class);
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetChildrenList":
                if (r.resultCode == 0) {
                    String data = new JSONObject(r.arg).getString("data");
                    PageResult pageResult = JSON.parseObject(data, PageResult.class);
                    pageResult.datas = JSON.parseArray(new JSONObject(data).getString("list"), ChildrenAlbumSet.class);
                    IotPendingRequests.onResponse(r, pageResult);
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "SearchAllAlbum":
                if (r.resultCode == 0) {
                    // Search results come from the mediaPlayList field and are parsed into
                    // StoryTellingSet items.
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("mediaPlayList"), StoryTellingSet.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetNetRadioArea":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("data"), Area.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetKGUserInfo":
                if (r.resultCode == 0) {
                    // The user info object sits under data and is parsed into KGUserInfo.
                    IotPendingRequests.onResponse(r, JSON.parseObject(new JSONObject(r.arg).getString("data"), KGUserInfo.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetLocalFolders":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("data"), LocalFloder.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetPlayTime":
                if (r.resultCode == 0) {
                    // Delivered as an int read with getInt. A missing playTime throws
                    // JSONException and ends in onError.
                    IotPendingRequests.onResponse(r, new JSONObject(r.arg).getInt("playTime"));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetVolume":
                if (r.resultCode == 0) {
                    // Same as play time: the volume field is delivered as an int.
                    IotPendingRequests.onResponse(r, new JSONObject(r.arg).getInt("volume"));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetSongLyric":
                if (r.resultCode == 0) {
                    // The content is passed through LyricDecoder.decode before delivery. Empty
                    // content fails the request even when the code is 0.
                    String lyricContent = new JSONObject(r.arg).getString("content");
                    if (!TextUtils.isEmpty(lyricContent)) {
                        IotPendingRequests.onResponse(r, LyricDecoder.decode(lyricContent));
                        return;
                    }
                    IotPendingRequests.onError(r, new Exception("empty lyric content"));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetRechargePrice":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("data"), KGPrice.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "QueryPayOrder":
                if (r.resultCode == 0) {
                    // data holds JSON as text, so it is parsed a second time to reach status.
                    // status is delivered as a string.
                    IotPendingRequests.onResponse(r, new JSONObject(new JSONObject(r.arg).getString("data")).getString("status"));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetPurchasedSongs":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("list"), CloudMusic.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "GetPurchasedAlbums":
                if (r.resultCode == 0) {
                    IotPendingRequests.onResponse(r, JSON.parseArray(new JSONObject(r.arg).getString("list"), CloudAlbumSet.class));
                    return;
                }
                IotPendingRequests.onError(r, new Exception("result code " + r.resultCode));
                return;
            case "ModifyScene":
                if (r.resultCode == 20) {
                    // Code 20 is sent straight to onError as a BaApiException. Other codes
                    // complete with true only for 0.
                    IotPendingRequests.onError(r, new BaApiException("20"));
                    return;
                }
                IotPendingRequests.onResponse(r, r.resultCode == 0);
                return;
            case "GetDlanAirFoundState":
                if (r.resultCode == 0) {
                    // The Stats field is parsed into MusicPushState items and delivered by the
                    // final onResponse.
                    r.bean = JSON.parseArray(new JSONObject(r.arg).getString("Stats"), MusicPushState.class);
                }
                break;
            case "GetSystemUpdate":
                if (r.resultCode == 0) {
                    JSONObject updateObject = new JSONObject(r.arg);
                    SystemRes systemRes = new SystemRes();
                    r.bean = systemRes;
                    // optInt yields 0 when hasUpdate is missing, so a reply without the field
                    // reports no update and leaves list unset.
                    systemRes.hasUpdate = updateObject.optInt("hasUpdate");
                    String updateType = updateObject.optString("updateType");
                    if (systemRes.hasUpdate == 1) {
                        // For example, hasUpdate 1 with updateType 1 builds one SystemInfo. Its
                        // size is 0, its version comes from updateusrVersion or, when that is
                        // empty, from updateVersion, and its updateInfo comes from updateDes.
                        // updateType 2 or 3 instead parses updateInfo.list into SystemInfo items.
                        if (!"2".equals(updateType) && !"3".equals(updateType)) {
                            SystemInfo systemInfo = new SystemInfo();
                            systemInfo.size = "0";
                            systemInfo.version = updateObject.optString("updateusrVersion");
                            if (TextUtils.isEmpty(systemInfo.version)) {
                                systemInfo.version = updateObject.getString("updateVersion");
                            }
                            systemInfo.updateInfo = updateObject.getString("updateDes");
                            systemRes.list = Collections.singletonList(systemInfo);
                            break;
                        } else {
                            systemRes.list = JSON.parseArray(updateObject.getJSONObject("updateInfo").getString("list"), SystemInfo.class);
                            break;
                        }
                    }
                }
                break;
            default:
                // Commands not listed fall through to the final onResponse with r.bean unchanged.
                break;
        }
        // Shared completion for every case that ended with break.
        IotPendingRequests.onResponse(r, r.bean);
    }
}
