/*
 * Defines shared constants and a set of nested enums, with no state or logic beyond the enums'
 * getValue methods. The string constants come in three kinds: upper-case notification names,
 * lower-case field names such as "cmd" or "resultCode", and capitalised action names such as
 * "SetVolume" or "NotifyPlayStat". Each enum maps its constants to a fixed text or integer through
 * a per-constant override of an abstract getValue. Every field is a static final String or int set
 * from a literal, so it is a compile-time constant. The compiler copies such a value into each
 * class that reads it, so those classes must be recompiled after a value here changes.
 */
package com.torbevan.velredor.velredor.datacenter;

/**
 * Declares only static members, so no instance is ever needed. Fields are read as
 * BADataKeyValuePairModual.name, and each nested enum is implicitly static, so it can be imported
 * and used on its own.
 */
public class BADataKeyValuePairModual {

    /**
     * Unlike the other kProtocol constants, this value is a dotted version text made of three
     * numbers rather than a field name. As a String it compares character by character, so
     * String.compareTo would place "1.5.10" before "1.5.5". Comparing versions therefore needs the
     * parts split on the dots and compared as numbers.
     */
    public static final String kProtocolLowestVersionKey = "1.5.5";

    /**
     * Every notification name in this block differs from every other, so no two of them collide
     * when used as keys. The trailing word is not spelled the same way throughout: NOTIICATION,
     * NOTIFICATION and NOTIFYCATION all occur. A name must therefore be copied exactly and cannot
     * be built by joining a stem to one common suffix.
     */
    public static final String kPushTalkViewControllerNotification = "PUSH_TALK_VIEW_CONTROLLER_NOTIFICATION";

    /**
     * The FM, volume, mute, play state, play mode and playing media names all share the
     * NOTIICATION ending. String.equals is exact on case and on every character, so a receiver
     * must match this literal text and not a corrected spelling.
     */
    public static final String kFMStateDidChangeNotification = "FM_STATE_CHANGE_NOTIICATION";  //FM状态变化通知
    public static final String kVolumeDidChangeNotification = "VOLUME_CHANGE_NOTIICATION";  //音量变化通知
    public static final String kMuteDidActionNotification = "MUTE_CHANGE_NOTIICATION";  //静音通知
    public static final String kPlayStateDidChangeNotification = "PLAY_STATE_CHANGE_NOTIICATION";  //播放状态变化通知
    public static final String kPlayModeDidChangeNotification = "PLAY_MODE_CHANGE_NOTIICATION";  //播放模式变化通知
    public static final String kPlayingMediaDidChangeNotification = "PLAYING_MEDIA_CHANGE_NOTIICATION"; //播放歌曲变化通知
    /**
     * This name ends in DID_NOTIFICATION rather than the CHANGE_NOTIICATION used by the line
     * above. It therefore cannot be derived from kPlayingMediaDidChangeNotification by swapping
     * one word.
     */
    public static final String kPlayingMediaDurationNotification ="PLAYING_MEDIA_DURATION_DID_NOTIFICATION";//播放歌曲时长通知
    /**
     * The ending here is spelled NOTIFICATION in full, so the play-time name follows a different
     * pattern from the play state and play mode names above it.
     */
    public static final String kPlayTimeDidChangeNotification = "PLAY_TIME_CHANGE_NOTIFICATION";  //播放时间变化
    /**
     * The favourite names pair an ADD_ or DEL_ prefix with the same stem. For example,
     * ADD_FAVORITE_MEDIA_NOTIICATION and DEL_FAVORITE_MEDIA_NOTIICATION differ only in that
     * prefix. A RENAME_ form exists only for play lists in this block, not for single media.
     */
    public static final String kDidAddFavoriteMediaNotification = "ADD_FAVORITE_MEDIA_NOTIICATION";//添加收藏媒体通知
    public static final String kDidDelFavoriteMediaNotification = "DEL_FAVORITE_MEDIA_NOTIICATION";//删除收藏媒体通知
    public static final String kDidAddFavoritePlayListNotification = "ADD_FAVORITE_PLAY_LIST_NOTIICATION";//添加收藏列表通知
    public static final String kDidRenameFavoritePlayListNotification = "RENAME_FAVORITE_PLAY_LIST_NOTIICATION";//重命名收藏列表通知
    public static final String kDidDelFavoritePlayListNotification = "DEL_FAVORITE_PLAY_LIST_NOTIICATION";//删除收藏列表通知
    /**
     * The download name is the only one in the favourite and download group that ends in
     * NOTIFICATION. Its neighbours use NOTIICATION.
     */
    public static final String kNotifyDownloadMusicFinishedNotification = "DOWNLOAD_MUSIC_FINISHED_NOTIFICATION";//下载歌曲结束通知
    /**
     * The party names cover a state change plus add, rename and delete of a party and add and
     * delete of a party room. The talk block below has the same six shapes. However, its add,
     * rename and delete names insert GROUP: ADD_TALK_GROUP_NOTIICATION matches
     * ADD_PARTY_NOTIICATION, not ADD_TALK_NOTIICATION.
     */
    public static final String kDidPartyStateDidChangeNotification = "PARTY_STATE_CHANGE_NOTIICATION";  //Party状态变化
    public static final String kDidAddPartyNotification = "ADD_PARTY_NOTIICATION";//添加Party通知
    public static final String kDidRenamePartyNotification = "RENAME_PARTY_NOTIICATION";//重命名Party通知
    public static final String kDidDelPartyNotification = "DEL_PARTY_NOTIICATION";//删除Party通知
    public static final String kDidAddPartyRoomNotification = "ADD_PARTY_ROOM_NOTIICATION";//添加Party房间通知
    public static final String kDidDelPartyRoomNotification = "DEL_PARTY_ROOM_NOTIICATION";//删除Party房间通知
    public static final String kTalkStateDidChangeNotification = "TALK_STATE_CHANGE_NOTIICATION";  //Talk状态变化
    public static final String kDidAddTalkGroupNotification = "ADD_TALK_GROUP_NOTIICATION";//添加Talk通知
    public static final String kDidRenameTalkGroupNotification = "RENAME_TALK_GROUP_NOTIICATION";//重命名Talk通知
    public static final String kDidDelTalkGroupNotification = "DEL_TALK_GROUP_NOTIICATION";//删除Talk通知
    public static final String kDidAddTalkRoomNotification = "ADD_TALK_ROOM_NOTIICATION";//添加Talk房间通知
    public static final String kDidDelTalkRoomNotification = "DEL_TALK_ROOM_NOTIICATION";//删除Talk房间通知
    /**
     * TALKING_STATE_CHANGE_NOTIICATION and TALK_STATE_CHANGE_NOTIICATION are separate names that
     * differ only by the letters ING. A listener for one does not match the other.
     */
    public static final String kTalkingStateDidChangeNotification = "TALKING_STATE_CHANGE_NOTIICATION";  //talking状态变化
    /**
     * The channel pair differs only by the OTHER_ prefix, so the local-device name and the
     * other-device name are distinct keys. Both end in DID_CHANGE_NOTIFICATION, unlike the shorter
     * CHANGE_NOTIICATION ending used above.
     */
    public static final String kChannelStateDidChangeNotification = "CHANNEL_STATE_DID_CHANGE_NOTIFICATION";// 频道状态改变通知
    public static final String kOtherChannelStateDidChangeNotification = "OTHER_CHANNEL_STATE_DID_CHANGE_NOTIFICATION";// 其它设备频道状态改变通知

    public static final String kHostIPDidReceiveNotification = "HOST_IP_DID_RECEIVE_NOTIFICATION"; //收到Host IP 通知

    /**
     * The mute and mute-config names share the PHONE_MUTE_ stem and differ only by _CONFIG.
     * Neither contains the word CHANGE, although their constant names say DidChange.
     */
    public static final String kPhoneMuteDidChangeNotification = "PHONE_MUTE_NOTIICATION";  //电话静音状态通知
    public static final String kPhoneMuteConfigDidChangeNotification = "PHONE_MUTE_CONFIG_NOTIICATION";  //电话静音配置通知

    /**
     * Three of the four system names end in NOTIFICATION. kSystemDidStartNotification ends in
     * NOTIFYCATION, so a string built from the other three would not match it.
     */
    public static final String kCheckSystemUpdateNotification = "CHECK_SYSTEM_UPDATE_NOTIFICATION"; //检测固件升级通知
    public static final String kSystemStartUpdateNotification = "SYSTEM_START_UPDATE_NOTIFICATION"; //开始更新固件通知
    public static final String kSystemIsRestartingNotification = "SYSTEM_IS_RESTARTING_NOTIFICATION"; //系统重启中通知
    public static final String kSystemDidStartNotification = "SYSTEM_DID_START_NOTIFYCATION"; //系统已重启通知

    public static final String kKeyBoardDismissNotification = "KEY_BOARD_DISMISS_NOTIFICATION";//键盘收回通知

    /**
     * The sound effect name uses the NOTIFYCATION ending, like the system-start name above.
     */
    public static final String kSoundEffectNotification = "SOUND_EFFECT_NOTIFYCATION";//音效通知

    public static final String kDidAddTimerNotification = "ADD_TIMER_NOTIFICATION";//添加定时器通知

    /**
     * The two device-info names differ only by the OTHER_ prefix. This follows the same split
     * between local and other devices as the channel names above.
     */
    public static final String kDeviceInfoDidChangeNotification = "DEVICE_INFO_CHANGE_NOTIICATION";  //本机设备信息变化通知
    public static final String kOtherDeviceInfoDidChangeNotification = "OTHER_DEVICE_INFO_CHANGE_NOTIICATION";  //其他设备信息变化通知

    /**
     * As a Java int this port is a compile-time constant in the valid TCP/UDP range of 0 to 65535.
     * Code that reads it gets the literal 18090 inlined at compile time.
     */
    public static final int kSocketBroadcastPort = 18090;
    /**
     * This is a second port number, 20090, which differs from kSocketBroadcastPort by 2000. The
     * two must stay distinct if both sockets are bound on the same host, or the second bind on the
     * same protocol would fail.
     */
    public static final int kSocketCustomTCPPort = 20090;
    public static final String kSocketMulticastAddress = "239.255.255.66";

    /**
     * The value is the name of a field, not a UUID. The text "deviceUUID" is the key under which a
     * device's identifier is stored or sent.
     */
    public static final String kDeviceUUIDKey = "deviceUUID";

    //    protocolkey
    //DataCenter
    public static final String kProtocolActionListKey = "actionList";
    public static final String kProtocolActionNameKey = "actionName";
    /**
     * These two values name the fields that carry a multicast address and a port for talk. They do
     * not hold an address or a port themselves, unlike kSocketMulticastAddress and
     * kSocketBroadcastPort above.
     */
    public static final String kProtocolTalkMulticastIpKey = "talkMulticastIp";
    public static final String kProtocolTalkPortKey = "talkPort";
    public static final String kProtocolSerialNumberKey = "serialNumber";
    public static final String kProtocolPlayModeKey = "playMode";
    public static final String kProtocolPlayCMDKey = "playCmd";

    public static final String kProtocolArtistKey = "artist";
    public static final String kProtocolAlbumKey = "album";

    public static final String kProtocolRadioImageKey = "radioImg";
    public static final String kProtocolRadioIdKey = "radioId";
    /**
     * "update_time" is written in snake case, while most field names here are lower camel case.
     * Code that maps field names to object properties by a camel-case rule would not produce this
     * key.
     */
    public static final String kProtocolUpdateTimeKey = "update_time";
    public static final String kProtocolRadioNameKey = "radioName";
    public static final String kProtocolIDKey = "id";
    public static final String kProtocolCountKey = "count";
    public static final String kProtocolPicURLKey = "picUrl";

    /**
     * "cmd", "request", "response", "resultCode" and "success" are short field names. The constant
     * for "response" is spelled Respone, while its value reads "response"; code must refer to the
     * constant by its declared name.
     */
    public static final String kProtocolCMDKey = "cmd";
    public static final String kProtocolRequestKey = "request";
    public static final String kProtocolResponeKey = "response";
    public static final String kProtocolResultCodeKey = "resultCode";
    public static final String kProtocolResultSuccessKey = "success";

    //Object
    public static final String kProtocolObjectKey = "object";
    /**
     * Constants named kProtocolObject...Key hold capitalised action names. Their lower-case
     * counterparts, such as kProtocolPlayListIDKey on the next line, hold field names.
     * String.equals is case-sensitive, so "PlayCmd" and "playCmd" are different keys.
     */
    public static final String kProtocolObjectGetFavoriteMediaKey = "GetFavoriteMedia";
    public static final String kProtocolPlayListIDKey = "playListId";
    public static final String kProtocolObjectPlayLocalFMKey = "PlayLocalFm";
    public static final String kProtocolFreqNameKey = "freqName";
    public static final String kProtocolObjectSearchLocalMusicKey = "SearchLocalMusic";
    public static final String kProtocolObjectGetFavoritePlayListKey = "GetFavoritePlayList";
    public static final String kProtocolPlayListNameKey = "playListName";
    public static final String kProtocolObjectAddFavoritePlayListKey = "AddFavoritePlayList";
    public static final String kProtocolUIDKey = "uid";
    public static final String kProtocolObjectRenameLocalFmFreqKey = "RenameLocalFmFreq";
    public static final String kProtocolObjectDelLocalFmFreqKey = "DelLocalFmFreq";
    public static final String kProtocolObjectGetLocalFmFreqKey = "GetLocalFmFreq";
    /**
     * Names with a Notify prefix sit beside the request names they correspond to. For example,
     * "NotifyRenameFavoritePlayList" pairs with "RenameFavoritePlayList", declared further down.
     * The prefix is part of the value and must be matched in full.
     */
    public static final String kProtocolObjectRenameFavoritePlayListNotifyKey = "NotifyRenameFavoritePlayList";
    public static final String kProtocolObjectDelFavoritePlayListNotifyKey = "NotifyDelFavoritePlayList";
    public static final String kProtocolPlayListKey = "playList";
    /**
     * The value "GetStorytelling" has a lower-case t in telling, while the constant name and
     * several other values, such as "GetStoryTellingAnchorAlbum", use an upper-case T. The exact
     * case of each literal must be kept.
     */
    public static final String kProtocolObjectGetStoryTellingKey = "GetStorytelling";
    public static final String kProtocolAlbumIDKey = "albumId";
    public static final String kProtocolObjectGetStoryTellingAnchorAlbumKey = "GetStoryTellingAnchorAlbum";
    public static final String kProtocolAnchorIDKey = "anchorId";
    public static final String kProtocolObjectGetStoryTellingAnchorByNormalKey = "GetStoryTellingAnchorByNormal";
    public static final String kProtocolKeywordsKey = "keywords";
    /**
     * Paging fields appear under several names: "pageNo" here, "pageSize" and "pageNum" further
     * down, and "perpage" and "curPage" later still. Each is a separate key, so a request must use
     * the name the matching action expects.
     */
    public static final String kProtocolPageNoKey = "pageNo";
    public static final String kProtocolObjectGetStorytellingPushKey = "GetStorytellingPush";
    public static final String kProtocolPushTypeKey = "pushType";
    public static final String kProtocolContentKey = "content";
    public static final String kProtocolOrderKey = "order";
    public static final String kProtocolDirectionKey = "direction";
    public static final String kProtocolBeginIndexKey = "beginIndex";
    public static final String kProtocolCategoryKey = "category";
    public static final String kProtocolSubCategoryListKey = "subCategoryList";
    public static final String kProtocolSubTitleKey = "subtitle";
    public static final String kProtocolSizeKey = "size";
    public static final String kProtocolTitleKey = "title";
    public static final String kProtocolPlayTimeKey = "playTime";
    public static final String kProtocolDurationKey = "duration";
    public static final String kProtocolInfoKey = "info";
    public static final String kProtocolObjectAddFavoritePlayListNotifyKey = "NotifyAddFavoritePlayList";
    public static final String kProtocolTypeKey = "type";
    public static final String kProtocolCategoryIDKey = "categoryId";
    public static final String kProtocolCategoryListKey = "categoryList";
    public static final String kProtocolCategoryNameKey = "categoryName";
    public static final String kProtocolContainKey = "contain";
    public static final String kProtocolNotContainKey = "notContain";
    public static final String kProtocolRankingListKey = "rankingList";
    public static final String kProtocolRadioListKey = "radioList";
    public static final String kProtocolValueKey = "value";
    public static final String kProtocolMediaIdKey = "mediaId";
    public static final String kProtocolIsVerifiedKey = "isVerified";
    public static final String kProtocolAnchorKey = "anchor";
    public static final String kProtocolAnchorNameKey = "anchorName";
    public static final String kProtocolFollowersCountsKey = "followersCounts";
    public static final String kProtocolTracksCountsKey = "tracksCounts";
    public static final String kProtocolVerifyTitleKey = "verifyTitle";
    public static final String kProtocolObjectGetSingerInfoKey = "GetSingerInfo";
    public static final String kProtocolObjectGetSingerAlbumKey = "GetSingerAlbum";
    public static final String kProtocolSingerMidKey = "singerMid";
    public static final String kProtocolSingerIdKey = "singerId";
    public static final String kProtocolPageSizeKey = "pageSize";
    public static final String kProtocolPageNumKey = "pageNum";
    public static final String kProtocolTotalNumKey = "totalNum";
    public static final String kProtocolObjectGetSingerSongKey = "GetSingerSong";
    public static final String kProtocolSongIdKey = "songId";
    public static final String kProtocolSongNameKey = "songName";
    public static final String kProtocolSongMidKey = "songMid";
    public static final String kProtocolSingerNameKey = "singerName";
    public static final String kProtocolAlbumNameKey = "albumName";
    public static final String kProtocolAlbumMIDKey = "albumMid";
    public static final String kProtocolSongDurationKey = "songDuration";
    public static final String kProtocolPopNumKey = "popNum";
    public static final String kProtocolObjectGetStoryTellingRankingListKey = "GetStoryTellingRankingList";
    public static final String kProtocolRecommendTypeKey = "recommendType";
    public static final String kProtocolSectionNameKey = "sectionName";
    public static final String kProtocolObjectGetStoryTellingRankingListTrackKey = "GetStoryTellingRankingListTrack";
    public static final String kProtocolRankingListIdKey = "rankingListId";
    public static final String kProtocolObjectGetStoryTellingRankingListAlbumKey = "GetStoryTellingRankingListAlbum";
    public static final String kProtocolTrackKey = "track";
    public static final String kProtocolObjectGetStoryTellingRankingListAnchorKey = "GetStoryTellingRankingListAnchor";
    public static final String kProtocolObjectGetStorytellingPlaylistKey = "GetStorytellingPlaylist";
    /**
     * The constant name says PlayState, but the value is "playStat", without the trailing e. The
     * same Stat spelling recurs in "partyStat", "talkStat", "devStat" and "roomStat".
     */
    public static final String kProtocolPlayStateKey = "playStat";
    public static final String kProtocolPlayMediaKey = "playMedia";
    public static final String kProtocolObjectSearchStorytellingKey = "SearchStorytelling";
    public static final String kProtocolSearchCmdKey = "searchCmd";
    public static final String kProtocolSearchTextKey = "searchText";
    public static final String kProtocolLyricKey = "lyric";
    public static final String kProtocolSingerKey = "singer";
    public static final String kProtocolAlbumSetKey = "albumSet";
    public static final String kProtocolAlbumSetListKey = "albumSetList";
    public static final String kProtocolAlbumSetFolderListKey = "albumSetFolderList";
    /**
     * The value "hostIPAddress" differs from the shorter "ip" of kProtocolIPKey further down.
     * These are two distinct fields, not two names for one field.
     */
    public static final String kProtocolIPAddressKey = "hostIPAddress";
    public static final String kProtocolObjectSearchSongKey = "SearchSong";
    public static final String kProtocolMediaTypeKey = "mediaType";
    public static final String kProtocolMediaTypeNameKey = "mediaTypeName";
    public static final String kProtocolMediaSrcKey = "mediaSrc";
    public static final String kProtocolSongListKey = "songList";
    public static final String kProtocolTotalKey = "total";
    public static final String kProtocolObjectSearchHostKey = "SearchHost";
    public static final String kProtocolPartyStateKey = "partyStat";
    /**
     * "SetpartyStat" has a lower-case p, while "GetPartyStat" further down uses an upper-case P. A
     * case-sensitive match on one spelling does not accept the other.
     */
    public static final String kProtocolObjectSetPartyStateKey = "SetpartyStat";
    public static final String kProtocolRoomIDKey = "roomId";
    public static final String kProtocolRoomKey = "room";
    public static final String kProtocolRoomListKey = "roomList";
    public static final String kProtocolTalkStateKey = "talkStat";
    public static final String kProtocolObjectSetTalkStateKey = "SetTalkStat";
    public static final String kProtocolObjectGetTalkStateKey = "GetTalkStat";
    public static final String kProtocolTalkingStateKey = "talkingStat";
    public static final String kProtocolMediaListKey = "mediaList";
    public static final String kProtocolObjectGetPlayingInfoKey = "GetPlayingInfo";
    public static final String kProtocolObjectGetPartyStateKey = "GetPartyStat";
    public static final String kProtocolObjectSetAudioSourceKey = "SetAudioSource";
    /**
     * "deviceId", "sendId", "recvId" and "to" are separate fields. The constant
     * kProtocolReceiveIDKey carries the shortened value "recvId".
     */
    public static final String kProtocolDeviceIDKey = "deviceId";
    public static final String kProtocolSendIDKey = "sendId";
    public static final String kProtocolReceiveIDKey = "recvId";
    public static final String kProtocolToKey = "to";
    public static final String kProtocolObjectTalkStateNotifyKey = "NotifyTalkStat";
    public static final String kProtocolObjectTalkingStateNotifyKey = "NotifyTalkingStat";
    public static final String kProtocolObjectSwitchToFMKey = "SwitchToFm";
    public static final String kProtocolObjectSwitchToAuxKey = "SwitchToAux";
    public static final String kProtocolAuxIDKey = "auxId";
    public static final String kProtocolObjectSearchLyricKey = "SearchLyric";
    public static final String kProtocolObjectGetSongLyricKey = "GetSongLyric";
    public static final String kProtocolLrcUrlKey = "lrcUrl";
    public static final String kProtocolObjectSearchAlbumKey = "SearchAlbum";
    public static final String kProtocolObjectGetAlbumKey = "GetAlbum";
    public static final String kProtocolObjectSetPlayTimeKey = "SetPlayTime";
    public static final String kProtocolObjectGetNewsCategoryKey = "GetNewsCategory";
    public static final String kProtocolObjectGetNewsKey = "GetNews";
    public static final String kProtocolObjectPlayCloudNewsKey = "PlayCloudNews";
    public static final String kProtocolNewsIDKey = "newsId";
    /**
     * "docid" is all lower case, unlike "newsId" on the line above. It is another value that does
     * not follow the camel-case pattern.
     */
    public static final String kProtocolDocIDKey = "docid";
    public static final String kProtocolObjectGetSystemServerNameKey = "GetSystemServerName";
    public static final String kProtocolObjectPlayCloudMusicKey = "PlayCloudMusic";
    public static final String kProtocolObjectPlayCloudRadioKey = "PlayCloudRadio";
    public static final String kProtocolMusicNameKey = "musicName";
    public static final String kProtocolObjectSetSystemServerNameKey = "SetSystemServerName";
    public static final String kProtocolServerNameKey = "serverName";
    /**
     * The constant name says HostServerBrief, but the value is "GetHostSystemInfo". Code that
     * searches by value should look for the value text, not for the constant name.
     */
    public static final String kProtocolObjectGetHostServerBriefKey = "GetHostSystemInfo";

    public static final String kProtocolMacListPicUrlKey = "macListPicUrl";
    public static final String kProtocolMacDetailPicUrlKey = "macDetailPicUrl";
    public static final String kProtocolBriefKey = "brief";
    public static final String kProtocolDescriptionKey = "description";
    public static final String kProtocolDeviceNameKey = "deviceName";
    /**
     * "devName" and "deviceName" on the line above are two distinct field names with no shared
     * value. The same split occurs with "devStat" and "deviceStat" further down.
     */
    public static final String kProtocolDevNameKey = "devName";
    public static final String kProtocolHardVerKey = "hardVer";
    public static final String kProtocolSoftVerKey = "softVer";
    public static final String kProtocolIPKey = "ip";
    public static final String kProtocolGateWayKey = "gateway";
    public static final String kProtocolNetMaskKey = "netmask";
    public static final String kProtocolObjectSetDevInfoKey = "SetDevInfo";
    public static final String kProtocolObjectGetDevInfoKey = "GetDevInfo";
    public static final String kProtocolObjectNotifyDevInfoKey = "NotifyDevInfo";
    public static final String kProtocolObjectDownloadMusicListKey = "DownloadMusicList";
    public static final String kProtocolObjectNotifyDownloadMusicFinishedKey = "NotifyDownloadMusicFinished";
    public static final String kProtocolDownloadResultKey = "downloadResult";
    public static final String kProtocolDownloadPathKey = "downloadPath";
    public static final String kProtocolPubTimeKey = "pubTime";
    public static final String kProtocolUrlKey = "url";
    public static final String kProtocolIndexKey = "index";
    /**
     * This constant has no Key suffix, unlike its neighbours. Its value "DownloadMusic" is still a
     * capitalised action name of the same kind.
     */
    public static final String kProtocolObjectDownloadMusic = "DownloadMusic";
    public static final String kProtocolObjectClearPlayMediaListKey = "ClearPlayMediaList";
    public static final String kProtocolObjectPlayCurrentPlayListKey = "PlayCurrentPlayList";
    public static final String kProtocolObjectPlayFavoriteMediaKey = "PlayFavoriteMedia";
    public static final String kProtocolObjectAddFavoriteMediaKey = "AddFavoriteMedia";
    public static final String kProtocolObjectDelFavoriteMediaKey = "DelFavoriteMedia";
    public static final String kProtocolObjectAddFavoriteMediaNotifyKey = "NotifyAddFavoriteMedia";
    public static final String kProtocolObjectDelFavoriteMediaNotifyKey = "NotifyDelFavoriteMedia";
    public static final String kProtocolObjectSearchPreViewKey = "SearchPreView";
    public static final String kProtocolObjectGetRecommendKey = "GetRecommend";
    public static final String kProtocolObjectContainFavoriteMediaKey = "ContainFavoriteMedia";
    public static final String kProtocolObjectContainFavoriteSetKey = "ContainFavoriteSet";
    public static final String kProtocolObjectNotifyPlayingInfoKey = "NotifyPlayingInfo";
    public static final String kProtocolObjectNotifyPlayingMediaDurationKey = "NotifyPlayingMediaDuration";
    public static final String kProtocolObjectAddToCloudMusicListKey = "AddToCloudMusicList";
    public static final String kProtocolObjectPlayCloudMusicListKey = "PlayCloudMusicList";
    public static final String kProtocolFromKey = "from";
    public static final String kProtocolPreSetTimeKey = "preSetTime";
    public static final String kProtocolObjectDelFavoritePlayListKey = "DelFavoritePlayList";
    public static final String kProtocolObjectRenameFavoritePlayListKey = "RenameFavoritePlayList";

    public static final String kProtocolRemainTimeKey = "remainTime";
    public static final String kProtocolPhoneMuteEnableKey = "phoneMuteEnable";
    public static final String kProtocolPhoneMuteKey = "phoneMute";

    public static final String kProtocolObjectGetPlayTimeKey = "GetPlayTime";
    public static final String kProtocolObjectAddSetToAlbumSetFavoriteKey = "AddSetToAlbumSetFavorite";
    public static final String kProtocolUpdateVersionKey = "updateVersion";
    public static final String kProtocolUpdateTypeKey = "updateType";
    public static final String kProtocolUpdateDesKey = "updateDes";
    public static final String kProtocolObjectStartSystemUpdateKey = "StartSystemUpdate";
    public static final String kProtocolObjectNotifyCheckSystemUpdateKey = "NotifyCheckSystemUpdate";
    public static final String kProtocolHasUpdateKey = "hasUpdate";
    public static final String kProtocolObjectNotifySystemStartUpdateKey = "NotifySystemStartUpdate";
    public static final String kProtocolObjectNotifySystemStartKey = "NotifySystemStart";
    public static final String kProtocolObjectRestartHostServerKey = "RestartSystem";
    public static final String kProtocolObjectSetMuteKey = "SetMute";
    public static final String kProtocolObjectPartyStateNotifyKey = "NotifyPartyStat";


    public static final String kProtocolObjectNotifyDevStatKey = "NotifyDevStat";
    public static final String kProtocolTimeKey = "time";
    public static final String kProtocolObjectGetDevStatKey = "GetDevStat";

    public static final String kProtocolObjectGetCategoryDissKey = "GetCategoryDiss";

    public static final String kProtocolObjectNotifyPlayModeKey = "NotifyPlayMode";
    public static final String kProtocolObjectPlayLocalMusicKey = "PlayLocalMusic";
    /**
     * The value "PlayCmd" differs from the field name "playCmd" of kProtocolPlayCMDKey only in its
     * first letter. One names an action and the other names a field, and String.equals keeps them
     * apart.
     */
    public static final String kProtocolObjectPlayCMDKey = "PlayCmd";

    public static final String kProtocolObjectGetCategoryKey = "GetCategory";
    public static final String kProtocolParentIDKey = "parentId";
    public static final String kProtocolItemsKey = "items";
    public static final String kProtocolItemListKey = "itemList";
    /**
     * The constant name is spelled Cateory, but its value is "GetCategorySong". Callers refer to
     * it by the declared name.
     */
    public static final String kProtocolObjectGetCateorySongKey = "GetCategorySong";
    public static final String kProtocolBeginKey = "begin";

    public static final String kProtocolPicDetailKey = "picDetail";
    public static final String kProtocolObjectGetDissKey = "GetDiss";
    public static final String kProtocolObjectGetDissSongKey = "GetDissSong";
    public static final String kProtocolObjectGetDissCategoryKey = "GetDissCategory";
    public static final String kProtocolObjectGetLocalDirectoryKey = "GetLocalDirectory";
    public static final String kProtocolObjectGetDissInfoKey = "GetDissInfo";
    public static final String kProtocolObjectGetAlbumSongKey = "GetAlbumSong";
    public static final String kProtocolObjectAutoSearchFMKey = "AutoSearchFm";
    public static final String kProtocolObjectFMSearchNotifyKey = "NotifyFmSearch";
    public static final String kProtocolObjectFMStateNotifyKey = "NotifyFmStat";
    public static final String kProtocolObjectGetLocalFmStatKey = "GetFmStat";
    public static final String kProtocolFMStateKey = "fmStat";
    /**
     * "total_song_num" is in snake case, while "total" and "totalNum" elsewhere in this class are
     * plain or camel case. These are three separate keys.
     */
    public static final String kProtocolTotalSongNumKey = "total_song_num";
    public static final String kProtocolObjectPlayCloudStoryKey = "PlayCloudStory";
    public static final String kProtocolObjectNotifyVolumeKey = "NotifyVolume";
    public static final String kProtocolVolumeKey = "volume";
    public static final String kProtocolObjectSetVolumeKey = "SetVolume";
    public static final String kProtocolObjectGetVolumeKey = "GetVolume";

    public static final String kProtocolTotalCountKey = "totalCount";
    public static final String kProtocolObjectNotifyMuteKey = "NotifyMute";
    public static final String kProtocolControllerListKey = "controllerList";
    public static final String kProtocolGroupListKey = "groupList";
    public static final String kProtocolObjectCheckControllerListKey = "CheckControllerList";
    public static final String kProtocolObjectResearchRoomKey = "ResearchRoom";
    public static final String kProtocolObjectAddSceneKey = "AddScene";
    public static final String kProtocolSceneNameKey = "sceneName";
    public static final String kProtocolSceneChannelListKey = "sceneChannelList";
    public static final String kProtocolObjectDelSceneKey = "DelScene";
    public static final String kProtocolObjectNotifyDelSceneKey = "NotifyDelScene";
    public static final String kProtocolSceneIDKey = "sceneId";
    public static final String kProtocolObjectAddControllerListKey = "AddControllerList";
    public static final String kProtocolObjectRenameSceneKey = "RenameScene";
    public static final String kProtocolObjectNotifyRenameSceneKey = "NotifyRenameScene";
    public static final String kProtocolSceneListKey = "sceneList";
    public static final String kProtocolEnableListKey = "enableList";
    /**
     * "keyWord", with an upper-case W, and "keywords", declared earlier, are different keys. A
     * lookup with one spelling does not find a value stored under the other.
     */
    public static final String kProtocolKeyWordKey = "keyWord";
    public static final String kProtocolPictureKey = "pic";
    public static final String kProtocolHostIDKey = "hostId";
    /**
     * "firstKResults" contains an upper-case K between two lower-case words. It must be copied
     * letter for letter like the rest.
     */
    public static final String kProtocolFirstKResultsKey = "firstKResults";
    public static final String kProtocolCategoriesKey = "categories";
    public static final String kProtocolDateKey = "date";
    public static final String kProtocolObjectGetServerIpInfoKey = "GetServerIpInfo";
    public static final String kProtocolObjectSetServerIpInfoKey = "SetServerIpInfo";
    public static final String kProtocolAutoSetIpKey = "autoSetIp";
    public static final String kProtocolObjectNotifyServerIpInfoKey = "NotifyServerIpInfo";
    public static final String kProtocolObjectNotifyMusicVolumeEqKey = "NotifyMusicVolumeEq";
    public static final String kProtocolObjectGetMusicVolumeEqKey = "GetMusicVolumeEq";
    public static final String kProtocolObjectNotifySystemServerNameKey = "NotifySystemServerName";
    public static final String kProtocolObjectGetMuteKey = "GetMute";
    public static final String kProtocolObjectSetMusicVolumeEqKey = "SetMusicVolumeEq";
    public static final String kProtocolObjectGetPlayStatKey = "GetPlayStat";
    public static final String kProtocolObjectSearchNewsKey = "SearchNews";
    public static final String kProtocolObjectSetDevStatKey = "SetDevStat";
    public static final String kProtocolObjectSetBassTrebleModeKey = "SetBassTreble";
    public static final String kProtocolBassKey = "bass";
    public static final String kProtocolTrebleKey = "treble";
    public static final String kProtocolMusicVolumeEqKey = "musicVolumeEq";
    public static final String kProtocolMuteStatKey = "muteStat";
    public static final String kProtocolEqKey = "eq";
    public static final String kProtocolEqTypeKey = "eqType";
    public static final String kProtocolRateKey = "rate";
    public static final String kProtocolScoreKey = "score";
    public static final String kProtocolHostNameKey = "hostName";
    public static final String kProtocolDevStatKey = "devStat";
    public static final String kProtocolChannelStatKey = "channelStat";
    public static final String kProtocolChannelFsmStatKey = "channelFsmStat";
    public static final String kProtocolObjectSetPhoneMuteConfigKey = "SetPhoneMuteConfig";
    public static final String kProtocolTimerEnableKey = "timerEnable";
    public static final String kProtocolObjectNotifyPhoneMuteConfigKey = "NotifyPhoneMuteConfig";
    public static final String kProtocolObjectNotifyPhoneMuteKey = "NotifyPhoneMute";
    public static final String kProtocolObjectSetTalkingKey = "SetTalking";
    public static final String kProtocolObjectSetPlayModeKey = "SetPlayMode";
    public static final String kProtocolObjectGetPlayModeKey = "GetPlayMode";
    public static final String kProtocolObjectGetTimerListKey = "GetTimerList";
    public static final String kProtocolTimerListKey = "timerList";
    public static final String kProtocolCircleDayKey = "circleDay";
    public static final String kProtocolSpecialDateKey = "specialDate";
    public static final String kProtocolTimerNameKey = "timerName";
    public static final String kProtocolTimerIDKey = "timerId";
    public static final String kProtocolObjectAddTimerKey = "AddTimer";
    public static final String kProtocolObjectModifyTimerKey = "ModifyTimer";
    public static final String kProtocolObjectDelTimerKey = "DelTimer";
    public static final String kProtocolObjectNotifyAddTimerKey = "NotifyAddTimer";
    public static final String kProtocolObjectNotifyModifyTimerKey = "NotifyModifyTimer";
    public static final String kProtocolObjectNotifyDelTimerKey = "NotifyDelTimer";
    public static final String kProtocolObjectGetPhoneMuteConfigKey = "GetPhoneMuteConfig";

    public static final String kProtocolObjectGetRoomStateKey = "GetRoomStat";
    public static final String kProtocolObjectReNameTalkKey = "RenameTalk";
    public static final String kProtocolRoomNameKey = "roomName";

    public static final String kProtocolTalkListKey = "talkList";
    public static final String kProtocolTalkRoomKey = "talkRoom";
    public static final String kProtocolTalkIDKey = "talkId";
    public static final String kProtocolTalkNameKey = "talkName";
    public static final String kProtocolPartyRoomKey = "partyRoom";
    public static final String kProtocolPartyIDKey = "partyId";
    public static final String kProtocolPartyNameKey = "partyName";
    public static final String kProtocolNameKey = "name";
    public static final String kProtocolArgKey = "arg";
    public static final String kProtocolObjectPlaySceneKey = "PlayScene";
    public static final String kProtocolObjectExecuteSceneKey = "ExecuteScene";
    public static final String kProtocolObjectGetSceneListKey = "GetSceneList";
    public static final String kProtocolObjectGetRadioKey = "GetRadio";
    public static final String kProtocolObjectGetRadioSongKey = "GetRadioSong";
    public static final String kProtocolObjectGetTopListKey = "GetTopList";
    public static final String kProtocolObjectGetSingerKey = "GetSinger";
    public static final String kProtocolPerpageKey = "perpage";
    public static final String kProtocolCurPageKey = "curPage";
    public static final String kProtocolObjectGetTopListSongKey = "GetTopListSong";
    /**
     * The four picture fields "pic_v11", "pic_v12", "pic_h5" and "pic_url2" mix snake case and
     * digits. Together with "pic", "picUrl", "picDetail" and "headPic_v12", they are eight
     * distinct keys.
     */
    public static final String kProtocolPic_v11Key = "pic_v11";
    public static final String kProtocolPic_v12Key = "pic_v12";
    public static final String kProtocolPic_h5Key = "pic_h5";
    public static final String kProtocolObjectGetNewSongKey = "GetNewSong";
    public static final String kProtocolPic_Url2Key = "pic_url2";
    public static final String kProtocolObjectNotifyPlayStatKey = "NotifyPlayStat";
    public static final String kProtocolObjectNotifyPlayTimeKey = "NotifyPlayTime";
    public static final String kProtocolRoomStatKey = "roomStat";
    public static final String kProtocolObjectGetRoomStatInfoKey = "GetRoomStatInfo";
    public static final String kProtocolObjectGetHostRoomListKey = "GetHostRoomList";
    public static final String kProtocolObjectGetControllerListKey = "GetControllerList";
    public static final String kProtocolObjectGetSceneActionListKey = "GetSceneActionList";
    public static final String kProtocolObjectAddActionListToSceneKey = "AddActionListToScene";
    public static final String kProtocolObjectDelaySceneActionKey = "DelaySceneAction";
    public static final String kProtocolDelayTimeKey = "delayTime";
    public static final String kProtocolObjectNotifyUpdateSceneActionListKey = "NotifyUpdateSceneActionList";
    public static final String kProtocolObjectGetSystemUpdateKey = "GetSystemUpdate";
    public static final String kProtocolObjectGetDelayCloseTimerKey = "GetDelayCloseTimer";
    public static final String kProtocolCodeKey = "code";
    public static final String kProtocolDelayCloseAfterTimesKey = "delayCloseAfterTimes";
    public static final String kProtocolObjectModifyDelayCloseTimerKey = "ModifyDelayCloseTimer";
    public static final String kProtocolEnableKey = "enable";
    public static final String kProtocolObjectNotifyModifyDelayCloseTimerKey = "NotifyModifyDelayCloseTimer";
    public static final String kProtocolObjectClearAllRoomSettingKey = "ClearAllRoomSetting";
    public static final String kProtocolObjectGetCurrentPlayListKey = "GetCurrentPlayList";
    public static final String kProtocolRunTimeKey = "runTime";
    public static final String kProtocolObjectGetStoryTellingAnchorKey = "GetStoryTellingAnchor";
    public static final String kProtocolObjectGetStoryTellingAnchorCategoryKey = "GetStoryTellingAnchorCategory";
    public static final String kProtocolObjectGetStoryTellingCategoryKey = "GetStorytellingCategory";

    public static final String kProtocolMessageKey = "msg";

    public static final String kProtocolfreqKey = "freq";

    public static final String kProtocolCurNumKey = "curNum";
    public static final String kProtocolMediaPlayListKey = "mediaPlayList";

    public static final String kProtocolObjectSetUniquePartyStatKey = "SetUniquePartyStat";
    public static final String kProtocolObjectGetUniquePartyStatKey = "GetUniquePartyStat";
    public static final String kProtocolObjectAddPartyKey = "AddParty";
    public static final String kProtocolObjectDelPartyKey = "DelParty";
    public static final String kProtocolObjectGetPartyRoomListKey = "GetPartyRoomList";
    public static final String kProtocolObjectGetPartyListKey = "GetPartyList";
    public static final String kProtocolObjectReNamePartyKey = "ReNameParty";
    public static final String kProtocolObjectAddPartyNotifyKey = "NotifyAddParty";
    public static final String kProtocolObjectDelPartyNotifyKey = "NotifyDelParty";
    public static final String kProtocolObjectReNamePartyNotifyKey = "NotifyReNameParty";
    public static final String kProtocolObjectAddTalkKey = "AddTalk";
    public static final String kProtocolObjectDelTalkKey = "DelTalk";
    public static final String kProtocolObjectGetTalkListKey = "GetTalkList";
    public static final String kProtocolObjectGetTalkRoomListKey = "GetTalkRoomList";
    public static final String kProtocolObjectReNameTalkNotifyKey = "NotifyReNameTalk";
    public static final String kProtocolObjectDelTalkNotifyKey = "NotifyDelTalk";
    public static final String kProtocolObjectAddTalkNotifyKey = "NotifyAddTalk";
    public static final String kProtocolObjectNotifyAddSceneKey = "NotifyAddScene";
    public static final String kProtocolObjectAddPartyRoomKey = "AddPartyRoom";
    /**
     * "AddPartyRoomNotify" and "DelPartyRoomNotify" put Notify at the end. The talk-room names
     * below put it at the front, as in "NotifyAddTalkRoom". The two patterns are not
     * interchangeable.
     */
    public static final String kProtocolObjectAddPartyRoomNotifyKey = "AddPartyRoomNotify";
    public static final String kProtocolObjectDelPartyRoomKey = "DelPartyRoom";
    public static final String kProtocolObjectDelPartyRoomNotifyKey = "DelPartyRoomNotify";
    public static final String kProtocolObjectAddTalkRoomKey = "AddTalkRoom";
    public static final String kProtocolObjectAddTalkRoomNotifyKey = "NotifyAddTalkRoom";
    public static final String kProtocolObjectDelTalkRoomKey = "DelTalkRoom";
    public static final String kProtocolObjectDelTalkRoomNotifyKey = "NotifyDelTalkRoom";
    public static final String kProtocolObjectRenameAlbumSetFavoriteKey = "RenameAlbumSetFavorite";
    public static final String kProtocolObjectNotifyRenameAlbumSetFavoriteListKey = "NotifyRenameAlbumSetFavoriteList";
    public static final String kProtocolObjectAddAlbumSetFavoriteListKey = "AddAlbumSetFavoriteList";
    public static final String kProtocolObjectNotifyAddAlbumSetFavoriteListKey = "NotifyAddAlbumSetFavoriteList";
    public static final String kProtocolObjectGetAlbumSetFavoriteListKey = "GetAlbumSetFavoriteList";
    public static final String kProtocolObjectDelAlbumSetFavoriteListKey = "DelAlbumSetFavoriteList";
    public static final String kProtocolObjectNotifyDelAlbumSetFavoriteListKey = "NotifyDelAlbumSetFavoriteList";
    public static final String kProtocolObjectGetFavoriteSetKey = "GetFavoriteSet";
    public static final String kProtocolObjectDelFavoriteSetKey = "DelFavoriteSet";
    public static final String kProtocolObjectNotifyUpdateAlbumSetFavoriteSetKey = "NotifyUpdateAlbumSetFavoriteSet";
    public static final String kProtocolFmMidKey = "fmMid";

    public static final String kProtocolAddressKey = "address";
    public static final String kProtocolMediaNameKey = "mediaName";
    public static final String kProtocolObjectDelMediaFromPlayMediaListKey = "DelMediaFromPlayMediaList";
    public static final String kProtocolPublicTimeKey = "publicTime";
    public static final String kProtocolMediaKey = "media";
    public static final String kProtocolStateKey = "state";
    public static final String kProtocolFMListKey = "fmList";
    public static final String kProtocolHeadPic_v12Key = "headPic_v12";
    public static final String kProtocolNicknameKey = "nickname";
    /**
     * "group_id", "tag_intro" and "tag_id" are in snake case, unlike the camel-case
     * "storyTellingId" and "personDescribe" around them.
     */
    public static final String kProtocolGroupIDKey = "group_id";
    public static final String kProtocolStoryTellingIdKey = "storyTellingId";
    public static final String kProtocolTagIntroKey = "tag_intro";
    public static final String kProtocolTagIDKey = "tag_id";
    public static final String kProtocolPersonDescribeKey = "personDescribe";
    public static final String kProtocolSrcTypeKey = "srcType";
    public static final String kProtocolDirectoryNameKey = "directoryName";
    public static final String kProtocolDirectoryIdKey = "directoryId";
    public static final String kProtocolObjectDelDirectoryIdKey = "DelDirectoryId";
    public static final String kProtocolDirectoryMidKey = "directoryMid";
    public static final String kProtocolContentTypeKey = "contentType";
    public static final String kProtocolMediaMIDKey = "mediaMid";
    public static final String kProtocolFmIdKey = "fmId";
    public static final String kProtocolFolderNameKey = "folderName";
    public static final String kProtocolFolderIDKey = "folderId";
    public static final String kProtocolNumKey = "num";
    public static final String kProtocolSrcStateKey = "srcStat";

    public static final String kProtocolListenNumKey = "listenNum";
    public static final String kProtocolAlbumTypeKey = "albumType";
    public static final String kProtocolAlbumTypeNameKey = "albumTypeName";
    public static final String kProtocolAlbumSetTypeNameKey = "albumSetTypeName";
    public static final String kProtocolAreaKey = "area";
    public static final String kProtocolAnnouncerKey = "announcer";
    public static final String kProtocolTopListDateKey = "topListDate";
    public static final String kProtocolTopListIDKey = "topListId";
    public static final String kProtocolTopIDKey = "topId";
    public static final String kProtocolTopInfoKey = "topInfo";
    public static final String kProtocolSortKey = "sort";
    public static final String kProtocolVersionKey = "version";
    /**
     * These three constants end in String rather than Key, but they hold field names just as the
     * Key constants do. Their values are "channelUuid", "channelName" and "channelList".
     */
    public static final String kProtocolChannelUUIDString = "channelUuid";
    public static final String kProtocolChannelNameString = "channelName";
    public static final String kProtocolChannelListString = "channelList";

    public static final String kProtocolDirectoryListKey = "directoryList";
    public static final String kProtocolNewsMIDKey = "newsMid";
    public static final String kProtocolNewsListKey = "newsList";
    public static final String kProtocolStoryTellingMidKey = "storyTellingMid";

    public static final String kProtocolSongKey = "song";

    public static final String kProtocolSrcIDKey = "srcId";
    public static final String kProtocolMIDKey = "mid";

    /**
     * There are ten band fields, running from 16k down to 31, with the number written at the front
     * of each value, for example "16kBandValue" and "31BandValue". The values start with digits,
     * so they are not valid Java identifiers and cannot be mapped directly to field names of the
     * same spelling.
     */
    public static final String kProtocol16KBandValueKey = "16kBandValue";
    public static final String kProtocol8KBandValueKey = "8kBandValue";
    public static final String kProtocol4KBandValueKey = "4kBandValue";
    public static final String kProtocol2KBandValueKey = "2kBandValue";
    public static final String kProtocol1KBandValueKey = "1kBandValue";
    public static final String kProtocol500BandValueKey = "500BandValue";
    public static final String kProtocol250BandValueKey = "250BandValue";
    public static final String kProtocol125BandValueKey = "125BandValue";
    public static final String kProtocol62BandValueKey = "62BandValue";
    public static final String kProtocol31BandValueKey = "31BandValue";
    public static final String kProtocolSysInfoKey = "sysInfo";
    public static final String kProtocolDNS1Key = "dns1";
    public static final String kProtocolDNS2Key = "dns2";
    public static final String kProtocolAudioSourceKey = "audioSource";
    public static final String kProtocolListNameKey = "listName";
    public static final String kProtocolListKey = "list";
    /**
     * "deviceStat" differs from "devStat" of kProtocolDevStatKey. Both keys exist side by side.
     */
    public static final String kProtocolDeviceStateKey = "deviceStat";

    //媒体源类型分类
    public enum BA_MEDIA_SOURCE_TYPE {
        /**
         * Each constant supplies its own getValue body, which makes it an anonymous subclass of
         * the enum. getClass on a constant therefore returns that subclass, and getDeclaringClass
         * is needed to reach the enum type. valueOf still looks up by constant name, so
         * valueOf("localMusic") throws IllegalArgumentException; turning a text back into a
         * constant means looping over values() and comparing getValue.
         */
        BA_MEDIA_SOURCE_LOCAL_MUSIC {
            @Override
            public String getValue() {
                return "localMusic";
            }
        },
        BA_MEDIA_SOURCE_CLOUD_MUSIC {
            @Override
            public String getValue() {
                return "cloudMusic";
            }
        },
        /**
         * The two FM sources differ only in the trailing digit, "fm1" and "fm2". The AUX pair
         * below follows the same pattern with "aux1" and "aux2".
         */
        BA_MEDIA_SOURCE_FM_1 {
            @Override
            public String getValue() {
                return "fm1";
            }
        },
        BA_MEDIA_SOURCE_FM_2 {
            @Override
            public String getValue() {
                return "fm2";
            }
        },
        BA_MEDIA_SOURCE_CLOUD_NEWS {
            @Override
            public String getValue() {
                return "cloudNews";
            }
        },
        BA_MEDIA_SOURCE_CLOUD_STORY_TELLING {
            @Override
            public String getValue() {
                return "cloudStoryTelling";
            }
        },
        BA_MEDIA_SOURCE_AUX_1 {
            @Override
            public String getValue() {
                return "aux1";
            }
        },
        BA_MEDIA_SOURCE_AUX_2 {
            @Override
            public String getValue() {
                return "aux2";
            }
        },
        BA_MEDIA_SOURCE_UNKONW {
            @Override
            public String getValue() {
                return "";
            }
        },;
        /**
         * getValue is abstract, so every constant must override it; a new constant without a body
         * will not compile. This ensures each constant carries its text.
         */
        public abstract String getValue();
    }

    //频道状态分类
    public enum BA_CHANNEL_STATE_TYPE {
        /**
         * The channel state texts mostly begin with "in", as in "inClosed", "inNormal", "inDlna",
         * "inAirplay", "inParty" and "inTalk". "powerOff" and "unconnected" do not. These are
         * eight distinct texts plus the unknown entry.
         */
        BA_CHANNEL_STATE_POWEROFF {
            @Override
            public String getValue() {
                return "powerOff";
            }
        },
        BA_CHANNEL_STATE_CLOSE {
            @Override
            public String getValue() {
                return "inClosed";
            }
        },
        BA_CHANNEL_STATE_NORMAL {
            @Override
            public String getValue() {
                return "inNormal";
            }
        },
        BA_CHANNEL_STATE_DLNA {
            @Override
            public String getValue() {
                return "inDlna";
            }
        },
        BA_CHANNEL_STATE_AIRPLAY {
            @Override
            public String getValue() {
                return "inAirplay";
            }
        },
        BA_CHANNEL_STATE_PARTY {
            @Override
            public String getValue() {
                return "inParty";
            }
        },
        /**
         * "inTalk" here differs from "inTalking" in BA_TALK_STATE, so a text from one enum does
         * not match the other enum's talk constant.
         */
        BA_CHANNEL_STATE_TALK {
            @Override
            public String getValue() {
                return "inTalk";
            }
        },
        BA_CHANNEL_STATE_UNCONNECTED {
            @Override
            public String getValue() {
                return "unconnected";
            }
        },
        BA_CHANNEL_STATE_UNKONW {
            @Override
            public String getValue() {
                return "";
            }
        },;

        public abstract String getValue();
    }

    //频道开关类型分类
    public enum BA_CHANNEL_SWITCH_TYPE {
        /**
         * The texts "open" and "close" here are also used by BA_PARTY_STATE. "open" is also used
         * by BA_TALK_STATE, so a bare text does not show which enum it came from, and decoding
         * must know the enum in advance.
         */
        BA_CHANNEL_SWITCH_OPEN {
            @Override
            public String getValue() {
                return "open";
            }
        },
        BA_CHANNEL_SWITCH_CLOSE {
            @Override
            public String getValue() {
                return "close";
            }
        },
        BA_CHANNEL_SWITCH_ERROR {
            @Override
            public String getValue() {
                return "error";
            }
        },
        ;

        /**
         * Every getValue in this enum returns a different text, so mapping a text back to a
         * constant here finds at most one match.
         */
        public abstract String getValue();
    }

    //频道当前播放状态类型分类
    public enum BA_CHANNEL_PLAY_STATE_TYPE {
        /**
         * The eight play-state texts are all distinct within this enum. "stop" is also the text of
         * BA_FM_STOP_STATE and "error" appears in most enums here, so these values are unique only
         * within one enum.
         */
        BA_CHANNEL_PLAY_STATE_BUFFERING {
            @Override
            public String getValue() {
                return "buffering";
            }
        },
        BA_CHANNEL_PLAY_STATE_PLAYING {
            @Override
            public String getValue() {
                return "playing";
            }
        },
        BA_CHANNEL_PLAY_STATE_PAUSE {
            @Override
            public String getValue() {
                return "pause";
            }
        },
        BA_CHANNEL_PLAY_STATE_STOP {
            @Override
            public String getValue() {
                return "stop";
            }
        },
        BA_CHANNEL_PLAY_STATE_NEXT {
            @Override
            public String getValue() {
                return "next";
            }
        },
        BA_CHANNEL_PLAY_STATE_PREV {
            @Override
            public String getValue() {
                return "prev";
            }
        },
        BA_CHANNEL_PLAY_STATE_RESUME {
            @Override
            public String getValue() {
                return "resume";
            }
        },
        BA_CHANNEL_PLAY_STATE_ERROR {
            @Override
            public String getValue() {
                return "error";
            }
        },
        ;

        /**
         * valueOf on this enum expects a constant name such as "BA_CHANNEL_PLAY_STATE_PLAYING",
         * not the text "playing". Passing the text throws IllegalArgumentException.
         */
        public abstract String getValue();
    }

    //频道mute静音状态类型分类
    public enum BA_MUTE_STATE_TYPE {
        /**
         * "mute" and "normal" are also the texts of BA_TELMUTE_MUTE_STATE and
         * BA_TELMUTE_NORMAL_STATE. The two enums produce identical strings for their first two
         * constants.
         */
        BA_MUTE_STATE {
            @Override
            public String getValue() {
                return "mute";
            }
        },
        BA_NORMAL_STATE {
            @Override
            public String getValue() {
                return "normal";
            }
        },
        BA_ERROR_STATE {
            @Override
            public String getValue() {
                return "error";
            }
        },
        ;
        public abstract String getValue();
    }

    //播放模式类型分类
    public enum BA_PLAY_MODE_TYPE {
        /**
         * "normal" is shared with the mute, phone mute, FM and anchor enums. Within this enum the
         * five texts, "normal", "circle", "shuffle", "single" and "error", are all different.
         */
        BA_NORMAL_PLAY_MODE {
            @Override
            public String getValue() {
                return "normal";
            }
        },
        BA_CIRCLE_PLAY_MODE {
            @Override
            public String getValue() {
                return "circle";
            }
        },
        BA_SHUFFLE_PLAY_MODE {
            @Override
            public String getValue() {
                return "shuffle";
            }
        },
        BA_SINGLE_PLAY_MODE {
            @Override
            public String getValue() {
                return "single";
            }
        },
        BA_ERROR_PLAY_MODE {
            @Override
            public String getValue() {
                return "error";
            }
        },
        ;
        public abstract String getValue();
    }

    //电话静音开关类型分类
    public enum BA_TELMUTE_ENABLE_TYPE {
        /**
         * The disable constant is spelled DISENABLE in its name, but its getValue returns
         * "disable". Code comparing texts must use "disable".
         */
        BA_TELMUTE_ENABLE_STATE {
            @Override
            public String getValue() {
                return "enable";
            }
        },
        BA_TELMUTE_DISENABLE_STATE {
            @Override
            public String getValue() {
                return "disable";
            }
        },
        BA_TELMUTE_ERROR_STATE {
            @Override
            public String getValue() {
                return "error";
            }
        },
        ;
        public abstract String getValue();
    }

    //电话静音状态类型分类
    public enum BA_TELMUTE_STATE {
        /**
         * These three texts, "mute", "normal" and "error", are exactly the texts of
         * BA_MUTE_STATE_TYPE in the same order. Only the enum type, not the string, tells a phone
         * mute state from a channel mute state.
         */
        BA_TELMUTE_MUTE_STATE {
            @Override
            public String getValue() {
                return "mute";
            }
        },
        BA_TELMUTE_NORMAL_STATE {
            @Override
            public String getValue() {
                return "normal";
            }
        },
        BA_TELMUTE_ERROR_STATE {
            @Override
            public String getValue() {
                return "error";
            }
        },
        ;
        public abstract String getValue();
    }

    //FM 状态类型分类
    public enum BA_FM_STATE {
        /**
         * The FM texts are "search", "searching", "normal", "finish", "stop" and "error". "search"
         * is a prefix of "searching", so a startsWith test on "search" would match both, while
         * equals tells them apart.
         */
        BA_FM_SEARCH_STATE {
            @Override
            public String getValue() {
                return "search";
            }
        },
        BA_FM_SEARCHING_STATE {
            @Override
            public String getValue() {
                return "searching";
            }
        },
        BA_FM_NORMAL_STATE {
            @Override
            public String getValue() {
                return "normal";
            }
        },
        /**
         * The constant name says SEARCHFINISH, but the text is only "finish".
         */
        BA_FM_SEARCHFINISH_STATE {
            @Override
            public String getValue() {
                return "finish";
            }
        },
        BA_FM_STOP_STATE {
            @Override
            public String getValue() {
                return "stop";
            }
        },
        BA_FM_ERROR_STATE {
            @Override
            public String getValue() {
                return "error";
            }
        },
        ;
        public abstract String getValue();
    }


    /**
     * This enum has no getValue and no bodies, so it has only the built-in name and ordinal. Here
     * willSearchType has ordinal 0, searchingType 1 and searchedType 2. Reordering the constants
     * changes those ordinals.
     */
    public enum BASearchListViewType {
        willSearchType,
        searchingType,
        searchedType
    }


    /**
     * 主播分类类型
     */
    public enum BA_ANCHOR_CATEGORY_TYPE {
        //最受欢迎
        BA_ANCHOR_CATEGORY_FAMOUS_TYPE {
            // "normal" is shared with several state enums above. This enum's two texts, "famous"
            // and "normal", differ from each other.
            @Override
            public String getValue() {
                return "famous";
            }
        },
        //普通
        BA_ANCHOR_CATEGORY_NORMAL_TYPE {
            @Override
            public String getValue() {
                return "normal";
            }
        },
        ;

        public abstract String getValue();
    }

    /**
     * 主播推荐分类方式
     */
    public enum BA_ANCHOR_CATEGORY_RECOMMEND_TYPE {
        //热门推荐
        BA_ANCHOR_CATEGORY_HOT_TYPE {
            // The two recommend texts are "hot" and "new". "new" is a Java keyword, but here it is
            // only string content, so the literal is legal.
            @Override
            public String getValue() {
                return "hot";
            }
        },
        //最新
        BA_ANCHOR_CATEGORY_NEW_TYPE {
            @Override
            public String getValue() {
                return "new";
            }
        },
        ;

        public abstract String getValue();
    }


    /**
     * PARTY STATE
     */
    public enum BA_PARTY_STATE {
        //Party Open
        BA_PARTY_OPEN_STATE {
            // The party texts "open", "close" and "error" are the same three strings returned by
            // BA_CHANNEL_SWITCH_TYPE, in the same order.
            @Override
            public String getValue() {
                return "open";
            }
        },
        //Party Close
        BA_PARTY_CLOSE_STATE {
            @Override
            public String getValue() {
                return "close";
            }
        },
        //Party Error
        BA_PARTY_ERROR_STATE {
            @Override
            public String getValue() {
                return "error";
            }
        },
        ;

        public abstract String getValue();
    }

    /**
     * TALK STATE
     */
    public enum BA_TALK_STATE {
        //Open
        BA_TALK_STATE_OPEN {
            // The talk texts are "open", "inTalking", "close" and "error". Only "inTalking" is
            // unique to this enum; the other three also appear in BA_PARTY_STATE.
            @Override
            public String getValue() {
                return "open";
            }
        },
        //inTalking
        BA_TALK_STATE_TALKING {
            @Override
            public String getValue() {
                return "inTalking";
            }
        },
        //Close
        BA_TALK_STATE_CLOSE {
            @Override
            public String getValue() {
                return "close";
            }
        },
        //Error
        BA_TALK_STATE_ERROR {
            @Override
            public String getValue() {
                return "error";
            }
        },
        ;

        public abstract String getValue();
    }

    /**
     * EQ 音效类型
     */
    public enum BA_EQ_TYPE {
        //Flat
        EQ_FLAT {
            // The EQ texts are capitalised words such as "Flat" and "Rock", unlike the lower-case
            // texts of the other enums. A case-sensitive match against "flat" fails. There are
            // eight presets, each with a distinct text.
            @Override
            public String getValue() {
                return "Flat";
            }
        },
        //Classical
        EQ_CLASSICAL {
            @Override
            public String getValue() {
                return "Classical";
            }
        },
        //Club
        EQ_CLUB {
            @Override
            public String getValue() {
                return "Club";
            }
        },
        //Live
        EQ_LIVE {
            @Override
            public String getValue() {
                return "Live";
            }
        },
        //Party
        EQ_PARTY {
            @Override
            public String getValue() {
                return "Party";
            }
        },
        //Pop
        EQ_POP {
            @Override
            public String getValue() {
                return "Pop";
            }
        },
        //Rock
        EQ_ROCK {
            @Override
            public String getValue() {
                return "Rock";
            }
        },
        //Soft
        EQ_SOFT {
            @Override
            public String getValue() {
                return "Soft";
            }
        },
        ;

        /**
         * As in the other enums, the abstract getValue forces each EQ constant to supply its text,
         * so an added preset without a body does not compile.
         */
        public abstract String getValue();
    }

    /**
     * 云音乐类型 排序方式
     */
    public enum BA_CLOUD_SOURCE_SORT_TYPE {
        //推荐
        RECOMMEND,
        //经典版
        STANDARDEDITION,
        //热播版
        HOT_EDITION,
        //好评版
        GOOD_REPUTABLY,;
    }

    /**
     * 云音乐类型
     */
    public enum BA_CLOUD_SOURCE_ALBUM_TYPE {
        /**
         * The hard-coded values run from 0 to 25 in declaration order, so for all 26 constants
         * getValue equals ordinal. For example, ALBUM_ROCK is third, has ordinal 2 and returns 2.
         * Inserting a constant in the middle would change the ordinals of those after it but not
         * their getValue results, and the two would no longer agree.
         */
        ALBUM_ALL {
            @Override
            public int getValue() {
                return 0;
            }
        },
        ALBUM_POPULAR {
            @Override
            public int getValue() {
                return 1;
            }
        },
        ALBUM_ROCK {
            @Override
            public int getValue() {
                return 2;
            }
        },
        ALBUM_R_B {
            @Override
            public int getValue() {
                return 3;
            }
        },
        ALBUM_COUNTRY {
            @Override
            public int getValue() {
                return 4;
            }
        },
        ALBUM_NEW_AGE {
            @Override
            public int getValue() {
                return 5;
            }
        },
        ALBUM_HIP_HOP {
            @Override
            public int getValue() {
                return 6;
            }
        },
        ALBUM_WORLD {
            @Override
            public int getValue() {
                return 7;
            }
        },
        ALBUM_BLUES {
            @Override
            public int getValue() {
                return 8;
            }
        },
        ALBUM_JAZZ {
            @Override
            public int getValue() {
                return 9;
            }
        },
        ALBUM_BALLAD {
            @Override
            public int getValue() {
                return 10;
            }
        },
        ALBUM_LATIN {
            @Override
            public int getValue() {
                return 11;
            }
        },
        /**
         * The constant name is spelled REGGE. It is referred to by that exact name, and it returns
         * 12.
         */
        ALBUM_REGGE {
            @Override
            public int getValue() {
                return 12;
            }
        },
        ALBUM_METAL {
            @Override
            public int getValue() {
                return 13;
            }
        },
        ALBUM_CHILDREN {
            @Override
            public int getValue() {
                return 14;
            }
        },
        ALBUM_FILM {
            @Override
            public int getValue() {
                return 15;
            }
        },
        ALBUM_GAMES {
            @Override
            public int getValue() {
                return 16;
            }
        },
        ALBUM_CARTOON {
            @Override
            public int getValue() {
                return 17;
            }
        },
        ALBUM_DANCE {
            @Override
            public int getValue() {
                return 18;
            }
        },
        ALBUM_NET {
            @Override
            public int getValue() {
                return 19;
            }
        },
        ALBUM_CLASSIC {
            @Override
            public int getValue() {
                return 20;
            }
        },
        ALBUM_LIGHT_MUSIC {
            @Override
            public int getValue() {
                return 21;
            }
        },
        ALBUM_FOLK_SONG {
            @Override
            public int getValue() {
                return 22;
            }
        },
        ALBUM_CLASSICAL {
            @Override
            public int getValue() {
                return 23;
            }
        },
        /**
         * The name is spelled ANTIPHONEAL and returns 24. The next constant,
         * ALBUM_PRENATAL_EDUCATION, returns 25, the largest value in this enum.
         */
        ALBUM_ANTIPHONEAL_SINGING {
            @Override
            public int getValue() {
                return 24;
            }
        },
        ALBUM_PRENATAL_EDUCATION {
            @Override
            public int getValue() {
                return 25;
            }
        },
        ;

        /**
         * Unlike most enums above, getValue here returns an int rather than a String, so its
         * result can be sent as a number. The value 0 is taken by ALBUM_ALL.
         */
        public abstract int getValue();
    }

    /**
     * The area values run from 0 for AREA_ALL to 11 for AREA_OTHER, one per constant in
     * declaration order, so getValue equals ordinal for all 12. For example, AREA_KOREAN is
     * seventh and returns 6.
     */
    public enum BA_CLOUD_SOURCE_ALBUM_AREA_TYPE {
        AREA_ALL {   //全部
            @Override
            public int getValue() {
                return 0;
            }
        },
        AREA_MANDARIN {   //国语
            @Override
            public int getValue() {
                return 1;
            }
        },
        AREA_CANTONESE {   //粤语
            @Override
            public int getValue() {
                return 2;
            }
        },
        AREA_TAIWANESE {   //台湾
            @Override
            public int getValue() {
                return 3;
            }
        },
        /**
         * The name is spelled ENGLISE, and the constant returns 4.
         */
        AREA_ENGLISE {   //英语
            @Override
            public int getValue() {
                return 4;
            }
        },
        AREA_JAPANESE {   //日本
            @Override
            public int getValue() {
                return 5;
            }
        },
        AREA_KOREAN {   //韩语
            @Override
            public int getValue() {
                return 6;
            }
        },
        AREA_FRENCH {   //法语
            @Override
            public int getValue() {
                return 7;
            }
        },
        AREA_SPANISH {   //西班牙
            @Override
            public int getValue() {
                return 8;
            }
        },
        AREA_GERMAN {   //德国
            @Override
            public int getValue() {
                return 9;
            }
        },
        AREA_RUSSIAN {   //俄罗斯
            @Override
            public int getValue() {
                return 10;
            }
        },
        AREA_OTHER {   //其他
            @Override
            public int getValue() {
                return 11;
            }
        },

        /**
         * The empty line and semicolon after the last comma end the constant list. Java accepts
         * the trailing comma, so another constant can be added before the semicolon.
         */
        ;
        public abstract int getValue();
    }

    /**
     * The index values map the letters A to Z to 1 to 26, with 0 for ALBUM_INDEX_ALL. For example,
     * ALBUM_INDEX_C returns 3 because C is the third letter. Each value again equals the
     * constant's ordinal across all 28 constants.
     */
    public enum BA_CLOUD_SOURCE_ALBUM_INDEX {
        ALBUM_INDEX_ALL {
            @Override
            public int getValue() {
                return 0;
            }
        },
        ALBUM_INDEX_A {
            @Override
            public int getValue() {
                return 1;
            }
        },
        ALBUM_INDEX_B {
            @Override
            public int getValue() {
                return 2;
            }
        },
        ALBUM_INDEX_C {
            @Override
            public int getValue() {
                return 3;
            }
        },
        ALBUM_INDEX_D {
            @Override
            public int getValue() {
                return 4;
            }
        },
        ALBUM_INDEX_E {
            @Override
            public int getValue() {
                return 5;
            }
        },
        ALBUM_INDEX_F {
            @Override
            public int getValue() {
                return 6;
            }
        },
        ALBUM_INDEX_G {
            @Override
            public int getValue() {
                return 7;
            }
        },
        ALBUM_INDEX_H {
            @Override
            public int getValue() {
                return 8;
            }
        },
        ALBUM_INDEX_I {
            @Override
            public int getValue() {
                return 9;
            }
        },
        ALBUM_INDEX_J {
            @Override
            public int getValue() {
                return 10;
            }
        },
        ALBUM_INDEX_K {
            @Override
            public int getValue() {
                return 11;
            }
        },
        ALBUM_INDEX_L {
            @Override
            public int getValue() {
                return 12;
            }
        },
        ALBUM_INDEX_M {
            @Override
            public int getValue() {
                return 13;
            }
        },
        ALBUM_INDEX_N {
            @Override
            public int getValue() {
                return 14;
            }
        },
        ALBUM_INDEX_O {
            @Override
            public int getValue() {
                return 15;
            }
        },
        ALBUM_INDEX_P {
            @Override
            public int getValue() {
                return 16;
            }
        },
        ALBUM_INDEX_Q {
            @Override
            public int getValue() {
                return 17;
            }
        },
        ALBUM_INDEX_R {
            @Override
            public int getValue() {
                return 18;
            }
        },
        ALBUM_INDEX_S {
            @Override
            public int getValue() {
                return 19;
            }
        },
        ALBUM_INDEX_T {
            @Override
            public int getValue() {
                return 20;
            }
        },
        ALBUM_INDEX_U {
            @Override
            public int getValue() {
                return 21;
            }
        },
        ALBUM_INDEX_V {
            @Override
            public int getValue() {
                return 22;
            }
        },
        ALBUM_INDEX_W {
            @Override
            public int getValue() {
                return 23;
            }
        },
        ALBUM_INDEX_X {
            @Override
            public int getValue() {
                return 24;
            }
        },
        ALBUM_INDEX_Y {
            @Override
            public int getValue() {
                return 25;
            }
        },
        ALBUM_INDEX_Z {
            @Override
            public int getValue() {
                return 26;
            }
        },
        /**
         * The name ends in a double underscore. At 27, this last index constant comes right after
         * ALBUM_INDEX_Z at 26 and is the only one not tied to a letter.
         */
        ALBUM_INDEX__ {
            @Override
            public int getValue() {
                return 27;
            }
        },
        ;

        public abstract int getValue();
    }


    /**
     * The sort values start at 1, not 0, and run to 4. Each getValue is therefore ordinal plus
     * one: ALBUM_SORT_SCORE has ordinal 2 and returns 3. No constant returns 0.
     */
    public enum BA_CLOUD_SOURCE_ALBUM_SORT {

        ALBUM_SORT_ISSUE_DATE {   //发布日期
            @Override
            public int getValue() {
                return 1;
            }
        },
        /**
         * The name is spelled ALBUN, and it returns 2. It is referred to by that exact name.
         */
        ALBUN_SORT_LISTENER_COUNT { //收听数
            @Override
            public int getValue() {
                return 2;
            }
        },
        ALBUM_SORT_SCORE { //评分
            @Override
            public int getValue() {
                return 3;
            }
        },
        ALBUM_SORT_QUALITY { //品质
            @Override
            public int getValue() {
                return 4;
            }
        }
        ;

        public abstract int getValue();
    }

    public enum BA_CLOUD_SOURCE_ALBUM_TIME_TYPE {
        TIME_ALL {  //全部
            @Override
            public int getValue() {
                return 0;
            }
        },
        TIME_RECENT_SEVENT_DAY {   //最近7 天
            @Override
            public int getValue() {
                return 0;
            }
        },
        TIME_RECENT_MONTH {
            @Override
            public int getValue() {
                return 0;
            }
        },
        TIME_RECENT_QUARTER {
            @Override
            public int getValue() {
                return 0;
            }
        },
        ;

        public abstract int getValue();
    }

    /**
     * The quality values run from 0 for ALBUM_QUALITY_ALL to 3 for ALBUM_QUALITY_LOSSLESS_AUDIO,
     * in declaration order, so getValue matches ordinal for all four.
     */
    public enum BA_CLOUD_SOURCE_ALBUM_QUALITY {
        ALBUM_QUALITY_ALL {  // 全部
            @Override
            public int getValue() {
                return 0;
            }
        },
        ALBUM_QUALITY_GENERAL {  //普通音质
            @Override
            public int getValue() {
                return 1;
            }
        },
        ALBUM_QUALITY_HIGH {    // 高品质
            @Override
            public int getValue() {
                return 2;
            }
        },
        ALBUM_QUALITY_LOSSLESS_AUDIO {      //无损音质
            @Override
            public int getValue() {
                return 3;
            }
        },
        ;

        public abstract int getValue();
    }


    /**
     * This enum has no getValue, like BA_CLOUD_SOURCE_SORT_TYPE above, so only name and ordinal
     * are available. MAIN_LAND has ordinal 0 and JAPAN has ordinal 4. Any code that relies on the
     * ordinal changes meaning if the constants are reordered.
     */
    public enum BA_CLOUD_SOURCE_STANDARD_EDITION_AREA {
        //大陆
        MAIN_LAND,
        //港台
        HONGKONG_TAIWAN,
        //欧美
        EUROPE_AMERICA,
        //韩国
        KOREA,
        //日本
        JAPAN;
    }


    /**
     * This is a plain enum with five constants and no getValue. The comma after unknowFileType is
     * legal because Java allows a trailing comma before the closing brace when no semicolon or
     * body follows.
     */
    public enum BASearchFileType {
        cloudSourceFileType,
        localSourceFileType,
        newsCenterFileType,
        storyTellingFileType,
        unknowFileType,
    }


}
