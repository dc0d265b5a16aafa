package com.torbevan.velredor.velredor.datacenter;

import com.torbevan.velredor.velredor.dataholder.BAChannelPlayingMediaInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON requests for hosts and devices, sends them over TCP, and passes the
 * parsed replies back through a response handler.
 */
public class BADataCenter implements BASocketCenter.OnUDPListenCallBack {
    /**
     * Sent as "sendId" in every request. It stays empty until it is assigned.
     */
    public String deviceUUID = "";
    /**
     * Default target for every request that takes no address argument.
     */
    public String hostIP = "192.168.0.105";
    /**
     * Default host identifier, used as both recvId and hostId by the no-argument room-list fetch.
     */
    public String hostDeviceID = "BAE0001122";
    public BASocketCenter socketCenter;

    /**
     * The first argument is a data holder, an enum value, a raw JSONObject or null, depending on
     * the request. successfully tells success apart, and throwable may be null even on failure.
     */
    public interface OnJSONResponseHandler {
        void OnJSONResponseHandler(Object object, boolean successfully, Throwable throwable);
    }

    /*
    此处有一个公用的JSON数据格式结构，调用时注意改变两个地方，cmd字段，arg字段里面的value值，分别代表主机接受到的命令和对应的值
     */
    public void fetchHostRoomList(String receiveID, String receiveIP, final OnJSONResponseHandler handler) {
        // A JSONException during building is only printed, and the request is still sent with
        // whatever fields were already added.
        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId",deviceUUID);
            dictionary.put("recvId",receiveID);
            dictionary.put("cmd","GetHostRoomList");
            dictionary.put("direction","request");
            JSONObject argInfo = new JSONObject();
            // "arg" is attached before it is filled. JSONObject holds the nested object by
            // reference, so the later puts still end up in the sent text.
            dictionary.put("arg",argInfo);
            argInfo.put("hostId",receiveID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(dictionary.toString(), receiveIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject object, boolean successfully, Throwable throwable) {
                if (successfully) {
                    // The reply must carry an "arg" object, because optJSONObject returns null
                    // when it is missing and the optString call would then throw inside this
                    // callback. A missing "resultCode" yields "", which counts as success, just
                    // like "0".
                    String errCode = object.optJSONObject("arg").optString("resultCode");
                    // Success needs three things: the transport succeeded, throwable is null, and
                    // resultCode is "0" or empty. Any other code, such as "1", goes to the failure
                    // branch with a null result.
                    if (throwable == null && (errCode.equals("0") || errCode.equals(""))) {
                        try {
                            // The reply is tagged with the address it was sent to, so
                            // BAHostRoomListDataHolder can be given the host's IP along with its
                            // rooms. The overload without an address leaves this out.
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
     * Same request as the overload above, but aimed at the default host fields hostDeviceID and
     * hostIP. The reply is passed on without a "hostIPAddress" field.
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
     * Sends "SetDevStat" to roomID at the given ipAddress. The result reported back is the device
     * state echoed in the reply, not the requested state.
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
                        // Only "open" and "close" count as success. Any other echoed value,
                        // including a missing one, is reported as BA_CHANNEL_SWITCH_ERROR with
                        // successfully set to false.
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
                        // On every failure path the handler still gets a non-null value,
                        // BA_CHANNEL_SWITCH_ERROR, so callers must check successfully rather than
                        // test for null.
                        handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_ERROR, false, throwable);
                    }
                } else {
                    handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_ERROR, false, throwable);
                }
            }
        });
    }

    /**
     * Sends "GetDevStat" to channelID through hostIP with an empty arg. There is no handler, so
     * the caller never learns the result.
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
     * Adds musicList to the channel's cloud list under "AddToCloudMusicList". The list is put into
     * arg as given, and success is reported with a null result.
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
     * Asks the channel to play one cloud track under "PlayCloudMusic", with musicInfo as
     * "arg.media".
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
     * Sends "PlayCloudMusicList" with both the track to start ("playMedia") and the whole list
     * ("mediaList"). This catch takes any Exception, not only JSONException.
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
     * Plays musicInfo from the channel's current play list under "PlayCurrentPlayList".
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
     * Plays a local track under "PlayLocalMusic". The format of the request matches the
     * cloud-music call, and only cmd differs.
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
     * Plays cloud news under "PlayCloudNews", with newsInfo as "arg.media".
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
     * Plays a cloud story under "PlayCloudStory", with storyInfo as "arg.media".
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
     * Plays a cloud radio station by ID only. radioID goes into "arg.radioId" and no media object
     * is sent.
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
     * Fetches what the channel is playing. On success, the whole reply is wrapped in
     * BAChannelPlayingMediaInfoDataHolder.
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
     * Sends "GetRoomStatInfo" to channelID. A successful reply is passed on as the raw JSONObject.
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
                        handler.OnJSONResponseHandler(object, false, throwable);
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
     * Maps the reply's "playStat" text onto BA_CHANNEL_PLAY_STATE_TYPE. "buffering", "playing",
     * "pause" and "stop" count as success. "error", unknown text and all failure paths give
     * BA_CHANNEL_PLAY_STATE_ERROR with successfully set to false.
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
     * Sends "PlayCmd" using state.getValue() as the command text, so the wire value depends on the
     * enum's value rather than its name. No handler is taken, so the outcome is not reported.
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
            // A null state throws a NullPointerException here before anything is sent, because
            // this catch only handles JSONException.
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
}
