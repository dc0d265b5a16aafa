package com.torbevan.velredor.velredor.datacenter;

import com.torbevan.velredor.velredor.dataholder.BACloudSourceNewSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceRadioStationDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedLyricDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedSongDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchingDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopDetailDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryDataHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON command requests for the cloud music source and the news center. It sends each one
 * over TCP to hostIP through socketCenter and turns replies into data holder objects. Each request
 * carries the same envelope: "sendId" is this device, "recvId" is the current channel, plus "cmd",
 * "direction" set to "request", and an "arg" object holding the command parameters.
 */
public class BADataCenter implements BASocketCenter.OnUDPListenCallBack {

    // Interface //
    public interface OnJSONResponseHandler {

        /**
         * Called once per request with either a data holder and true, or null and false. For
         * fetchCloudSourceDissInfo the holder is the raw reply JSONObject rather than a data
         * holder.
         */
        void OnJSONResponseHandler(Object holder, boolean successfully, Throwable error);

    }

    // Socket //
    public BASocketCenter socketCenter;

    /**
     * Sent as "sendId" in every request. It is read when each request is built, so it should be
     * set before any fetch call.
     */
    public String deviceUUID = "";

    /**
     * Sent as "recvId" in every request. An empty string is sent as is if no channel has been
     * chosen.
     */
    public String currentChannelID = "";
    /**
     * Every TCP request in this class goes to this address. Changing it redirects all later
     * fetches.
     */
    public String hostIP = "192.168.0.105";


    /**
     * Asks for information about one or more song lists, passing the whole array under "dissID".
     * On success the caller receives the reply JSONObject itself, not wrapped in a data holder.
     */
    public void fetchCloudSourceDissInfo(JSONArray dissIDs, final OnJSONResponseHandler handler) {

        JSONObject dictionary = new JSONObject();
        try {
            dictionary.put("sendId", deviceUUID);
            dictionary.put("recvId", currentChannelID);
            dictionary.put("cmd", "GetDissInfo");
            dictionary.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            // The arg object is attached before it is filled. This still works because the parent
            // holds a reference to it, so the later puts appear in the sent text.
            dictionary.put("arg", argInfo);
            argInfo.put("dissID", dissIDs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is serialized at this point, so changes to the fields after the call do not
        // affect what is sent.
        socketCenter.transferTCPData(dictionary.toString(), hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject jsonObject, boolean successfully, Throwable error) {
                if (successfully) {
                    // The "arg" object of the reply is read without a null check, so this handler
                    // expects every successful reply to carry an "arg" object.
                    String errCode = jsonObject.optJSONObject("arg").optString("resultCode");
                    // A reply counts as success only when the transport reported no error and
                    // "resultCode" is "0" or missing. optString returns "" for a missing key, so a
                    // reply without a code is accepted, while any other code, such as "1", is a
                    // failure.
                    if (error == null && (errCode.equals("0") || errCode.equals(""))) {
                        handler.OnJSONResponseHandler(jsonObject, true, null);
                    } else {
                        // A nonzero result code with no transport error reaches the caller as a
                        // failure with a null error. Callers must not assume a failure always
                        // comes with a Throwable.
                        handler.OnJSONResponseHandler(null, false, error);
                    }
                } else {
                    // The transport failed, so no reply body is inspected and the caller gets the
                    // transport's error.
                    handler.OnJSONResponseHandler(null, false, error);
                }
            }
        });
    }

    /**
     * Fetches the songs of one song list; note the key is "dissId" here, unlike "dissID" in
     * fetchCloudSourceDissInfo. On success the reply is wrapped in a
     * BACloudSourceSongMenuSongListDataHolder.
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
     * Fetches new songs for the given area. On success the reply is wrapped in a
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
     * Fetches the radio station list, sending an empty "arg" object. On success the reply is
     * wrapped in a BACloudSourceRadioStationDataHolder.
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
     * Sends a request for a radio station's songs. It takes no handler, so the reply never reaches
     * the caller.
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
     * Sends a recommend request with an empty "arg". The reply is dropped.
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
     * Fetches a page of singers filtered by category and index. On success the reply is wrapped in
     * a BACloudSourceSingerListDataHolder.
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
     * Requests a singer's albums starting at beginID. The reply is dropped.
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
            // The order is sent as the string "3", not a number. The same fixed value is used for
            // singer songs.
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
     * Requests information about one singer. The reply is dropped.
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
     * Fetches up to size songs of a singer starting at beginID, with the fixed order "3". On
     * success the reply is wrapped in a BACloudSourceSingerSongListDataHolder.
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
     * Requests lyrics for a song. The reply is dropped.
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
     * Fetches the top lists, sending an empty "arg". On success the reply is wrapped in a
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
     * Fetches the songs of one top list for the given date string. On success the reply is wrapped
     * in a BACloudSourceTopDetailDataHolder.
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
     * Searches albums by text, one page at a time. On success the reply is wrapped in a
     * BACloudSourceSearchedAlbumDataHolder.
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
     * Searches songs by text, one page at a time. On success the reply is wrapped in a
     * BACloudSourceSearchedSongDataHolder.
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
     * Searches lyrics by text, one page at a time. On success the reply is wrapped in a
     * BACloudSourceSearchedLyricDataHolder.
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
     * Requests a search preview for the text, with no paging. On success the reply is wrapped in a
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
                        // This branch runs only when error is null, so passing error here hands
                        // the caller null, just as the other success branches do.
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
     * Fetches the news categories, sending an empty "arg". On success the reply is wrapped in a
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

}
