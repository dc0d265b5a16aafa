/*
 * Turns each command the host understands into one Java method that returns a Response. Most
 * methods put their arguments in a map made by Request.argPut; the setters that take a whole bean
 * serialize it and hand it over with request.setArgJson instead. Each method then sends the named
 * command with request.sendTCP, wraps the reply text in a Response and, when resultCode allows,
 * fills Response.bean from resp.arg. Every method uses the one Request built by the public
 * constructor from a host address, a target id and the static sendId. Static helpers convert
 * between fastjson beans and org.json arrays, group album sets by list name and merge the
 * album-set lists of a reply into one list. playMedia looks up its command in a fixed table keyed
 * by mediaSrc.
 */
package com.velredor.android.baapi;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.Area;
import com.velredor.android.baapi.bean.Cascade;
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
import com.velredor.android.baapi.bean.Talk;
import com.velredor.android.baapi.bean.Timbre;
import com.velredor.android.baapi.bean.Timer;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.velredor.android.baapi.bean.albumSet.CloudAlbumSet;
import com.velredor.android.baapi.bean.albumSet.CloudCategorySet;
import com.velredor.android.baapi.bean.albumSet.CloudDissSet;
import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;
import com.velredor.android.baapi.bean.albumSet.CloudSingerSet;
import com.velredor.android.baapi.bean.albumSet.ElderAlbumSet;
import com.velredor.android.baapi.bean.albumSet.LocalMusicDirSet;
import com.velredor.android.baapi.bean.albumSet.NetRadioAlbumSet;
import com.velredor.android.baapi.bean.albumSet.NewsAlbumSet;
import com.velredor.android.baapi.bean.albumSet.NewsCategorySet;
import com.velredor.android.baapi.bean.albumSet.StoryTellingAnchorSet;
import com.velredor.android.baapi.bean.albumSet.StoryTellingSet;
import com.velredor.android.baapi.bean.cloudmusic.CloudRadioGroup;
import com.velredor.android.baapi.bean.cloudmusic.DissCategoryGroup;
import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.velredor.android.baapi.bean.fm.Category;
import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo;
import com.velredor.android.baapi.bean.hostchannel.DeviceChannelsInfo;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.bean.hostchannel.PlayingInfo;
import com.velredor.android.baapi.bean.media.ChildMedia;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Elder;
import com.velredor.android.baapi.bean.media.LocalFm;
import com.velredor.android.baapi.bean.media.LocalMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.android.baapi.bean.media.NetRadio;
import com.velredor.android.baapi.bean.media.News;
import com.velredor.android.baapi.bean.media.Section;
import com.velredor.android.baapi.bean.scene.GetSceneListResult;
import com.velredor.android.baapi.bean.scene.Scene;
import com.velredor.android.baapi.bean.scene.SceneChannelInfo;
import com.velredor.android.baapi.bean.telling.CategroyGroup;
import com.velredor.android.baapi.bean.update.SystemInfo;
import com.velredor.android.baapi.bean.update.SystemRes;
import com.velredor.android.baapi.bean.update.UpdateReq;
import com.velredor.android.baapi.net.Request;
import com.velredor.android.baapi.net.Response;
import com.velredor.android.baapi.net.NetHelper;
import com.velredor.android.baapi.util.BaUtils;
import com.velredor.android.baapi.util.LyricDecoder;
import com.velredor.android.baapi.util.VersionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaApi {
  /**
   * Connection to one host, used by every command method. The public constructor fills in its
   * address, recvId and sendId. setServerIpInfo can later change its address, and several methods
   * read recvId to build their arguments.
   */
  protected Request request;
  /**
   * Sender id for the whole process, generated once by BaUtils.createSendId and shared by all
   * instances. Each instance copies it into its Request when it is constructed, so reassigning it
   * later changes only instances built afterwards and broadcastSearchHost, which reads it
   * directly.
   */
  public static String sendId = BaUtils.createSendId();

  /**
   * The no-argument constructor leaves request unset. A subclass that uses it must assign request
   * before calling any command method, because every command goes through that field.
   */
  @Deprecated
  protected BaApi() {
  }

  /**
   * Replaces the shared sender id. Null or empty input is ignored, so a blank value can never
   * overwrite the generated id. Existing instances keep the id they were built with.
   */
  public static void setSendId(String sendId) {
    if (TextUtils.isEmpty(sendId))
      return;
    BaApi.sendId = sendId;
  }

  // ----------------------------------------------------------------------
  // ------------------------------命令发送------------------------------------
  // ----------------------------------------------------------------------
  private static final HashMap<String, String> playCommandMap = new HashMap<String, String>();

  static {
    // These seven source names are the only ones playMedia can play. Any other mediaSrc, for
    // example localFm or localAux, gets no command from the lookup, so playMedia throws a
    // BaApiException instead of sending anything.
    playCommandMap.put("cloudNews", "PlayCloudNews");
    playCommandMap.put("cloudStoryTelling", "PlayCloudStory");
    playCommandMap.put("children", "PlayChildren");
    playCommandMap.put("elder", "PlayElderStory");
    playCommandMap.put("netRadio", "PlayNetRadio");
    playCommandMap.put("cloudMusic", "PlayCloudMusic");
    playCommandMap.put("localMusic", "PlayLocalMusic");
  }

  /**
   * 获取服务器IP地址信息
   */
  public Response<ServerIpInfo> getServerIpInfo() throws Exception {
    // Asks the host for its address configuration. The bean is parsed only for resultCode 0; any
    // other code leaves it null, and callers must check resultCode before using it.
    String s = request.sendTCP("GetServerIpInfo", null);
    Response<ServerIpInfo> resp = new Response<ServerIpInfo>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseObject(resp.arg, ServerIpInfo.class);
    }
    return resp;
  }

  /**
   * 配置服务器IP地址信息
   */
  public Response<Boolean> setServerIpInfo(ServerIpInfo ipInfo) throws Exception {
    // The bean is serialized by fastjson and parsed again as an org.json object, so every field of
    // ServerIpInfo is sent as the argument through setArgJson and sendTCP gets a null map.
    JSONObject arg = new JSONObject(JSON.toJSONString(ipInfo));
    request.setArgJson(arg);
    String s = request.sendTCP("SetServerIpInfo", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    // Only when the host accepted the change and autoSetIp equals 1 does this instance retarget
    // its request to ipInfo.address, so later commands from this object go to the new address.
    // With any other autoSetIp value, or on failure, the old address stays.
    if (ipInfo.autoSetIp == 1 && resp.bean) {
      request.ipAddress(ipInfo.address);
    }
    return resp;
  }

  public Response<Boolean> setUniquePartyStat(String partyStat, boolean allOn) throws Exception {
    // hostId is taken from request.recvId, so the party state is always set for the host this
    // instance targets. allOn is sent as a JSON boolean, not as 0 or 1.
    Map<String, Object> map = Request.argPut("hostId", request.recvId);
    map.put("partyStat", partyStat);
    map.put("allOn", allOn);
    String s = request.sendTCP("SetUniquePartyStat", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;

    return resp;
  }

  public Response<Boolean> joinParty(String partyId, List<String> roomList) throws Exception {
    // Each room id becomes its own {"roomId": id} object in the partyRoom array. roomList must not
    // be null because the loop iterates it directly; an empty list sends an empty array.
    Map<String, Object> map = Request.argPut("partyId", partyId);
    JSONArray rooms = new JSONArray();
    for (String device : roomList) {
      JSONObject room = new JSONObject().put("roomId", device);
      rooms.put(room);
    }
    map.put("partyRoom", rooms);
    String s = request.sendTCP("JoinParty", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    // Result code 12 is raised as an Exception with the message "no open Party" instead of being
    // returned as a false bean, so callers must catch it. Every other non-zero code returns
    // normally with bean false.
    if (resp.resultCode == 12) {
      throw new Exception("no open Party");
    }

    return resp;
  }

  public Response<Scene> getExecutingScene() throws Exception {
    // Returns the scene the host reports as running. The bean is filled only for resultCode 0.
    String s = request.sendTCP("GetExecutingScene", null);
    Response<Scene> resp = new Response<Scene>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseObject(resp.arg, Scene.class);
    }
    return resp;
  }

  public Response<List<Media>> getFavoriteMedia(int folderId, String mediaSrc, int pageNum,
      int pageSize) throws Exception {
    // pageNum is sent under beginIndex and pageSize under num, so callers pass whatever starting
    // value and count the host expects for those keys. The reply is turned into media objects by
    // parseMediaList.
    Map<String, Object> arg = Request.argPut("playListId", folderId);
    arg.put("mediaSrc", mediaSrc);
    arg.put("beginIndex", pageNum);
    arg.put("num", pageSize);
    String s = request.sendTCP("GetFavoriteMedia", arg);
    Response<List<Media>> resp = new Response<List<Media>>(s);
    if (resp.resultCode == 0) {
      resp.bean = parseMediaList(resp.arg);
    }
    return resp;
  }

  /**
   * 获取手机向主机推送的播放链接状态
   */
  public Response<List<MusicPushState>> getDlanAirFoundState() throws Exception {
    // The list of push states sits under the "Stats" key of the reply arg. The bean is filled only
    // for resultCode 0.
    String s = request.sendTCP("GetDlanAirFoundState", null);
    Response<List<MusicPushState>> resp = new Response<List<MusicPushState>>(s);
    if (resp.resultCode == 0) {
      JSONObject obj = new JSONObject(resp.arg);
      resp.bean = JSON.parseArray(obj.getString("Stats"), MusicPushState.class);
    }
    return resp;
  }

  /**
   * 设置手机向主机推送的播放链接状态
   */
  public Response<Boolean> setDlanAirFoundState(List<MusicPushState> states) throws Exception {
    // States are serialized by fastjson and wrapped in an org.json array under "Stats", the same
    // key that getDlanAirFoundState reads, so a list fetched there can be changed and sent back
    // unchanged in shape.
    Map<String, Object> arg = Request.argPut("Stats", new JSONArray(JSON.toJSONString(states)));
    String s = request.sendTCP("SetDlanAirFoundState", arg);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  /**
   * ForceSetTalkStat 对讲
   */
  public Response<Talk> forceSetTalkStat(String stat, List<String> recvBroadcast) throws Exception {
    // A null recvBroadcast still sends talkRoom, as an empty array, rather than leaving the key
    // out. Each receiver id is wrapped as {"roomId": id}.
    Map<String, Object> arg = Request.argPut("talkStat", stat);
    JSONArray array = new JSONArray();
    if (recvBroadcast != null) {
      for (String recv : recvBroadcast) {

        JSONObject temp = new JSONObject().put("roomId", recv);
        array.put(temp);
      }
    }
    arg.put("talkRoom", array);
    // The sample rate comes from BaUtils.getSampleRate applied to the target id, so it depends on
    // which host this instance talks to, not on any caller input.
    arg.put("sampleRate", BaUtils.getSampleRate(request.recvId));
    String s = request.sendTCP("ForceSetTalkStat", arg);
    Response<Talk> resp = new Response<Talk>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseObject(resp.arg, Talk.class);
    }
    return resp;
  }

  public Response<Boolean> setComVolume(ComVolume comVolume) throws Exception {
    // Sends the whole ComVolume bean as the argument through setArgJson. The bean is true only for
    // resultCode 0; getComVolume reads the same shape back.
    JSONObject arg = new JSONObject(JSON.toJSONString(comVolume));
    request.setArgJson(arg);
    String s = request.sendTCP("SetComVolume", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> setCascade(Cascade cascade) throws Exception {
    // Same whole-bean pattern as setComVolume: the Cascade fields become the argument object, and
    // only resultCode 0 counts as success.
    JSONObject arg = new JSONObject(JSON.toJSONString(cascade));
    request.setArgJson(arg);
    String s = request.sendTCP("SetCascade", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<PageResult<CloudMusic>> getDissSongs(String diss_id, int pageNum, int perpage)
      throws Exception {
    // PageResult is parsed from the raw arg to pick up its paging fields. Then datas is replaced
    // by the "list" array parsed explicitly as CloudMusic, so the elements are typed instead of
    // being left as the untyped result of parsing against the raw PageResult class.
    Map<String, Object> map = Request.argPut("dissId", diss_id);
    map.put("pageNum", pageNum);
    map.put("perpage", perpage);
    String s = request.sendTCP("GetDissSong", map);
    Response<PageResult<CloudMusic>> resp = new Response<PageResult<CloudMusic>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseObject(resp.arg, PageResult.class);
      JSONObject object = new JSONObject(resp.arg);
      resp.bean.datas = JSON.parseArray(object.getString("list"),
          CloudMusic.class);
    }

    return resp;
  }

  public Response<PageResult<CloudMusic>> getSingerSongs(String singer_mid, String order,
      int begin, int songSizePerPage) throws Exception {

    Map<String, Object> map = Request.argPut("singerMid", singer_mid);
    map.put("order", order);
    map.put("begin", begin);
    map.put("size", songSizePerPage);
    String s = request.sendTCP("GetSingerSong", map);
    
    Response<PageResult<CloudMusic>> resp = new Response<PageResult<CloudMusic>>(s);
    // A result code of -2 is parsed exactly like 0, so a reply with that code still produces a
    // page of songs. Any other code leaves the bean null.
    if (resp.resultCode == -2
        || resp.resultCode == 0) {
      resp.bean = JSON.parseObject(resp.arg, PageResult.class);
      JSONObject object = new JSONObject(resp.arg);
      resp.bean.datas = JSON.parseArray(object.getString("list"),
          CloudMusic.class);
    }

    return resp;
  }

  public Response<PageResult<CloudDissSet>> getDissList(String categoryId, int sort, int fromIndex,
      int toIndex) throws Exception {
    Map<String, Object> map = Request.argPut("categoryId", categoryId);
    map.put("sort", sort);
    map.put("from", fromIndex);
    map.put("to", toIndex);
    String s = request.sendTCP("GetDiss", map);
    Response<PageResult<CloudDissSet>> resp = new Response<PageResult<CloudDissSet>>(s);
    // Success parses the paging fields plus a typed "list" of CloudDissSet. Result code 4 is
    // mapped to an empty page with an empty datas list, so callers get a non-null bean they can
    // iterate. Any other code leaves the bean null.
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseObject(resp.arg, PageResult.class);
      JSONObject object = new JSONObject(resp.arg);
      resp.bean.datas = JSON.parseArray(object.getString("list"),
          CloudDissSet.class);
    } else if (resp.resultCode == 4) {
      resp.bean = new PageResult<CloudDissSet>();
      resp.bean.datas = new ArrayList<CloudDissSet>();
    }
    return resp;
  }

  /**
   * 获取排行榜列表
   */
  public Response<List<TopCate.CloudToplistSet>> getTopList() throws Exception {
    // The reply groups charts under TopListCate, and the groups are flattened into one list. For
    // example, two groups holding 3 and 2 sets give 5 entries, in reply order. Null groups and
    // groups with no sets are skipped. The bean stays null when the array is empty or cannot be
    // parsed, but becomes an empty list when groups exist and none hold sets. Code -2 is treated
    // like 0.
    String s = request.sendTCP("GetTopList", null);
    Response<List<TopCate.CloudToplistSet>> resp = new Response<List<TopCate.CloudToplistSet>>(s);
    if (resp.resultCode == -2 || resp.resultCode == 0) {
      JSONObject object = new JSONObject(resp.arg);
      List<TopCate> lst = JSON.parseArray(object.getString("TopListCate"),
          TopCate.class);
      if (lst != null && lst.size() > 0) {
        List<TopCate.CloudToplistSet> topList = new ArrayList<TopCate.CloudToplistSet>();
        for (TopCate topCate : lst) {
          if (topCate != null && topCate.cloudToplistSets != null
              && topCate.cloudToplistSets.size() > 0) {
            topList.addAll(topCate.cloudToplistSets);
          }
        }

        resp.bean = topList;
      }
    }

    return resp;
  }

  /**
   * 推荐电台
   */
  public Response<List<CloudRadioSet>> getRecommendRadios() throws Exception {

    // Flattens the radioList of every group under groupList into one list, skipping null groups
    // and groups without a radioList. Code -2 is parsed like 0.
    String s = request.sendTCP("GetRecommendRadio", null);
    Response<List<CloudRadioSet>> resp = new Response<List<CloudRadioSet>>(s);
    if (resp.resultCode == -2 || resp.resultCode == 0) {
      JSONObject object = new JSONObject(resp.arg);
      List<CloudRadioGroup> radiosArray = JSON.parseArray(object.getString("groupList"),
          CloudRadioGroup.class);

      List<CloudRadioSet> radios = new ArrayList<CloudRadioSet>();
      for (CloudRadioGroup cloudRadios : radiosArray) {
        if (cloudRadios != null && cloudRadios.radioList != null) {
          radios.addAll(cloudRadios.radioList);
        }
      }

      resp.bean = radios;
    }

    return resp;
  }

  public Response<List<CloudMusic>> getAlbumSongs(String albumMid)
      throws Exception {
    // Returns the whole album in one reply: the "list" array of the arg parsed as CloudMusic, with
    // no paging.
    String s = request.sendTCP("GetAlbumSong", Request.argPut("albumMid", albumMid));
    Response<List<CloudMusic>> resp = new Response<List<CloudMusic>>(s);
    if (resp.resultCode == 0) {
      JSONObject object = new JSONObject(resp.arg);
      resp.bean = JSON.parseArray(object.getString("list"),
          CloudMusic.class);
    }

    return resp;
  }

  /**
   * 获取网络热歌
   */
  public Response<PageResult<CloudMusic>> getTopListSongs(String toplistId, String topListDate,
      int pageNum, int perpage) throws Exception {
    // pageNum and perpage are sent in that order of keys, but the host reads them by name.
    Map<String, Object> map = Request.argPut("topListId", toplistId);
    map.put("topListDate", topListDate);
    map.put("perpage", perpage);
    map.put("pageNum", pageNum);
    String s = request.sendTCP("GetTopListSong", map);
    Response<PageResult<CloudMusic>> resp = new Response<PageResult<CloudMusic>>(s);
    if (resp.resultCode == 0 || resp.resultCode == -2) {
      // Unlike the other song pages, the PageResult is created empty here rather than parsed from
      // the arg, so only datas and total are filled. total comes from total_song_num, and the
      // other paging fields keep their defaults. Code -2 is treated like 0.
      resp.bean = new PageResult<CloudMusic>();
      JSONObject object = new JSONObject(resp.arg);
      resp.bean.datas = JSON.parseArray(object.getString("list"),
          CloudMusic.class);
      
      resp.bean.total = new JSONObject(resp.arg).getInt("total_song_num");
    }

    return resp;
  }

  /**
   * 第一个是当前选中的歌曲，它的JSONObject和其它的List<Media>结构不同
   */
  public Response<Boolean> playCloudMusicList(Music music, List<? extends Music> list)
      throws Exception {
    // A null music sends playMedia as a JSON null instead of leaving the key out. list must not be
    // null; each element is serialized whole into mediaList.
    JSONObject obj = music != null ? new JSONObject(JSON.toJSONString(music)) : null;
    Map<String, Object> arg = Request.argPut("playMedia", obj);
    JSONArray array = new JSONArray();
    for (Music m : list) {
      JSONObject mo = new JSONObject(JSON.toJSONString(m));
      array.put(mo);
    }
    arg.put("mediaList", array);
    String s = request.sendTCP("PlayCloudMusicList", arg);
    Response<Boolean> resp = new Response<Boolean>(s);

    // Success needs both resultCode 0 and playResult equal to "success". Because &&
    // short-circuits, the arg is only read for playResult when the code is 0.
    resp.bean = resp.resultCode == 0
        && "success".equals(new JSONObject(resp.arg).getString("playResult"));

    return resp;
  }

  public Response<Boolean> modifyDelayCloseTimer(String timerEnable, int delayCloseAfterTimes,
      int delayCloseAfterPrograms) throws Exception {
    // Sends the timer switch and both limits together, so callers must pass the current value of
    // whichever limit they are not changing.
    Map<String, Object> arg = Request.argPut("timerEnable", timerEnable);
    arg.put("delayCloseAfterTimes", delayCloseAfterTimes);
    arg.put("delayCloseAfterPrograms", delayCloseAfterPrograms);
    String s = request.sendTCP("ModifyDelayCloseTimer", arg);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<KGUserInfo> getKgUserInfo(String kgUserId, String kgToken, String serviceName)
      throws Exception {
    // The caller's names map onto different wire keys: kgUserId becomes userId, kgToken becomes
    // token and serviceName becomes serviceProvider. The request itself and the unwrapping of
    // "data" happen in requestKgUserInfo.
    Map<String, Object> arg = Request.argPut("userId", kgUserId);
    arg.put("token", kgToken);
    arg.put("serviceProvider", serviceName);
    return requestKgUserInfo(arg);
  }

  public Response<KGLoginResult> loginKg(boolean needPhoneNo, int phone, String serviceProvider)
      throws Exception {
    // needPhoneNo is sent as switchAccount and the int phone as loginMode, so the parameter names
    // do not match the keys the host receives. The bean is parsed only for resultCode 0.
    Map<String, Object> arg = Request.argPut("switchAccount", needPhoneNo);
    arg.put("loginMode", phone);
    arg.put("serviceProvider", serviceProvider);
    String s = request.sendTCP("LoginKGRequest", arg);
    Response<KGLoginResult> resp = new Response<KGLoginResult>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseObject(resp.arg, KGLoginResult.class);
    }
    return resp;
  }

  /**
   * Logs the host's Kugou account out, the counterpart of LoginKGRequest.
   */
  public Response<Boolean> kgLogout() throws Exception {
    // The bean is true only when the host returns resultCode 0; there is no reply payload to
    // parse.
    String s = request.sendTCP("LogoutKGRequest", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<GetSceneListResult> getSceneList() throws Exception {
    // The same value, 1, is sent as both version and responseType.
    Integer version = 1;
    Map<String, Object> arg = Request.argPut("version", version);
    arg.put("responseType", version);
    String s = request.sendTCP("GetSceneList", arg);
    Response<GetSceneListResult> resp = new Response<GetSceneListResult>(s);
    // The arg is parsed before resultCode is checked, so the reply must contain an arg even when
    // the command fails.
    JSONObject obj = new JSONObject(resp.arg);
    // 兼容旧逻辑
    if (resp.resultCode == 0) {
      // bsl becomes true only when the first scene in sceneList has a sceneChannelList key; later
      // scenes are not inspected. That single check decides whether the direct parse is kept or
      // the room-based rebuild below runs.
      boolean bsl = false;
      JSONArray sl = obj.optJSONArray("sceneList");
      if (sl != null) {
        if (sl.length() > 0) {
          JSONObject jobj = sl.optJSONObject(0);
          bsl = jobj.has("sceneChannelList");
        }
        // Whenever sceneList is present it is parsed directly. The rebuild below may replace this
        // bean when it runs and roomList exists.
        resp.bean = JSON.parseObject(resp.arg, GetSceneListResult.class);
      }

      // 主机不支持sceneChannelList
      if (!bsl) {
        // For replies without per-scene channel lists, the scenes listed under each room in
        // roomList are merged by sceneId, and each room that lists a scene adds one
        // SceneChannelInfo(roomId, roomName) to it. Example: room A lists scenes 1 and 2 and room
        // B lists scene 1; the result is scene 1 with channels A and B, then scene 2 with channel
        // A, in first-seen order.
        if (obj.has("roomList")) {
          // package scene list to multi-bind
          GetSceneListResult sceneListResult = new GetSceneListResult();
          sceneListResult.sceneList = new ArrayList<Scene>();
          JSONArray roomsearr = obj.getJSONArray("roomList");
          for (int i = 0; i < roomsearr.length(); i++) {
            List<Scene> sceneJsons = JSON.parseArray(
                roomsearr.getJSONObject(i).getString("sceneList"), Scene.class);
            // A room with no scenes, or whose sceneList is missing or empty, adds nothing and is
            // skipped.
            if (sceneJsons == null || sceneJsons.size() == 0) {
              continue;
            }
            for (int j = 0; j < sceneJsons.size(); j++) {
              boolean scenesaved = false;
              Scene jscene = sceneJsons.get(j);
              int idx = 0;
              // A linear search over the scenes collected so far; the first scene with the same
              // sceneId is the one that gets the extra channel.
              for (int k = 0; k < sceneListResult.sceneList.size(); k++) {
                if (sceneListResult.sceneList.get(k).sceneId == jscene.sceneId) {
                  scenesaved = true;
                  idx = k;
                  break;
                }
              }
              JSONObject tt = roomsearr.getJSONObject(i);
              String roomId = tt.getString("roomId");
              String roomName = tt.getString("roomName");
              if (scenesaved) {
                sceneListResult.sceneList.get(idx).channelList.add(new SceneChannelInfo(roomId,
                    roomName));
              } else {
                // The first room to mention a scene supplies the Scene object kept in the result,
                // and its channelList is replaced with a fresh list holding only that room. Any
                // channel data parsed with it is dropped.
                jscene.channelList = new ArrayList<SceneChannelInfo>();
                jscene.channelList.add(new SceneChannelInfo(roomId, roomName));
                sceneListResult.sceneList.add(jscene);
              }
            }
          }
          // If roomList is absent, the bean keeps the direct parse of sceneList, or stays null
          // when sceneList was also missing.
          resp.bean = sceneListResult;
        }
      }
    }
    return resp;
  }

  public Response<PlayRes> playMedia(Media media, int pageNum, int pageSize, String sortType)
      throws Exception {
    // Fails early with a BaApiException when the media has no source or its source is not in
    // playCommandMap; nothing is sent in either case. Paging and sort arguments are passed on to
    // playMediaRequest, where 0 or an empty sortType means the key is left out.
    String mediaSrc = media.mediaSrc;
    if (mediaSrc == null)
      throw new BaApiException("mediasrc null");

    String cmd = playCommandMap.get(mediaSrc);
    if (cmd == null)
      throw new BaApiException("mediasrc not support play");
    return playMediaRequest(cmd, media, pageNum, pageSize, sortType);
  }

  public Response<HisTVInfo> getConnectedHisTV() throws Exception {
    // Builds HisTVInfo by hand from two parts of the arg: TVDevice is parsed as HisTVDevice, and
    // connectState is read as an int. getInt throws when connectState is missing.
    String s = request.sendTCP("GetConnectedHisTV", null);
    Response<HisTVInfo> r = new Response<HisTVInfo>(s);
    if (r.resultCode == 0) {
      r.bean = new HisTVInfo();
      r.bean.device = JSON.parseObject(
          new JSONObject(r.arg).getString("TVDevice"), HisTVDevice.class);
      r.bean.connectState = new JSONObject(r.arg).getInt("connectState");
    }
    return r;
  }

  public Response<Host> searchHost2() throws Exception {
    // Sends the library version with the search. Host.parse also receives the address this request
    // was sent to, so the resulting Host is tied to that address as well as to the reply body.
    Map<String, Object> arg = Request.argPut("version", VersionInfo.getVersion());
    String s = request.sendTCP("SearchHost", arg);
    Response<Host> resp = new Response<Host>(s);
    if (resp.resultCode == 0) {
      resp.bean = Host.parse(resp.arg, request.ipAddress);
    }
    return resp;
  }

  /**
   * K歌配置
   */
  public Response<Boolean> setKaraoke(Karaoke karaoke) throws Exception {
    // Serializes the whole Karaoke bean as the argument; getKaraoke returns the same shape.
    JSONObject arg = new JSONObject(JSON.toJSONString(karaoke));
    request.setArgJson(arg);
    String s = request.sendTCP("SetKaraoke", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<List<Controller>> getControllerList() throws Exception {
    String s = request.sendTCP("GetControllerList", null);
    Response<List<Controller>> resp = new Response<List<Controller>>(s);
    if (resp.resultCode == 0) {
      // Controllers are read from the controllerList array in the arg, and only for resultCode 0.
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).
          getString("controllerList"), Controller.class);
    }
    return resp;
  }

  public Response<PageResult<CloudSingerSet>> getSingers(String mediaSrc, String index, int pageNum)
      throws Exception {
    // mediaSrc is sent under the key category and pageNum under pageNo. Code -2 is parsed like 0,
    // with datas filled from the "list" array as CloudSingerSet.
    Map<String, Object> arg = Request.argPut("category", mediaSrc);
    arg.put("index", index);
    arg.put("pageNo", pageNum);
    String s = request.sendTCP("GetSinger", arg);
    Response<PageResult<CloudSingerSet>> resp = new Response<PageResult<CloudSingerSet>>(s);
    if (resp.resultCode == -2
        || resp.resultCode == 0) {
      resp.bean = JSON.parseObject(resp.arg, PageResult.class);
      resp.bean.datas = JSON.parseArray(new JSONObject(resp.arg).
          getString("list"), CloudSingerSet.class);
    }
    return resp;
  }

  public Response<Boolean> setAllDevStat(String status) throws Exception {
    // Sends one status string for every device; the bean is true only for resultCode 0.
    Map<String, Object> arg = Request.argPut("devStat", status);
    String s = request.sendTCP("SetAllDevStat", arg);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> setIRKey(String key) throws Exception {
    // Sends a single key name to the host; the bean only reports whether it was accepted.
    Map<String, Object> arg = Request.argPut("key", key);
    String s = request.sendTCP("SetIRKey", arg);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<EleTrumpet> getEleTrumpet() throws Exception {
    String s = request.sendTCP("GetEleTrumpet", null);
    Response<EleTrumpet> resp = new Response<EleTrumpet>(s);
    // Unlike most getters, this one checks for a non-null arg and Response.isValidResponse instead
    // of resultCode 0, so whatever Response counts as valid is parsed.
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = JSON.parseObject(resp.arg, EleTrumpet.class);
    }
    return resp;
  }

  public Response<Boolean> addVolume(int volume, int popup) throws Exception {
    // Takes volume first and popup second, while subVolume takes popup first and volume second;
    // callers must follow each signature, because both are ints and a swap compiles without error.
    Map<String, Object> arg = Request.argPut("popup", popup);
    arg.put("volume", volume);
    String s = request.sendTCP("AddVolume", arg);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> setEleTrumpet(EleTrumpet trumpet) throws Exception {
    // Serializes the EleTrumpet bean whole, the same shape that getEleTrumpet parses.
    JSONObject arg = new JSONObject(JSON.toJSONString(trumpet));
    request.setArgJson(arg);
    String s = request.sendTCP("SetEleTrumpet", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  /**
   * GetMusicVolumeEq 获取音乐模式音量均衡器类型（music、moive）
   */
  public Response<Pair<String, MusicVolumeEq>> getMusicVolumeEq() throws Exception {
    String s = request.sendTCP("GetMusicVolumeEq", null);
    Response<Pair<String, MusicVolumeEq>> resp = new Response<Pair<String, MusicVolumeEq>>(s);
    // The reply holds eqType next to a nested musicVolumeEq object. They are returned together as
    // a Pair, with eqType as first and the parsed MusicVolumeEq as second.
    if (resp.resultCode == 0) {
      JSONObject obj = new JSONObject(resp.arg);
      String musicType = obj.getString("eqType");
      MusicVolumeEq musicVolume = JSON.parseObject(obj.getString("musicVolumeEq"),
          MusicVolumeEq.class);
      resp.bean = new Pair<String, MusicVolumeEq>(musicType, musicVolume);
    }
    return resp;
  }

  public BaApi(String host, String targetId) {
    // Builds the shared request with the host address, the target id and the sendId current at
    // construction time. Every instance method sends through this request.
    request = new Request();
    request.ipAddress(host).recvId(targetId).sendId(sendId);
  }

  /**
   * Each type name becomes {"albumTypeName": name}. For example, ["a","b"] gives
   * [{"albumTypeName":"a"},{"albumTypeName":"b"}]. A null or empty list returns an empty array
   * rather than null, so getFavoriteSet always sends the albumSetList key.
   */
  public static JSONArray buildAlbumTypeArray(List<String> albumTypes) throws JSONException {
    JSONArray array = new JSONArray();
    if (albumTypes == null || albumTypes.isEmpty())
      return array;
    for (String cat : albumTypes) {
      JSONObject catObj = new JSONObject();
      catObj.put("albumTypeName", cat);
      array.put(catObj);
    }
    return array;
  }

  /**
   * Groups album sets into one JSON array per _getListName value. The first set of a name creates
   * its array through toJsonArray, and later ones are appended. Example: two sets named X and one
   * named Y give {X: [2 objects], Y: [1 object]}. A null list gives an empty map. Callers merge
   * the map with putAll, so each list name becomes a top-level argument key next to folderId.
   */
  public static Map<String, JSONArray> buildAlbumSetMap(List<AlbumSetMeta> albumList)
      throws JSONException {
    Map<String, JSONArray> map = new HashMap<>();
    if (albumList == null)
      return map;
    for (AlbumSetMeta set : albumList) {
      JSONArray values = map.get(set._getListName());
      if (values == null) {
        map.put(set._getListName(), toJsonArray(Collections.singletonList(set)));
      } else {
        values.put(new JSONObject(JSON.toJSONString(set)));
      }
    }
    return map;
  }

  private Response<PlayRes> playMediaRequest(String cmd, Media media, int pageNum, int pageSize,
      String sortType) throws Exception {

    // The whole Media bean is serialized under "media". pageNum or pageSize of 0 and an empty or
    // null sortType leave their keys out, so the host sees only what the caller actually set.
    Map<String, Object> arg = Request.argPut("media", new JSONObject(JSON.toJSONString(media)));
    if (pageNum != 0)
      arg.put("pageNum", pageNum);
    if (pageSize != 0)
      arg.put("pageSize", pageSize);
    if (!TextUtils.isEmpty(sortType)) {
      arg.put("sortType", sortType);
    }
    String s = request.sendTCP(cmd, arg);
    Response<PlayRes> resp = new Response<PlayRes>(s);
    // A PlayRes bean is always created, even on failure, and carries the raw resultCode so callers
    // can tell failures apart. success also requires playResult "success", and that key is read
    // only when the code is 0. The arg is parsed unconditionally, so it must exist.
    resp.bean = new PlayRes();
    JSONObject obj = new JSONObject(resp.arg);
    resp.bean.resultCode = resp.resultCode;
    resp.bean.success = resp.resultCode == 0 && "success".equals(obj.getString("playResult"));
    // errorMsg is copied whenever the reply has one, whatever the result code.
    if (obj.has("errorMsg"))
      resp.bean.errorMsg = obj.getString("errorMsg");

    return resp;
  }

  public Response<Boolean> setMicAdvancedParams(MicAdvance mic) throws Exception {
    // Serializes the MicAdvance bean whole, the same shape that getMicAdvancedParams returns.
    JSONObject arg = new JSONObject(JSON.toJSONString(mic));
    request.setArgJson(arg);
    String s = request.sendTCP("SetMicAdvancedParams", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  /**
   * Each element is turned into a string by fastjson and parsed again as an org.json object; a
   * null list gives an empty array. An element that serializes to something other than a JSON
   * object, such as a plain String, makes the JSONObject constructor throw JSONException.
   */
  public static JSONArray toJsonArray(List<? extends Object> items) throws JSONException {
    JSONArray array = new JSONArray();
    if (items == null)
      return array;
    for (Object d : items) {
      String s = JSON.toJSONString(d);
      array.put(new JSONObject(s));
    }
    return array;
  }

  /**
   * 获取歌词，内容不为空时解码
   */
  public Response<String> getSongLyric(String songId, String mid, String songName, String duration)
      throws Exception {

    // The caller's mid is sent under songMid, and duration travels as a string. The "content" key
    // must be present in a successful reply, because getString throws when it is missing.
    Map<String, Object> map = Request.argPut("songId", songId);
    map.put("songName", songName);
    map.put("duration", duration);
    map.put("songMid", mid);
    String s = request.sendTCP("GetSongLyric", map);

    Response<String> resp = new Response<String>(s);
    if (resp.resultCode == 0) {
      String content = new JSONObject(resp.arg).getString("content");
      resp.bean = content;
      if (!TextUtils.isEmpty(content))
        resp.bean = LyricDecoder.decode(content);

    }
    return resp;
  }

  public Response<List<CategroyGroup>> getStorytellingCategories() throws Exception {
    // The groups are read from the categoryList array, and only for resultCode 0.
    String s = request.sendTCP("GetStorytellingCategory", null);
    Response<List<CategroyGroup>> resp = new Response<List<CategroyGroup>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("categoryList"),
          CategroyGroup.class);
    }

    return resp;
  }

  public Response<Boolean> playCmd(String playCmd) throws Exception {
    // Sends a single playback command string; the bean is true only for resultCode 0.
    String s = request.sendTCP("PlayCmd", Request.argPut("playCmd", playCmd));
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  /**
   * Source names used on the app side are rewritten to the names the host uses before sending. For
   * example, "localFm" is sent as "fm" and "cloudStoryTelling" as "storyTelling". Unlisted values
   * pass through unchanged. mediaSrc must not be null, because equals is called on it.
   */
  public Response<Boolean> setAudioSource(String mediaSrc, String mediaId) throws Exception {
    // 转换为主机使用的音源名
    if (mediaSrc.equals("cloudNews"))
      mediaSrc = "newsCenter";

    if (mediaSrc.equals("localAux"))
      mediaSrc = "aux";

    if (mediaSrc.equals("localFm"))
      mediaSrc = "fm";

    if (mediaSrc.equals("cloudStoryTelling"))
      mediaSrc = "storyTelling";

    if (mediaSrc.equals("cloudMusic"))
      mediaSrc = "cloudMusic";

    if (mediaSrc.equals("localMusic"))
      mediaSrc = "localMusic";

    // The same mediaId is sent under both deviceId and id.
    Map<String, Object> args = Request.argPut("audioSource", mediaSrc);
    args.put("deviceId", mediaId);
    args.put("id", mediaId);

    String s = request.sendTCP("SetAudioSource", args);

    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  /**
   * 判断单曲是否在播放列表中
   */
  public Response<Boolean> containFavoriteMedia(int id, String mediaSrc, Media media)
      throws Exception {
    // Membership is true only when resultCode is 0 and the contain field equals "contain". Any
    // other value, or a failure, gives false.
    Map<String, Object> arg = Request.argPut("playListId", id);
    arg.put("mediaSrc", mediaSrc);
    arg.put("media", new JSONObject(JSON.toJSONString(media)));
    String s = request.sendTCP("ContainFavoriteMedia", arg);
    Response<Boolean> resp = new Response<Boolean>(s);

    resp.bean = resp.resultCode == 0
        && "contain".equals(new JSONObject(resp.arg).getString("contain"));
    return resp;
  }

  public Response<Boolean> playAfterCurFinish(List<? extends Music> mediaList) throws Exception {
    // Each music is serialized whole into mediaList. Success requires resultCode 0 and playResult
    // "success". mediaList must not be null.
    JSONArray array = new JSONArray();
    for (Music m : mediaList) {
      JSONObject mo = new JSONObject(JSON.toJSONString(m));
      array.put(mo);
    }
    Map<String, Object> arg = Request.argPut("mediaList", array);
    String s = request.sendTCP("PlayAfterCurFinish", arg);
    Response<Boolean> resp = new Response<Boolean>(s);

    resp.bean = resp.resultCode == 0
        && "success".equals(new JSONObject(resp.arg).getString("playResult"));
    return resp;
  }

  public Response<List<Media>> getDownloadedMedia(String mediaSrc, int pageNum, int pageSize)
      throws Exception {
    // Same paging keys as the other media lists. The reply is decoded by parseMediaList, so
    // entries it cannot convert are dropped.
    Map<String, Object> map = Request.argPut("mediaSrc", mediaSrc);
    map.put("pageNum", pageNum);
    map.put("pageSize", pageSize);
    String s = request.sendTCP("GetDownloadedMedia", map);
    Response<List<Media>> resp = new Response<List<Media>>(s);
    if (resp.resultCode == 0) {
      resp.bean = parseMediaList(resp.arg);
    }
    return resp;
  }

  /**
   * Null or empty input gives an empty list. Otherwise every entry of the mediaList array is
   * converted by PlayingInfo.parseMediaB, and null results are dropped, so the list can be shorter
   * than the array. A reply without a mediaList key makes getJSONArray throw JSONException.
   */
  public static List<Media> parseMediaList(String midea) throws JSONException {
    List<Media> mlists = new ArrayList<Media>();
    if (TextUtils.isEmpty(midea))
      return mlists;
    JSONObject obj = new JSONObject(midea);
    JSONArray array = obj.getJSONArray("mediaList");
    int len = array.length();
    for (int i = 0; i < len; i++) {
      Media media = PlayingInfo.parseMediaB(array.getJSONObject(i));
      if (media != null)
        mlists.add(media);
    }
    return mlists;
  }

  public Response<List<KGPrice>> getRechargePrices() throws Exception {
    // Prices are read from the data array of the arg, and only for resultCode 0.
    String sdf = request.sendTCP("GetRechargePrice", null);
    Response<List<KGPrice>> response = new Response<List<KGPrice>>(sdf);
    if (response.resultCode == 0) {
      JSONObject obj = new JSONObject(response.arg);
      List<KGPrice> results = JSON.parseArray(obj.getString("data"), KGPrice.class);
      response.bean = results;
    }
    return response;
  }

  /**
   * The user fields are nested under "data" in the reply rather than sitting at the top level of
   * the arg.
   */
  private Response<KGUserInfo> requestKgUserInfo(Map<String, Object> arg) throws Exception {
    String s = request.sendTCP("GetKGUserInfo", arg);
    Response<KGUserInfo> resp = new Response<KGUserInfo>(s);
    if (resp.resultCode == 0) {
      JSONObject userInfoObj = new JSONObject(resp.arg);
      resp.bean = JSON.parseObject(userInfoObj.getString("data"), KGUserInfo.class);
    }
    return resp;
  }

  public Response<Boolean> setCloudMusicLicense(KGUserInfo license) throws Exception {
    // fastjson's own JSONObject, which implements Map<String, Object>, is passed directly as the
    // argument map. The other whole-bean setters use setArgJson instead.
    com.alibaba.fastjson.JSONObject object = JSON.parseObject(JSON.toJSONString(license));
    String s = request.sendTCP("SetCloudMusicLicense", object);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  /**
   * 将收藏列表结果中的各类专辑集合并为一个列表
   */
  public static List<AlbumSetMeta> parseAlbumSetList(String json) throws JSONException {
    // Empty or null input returns null, not an empty list, so callers must handle both. Each key
    // that is present adds its items, already typed to their album-set subclass.
    if (TextUtils.isEmpty(json))
      return null;
    List<AlbumSetMeta> list = new ArrayList<AlbumSetMeta>();
    JSONObject object = new JSONObject(json);
    if (object.has("playList")) {
      // 自建歌单转换为云音乐专辑集
      List<PlayList> playLists = JSON.parseArray(object.getString("playList"), PlayList.class);
      List<AlbumSetMeta> converted = new ArrayList<AlbumSetMeta>();
      for (PlayList playList : playLists) {
        CloudAlbumSet set = new CloudAlbumSet();
        set.albumMID = set.id = "" + playList.playListId;
        set.name = playList.playListName;
        int total = playList.total;
        set.song_num = total > 0 ? String.valueOf(total) : "0";
        set.iSelfFavorite = true;
        converted.add(set);
      }
      list.addAll(converted);
    }
    // The remaining keys are appended in this fixed order after the playlists, so the order of the
    // merged list follows the code, not the order of the keys in the JSON.
    if (object.has("cloudAlbumSetList"))
      list.addAll(JSON.parseArray(object.getString("cloudAlbumSetList"), CloudAlbumSet.class));
    if (object.has("cloudCategorySetList"))
      list.addAll(JSON.parseArray(object.getString("cloudCategorySetList"), CloudCategorySet.class));
    if (object.has("cloudDissSetList"))
      list.addAll(JSON.parseArray(object.getString("cloudDissSetList"), CloudDissSet.class));
    if (object.has("cloudNetRadioSetList"))
      list.addAll(JSON.parseArray(object.getString("cloudNetRadioSetList"), CloudRadioSet.class));
    if (object.has("cloudSingerSetList"))
      list.addAll(JSON.parseArray(object.getString("cloudSingerSetList"), CloudSingerSet.class));
    if (object.has("localMusicDirSetList"))
      list.addAll(JSON.parseArray(object.getString("localMusicDirSetList"), LocalMusicDirSet.class));
    if (object.has("newsCategorySetList"))
      list.addAll(JSON.parseArray(object.getString("newsCategorySetList"), NewsCategorySet.class));
    if (object.has("storyTellingAlbumSetList"))
      list.addAll(JSON.parseArray(object.getString("storyTellingAlbumSetList"), StoryTellingSet.class));
    if (object.has("storyTellingAnchorSetList"))
      list.addAll(JSON.parseArray(object.getString("storyTellingAnchorSetList"),
          StoryTellingAnchorSet.class));
    if (object.has("netRadioAlbumSetList"))
      list.addAll(JSON.parseArray(object.getString("netRadioAlbumSetList"), NetRadioAlbumSet.class));
    if (object.has("cloudNewsAlbumSetList"))
      list.addAll(JSON.parseArray(object.getString("cloudNewsAlbumSetList"), NewsAlbumSet.class));
    if (object.has("childrenAlbumSetList"))
      list.addAll(JSON.parseArray(object.getString("childrenAlbumSetList"), ChildrenAlbumSet.class));
    if (object.has("elderAlbumSetList"))
      list.addAll(JSON.parseArray(object.getString("elderAlbumSetList"), ElderAlbumSet.class));
    return list;
  }

  /**
   * 广播搜索主机
   */
  public static void broadcastSearchHost() throws Exception {
    // The whole message envelope is built by hand, because no Request is involved: a static call
    // can search before any host address is known. It uses the current static sendId and passes
    // the text to NetHelper.broadcast; no reply is read here.
    JSONObject object = new JSONObject();
    object.put("sendId", sendId);
    object.put("recvId", "FFFFFFFFFFFFFFFFFFFF");
    object.put("cmd", "SearchHost");
    object.put("direction", "request");
    JSONObject arg = new JSONObject();
    arg.put("version", VersionInfo.getVersion());
    object.put("arg", arg);
    NetHelper.broadcast(object.toString());
  }

  public Response<List<CloudMusic>> getRadioSongs(String radioId, int pageNum) throws Exception {
    // Songs for one radio page are read from the "songs" array, not "list" as in most song
    // replies.
    Map<String, Object> map = Request.argPut("radioId", radioId);
    map.put("pageNum", pageNum);
    String s = request.sendTCP("GetRadioSong", map);
    Response<List<CloudMusic>> resp = new Response<List<CloudMusic>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("songs"), CloudMusic.class);
    }
    return resp;
  }

  public Response<Boolean> setDevInfo(String devName, String devIcon) throws Exception {
    Map<String, Object> map = Request.argPut("devName", devName);
    // devIcon is left out when it is null or empty, so a caller can rename a device without
    // touching its icon.
    if (!TextUtils.isEmpty(devIcon)) {
      map.put("devIcon", devIcon);
    }
    String s = request.sendTCP("SetDevInfo", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> getAutoUpdate() throws Exception {
    String s = request.sendTCP("GetAutoUpdate", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    if (resp.resultCode == 0) {
      // Only an autoUpdate value of 1 gives true; any other value gives false. The bean stays null
      // when resultCode is not 0. startAutoUpdate sends the matching 1 or 0.
      resp.bean = new JSONObject(resp.arg).getInt("autoUpdate") == 1;
    }
    return resp;
  }

  public Response<ChannelStatInfo> getRoomStatInfo() throws Exception {
    String s = request.sendTCP("GetRoomStatInfo", null);
    Response<ChannelStatInfo> resp = new Response<ChannelStatInfo>(s);
    if (resp.resultCode == 0) {
      // channelId is filled from the reply's sendId, so the stat info records which device
      // answered rather than which one was asked.
      resp.bean = JSON.parseObject(resp.arg, ChannelStatInfo.class);
      resp.bean.channelId = resp.sendId;
    }
    Log.d("BaApi", "getRoomStatInfo > " + resp);
    return resp;
  }

  public Response<Boolean> setDevStat(String devStat, int scope, int wakeup) throws Exception {
    Map<String, Object> map = Request.argPut("scope", scope);
    map.put("devStat", devStat);
    map.put("wakeup", wakeup);
    String s = request.sendTCP("SetDevStat", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    // When the reply has no arg the bean stays null, so a null bean and false mean different
    // outcomes.
    if (resp.arg != null) {
      resp.bean = resp.resultCode == 0;
    }
    return resp;
  }

  public Response<PageResult<StoryTellingSet>> getBooksList(long id, int sortType, int pageNum,
      int pageSize) throws Exception {
    Map<String, Object> map = Request.argPut("id", id);
    map.put("sortType", sortType);
    map.put("pageNum", pageNum);
    map.put("pageSize", pageSize);
    String s = request.sendTCP("GetBooksList", map);
    Response<PageResult<StoryTellingSet>> resp = new Response<PageResult<StoryTellingSet>>(s);
    if (resp.resultCode == 0) {
      // The page is nested under "data". That text is parsed once for the paging fields and again
      // for the typed "list" of StoryTellingSet.
      String data = new JSONObject(resp.arg).getString("data");
      resp.bean = JSON.parseObject(data, PageResult.class);
      resp.bean.datas = JSON.parseArray(new JSONObject(data).getString("list"),
          StoryTellingSet.class);
    }
    return resp;
  }

  public Response<PageResult<Media>> getBooksProgramList(String mediaSrc, long albumId,
      int sortType, int pageNum, int pageSize, long audioId) throws Exception {
    Map<String, Object> map = Request.argPut("albumId", albumId);
    map.put("sortType", sortType);
    map.put("mediaSrc", mediaSrc);
    map.put("pageNum", pageNum);
    map.put("pageSize", pageSize);
    map.put("audioId", audioId);
    String s = request.sendTCP("GetBooksProgramList", map);
    Response<PageResult<Media>> resp = new Response<PageResult<Media>>(s);
    if (resp.resultCode == 0) {
      String data = new JSONObject(resp.arg).getString("data");
      resp.bean = JSON.parseObject(data, PageResult.class);
      resp.bean.datas = new ArrayList<Media>();
      // The "list" items are parsed as Elder when mediaSrc is exactly "elder", and as Section for
      // every other source. mediaSrc must not be null.
      if (mediaSrc.equals("elder")) {
        resp.bean.datas.addAll(JSON.parseArray(new JSONObject(data).getString("list"),
            Elder.class));
      } else {
        resp.bean.datas.addAll(JSON.parseArray(new JSONObject(data).getString("list"),
            Section.class));
      }
    }
    return resp;
  }

  public Response<Boolean> setEq(Eq eq) throws Exception {
    // Sends the Eq bean whole, the same shape that getEq parses.
    request.setArgJson(new JSONObject(JSON.toJSONString(eq)));
    String s = request.sendTCP("SetEq", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<List<ChildCategroy>> getChildrenCategory() throws Exception {
    String s = request.sendTCP("GetChildrenCategory", null);
    Response<List<ChildCategroy>> resp = new Response<List<ChildCategroy>>(s);
    if (resp.resultCode == 0) {
      // The category text under "data" is handed to ChildCategroy.parse rather than decoded with
      // fastjson.
      resp.bean = ChildCategroy.parse(new JSONObject(resp.arg).getString("data"));
    }
    return resp;
  }

  public Response<Integer> setIRCheckStat(int stat) throws Exception {
    Map<String, Object> map = Request.argPut("stat", stat);
    String s = request.sendTCP("SetIRCheckStat", map);
    Response<Integer> resp = new Response<Integer>(s);
    // The bean is the stat echoed in the reply, read regardless of resultCode, and it defaults to
    // -1 when the key is missing. The arg must be present, because it is parsed unconditionally.
    resp.bean = new JSONObject(resp.arg).optInt("stat", -1);
    return resp;
  }

  public Response<PageResult<ChildrenAlbumSet>> getChildrenList(String key, int pageNum,
      int pageSize) throws Exception {
    Map<String, Object> map = Request.argPut("key", key);
    map.put("pageNum", pageNum);
    map.put("pageSize", pageSize);
    String s = request.sendTCP("GetChildrenList", map);
    Response<PageResult<ChildrenAlbumSet>> resp = new Response<PageResult<ChildrenAlbumSet>>(s);
    if (resp.resultCode == 0) {
      String data = new JSONObject(resp.arg).getString("data");
      // Same nested layout as getBooksList: the page lives under "data", and its "list" is parsed
      // as ChildrenAlbumSet.
      resp.bean = JSON.parseObject(data, PageResult.class);
      resp.bean.datas = JSON.parseArray(new JSONObject(data).getString("list"),
          ChildrenAlbumSet.class);
    }
    return resp;
  }

  public Response<PageResult<ChildMedia>> getChildrenProgramList(long albumId, int sortType,
      int pageNum, int pageSize, long audioId) throws Exception {
    // audioId is sent along with the paging arguments; the items come back typed as ChildMedia.
    Map<String, Object> map = Request.argPut("albumId", albumId);
    map.put("sortType", sortType);
    map.put("pageNum", pageNum);
    map.put("pageSize", pageSize);
    map.put("audioId", audioId);
    String s = request.sendTCP("GetChildrenProgramList", map);
    Response<PageResult<ChildMedia>> resp = new Response<PageResult<ChildMedia>>(s);
    if (resp.resultCode == 0) {
      String data = new JSONObject(resp.arg).getString("data");
      resp.bean = JSON.parseObject(data, PageResult.class);
      resp.bean.datas = JSON.parseArray(new JSONObject(data).getString("list"),
          ChildMedia.class);
    }
    return resp;
  }

  public Response<ComVolume> getComVolume() throws Exception {
    String s = request.sendTCP("GetComVolume", null);
    Response<ComVolume> resp = new Response<ComVolume>(s);
    // Parsed when the arg exists and Response.isValidResponse passes, rather than only for
    // resultCode 0.
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = JSON.parseObject(resp.arg, ComVolume.class);
    }
    return resp;
  }

  public Response<Integer> setMusicVolumeEq(String eqType, MusicVolumeEq eq) throws Exception {
    Map<String, Object> map = Request.argPut("eqType", eqType);
    // The bean is the raw resultCode rather than a boolean, so callers can tell one failure code
    // from another.
    map.put("musicVolumeEq", new JSONObject(JSON.toJSONString(eq)));
    String s = request.sendTCP("SetMusicVolumeEq", map);
    Response<Integer> resp = new Response<Integer>(s);
    resp.bean = resp.resultCode;
    return resp;
  }

  public Response<Boolean> setMute(String muteStat) throws Exception {
    String s = request.sendTCP("SetMute", Request.argPut("muteStat", muteStat));
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<SystemRes> getSystemUpdate(UpdateReq req) throws Exception {
    // The UpdateReq bean is sent whole; startSystemUpdate sends the same object to begin the
    // update.
    request.setArgJson(new JSONObject(JSON.toJSONString(req)));
    String s = request.sendTCP("GetSystemUpdate", null);
    Response<SystemRes> resp = new Response<SystemRes>(s);
    if (resp.resultCode == 0) {
      JSONObject object = new JSONObject(resp.arg);
      resp.bean = new SystemRes();
      resp.bean.hasUpdate = object.getInt("hasUpdate");
      // isUpdating stays null when the key is missing, so callers can tell "not reported" apart
      // from false.
      if (object.has("isUpdating")) {
        resp.bean.isUpdating = object.optBoolean("isUpdating");
      } else {
        resp.bean.isUpdating = null;
      }
      if (resp.bean.hasUpdate == 1) {
        // For updateType "2" or "3", the list comes from updateInfo.list. For any other type,
        // including null, one SystemInfo is built from flat fields with size "0" and the version
        // taken from updateusrVersion, falling back to updateVersion when that is empty. The list
        // stays unset when hasUpdate is not 1.
        if (!"2".equals(req.updateType) && !"3".equals(req.updateType)) {
          SystemInfo info = new SystemInfo();
          info.size = "0";
          info.version = object.optString("updateusrVersion");
          if (TextUtils.isEmpty(info.version)) {
            info.version = object.getString("updateVersion");
          }
          info.updateInfo = object.getString("updateDes");
          resp.bean.list = Collections.singletonList(info);
        } else {
          resp.bean.list = JSON.parseArray(object.getJSONObject("updateInfo").getString("list"),
              SystemInfo.class);
        }
      }
    }
    return resp;
  }

  public Response<Boolean> setNoDisturbStat(NoDisturb disturb) throws Exception {
    // start, end and timeStat are sent only when they are 0 or more, so -1 means "leave this field
    // out". For example, start 0 is sent, while end -1 is omitted.
    Map<String, Object> map = Request.argPut("stat", disturb.stat);
    int start = disturb.start;
    if (start > -1) {
      map.put("start", start);
    }
    int end = disturb.end;
    if (end > -1) {
      map.put("end", end);
    }
    int timeStat = disturb.timeStat;
    if (timeStat > -1) {
      map.put("timeStat", timeStat);
    }
    String s = request.sendTCP("SetNoDisturbStat", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<PageResult<Media>> getCurrentPlayList(int pageNum, int pageSize, String id)
      throws Exception {
    // Paging fields come from the arg, and datas is rebuilt by parseMediaList, so entries it
    // cannot convert are dropped.
    Map<String, Object> map = Request.argPut("pageNum", pageNum);
    map.put("pageSize", pageSize);
    map.put("id", id);
    String s = request.sendTCP("GetCurrentPlayList", map);
    Response<PageResult<Media>> resp = new Response<PageResult<Media>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseObject(resp.arg, PageResult.class);
      resp.bean.datas = parseMediaList(resp.arg);
    }
    return resp;
  }

  public Response<TVMate> getTVMate() throws Exception {
    String s = request.sendTCP("GetTVMate", null);
    Response<TVMate> resp = new Response<TVMate>(s);
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = JSON.parseObject(resp.arg, TVMate.class);
    }
    return resp;
  }

  public Response<Boolean> setPlayMode(String playMode) throws Exception {
    // Sends a single play mode string; the bean is true only for resultCode 0.
    String s = request.sendTCP("SetPlayMode", Request.argPut("playMode", playMode));
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<DelayClose> getDelayCloseTimer() throws Exception {
    // Parsed when the arg exists and Response.isValidResponse passes.
    String s = request.sendTCP("GetDelayCloseTimer", null);
    Response<DelayClose> resp = new Response<DelayClose>(s);
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = JSON.parseObject(resp.arg, DelayClose.class);
    }
    return resp;
  }

  public Response<Timbre> getTimbre(int type) throws Exception {
    // The timbre type is sent as the argument, and the reply is parsed only for a valid response.
    String s = request.sendTCP("GetTimbre", Request.argPut("type", type));
    Response<Timbre> resp = new Response<Timbre>(s);
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = JSON.parseObject(resp.arg, Timbre.class);
    }
    return resp;
  }

  public Response<Boolean> setPlayTime(long playTime) throws Exception {
    // playTime is sent as a long; the bean is true only for resultCode 0.
    String s = request.sendTCP("SetPlayTime", Request.argPut("playTime", playTime));
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<DeviceChannelsInfo> getDeviceChannelsInfo(boolean onlyGetSelfChannels)
      throws Exception {
    // hostId is always this instance's recvId. When onlyGetSelfChannels is true, deviceList holds
    // just that id; otherwise the key is left out. The command sent is GetHostRoomList, and
    // DeviceChannelsInfo.parseInfo decodes the reply.
    Map<String, Object> map = Request.argPut("hostId", request.recvId);
    if (onlyGetSelfChannels) {
      List<String> list = new ArrayList<String>();
      list.add(request.recvId);
      map.put("deviceList", list);
    }
    Log.d("BaApi", "getDeviceChannelsInfo onlyGetSelfChannels " + onlyGetSelfChannels);
    String s = request.sendTCP("GetHostRoomList", map);
    Log.d("BaApi", "getDeviceChannelsInfo > " + s);
    Response<DeviceChannelsInfo> resp = new Response<DeviceChannelsInfo>(s);
    if (resp.resultCode == 0) {
      resp.bean = DeviceChannelsInfo.parseInfo(new JSONObject(resp.arg));
    }
    return resp;
  }

  public Response<List<Timer>> getTimerList(int allRoom) throws Exception {
    // Timers are first parsed as beans. Then each timer's albumSet is replaced by
    // AlbumSetMeta.parseAlbumSet applied to the raw JSON at the same index, but only when that
    // returns non-null, so the set keeps its subclass. The isNull(0) check skips this pass when
    // the array is empty.
    Map<String, Object> map = Request.argPut("allRoom", allRoom);
    String s = request.sendTCP("GetTimerList", map);
    Response<List<Timer>> resp = new Response<List<Timer>>(s);
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("timerList"), Timer.class);
      JSONArray timers = new JSONObject(resp.arg).getJSONArray("timerList");
      if (!timers.isNull(0)) {
        for (int i = 0; i < resp.bean.size(); i++) {
          AlbumSetMeta meta = AlbumSetMeta.parseAlbumSet(timers.getJSONObject(i)
              .optJSONObject("albumSet"));
          if (meta != null) {
            resp.bean.get(i).albumSet = meta;
          }
        }
      }
    }
    return resp;
  }

  public Response<Boolean> setSystemServerName(String serverName) throws Exception {
    // The bean stays null when the reply has no arg, as in setDevStat.
    Map<String, Object> map = Request.argPut("serverName", serverName);
    String s = request.sendTCP("SetSystemServerName", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    if (resp.arg != null) {
      resp.bean = resp.resultCode == 0;
    }
    return resp;
  }

  public Response<List<DissCategoryGroup>> getDissCategories() throws Exception {
    // The groups are read from the "categories" array, and only for resultCode 0.
    String s = request.sendTCP("GetDissCategory", null);
    Response<List<DissCategoryGroup>> resp = new Response<List<DissCategoryGroup>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("categories"),
          DissCategoryGroup.class);
    }
    return resp;
  }

  public Response<Boolean> setTimbre(Timbre timbre) throws Exception {
    // Sends the Timbre bean whole, the same shape that getTimbre parses.
    request.setArgJson(new JSONObject(JSON.toJSONString(timbre)));
    String s = request.sendTCP("SetTimbre", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> setVolume(String type, int total, int volume, int popup)
      throws Exception {
    Log.e("---------setVolume---->", popup + "  " + volume);
    Map<String, Object> map = Request.argPut("type", type);
    map.put("volume", volume);
    map.put("popup", popup);
    map.put("total", total <= 0 ? 31 : total);
    Log.e("---------setVolume---->", total + "  " + map);
    String s = request.sendTCP("SetVolume", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    Log.e("---------setVolume---->", " res > " + s);
    return resp;
  }

  public Response<Boolean> startSystemUpdate(UpdateReq req) throws Exception {
    // Sends the same UpdateReq shape as getSystemUpdate, so the request used to check can be
    // reused to start the update.
    request.setArgJson(new JSONObject(JSON.toJSONString(req)));
    String s = request.sendTCP("StartSystemUpdate", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> subVolume(int popup, int volume) throws Exception {
    // Takes popup first and volume second, the reverse of addVolume.
    Map<String, Object> map = Request.argPut("popup", popup);
    map.put("volume", volume);
    String s = request.sendTCP("SubVolume", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Eq> getEq() throws Exception {
    // Parsed when the arg exists and Response.isValidResponse passes.
    String s = request.sendTCP("GetEq", null);
    Response<Eq> resp = new Response<Eq>(s);
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = JSON.parseObject(resp.arg, Eq.class);
    }
    return resp;
  }

  public Response<Boolean> setFamilyCinema(FamilyCinema cinema) throws Exception {
    // Sends the FamilyCinema bean whole, the same shape that getFamilyCinema returns.
    request.setArgJson(new JSONObject(JSON.toJSONString(cinema)));
    String s = request.sendTCP("SetFamilyCinema", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<FamilyCinema> getFamilyCinema() throws Exception {
    // Parsed when the arg exists and Response.isValidResponse passes.
    String s = request.sendTCP("GetFamilyCinema", null);
    Response<FamilyCinema> resp = new Response<FamilyCinema>(s);
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = JSON.parseObject(resp.arg, FamilyCinema.class);
    }
    return resp;
  }

  public Response<Boolean> modifyOpenCloseTimer(boolean open, OpenCloseTimer timer)
      throws Exception {
    // One bean shape serves both timers: open selects ModifyOpenTimer, otherwise ModifyCloseTimer.
    // getOpenCloseTimer mirrors this choice.
    request.setArgJson(new JSONObject(JSON.toJSONString(timer)));
    String s = request.sendTCP(open ? "ModifyOpenTimer" : "ModifyCloseTimer", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<List<PlayList>> getFavoritePlayLists(String mediaSrc) throws Exception {
    // Playlists are read from the playList array for the given media source.
    String s = request.sendTCP("GetFavoritePlayList", Request.argPut("mediaSrc", mediaSrc));
    Response<List<PlayList>> resp = new Response<List<PlayList>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("playList"), PlayList.class);
    }
    return resp;
  }

  public Response<Boolean> setPlayConditionMode(ConditionMode mode) throws Exception {
    // A null mode skips setArgJson, so this method itself sets no argument before sending.
    if (mode != null) {
      request.setArgJson(new JSONObject(JSON.toJSONString(mode)));
    }
    String s = request.sendTCP("SetPlayConditionMode", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<List<AlbumSetMeta>> getFavoriteSet(int folderId, List<String> albumTypes,
      int hasPlayList, int pageNum, int pageSize) throws Exception {
    // albumTypes is expanded by buildAlbumTypeArray, and the reply is merged by parseAlbumSetList.
    // The bean can therefore be null for an empty arg, and it mixes every album-set subclass in
    // one list.
    Map<String, Object> map = Request.argPut("folderId", folderId);
    map.put("pageSize", pageSize);
    map.put("pageNum", pageNum);
    map.put("albumSetList", buildAlbumTypeArray(albumTypes));
    map.put("hasPlayList", hasPlayList);
    String s = request.sendTCP("GetFavoriteSet", map);
    Response<List<AlbumSetMeta>> resp = new Response<List<AlbumSetMeta>>(s);
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = parseAlbumSetList(resp.arg);
    }
    return resp;
  }

  public Response<Boolean> modifyScene(Scene scene) throws Exception {
    // Unlike addSceneWithAction, this also sends sceneId and iCanDel. bindRoom and
    // sceneChannelList are sent only when channelList is non-null, and an empty channelList sends
    // an explicit empty array.
    Map<String, Object> map = Request.argPut("sceneName", scene.sceneName);
    map.put("sceneId", scene.sceneId);
    map.put("mediaSrc", scene.mediaSrc);
    map.put("sheetId", scene.sheetId);
    map.put("sheetName", scene.sheetName);
    map.put("volume", scene.volume);
    map.put("playMode", scene.playMode);
    map.put("eq", scene.eq);
    map.put("delayTime", scene.delayTime);
    map.put("icon", scene.icon);
    map.put("iCanDel", scene.iCanDel);
    map.put("manualSelected", scene.manualSelected);
    if (scene.channelList != null) {
      map.put("bindRoom", scene.bindRoom);
      if (scene.channelList.size() > 0) {
        map.put("sceneChannelList", toJsonArray(scene.channelList));
      } else {
        map.put("sceneChannelList", new JSONArray());
      }
    }
    String s = request.sendTCP("ModifyScene", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    // Result code 20 is raised as a BaApiException with the message "20" instead of being returned
    // as a false bean.
    if (resp.resultCode == 20) {
      throw new BaApiException("20");
    }
    return resp;
  }

  public Response<Boolean> addControllerList(List<Controller> list) throws Exception {
    // Controllers are serialized through toJsonArray; the bean is true only for resultCode 0.
    String s = request.sendTCP("AddControllerList", Request.argPut("controllerList",
        toJsonArray(list)));
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<List<HisTVAppInfo>> getHisTVAppInfo() throws Exception {
    // App entries are read from the AppInfo array, and only for resultCode 0.
    String s = request.sendTCP("GetHisTVAppInfo", null);
    Response<List<HisTVAppInfo>> resp = new Response<List<HisTVAppInfo>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("AppInfo"),
          HisTVAppInfo.class);
    }
    return resp;
  }

  public Response<Boolean> setTVMate(TVMate mate) throws Exception {
    // Sends the TVMate bean whole, the same shape that getTVMate parses.
    request.setArgJson(new JSONObject(JSON.toJSONString(mate)));
    String s = request.sendTCP("SetTVMate", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> addFavoriteMedia(int playListId, String mediaSrc,
      List<? extends Media> list) throws Exception {
    // Codes 182 and 184 are raised as BaApiException with fixed messages. Any other non-zero code
    // returns normally with bean false.
    Map<String, Object> map = Request.argPut("mediaList", toJsonArray(list));
    map.put("playListId", playListId);
    map.put("mediaSrc", mediaSrc);
    String s = request.sendTCP("AddFavoriteMedia", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    int resultCode = resp.resultCode;
    if (resultCode == 182) {
      throw new BaApiException("\u5df2\u6536\u85cf\u65e0\u9700\u91cd\u590d\u6dfb\u52a0");
    }
    if (resultCode == 184) {
      throw new BaApiException("\u6b4c\u5355\u6570\u91cf\u5df2\u7ecf\u8fbe\u5230\u4e0a\u9650");
    }
    resp.bean = resultCode == 0;
    return resp;
  }

  public Response<PageResult<Media>> getHistoryPlayList(String mediaSrc, int pageNum, int pageSize)
      throws Exception {
    Map<String, Object> map = Request.argPut("pageNum", pageNum);
    // Same decoding as getCurrentPlayList: paging from the arg, and datas from parseMediaList.
    map.put("pageSize", pageSize);
    map.put("mediaSrc", mediaSrc);
    String s = request.sendTCP("GetHistoryPlayList", map);
    Response<PageResult<Media>> resp = new Response<PageResult<Media>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseObject(resp.arg, PageResult.class);
      resp.bean.datas = parseMediaList(resp.arg);
    }
    return resp;
  }

  public Response<Boolean> modifyTimer(Timer timer) throws Exception {
    // Sends the full Timer, including timeId and remainTime, which addTimer strips.
    request.setArgJson(new JSONObject(JSON.toJSONString(timer)));
    String s = request.sendTCP("ModifyTimer", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<PlayList> addFavoritePlayList(String mediaSrc, String playListName)
      throws Exception {
    // Code 0 parses the new playlist. Code 183 throws a BaApiException with a fixed message, and
    // -1 returns with a null bean. Any other code throws with the code in its message, for example
    // "result code : 5".
    Map<String, Object> map = Request.argPut("playListName", playListName);
    map.put("mediaSrc", mediaSrc);
    String s = request.sendTCP("AddFavoritePlayList", map);
    Response<PlayList> resp = new Response<PlayList>(s);
    int resultCode = resp.resultCode;
    if (resultCode == 0) {
      resp.bean = JSON.parseObject(resp.arg, PlayList.class);
    } else {
      if (resultCode == 183) {
        throw new BaApiException("\u5df2\u5b58\u5728\u540c\u540d\u6b4c\u5355");
      }
      if (resultCode != -1) {
        throw new BaApiException("result code : " + resp.resultCode);
      }
    }
    return resp;
  }

  public Response<String> getHostSystemInfo() throws Exception {
    String s = request.sendTCP("GetHostSystemInfo", null);
    Response<String> resp = new Response<String>(s);
    if (resp.resultCode == 0) {
      // Returns only the brief field of the system info, read with optString, so a missing field
      // does not throw.
      resp.bean = new JSONObject(resp.arg).optString("brief");
    }
    return resp;
  }

  public Response<Boolean> multiDelScene(List<Integer> sceneIds) throws Exception {
    // Ids are sent as a plain int array under sceneId, the same key that delScene uses for a
    // single id.
    JSONArray array = new JSONArray();
    for (Integer sceneId : sceneIds) {
      array.put(sceneId.intValue());
    }
    String s = request.sendTCP("MultiDelScene", Request.argPut("sceneId", array));
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> addSceneWithAction(Scene scene) throws Exception {
    // Builds the same argument map as modifyScene, without sceneId and iCanDel. The arguments and
    // the raw reply are logged, and code 20 is raised as BaApiException("20").
    Map<String, Object> map = Request.argPut("sceneName", scene.sceneName);
    map.put("mediaSrc", scene.mediaSrc);
    map.put("sheetId", scene.sheetId);
    map.put("sheetName", scene.sheetName);
    map.put("volume", scene.volume);
    map.put("playMode", scene.playMode);
    map.put("eq", scene.eq);
    map.put("delayTime", scene.delayTime);
    map.put("icon", scene.icon);
    map.put("manualSelected", scene.manualSelected);
    if (scene.channelList != null) {
      map.put("bindRoom", scene.bindRoom);
      if (scene.channelList.size() > 0) {
        map.put("sceneChannelList", toJsonArray(scene.channelList));
      } else {
        map.put("sceneChannelList", new JSONArray());
      }
    }
    Log.d("addSceneWithAction", "params = " + map);
    String s = request.sendTCP("AddSceneWithAction", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    Log.d("addSceneWithAction", "s = " + s);
    resp.bean = resp.resultCode == 0;
    if (resp.resultCode == 20) {
      throw new BaApiException("20");
    }
    return resp;
  }

  public Response<Boolean> addSetToAlbumSetFavorite(int folderId, List<AlbumSetMeta> list)
      throws Exception {
    // The sets are grouped by buildAlbumSetMap and merged into the argument map next to folderId.
    // Code 190 is raised as a BaApiException; other failures give false.
    Map<String, Object> map = Request.argPut("folderId", folderId);
    map.putAll(buildAlbumSetMap(list));
    String s = request.sendTCP("AddSetToAlbumSetFavorite", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    int resultCode = resp.resultCode;
    if (resultCode == 190) {
      throw new BaApiException("\u5df2\u6536\u85cf\u65e0\u9700\u91cd\u590d\u6dfb\u52a0");
    }
    resp.bean = resultCode == 0;
    return resp;
  }

  public Response<Boolean> addTimer(Timer timer) throws Exception {
    // timeId and remainTime are removed from the serialized timer before sending. The bean stays
    // null when the reply has no arg.
    JSONObject object = new JSONObject(JSON.toJSONString(timer));
    object.remove("timeId");
    object.remove("remainTime");
    request.setArgJson(object);
    String s = request.sendTCP("AddTimer", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    if (resp.arg != null) {
      resp.bean = resp.resultCode == 0;
    }
    return resp;
  }

  public Response<Karaoke> getKaraoke() throws Exception {
    String s = request.sendTCP("GetKaraoke", null);
    Response<Karaoke> resp = new Response<Karaoke>(s);
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = JSON.parseObject(resp.arg, Karaoke.class);
    }
    return resp;
  }

  public Response<LocalDirectory> getLocalDirectory(String directoryMid, int beginIndex, int num,
      boolean ignoreEmpty) throws Exception {
    // LocalDirectory is parsed from the arg; then mediaList is replaced by parseMediaList, and
    // total is read with getInt, which throws when total is missing.
    Map<String, Object> map = Request.argPut("directoryMid", directoryMid);
    map.put("beginIndex", beginIndex);
    map.put("num", num);
    map.put("ignoreEmpty", ignoreEmpty);
    String s = request.sendTCP("GetLocalDirectory", map);
    Response<LocalDirectory> resp = new Response<LocalDirectory>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseObject(resp.arg, LocalDirectory.class);
      resp.bean.mediaList = parseMediaList(resp.arg);
      resp.bean.total = new JSONObject(resp.arg).getInt("total");
    }
    return resp;
  }

  public Response<Boolean> playCurrentPlayList(Media media) throws Exception {
    // The chosen media is serialized whole. Success requires resultCode 0 and playResult
    // "success".
    String s = request.sendTCP("PlayCurrentPlayList", Request.argPut("media",
        new JSONObject(JSON.toJSONString(media))));
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0
        && "success".equals(new JSONObject(resp.arg).getString("playResult"));
    return resp;
  }

  public Response<List<LocalFm>> getLocalFmFreq(String fmId) throws Exception {
    // Frequencies are read from the fmList array for the given tuner id.
    String s = request.sendTCP("GetLocalFmFreq", Request.argPut("fmId", fmId));
    Response<List<LocalFm>> resp = new Response<List<LocalFm>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("fmList"), LocalFm.class);
    }
    return resp;
  }

  public Response<Boolean> playLocalFm(String fmId, String freq) throws Exception {
    // Success requires resultCode 0 and playResult "success".
    Map<String, Object> map = Request.argPut("fmId", fmId);
    map.put("freq", freq);
    String s = request.sendTCP("PlayLocalFm", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0
        && "success".equals(new JSONObject(resp.arg).getString("playResult"));
    return resp;
  }

  public Response<List<LocalFloder>> getLocalFolders() throws Exception {
    String s = request.sendTCP("GetLocalFolders", null);
    Response<List<LocalFloder>> resp = new Response<List<LocalFloder>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("data"), LocalFloder.class);
    }
    return resp;
  }

  public Response<Boolean> playLocalMusicList(LocalMusic music, List<LocalMusic> list)
      throws Exception {
    // Same request shape as playCloudMusicList, sent as PlayLocalMusicList. A null music sends
    // playMedia as a JSON null, and list must not be null.
    Map<String, Object> arg = Request.argPut("playMedia",
        music == null ? null : new JSONObject(JSON.toJSONString(music)));
    JSONArray array = new JSONArray();
    for (Music m : list) {
      array.put(new JSONObject(JSON.toJSONString(m)));
    }
    arg.put("mediaList", array);
    String s = request.sendTCP("PlayLocalMusicList", arg);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0
        && "success".equals(new JSONObject(resp.arg).getString("playResult"));
    return resp;
  }

  public Response<Boolean> autoSearchFm(String fmId, String searchCmd) throws Exception {
    // Sends the tuner id together with the search command; the bean only reports acceptance.
    Map<String, Object> map = Request.argPut("fmId", fmId);
    map.put("searchCmd", searchCmd);
    String s = request.sendTCP("AutoSearchFm", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<MicAdvance> getMicAdvancedParams() throws Exception {
    // Parsed when the arg exists and Response.isValidResponse passes.
    String s = request.sendTCP("GetMicAdvancedParams", null);
    Response<MicAdvance> resp = new Response<MicAdvance>(s);
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = JSON.parseObject(resp.arg, MicAdvance.class);
    }
    return resp;
  }

  public Response<List<ControlerEnable>> checkControllerList() throws Exception {
    // Enable states are read from the enableList array, and only for resultCode 0.
    String s = request.sendTCP("CheckControllerList", null);
    Response<List<ControlerEnable>> resp = new Response<List<ControlerEnable>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("enableList"),
          ControlerEnable.class);
    }
    return resp;
  }

  public Response<Boolean> clearAllRoomSetting() throws Exception {
    // There is no argument and no payload; the bean is true only for resultCode 0.
    String s = request.sendTCP("ClearAllRoomSetting", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<String> getMute() throws Exception {
    // The bean is the raw muteStat string, the same kind of value that setMute sends.
    String s = request.sendTCP("GetMute", null);
    Response<String> resp = new Response<String>(s);
    if (resp.resultCode == 0) {
      resp.bean = new JSONObject(resp.arg).getString("muteStat");
    }
    return resp;
  }

  public Response<Boolean> confirmCloudMusicStatement() throws Exception {
    // There is no argument; the bean reports only whether resultCode was 0.
    String s = request.sendTCP("ConfirmCloudMusicStatement", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<List<Area>> getNetRadioAreas() throws Exception {
    // Areas are read from the data array, and only for resultCode 0.
    String s = request.sendTCP("GetNetRadioArea", null);
    Response<List<Area>> resp = new Response<List<Area>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("data"), Area.class);
    }
    return resp;
  }

  public Response<List<Category>> getNetRadioCategories() throws Exception {
    // Categories are read from the data array, and only for resultCode 0.
    String s = request.sendTCP("GetNetRadioCategory", null);
    Response<List<Category>> resp = new Response<List<Category>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("data"), Category.class);
    }
    return resp;
  }

  public Response<String> queryPayOrder(String orderId, String queryPayOrder) throws Exception {
    // The data field is read as text and parsed again as an object to reach its status string,
    // which becomes the bean.
    Map<String, Object> map = Request.argPut("orderId", orderId);
    map.put("queryPayOrder", queryPayOrder);
    String s = request.sendTCP("QueryPayOrder", map);
    Response<String> resp = new Response<String>(s);
    if (resp.resultCode == 0) {
      resp.bean = new JSONObject(new JSONObject(resp.arg).getString("data")).getString("status");
    }
    return resp;
  }

  public Response<PageResult<NetRadioAlbumSet>> getNetRadioList(int type, String classifyId,
      int pageNum, int pageSize, int area) throws Exception {
    // Page data is nested under "data", and its "list" is parsed as NetRadioAlbumSet.
    Map<String, Object> map = Request.argPut("type", type);
    map.put("classifyId", classifyId);
    map.put("pageNum", pageNum);
    map.put("pageSize", pageSize);
    map.put("area", area);
    String s = request.sendTCP("GetNetRadioList", map);
    Response<PageResult<NetRadioAlbumSet>> resp = new Response<PageResult<NetRadioAlbumSet>>(s);
    if (resp.resultCode == 0) {
      String data = new JSONObject(resp.arg).getString("data");
      resp.bean = JSON.parseObject(data, PageResult.class);
      resp.bean.datas = JSON.parseArray(new JSONObject(data).getString("list"),
          NetRadioAlbumSet.class);
    }
    return resp;
  }

  public Response<Boolean> quitParty(String partyId, List<String> roomList) throws Exception {
    // Builds the same partyRoom array as joinParty but has no special result code: any failure
    // simply gives false.
    Map<String, Object> map = Request.argPut("partyId", partyId);
    JSONArray rooms = new JSONArray();
    for (String device : roomList) {
      rooms.put(new JSONObject().put("roomId", device));
    }
    map.put("partyRoom", rooms);
    String s = request.sendTCP("QuitParty", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> containFavoriteSet(int folderId, AlbumSetMeta meta) throws Exception {
    // The album set is serialized whole. The bean is true only when resultCode is 0 and contain
    // equals "contain".
    Map<String, Object> map = Request.argPut("folderId", folderId);
    map.put("albumSet", new JSONObject(JSON.toJSONString(meta)));
    String s = request.sendTCP("ContainFavoriteSet", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0
        && "contain".equals(new JSONObject(resp.arg).getString("contain"));
    return resp;
  }

  public Response<List<NetRadio>> getNetRadioProgramList(long id, String radioName)
      throws Exception {
    // radioName is left out only when it is null; an empty name is still sent.
    Map<String, Object> map = Request.argPut("id", id);
    if (radioName != null) {
      map.put("radioName", radioName);
    }
    String s = request.sendTCP("GetNetRadioProgramList", map);
    Response<List<NetRadio>> resp = new Response<List<NetRadio>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("data"), NetRadio.class);
    }
    return resp;
  }

  public Response<Boolean> resetFactorySetting() throws Exception {
    // There is no argument; the bean only reports acceptance.
    String s = request.sendTCP("ResetFactorySetting", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> delControllerList(List<Controller> list) throws Exception {
    // Controllers are serialized through toJsonArray, the same way as in addControllerList.
    String s = request.sendTCP("DelControllerList", Request.argPut("controllerList",
        toJsonArray(list)));
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<List<CloudMusic>> getNewSongs(String area) throws Exception {
    // Songs are read from songList, not list, and only for resultCode 0.
    String s = request.sendTCP("GetNewSong", Request.argPut("area", area));
    Response<List<CloudMusic>> resp = new Response<List<CloudMusic>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("songList"),
          CloudMusic.class);
    }
    return resp;
  }

  public Response<Boolean> restartSystem() throws Exception {
    // There is no argument; the bean only reports acceptance.
    String s = request.sendTCP("RestartSystem", null);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> delDownloadMedia(String mediaSrc, List<? extends Media> list)
      throws Exception {
    // The media are serialized through toJsonArray under mediaList for the given source.
    Map<String, Object> map = Request.argPut("mediaSrc", mediaSrc);
    map.put("mediaList", toJsonArray(list));
    String s = request.sendTCP("DelDownloadMedia", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<PageResult<NewsAlbumSet>> getNewsList(long id, int sortType, int pageNum,
      int pageSize) throws Exception {
    // The command sent is GetNewinfoList. The page is nested under "data", and its "list" is
    // parsed as NewsAlbumSet.
    Map<String, Object> map = Request.argPut("id", id);
    map.put("sortType", sortType);
    map.put("pageNum", pageNum);
    map.put("pageSize", pageSize);
    String s = request.sendTCP("GetNewinfoList", map);
    Response<PageResult<NewsAlbumSet>> resp = new Response<PageResult<NewsAlbumSet>>(s);
    if (resp.resultCode == 0) {
      String data = new JSONObject(resp.arg).getString("data");
      resp.bean = JSON.parseObject(data, PageResult.class);
      resp.bean.datas = JSON.parseArray(new JSONObject(data).getString("list"),
          NewsAlbumSet.class);
    }
    return resp;
  }

  public Response<Boolean> removeLocalDiskFiles(List<String> sources) throws Exception {
    // Paths are sent as plain strings under sourceList, and the command name is RmLocalDiskFile.
    JSONArray array = new JSONArray();
    for (String source : sources) {
      array.put(source);
    }
    Map<String, Object> map = Request.argPut("sourceList", array);
    String s = request.sendTCP("RmLocalDiskFile", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> delFavoriteMedia(int playListId, String mediaSrc,
      List<? extends Media> list) throws Exception {
    // The same argument keys as addFavoriteMedia, but with no special result codes: any failure
    // gives false.
    Map<String, Object> map = Request.argPut("playListId", playListId);
    map.put("mediaSrc", mediaSrc);
    map.put("mediaList", toJsonArray(list));
    String s = request.sendTCP("DelFavoriteMedia", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<PageResult<News>> getNewsProgramList(long albumId, int sortType, int pageNum,
      int pageSize, long audioId) throws Exception {
    Map<String, Object> map = Request.argPut("albumId", albumId);
    map.put("sortType", sortType);
    map.put("pageNum", pageNum);
    map.put("pageSize", pageSize);
    map.put("audioId", audioId);
    // The command sent is GetNewinfoProgramList, and the nested "list" is parsed as News.
    String s = request.sendTCP("GetNewinfoProgramList", map);
    Response<PageResult<News>> resp = new Response<PageResult<News>>(s);
    if (resp.resultCode == 0) {
      String data = new JSONObject(resp.arg).getString("data");
      resp.bean = JSON.parseObject(data, PageResult.class);
      resp.bean.datas = JSON.parseArray(new JSONObject(data).getString("list"), News.class);
    }
    return resp;
  }

  public Response<List<AlbumSetMeta>> searchAllAlbum(String key, int pageNum, int pageSize,
      String albumSetTypeName) throws Exception {
    // albumSetTypeName is both sent to the host and used locally to choose the element class.
    Map<String, Object> map = Request.argPut("key", key);
    map.put("pageNum", pageNum);
    map.put("pageSize", pageSize);
    map.put("albumSetTypeName", albumSetTypeName);
    String s = request.sendTCP("SearchAllAlbum", map);
    Response<List<AlbumSetMeta>> resp = new Response<List<AlbumSetMeta>>(s);
    if (resp.resultCode == 0) {
      Class clazz = null;
      // Only these type names produce a bean; any other name leaves it null even on success. Both
      // "newsCategorySetList" and "cloudNewsAlbumSet" map to NewsAlbumSet. albumSetTypeName must
      // not be null here, because a switch on a null String throws NullPointerException.
      switch (albumSetTypeName) {
        case "childrenAlbumSet":
          clazz = ChildrenAlbumSet.class;
          break;
        case "storyTellingAlbumSet":
          clazz = StoryTellingSet.class;
          break;
        case "newsCategorySetList":
        case "cloudNewsAlbumSet":
          clazz = NewsAlbumSet.class;
          break;
        default:
          break;
      }
      if (clazz != null) {
        resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("mediaPlayList"), clazz);
      }
    }
    return resp;
  }

  public Response<Boolean> delFavoritePlayList(String mediaSrc, int playListId) throws Exception {
    // Deletes one playlist, identified by its id and media source.
    Map<String, Object> map = Request.argPut("playListId", playListId);
    map.put("mediaSrc", mediaSrc);
    String s = request.sendTCP("DelFavoritePlayList", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<List<NewsCategorySet>> getNewsCategories() throws Exception {
    // Categories are read from categoryList as NewsCategorySet.
    String s = request.sendTCP("GetNewsCategory", null);
    Response<List<NewsCategorySet>> resp = new Response<List<NewsCategorySet>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("categoryList"),
          NewsCategorySet.class);
    }
    return resp;
  }

  public Response<Boolean> delFavoriteSet(int folderId, List<AlbumSetMeta> list)
      throws Exception {
    // Uses the same grouping by list name as addSetToAlbumSetFavorite, but any failure simply
    // gives false.
    Map<String, Object> map = Request.argPut("folderId", folderId);
    map.putAll(buildAlbumSetMap(list));
    String s = request.sendTCP("DelFavoriteSet", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<List<NoDisturb>> getNoDisturbList() throws Exception {
    // Entries are read from the list array as NoDisturb, the same bean that setNoDisturbStat
    // sends.
    String s = request.sendTCP("GetNoDisturbList", null);
    Response<List<NoDisturb>> resp = new Response<List<NoDisturb>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("list"), NoDisturb.class);
    }
    return resp;
  }

  public Response<PageResult<CloudMusic>> searchSong(String searchText, int pageNo)
      throws Exception {
    // After the raw parse, total, pageNum and pageSize are overwritten from totalNum, curPage and
    // curNum. optInt turns any missing field into 0.
    Map<String, Object> map = Request.argPut("searchText", searchText);
    map.put("pageNo", pageNo);
    String s = request.sendTCP("SearchSong", map);
    Response<PageResult<CloudMusic>> resp = new Response<PageResult<CloudMusic>>(s);
    if (resp.resultCode == 0) {
      JSONObject object = new JSONObject(resp.arg);
      resp.bean = JSON.parseObject(resp.arg, PageResult.class);
      resp.bean.datas = JSON.parseArray(new JSONObject(resp.arg).getString("list"),
          CloudMusic.class);
      resp.bean.total = object.optInt("totalNum");
      resp.bean.pageNum = object.optInt("curPage");
      resp.bean.pageSize = object.optInt("curNum");
    }
    return resp;
  }

  public Response<Boolean> delHistoryPlayList(String mediaSrc, List<? extends Media> list)
      throws Exception {
    // The media are serialized under mediaList for the given source.
    Map<String, Object> map = Request.argPut("mediaSrc", mediaSrc);
    map.put("mediaList", toJsonArray(list));
    String s = request.sendTCP("DelHistoryPlayList", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<OpenCloseTimer> getOpenCloseTimer(boolean open) throws Exception {
    // open selects GetOpenTimer, otherwise GetCloseTimer, mirroring modifyOpenCloseTimer.
    String s = request.sendTCP(open ? "GetOpenTimer" : "GetCloseTimer", null);
    Response<OpenCloseTimer> resp = new Response<OpenCloseTimer>(s);
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = JSON.parseObject(resp.arg, OpenCloseTimer.class);
    }
    return resp;
  }

  public Response<Boolean> delScene(int sceneId) throws Exception {
    // Sends a single id under sceneId; multiDelScene uses the same key for an array of ids.
    String s = request.sendTCP("DelScene", Request.argPut("sceneId", sceneId));
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<ConditionMode> getPlayConditionMode() throws Exception {
    // Parsed when the arg exists and Response.isValidResponse passes.
    String s = request.sendTCP("GetPlayConditionMode", null);
    Response<ConditionMode> resp = new Response<ConditionMode>(s);
    if (resp.arg != null && resp.isValidResponse()) {
      resp.bean = JSON.parseObject(resp.arg, ConditionMode.class);
    }
    return resp;
  }

  public Response<Boolean> delTimer(int timerId) throws Exception {
    // Sends the timer id; the bean is true only for resultCode 0.
    String s = request.sendTCP("DelTimer", Request.argPut("timerId", timerId));
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<List<CloudAlbumSet>> getPurchasedAlbums(int pageNo, int pageSize)
      throws Exception {
    // Albums are read from the list array, with paging under pageNo and pageSize.
    Map<String, Object> map = Request.argPut("pageNo", pageNo);
    map.put("pageSize", pageSize);
    String s = request.sendTCP("GetPurchasedAlbums", map);
    Response<List<CloudAlbumSet>> resp = new Response<List<CloudAlbumSet>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("list"),
          CloudAlbumSet.class);
    }
    return resp;
  }

  public Response<Boolean> startAutoUpdate(boolean autoUpdate) throws Exception {
    // The boolean is sent as 1 or 0, matching getAutoUpdate, which treats 1 as true.
    String s = request.sendTCP("StartAutoUpdate", Request.argPut("autoUpdate",
        autoUpdate ? 1 : 0));
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }

  public Response<Boolean> downloadMusicList(String downloadPath, List<? extends Media> list)
      throws Exception {
    // The bean stays null when the reply has no arg, so null and false mean different outcomes.
    Map<String, Object> map = Request.argPut("downloadPath", downloadPath);
    map.put("mediaList", toJsonArray(list));
    String s = request.sendTCP("DownloadMusicList", map);
    Response<Boolean> resp = new Response<Boolean>(s);
    if (resp.arg != null) {
      resp.bean = resp.resultCode == 0;
    }
    return resp;
  }

  public Response<List<CloudMusic>> getPurchasedSongs(int pageNo, int pageSize) throws Exception {
    // Songs are read from the list array, and only for resultCode 0.
    Map<String, Object> map = Request.argPut("pageNo", pageNo);
    map.put("pageSize", pageSize);
    String s = request.sendTCP("GetPurchasedSongs", map);
    Response<List<CloudMusic>> resp = new Response<List<CloudMusic>>(s);
    if (resp.resultCode == 0) {
      resp.bean = JSON.parseArray(new JSONObject(resp.arg).getString("list"), CloudMusic.class);
    }
    return resp;
  }

  public Response<Boolean> executeScene(int sceneId) throws Exception {
    // Runs the scene with this id; the bean only reports whether resultCode was 0.
    String s = request.sendTCP("ExecuteScene", Request.argPut("sceneId", sceneId));
    Response<Boolean> resp = new Response<Boolean>(s);
    resp.bean = resp.resultCode == 0;
    return resp;
  }
}
