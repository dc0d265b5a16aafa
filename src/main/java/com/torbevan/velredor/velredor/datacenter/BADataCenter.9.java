package com.torbevan.velredor.velredor.datacenter;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorAlbumListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorCategoryListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupOpenInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupRoomListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATalkListDataHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BADataCenter 与主机服务器交互的数据中心
 * 可向外提供的接口有：
 * 1. 设备、对讲、讲故事等请求的组装与发送
 * 2. 各个通道各项信息获取与设置
 */
public class BADataCenter implements BASocketCenter.OnUDPListenCallBack {

    public String deviceUUID = "";              // 本机独有标识，用来确认各自消息
    /**
     * Used as recvId by the story-telling requests, which take no channel parameter.
     */
    public String currentChannelID = "";        // 当前选中的channel id
    /**
     * This must be assigned before any request method is called, since each one calls
     * transferTCPData on it.
     */
    public BASocketCenter socketCenter;         // 与下游服务器交互（广播及通信）消息核心类
    /**
     * TCP requests default to this host; only researchRoom sends to an address supplied by the
     * caller.
     */
    public String hostIP = "192.168.0.105";     // 主机IP，TCP请求默认发往此地址

    /**
     * JSON响应解析统一回调接口，将上层不需要的在这里就解析出来或转掉，上层直接做UI就好了
     */
    public interface OnJSONResponseHandler {
        /**
         * JSON响应解析统一回调接口
         * @param data 解析后的数据
         * @param success 请求是否成功
         * @param error 请求失败时的异常，可能为null
         */
        void OnJSONResponseHandler(Object data, boolean success, Throwable error);
    }

    //region >>> 设备相关

    /**
     * 实现逻辑：获取服务器基本状态
     * cmd为 GetHostSystemInfo
     * 返回结果是：基本信息json
     */
    public void fetchDeviceBrief(String channelID, final OnJSONResponseHandler handler) {

        // 数据准备
        JSONObject dictionary = new JSONObject();
        // If any put throws, the exception is only printed, and whatever has been built so far is
        // still serialized and sent below.
        try {
            // Every request carries this device's identifier, so replies and broadcasts can be
            // matched to the device that sent them.
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", channelID);
            dictionary.put("cmd", "GetHostSystemInfo");
            // Every outgoing message is marked as a request. The replies read in the callback are
            // expected to carry their own "arg" object.
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            // An empty "arg" object is still sent, because the callback reads "arg" from the reply
            // and the request keeps the same shape as those that take parameters.
            dictionary.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TCPCenter发送数据
        this.socketCenter.transferTCPData(dictionary.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject data, boolean success, Throwable error) {
                if (success) {
                    // optString returns an empty string when "resultCode" is absent, so a reply
                    // with no code counts as success, the same as an explicit "0". Any other
                    // value, such as "1", is a failure.
                    String resultCodeString = data.optJSONObject("arg").optString("resultCode");
                    // Both checks must pass: the transport must report success with no error, and
                    // the host's result code must be "0" or empty.
                    if (error == null && (resultCodeString.equals("0") || resultCodeString.equals(""))) {
                        // The caller receives the "brief" field as a String, not the whole
                        // response. If "brief" is missing, optString yields an empty string and
                        // the call still reports success.
                        handler.OnJSONResponseHandler(data.optJSONObject("arg").optString("brief"), true, null);
                    }
                    else {
                        // Unlike the other requests, failure here passes placeholder text instead
                        // of null, so the UI can show it directly. Callers must not treat a
                        // non-null data value as a sign of success.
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
                        // The data holder is given the full response object, not just "arg", and
                        // does its own field extraction.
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
            // The caller's JSONArray is embedded as-is. Because toString runs right after this
            // block, changes the caller makes to the array afterwards are not sent.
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
                        // On success the caller receives a parsed holder built from the whole
                        // reply. On any failure data is null.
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
                        // Setting and fetching the state both return the same holder type, so the
                        // UI can refresh from either reply in the same way.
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
            // The same command both starts and stops talking. Which one happens depends only on
            // the talkState value passed in.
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
        try {
            dictionary.put("sendId", this.deviceUUID);
            // Story-telling requests address currentChannelID instead of taking a channel
            // parameter, so the current channel must be set before calling.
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
        try {
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", this.currentChannelID);
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            // The page size is fixed at 50 entries. Only the page index comes from the caller.
            arg.put("pageSize", 50);            // 分页每页多少条
            arg.put("pageNum", pageNumCount);      // 第几页

            // 成名区与普通区要区分开来，成名区将cmd置为GetStoryTellingAnchor，并设置当前categoryID，
            // 普通区将cmd设置为GetStoryTellingAnchorByNormal，设置当前category名字及最火的recommendType
            if (category.anchorCategoryType.equals(BADataKeyValuePairModual.BA_ANCHOR_CATEGORY_TYPE.BA_ANCHOR_CATEGORY_FAMOUS_TYPE.getValue())) {
                // 成名区
                dictionary.put("cmd", "GetStoryTellingAnchor");
                // The category ID is stored as a string but sent as a number. A non-numeric ID
                // throws NumberFormatException, which this catch does not handle, so it reaches
                // the caller before anything is sent.
                arg.put("categoryId", Integer.parseInt(category.anchorCategoryID));
            }
            else if (category.anchorCategoryType.equals(BADataKeyValuePairModual.BA_ANCHOR_CATEGORY_TYPE.BA_ANCHOR_CATEGORY_NORMAL_TYPE.getValue())) {
                // 普通区
                dictionary.put("cmd", "GetStoryTellingAnchorByNormal");
                // The normal category is looked up by name, not by ID, and always asks for the hot
                // recommendation type.
                arg.put("categoryName", category.anchorCategoryName);       // 根据类目名字
                arg.put("recommendType", BADataKeyValuePairModual.BA_ANCHOR_CATEGORY_RECOMMEND_TYPE.BA_ANCHOR_CATEGORY_HOT_TYPE.getValue());
            }

            // "arg" is attached only after the branch, so the keys added for either category type
            // are included. If the type matches neither constant, no "cmd" key is set.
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
        try {
            dictionary.put("sendId", this.deviceUUID);
            dictionary.put("recvId", this.currentChannelID);
            dictionary.put("cmd", "GetStoryTellingAnchorAlbum");
            dictionary.put("direction", "request");
            JSONObject arg = new JSONObject();
            // "arg" is attached before its fields are filled. JSONObject holds a reference to it,
            // so the fields added below are still serialized.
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
}
