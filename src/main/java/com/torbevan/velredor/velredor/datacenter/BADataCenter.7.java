package com.torbevan.velredor.velredor.datacenter;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterNewsListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterSearchedDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAllCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSearchedDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSongListDataHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON command messages for the remote device and sends each one over TCP through
 * socketCenter. socketCenter must be set before any method is called. The sender and channel ids
 * are read at call time, so changing them affects later requests only.
 */
public class BADataCenter implements BASocketCenter.OnUDPListenCallBack{

    public BASocketCenter socketCenter;




    /**
     * Both ids start empty and are sent as-is until set. The content methods use currentChannelID
     * as the receiver, while the party and FM methods take the channel as an argument.
     */
    public String deviceUUID = "";
    public String currentChannelID = "";

    public String hostIP = "192.168.0.105";

    /**
     * Results arrive with data (a holder, enum, String or null), a success flag, and an error that
     * may be null even when the call fails, for example when a non-zero resultCode is returned.
     */
    public interface OnJSONResponseHandler{
        public void OnJSONResponseHandler(Object data,boolean successfully,Throwable error);
    }


    //New News Part
    //获取新闻列表
    public void fetchNewsCenterNewsList(String categoryID, final int pageNum, final OnJSONResponseHandler handler){
        // Every request uses the same envelope: sendId is this device, recvId is the target
        // channel, cmd names the operation, direction is "request", and the operation's parameters
        // sit in "arg".
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",this.currentChannelID);
            dic.put("cmd","GetNews");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            // The "arg" object is attached before it is filled. This works because the JSONObject
            // is stored by reference, so later puts still appear in the serialized request.
            dic.put("arg",argInfo);
            argInfo.put("categoryId",categoryID);
            argInfo.put("perpage",50);
            argInfo.put("pagenum",pageNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request always goes to hostIP, whatever recvId holds. The channel only selects the
        // receiver inside the message.
        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully){
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    // A result code of "0" or an empty string counts as success, so a reply whose
                    // "arg" carries no resultCode at all is treated as a successful one. Any other
                    // code, or a non-null error, reports failure with no data.
                    if (error != null || (!resultCode.equals("0") && !resultCode.equals(""))){
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                    else{
                        BANewsCenterNewsListDataHolder holder = new BANewsCenterNewsListDataHolder(response);
                        // The news callbacks pass error through on success, while the storytelling
                        // ones pass null. Either way it is null by this point, because a non-null
                        // error was already routed to the failure branch.
                        handler.OnJSONResponseHandler(holder,true,error);
                    }
                }
                else{
                    // When the transfer itself did not succeed, the response is not read at all,
                    // so a null response is tolerated only on this path.
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //搜索新闻列表
    public void fetchNewsCenterSearchNewsList(String searchText, final int pageNum, final OnJSONResponseHandler handler){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",this.currentChannelID);
            dic.put("cmd","SearchNews");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("searchText",searchText);
            argInfo.put("perpage",50);
            argInfo.put("pagenum",pageNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully){
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error != null || (!resultCode.equals("0") && !resultCode.equals(""))){
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                    else{
                        BANewsCenterSearchedDataHolder holder = new BANewsCenterSearchedDataHolder(response);
                        handler.OnJSONResponseHandler(holder,true,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //New Audio Part
    //获取故事分类
    public void fetchStoryTellingCategory(final OnJSONResponseHandler handler){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",this.currentChannelID);
            dic.put("cmd","GetStorytellingCategory");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully){
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error != null || (!resultCode.equals("0") && !resultCode.equals(""))){
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                    else{
                        BAStoryTellingAllCategoryDataHolder holder = new BAStoryTellingAllCategoryDataHolder(response);
                        // The holder is built from the whole response object, not only its "arg"
                        // part, so the holder's own parsing decides which fields are read.
                        handler.OnJSONResponseHandler(holder,true,null);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }
    //获取某故事列表中的故事
    public void fetchStoryTelling(String categroyID, final int pageNum, final OnJSONResponseHandler handler){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",this.currentChannelID);
            dic.put("cmd","GetStorytelling");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("categoryId",categroyID);
            argInfo.put("perpage",50);
            argInfo.put("pagenum",pageNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully){
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error != null || (!resultCode.equals("0") && !resultCode.equals(""))){
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                    else{
                        BAStoryTellingAlbumDataHolder holder = new BAStoryTellingAlbumDataHolder(response);
                        handler.OnJSONResponseHandler(holder,true,null);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //获取某一故事中的歌曲列表
    public void fetchStoryTellingPlayList(String mediaID, final int pageNum, final OnJSONResponseHandler handler){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",this.currentChannelID);
            dic.put("cmd","GetStorytellingPlaylist");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("mediaId",mediaID);
            argInfo.put("perpage",50);
            argInfo.put("pagenum",pageNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully){
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error != null || (!resultCode.equals("0") && !resultCode.equals(""))){
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                    else{
                        BAStoryTellingSongListDataHolder holder = new BAStoryTellingSongListDataHolder(response);
                        handler.OnJSONResponseHandler(holder,true,null);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //搜索故事接口
    public void fetchStoryTellingSearchList(String searchText, final int pageNum, final OnJSONResponseHandler handler){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",this.currentChannelID);
            dic.put("cmd","SearchStorytelling");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);

            argInfo.put("searchText",searchText);
            argInfo.put("perpage",50);
            argInfo.put("pagenum",pageNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully){
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error != null || (!resultCode.equals("0") && !resultCode.equals(""))){
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                    else{
                        BAStoryTellingSearchedDataHolder holder = new BAStoryTellingSearchedDataHolder(response);
                        handler.OnJSONResponseHandler(holder,true,null);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }


    //Party相关接口

    //获取Party列表接口
    public void fetchPartyList(String channelID){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","GetPartyList");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }
    //添加Party
    public void addParty(String channelID, String partyName, JSONArray partyRooms){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","AddParty");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyName",partyName);
            argInfo.put("partyRoom",partyRooms);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }
    //删除Party
    public void delParty(String channelID,String partyID){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","DelParty");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyId",partyID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }
    //重命名Party
    public void renameParty(String channelID,String partyID,String partyName){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","ReNameParty");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyId",partyID);
            argInfo.put("partyName",partyName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }

    //获取Party的房间列表
    public void fetchPartyRoomList(String channelID,String partyID){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","GetPartyRoomList");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyId",partyID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }

    //给该Party添加房间
    public void addPartyRoom(String channelID,String partyID,JSONArray partyRooms){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","AddPartyRoom");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyId",partyID);
            argInfo.put("partyRoom",partyRooms);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }

    //给该Party删除房间
    public void delPartyRooms(String channelID,String partyID,JSONArray partyRooms){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","DelPartyRoom");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyId",partyID);
            argInfo.put("partyRoom",partyRooms);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && !resultCode.equals("0") && !resultCode.equals("")) {
                    }
                }

            }
        });
    }

    //修改PartyState
    public void modifyPartyState(String channelID,String partyState,String hostID,final OnJSONResponseHandler handler){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","SetUniquePartyStat");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
            argInfo.put("partyStat",partyState);
            argInfo.put("hostId",hostID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    // The success test here is the inverse of the failure test used in the fetch
                    // methods: no error, and a resultCode of "0" or empty. Every path ends with
                    // exactly one handler call, and data is always null.
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(null,true,null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //获取PartyState
    public void fetchPartyState(String channelID,final OnJSONResponseHandler handler){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId",this.deviceUUID);
            dic.put("recvId",channelID);
            dic.put("cmd","GetUniquePartyStat");
            dic.put("direction","request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg",argInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    // The same success rule applies as in modifyPartyState. The state is read only
                    // after that rule passes, so a failed reply never yields a state.
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        String partyState = response.optJSONObject("arg").optString("partyStat");
                        BADataKeyValuePairModual.BA_PARTY_STATE state = BADataKeyValuePairModual.BA_PARTY_STATE.BA_PARTY_ERROR_STATE;
                        // Only the exact lowercase strings "close" and "open" are recognized.
                        // Anything else, including a missing "partyStat" (which optString turns
                        // into an empty string), maps to BA_PARTY_ERROR_STATE, yet the call is
                        // still reported as successful.
                        switch (partyState){
                            case "close":
                                state = BADataKeyValuePairModual.BA_PARTY_STATE.BA_PARTY_CLOSE_STATE;
                                break;
                            case "open":
                                state = BADataKeyValuePairModual.BA_PARTY_STATE.BA_PARTY_OPEN_STATE;
                                break;
                            default:
                                state = BADataKeyValuePairModual.BA_PARTY_STATE.BA_PARTY_ERROR_STATE;
                                break;
                        }

                        // On success the data argument is a BA_PARTY_STATE value rather than a
                        // holder object, so callers must cast it to that enum.
                        handler.OnJSONResponseHandler(state,true,null);

                    }
                    else{
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //切换FM
    public void switchToFM(String channelID,String FMID,final OnJSONResponseHandler handler) {
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId", this.deviceUUID);
            dic.put("recvId", channelID);
            dic.put("cmd", "SwitchToFm");
            dic.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg", argInfo);
            argInfo.put("fmId",FMID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(null,true,null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }
    //获取FM状态
    public void fetchFMState(String channelID,String FMID,final OnJSONResponseHandler handler) {
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId", this.deviceUUID);
            dic.put("recvId", channelID);
            dic.put("cmd", "GetFmStat");
            dic.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg", argInfo);
            argInfo.put("fmId",FMID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        // The FM state is passed on as the raw string from the reply. A missing
                        // "fmStat" arrives as an empty string with success true, not as null.
                        String FMState = response.optJSONObject("arg").optString("fmStat");

                        // On success the data argument here is a String, unlike the fetch methods,
                        // which pass a data holder.
                        handler.OnJSONResponseHandler(FMState,true,null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });
    }

    //指定播放某一频率
    public void playRadioWithFreq(String channelID,String fmID,String freq,final OnJSONResponseHandler handler){
        JSONObject dic = new JSONObject();

        try {
            dic.put("sendId", this.deviceUUID);
            dic.put("recvId", channelID);
            dic.put("cmd", "PlayLocalFm");
            dic.put("direction", "request");
            JSONObject argInfo = new JSONObject();
            dic.put("arg", argInfo);
            argInfo.put("fmId", fmID);
            argInfo.put("freq", freq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.socketCenter.transferTCPData(dic.toString(), this.hostIP, new BASocketCenter.OnTCPResponseHandler() {
            @Override
            public void onTCPResponseHandler(JSONObject response, boolean successfully, Throwable error) {

                if (successfully) {
                    String resultCode = response.optJSONObject("arg").optString("resultCode");
                    if (error == null && (resultCode.equals("0") || resultCode.equals(""))) {
                        handler.OnJSONResponseHandler(null,true,null);
                    }
                    else{
                        handler.OnJSONResponseHandler(null,false,error);
                    }
                }
                else{
                    handler.OnJSONResponseHandler(null,false,error);
                }

            }
        });

    }
}
