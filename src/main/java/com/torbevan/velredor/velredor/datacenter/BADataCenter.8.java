package com.torbevan.velredor.velredor.datacenter;

import com.torbevan.velredor.velredor.dataholder.BALocalFMFreqListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATimerListDataHolder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data center request methods that build JSON commands for local FM frequencies, mute settings,
 * device info, and timers, and send them over the socket center.
 */
public class BADataCenter implements BASocketCenter.OnUDPListenCallBack {

    /**
     * Callback for every request in this class. The type of object depends on the method: a data
     * holder, a String, a Boolean, a JSONObject, an enum constant, or null. Callers must cast
     * according to the method they called.
     */
    public interface OnJSONResponseHandler {
        /**
         * success is true only when the transport succeeded and the reply's resultCode was
         * accepted. throwable carries the transport error when there is one, and may be null even
         * on failure.
         */
        public void OnJSONResponseHandler(final Object object, boolean success, Throwable throwable);
    }

    /**
     * Must be assigned before any request method is called, because every method dereferences it
     * without a check.
     */
    public BASocketCenter socketCenter;
    /**
     * Sent as "sendId" in every request, so set it before issuing commands.
     */
    public String deviceUUID = "";
    /**
     * Destination for every TCP request. Change it before calling a method so the request reaches
     * the intended host.
     */
    public String hostIP = "192.168.0.105";

    /**
     * Sends GetLocalFmFreq for one FM source on a channel. On success it hands the handler a
     * BALocalFMFreqListDataHolder built from the whole response.
     */
    public void fetchLocalFMFreq(final String channelID, final String FMID, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetLocalFmFreq");
            dictionary.put("direction", "request");

            JSONObject argInfo = new JSONObject();
            // The arg object is stored in the request first and filled afterwards. This still
            // works because org.json keeps the same JSONObject instance, so the later put of fmId
            // shows up in toString().
            dictionary.put("arg", argInfo);
            argInfo.put("fmId", FMID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(final JSONObject responseJSON, boolean success, Throwable error) {
                if (success) {
                    // The reply must carry an "arg" object, because optJSONObject returns null
                    // when it is missing and the next call would then throw. optString gives ""
                    // when resultCode is absent.
                    String resultCode = responseJSON.optJSONObject("arg").optString("resultCode");
                    // Both "0" and a missing or empty resultCode count as success. A reply with no
                    // resultCode at all is therefore accepted.
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        BALocalFMFreqListDataHolder listDataHolder = new BALocalFMFreqListDataHolder(responseJSON);
                        handler.OnJSONResponseHandler(listDataHolder, true, null);
                    } else {
                        // A reply that arrives but has a non-zero resultCode reports failure with
                        // whatever error the transport passed, which is usually null here.
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * Deletes one stored frequency from the given FM source. The handler receives no data object,
     * only the success flag.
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
     * Renames a stored frequency. freq identifies the entry and freqName is the new label. Both
     * are sent as given, without validation.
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
     * Starts or controls an automatic station search. searchCMD is passed through unchanged as
     * "searchCmd", so its allowed values are defined by the receiving device.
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
     * Reads the phone-mute setting and always reports it as a BA_TELMUTE_ENABLE_TYPE constant,
     * never as null.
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
                        // Maps the reply: "enable" gives 0, "disable" gives 1, and anything else,
                        // including a missing field (""), gives -1.
                        int muteStateSwitch = phoneMuteEnable.equals("enable") ? 0 : (phoneMuteEnable.equals("disable") ? 1 : -1);
                        switch (muteStateSwitch) {
                            case 0:
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE.BA_TELMUTE_ENABLE_STATE, true, error);
                                break;
                            case 1:
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE.BA_TELMUTE_DISENABLE_STATE, true, error);
                                break;
                            default:
                                // An unrecognised phoneMuteEnable value is still reported with
                                // success true, so callers must check for BA_TELMUTE_ERROR_STATE
                                // as well as the flag.
                                handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE.BA_TELMUTE_ERROR_STATE, true, error);
                                break;
                        }
                    } else {
                        // Failure paths also pass BA_TELMUTE_ERROR_STATE rather than null, so the
                        // object is never null for this request.
                        handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE.BA_TELMUTE_ERROR_STATE, false, error);
                    }
                } else {
                    handler.OnJSONResponseHandler(BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE.BA_TELMUTE_ERROR_STATE, false, error);
                }
            }
        });

    }

    /**
     * mutState is sent verbatim as "phoneMuteEnable". fetchTelMuteConfig only recognises "enable"
     * and "disable", so other values will read back as the error state.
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
     * Reads the room mute state. On success the handler receives a Boolean that is true only when
     * muteStat equals "mute". Any other value, or a missing field, gives false.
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
                        // Unlike the other methods, a rejected resultCode here passes a null
                        // throwable instead of the transport error.
                        handler.OnJSONResponseHandler(null, false, null);
                    }
                } else {
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * Sets the room mute state. muteState is sent verbatim as "muteStat".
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
                        // On success the handler receives the String muteStat echoed by the device
                        // ("" if absent). On failure it receives Boolean false, so the object's
                        // type differs between outcomes.
                        handler.OnJSONResponseHandler(muteStat, true, error);
                    } else {
                        // A rejected resultCode passes a null throwable, and the object is false
                        // rather than null.
                        handler.OnJSONResponseHandler(false, false, null);
                    }
                } else {
                    handler.OnJSONResponseHandler(false, false, error);
                }
            }
        });
    }

    /**
     * Sends GetDevInfo and takes no handler. Callers get no result and no failure notice from this
     * method.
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
     * Sets the device name. The room name is sent under the key "devName".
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
     * Sets the system server name. The handler receives no data, only the success flag.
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
     * Reads the system server name. On success the handler receives the String from
     * arg.serverName, which is "" if the device omits it.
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
     * Fetches all timers on a channel. On success the handler receives a BATimerListDataHolder
     * built from the whole response.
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
     * The caller's timerInfo becomes the request's arg object as is, so it must already hold every
     * field AddTimer needs. Nothing is added or checked here.
     */
    public void addTimer(final String channelID,final JSONObject timerInfo, final OnJSONResponseHandler handler) {
        JSONObject dictionary = new JSONObject();

        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "AddTimer");
            dictionary.put("direction", "request");
            // If timerInfo is null, org.json's put removes the "arg" key instead of storing it, so
            // the request goes out without arg.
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
     * Deletes the timer whose identifier is timerID, sent under "timerId".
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
     * Works like addTimer: timerInfo is sent as arg unchanged and must identify the timer to
     * modify.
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
     * Reads the delay-close timer. On success the handler receives the reply's raw arg JSONObject,
     * which also contains resultCode alongside the timer fields.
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
                        // The object handed over is taken straight from the reply, so fields are
                        // read by the caller under the device's own key names.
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
     * Sets the delay-close timer. timerEnable and closeTime are sent as Strings under
     * "timerEnable" and "delayCloseAfterTimes", with no range or format check here.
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

}
