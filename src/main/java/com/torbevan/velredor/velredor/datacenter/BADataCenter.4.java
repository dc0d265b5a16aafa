package com.torbevan.velredor.velredor.datacenter;
import com.torbevan.velredor.velredor.dataholder.BAA76PanelListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAAudioPlayListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BADeviceIPInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASoundEffectEQDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASystemUpdateDataHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Central builder for request/response commands. Every request is a JSON object with "sendId",
 * "recvId", "cmd", "direction" and "arg", sent over TCP to hostIP. "recvId" only names the target
 * inside the message, so the connection always goes to hostIP whatever receiver is named.
 */
public class BADataCenter implements BASocketCenter.OnUDPListenCallBack {
    /**
     * Sent as "sendId" in every request. Assign it before the first call, because each request
     * reads the field at build time.
     */
    public String deviceUUID = "";
    public String hostIP = "192.168.0.105";
    /**
     * Used as "recvId" by the system update and server IP commands, which ignore any receiver
     * argument.
     */
    public String hostDeviceID = "BAE0001122";
    /**
     * Starts null, and every method calls transferTCPData on it without a check. Assign it before
     * any request is made.
     */
    public BASocketCenter socketCenter = null;

    /**
     * Callback for all request methods. On failure the first argument depends on the method:
     * Integer 0, null, or BA_ERROR_PLAY_MODE for play mode. Test "successfully" rather than the
     * object.
     */
    public static interface OnJSONResponseHandler {
        void OnJSONResponseHandler(Object responseObj, boolean successfully, Throwable throwable);
    }

    /******************************************************************************
     *                          Audio Source Control
     *****************************************************************************/
    public void modifyAudioSource(String addr, String audioSource, String audioIndex,
                                  final OnJSONResponseHandler handler) {
        // Sends SetAudioSource with the source name and its "id". On success the handler gets a
        // null object.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", addr);
            reqJsonObj.put("cmd", "SetAudioSource");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            // "arg" is attached before it is filled. The request holds this same object, so the
            // later puts still appear in the sent JSON.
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
                // Transport failure is checked first because jsonObject is only read after this
                // point.
                if (successfully == false) {
                    // Failure here passes Integer 0 (autoboxed), not null, as the response object.
                    handler.OnJSONResponseHandler(0, false, throwable);
                    return;
                }
                JSONObject arg = jsonObject.optJSONObject("arg");
                // optString gives "" when "resultCode" is absent, so a reply with no code takes
                // the success branch below.
                String resultCode = arg.optString("resultCode");
                // A throwable that arrives together with a successful transfer still counts as
                // failure, even after the reply has been parsed.
                if (throwable != null) {
                    handler.OnJSONResponseHandler(0, false, throwable);
                    return;
                }
                // Success means the code is "0" or absent. Any other code fails, and the throwable
                // passed on is null at this point.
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
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", addr);
            reqJsonObj.put("cmd", "SetMusicVolumeEq");
            reqJsonObj.put("direction", "request");
            // The caller's JSONObject is put directly as "arg" rather than copied field by field.
            // Its keys must already match what SetMusicVolumeEq expects.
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
        // Sends GetMusicVolumeEq with an empty "arg". On success the handler receives a
        // BASoundEffectEQDataHolder built from the reply's "arg".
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
        // Sends GetPlayTime. On success the handler receives the "playTime" string. It is "" when
        // the field is missing, since optString is used.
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
        // Sends GetControllerList. On success the handler gets a BAA76PanelListDataHolder built
        // from the reply's "arg". Failures pass null, not 0.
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
     * Sends AddControllerList with the given array as "controllerList". Success delivers a null
     * object, so only the flag tells the outcome.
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
            // The JSONArray is stored by reference. Changes the caller makes before toString()
            // runs below will be sent.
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
        // On success the handler gets the "enableList" array. It is null when the reply has no
        // array under that key, even though the flag is true.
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
        // The addr argument is not used. The request always goes to hostDeviceID.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", hostDeviceID);
            reqJsonObj.put("cmd", "GetSystemUpdate");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
            // The update type is fixed to "ba76Server" here. startSystemUpdate takes it as a
            // parameter instead.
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
                    // The data holder is built from the reply's "arg" object, not from the whole
                    // reply.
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
        // Like fetchSystemUpdate, the addr argument is not used and "recvId" is hostDeviceID.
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
                    // On success the handler receives the reply's "volume" string. It is "" when
                    // that key is absent.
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
        // Takes no receiver because the server IP commands always go to hostDeviceID.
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
     * ipInfo becomes "arg" as given. Its keys must match what SetServerIpInfo expects.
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
        // Sends GetVolume to the given receiver. On success the handler receives "volume" as a
        // string ("" if absent), not as a number.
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
        // Fire-and-forget: no handler is taken, and the response is read but leads to no action.
        // Callers learn nothing about the outcome.
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("sendId", deviceUUID);
            reqJsonObj.put("recvId", receiveID);
            reqJsonObj.put("cmd", "SetVolume");
            reqJsonObj.put("direction", "request");
            JSONObject arg = new JSONObject();
            reqJsonObj.put("arg", arg);
            // The volume is sent as a JSON number, while fetchRoomVolume hands it back as a
            // string.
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
        // Every failure path, including an unknown mode string, reports BA_ERROR_PLAY_MODE with
        // successfully set to false.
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
                    // The match is exact and case-sensitive. A missing "playMode" gives "" and
                    // falls to the default branch.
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
                            // An unrecognised mode is reported as failure even though the device
                            // returned a success code. The throwable passed on is null here.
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
     * Fire-and-forget, like modifyRoomVolume. The mode string is passed through unchecked, so it
     * must be one the device accepts; fetchPlayMode recognises "normal", "circle", "shuffle" and
     * "single".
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
        // Sends PlayCmd with the given state string as "playCmd". No handler is taken, and the
        // reply is ignored.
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
     * Sends GetPlayStat, but no handler is taken. Whatever state the reply holds is not passed on
     * to any caller.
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
     * Requests one page of the current play list. pageNo is sent as a string, unchanged.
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
            // The page size is fixed at 50 entries. Callers must page with pageNo to reach later
            // entries.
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
                    // Unlike the other data holders, this one receives the whole reply rather than
                    // its "arg" object.
                    BAAudioPlayListDataHolder dataHolder = new BAAudioPlayListDataHolder(jsonObject);
                    handler.OnJSONResponseHandler(dataHolder, true, null);
                } else {
                    handler.OnJSONResponseHandler(null, false, throwable);
                }
            }
        });
    }
}
