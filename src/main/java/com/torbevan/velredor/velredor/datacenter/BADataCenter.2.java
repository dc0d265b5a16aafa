package com.torbevan.velredor.velredor.datacenter;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioMediaListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASceneActionListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASceneListDataHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method here builds the same envelope (sendId, recvId, cmd, direction "request",
 * arg) and sends it over TCP to hostIP. recvId only names the target channel inside the message;
 * the connection always goes to hostIP, whatever uuid is passed.
 */
public class BADataCenter implements BASocketCenter.OnUDPListenCallBack {

    /**
     * This must be assigned before any request method is called, because every method uses it
     * without a null check.
     */
    public BASocketCenter socketCenter;

    /**
     * This is sent as arg.version in the SearchHost broadcast.
     */
    public String version = "0.0.0";
    /**
     * This becomes sendId on every outgoing message. It stays empty until it is assigned.
     */
    public String deviceUUID = "";
    /**
     * All TCP requests go to this address. It must be updated to the discovered host before any
     * request is made, or messages go to this default.
     */
    public String hostIP = "192.168.0.105";

    /**
     * The callback carries the payload only on success, and its type depends on the method. On
     * failure the payload is null, and error can also be null when the host answered with a
     * non-zero resultCode. Callers must not treat a null error as success.
     */
    public interface OnJSONResponseHandler {
        void OnJSONResponseHandler(Object jsonData, boolean successfully, Throwable error);
    }
    /**
     * 删除一个收藏列表
     */
    public void delFavoritePlayList(String uuid, String playListID, final OnJSONResponseHandler handler) {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            jsonObj.put("recvId", uuid);
            jsonObj.put("cmd", "DelFavoritePlayList");
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            // arg is attached before it is filled. org.json keeps the reference, so fields added
            // to jsonObjA later still appear in the sent message. The same pattern is used in
            // every method below.
            jsonObj.put("arg",jsonObjA);
            jsonObjA.put("playListId", playListID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    // The response is read as containing an arg object. A resultCode that is
                    // missing or empty counts as success, the same as "0".
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    // Success needs both a null transport error and resultCode "0" or empty. Any
                    // other code is reported as failure with the error passed through, which is
                    // null in that case.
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
        // The payload given to the handler is a Boolean.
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
            // The media object is embedded as-is under arg.media, so its fields must already match
            // what the host expects.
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
                        // The result is true only when arg.contain is exactly "contain". A missing
                        // or different value yields false, still reported as a successful call.
                        String isContain = json.optJSONObject("arg").optString("contain");
                        // On success the payload is a Boolean, not a data holder. Callers must
                        // cast accordingly.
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
     * This is fire-and-forget: no handler is taken, so the caller never learns whether the rename
     * succeeded.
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
                    // This branch does nothing, so a failing resultCode is ignored here.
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
            // The frequency is sent as a string, exactly as passed in.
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
            // Exactly one element is sent. A null json is put into the array as given.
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
            // mediaList is built before playListId is added. Key order does not matter in the JSON
            // object.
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
                    // A failing resultCode is ignored, and the caller is not told about it.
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
            // The ints are sent as JSON numbers, not strings, unlike freq in the FM methods.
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
                        // The whole response, not just arg, is handed to the holder, which does
                        // its own parsing.
                        BACollectionAudioMediaListDataHolder bcamlCore = new BACollectionAudioMediaListDataHolder(json);
                        handler.OnJSONResponseHandler(bcamlCore, true, null);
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
                    // Nothing is returned on success. Only the outcome is reported.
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
        // The request needs no arguments, but an empty arg object is still sent to keep the
        // envelope shape.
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
                        // On success the payload is a BASceneListDataHolder built from the full
                        // response.
                        BASceneListDataHolder bsldhCore = new BASceneListDataHolder(json);
                        handler.OnJSONResponseHandler(bsldhCore, true, null);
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
     * Unlike the methods above, this one catches Exception, so any failure while building the
     * request is only logged and the request is still sent.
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
            e.printStackTrace();
        }
        socketCenter.transferTCPData(jsonObj.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {

            @Override
            public void onTCPResponseHandler(JSONObject json, boolean successfully, Throwable error) {
                if (successfully) {
                    String resultCode = json.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        // Scene add, delete, rename, execute and add-actions all hand back a
                        // BACollectionAudioFolderListDataHolder built from the response. Callers
                        // cast to that type.
                        BACollectionAudioFolderListDataHolder bcalmCore = new BACollectionAudioFolderListDataHolder(json);
                        handler.OnJSONResponseHandler(bcalmCore, true, null);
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
     * The scene is identified only by sceneId. The payload on success has the same holder type as
     * addScene.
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
                        BACollectionAudioFolderListDataHolder bcalmCore = new BACollectionAudioFolderListDataHolder(json);
                        handler.OnJSONResponseHandler(bcalmCore, true, null);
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
     * This sends both sceneId and the new sceneName. Unlike renameFavoritePlayList, the outcome is
     * reported to the handler.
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
                        BACollectionAudioFolderListDataHolder bcalmCore = new BACollectionAudioFolderListDataHolder(json);
                        handler.OnJSONResponseHandler(bcalmCore, true, null);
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
                        BACollectionAudioFolderListDataHolder bcalmCore = new BACollectionAudioFolderListDataHolder(json);
                        handler.OnJSONResponseHandler(bcalmCore, true, null);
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
     * Both arrays are sent unchanged under arg. A null array is stored as given by put, so the
     * host sees whatever org.json makes of it.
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
                        BACollectionAudioFolderListDataHolder bcalmCore = new BACollectionAudioFolderListDataHolder(json);
                        handler.OnJSONResponseHandler(bcalmCore, true, null);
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
     * This reads the actions of one scene. The success payload is a BASceneActionListDataHolder.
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
                        // The holder is built from the full response, including the envelope.
                        BASceneActionListDataHolder bcalmCore = new BASceneActionListDataHolder(json);
                        handler.OnJSONResponseHandler(bcalmCore, true, null);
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
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendId", deviceUUID);
            // This recvId addresses the broadcast to any host rather than to a specific channel.
            jsonObj.put("recvId", "FFFFFFFFFFFFFFFFFFFF");
            jsonObj.put("cmd", "SearchHost");
            jsonObj.put("direction", "request");
            JSONObject jsonObjA = new JSONObject();
            jsonObj.put("arg",jsonObjA);
            // The client version travels in arg so that hosts receive it with the search request.
            jsonObjA.put("version", version);
        } catch (JSONException e) {
            // Even if building the request fails, the broadcast is still sent with the fields set
            // so far.
            e.printStackTrace();
        }
        socketCenter.transferUDPData(jsonObj.toString());
    }
}
