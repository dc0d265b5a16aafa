/*
 * Holds one page of a singer listing: the constructor reads the list and total from arg and sendId
 * from the top level. The other methods hand out singer holders for all entries or for one index,
 * or merge in another page.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceSingerListDataHolder {
    private JSONObject singerListInfo=null;
    private JSONArray singerList=null;
    private String totalSinger=null;
    private String sendID=null;

    public BACloudSourceSingerListDataHolder(JSONObject singerListInfoObject){
        singerListInfo=singerListInfoObject;
        singerList=singerListInfo.optJSONObject("arg").optJSONArray("list");
        totalSinger=singerListInfo.optJSONObject("arg").optString("total");
        sendID=singerListInfo.optString("sendId");
    }

    /**
     * Builds a new holder per element in array order on every call; an empty list gives an empty
     * ArrayList.
     */
    public ArrayList<BACloudSourceSingerInfoDataHolder> singerListInfoDataHolder(){
        ArrayList<BACloudSourceSingerInfoDataHolder> arrayListDataHolder=new ArrayList<BACloudSourceSingerInfoDataHolder>();
        for(int i=0;i<singerList.length();i++){
            JSONObject singerInfoObject=singerList.optJSONObject(i);
            BACloudSourceSingerInfoDataHolder singerInfoDataHolder=new BACloudSourceSingerInfoDataHolder(singerInfoObject);
            arrayListDataHolder.add(singerInfoDataHolder);
        }
        return arrayListDataHolder;
    }

    public int singerListCount(){
        return singerList.length();
    }

    /**
     * Returns null for any index outside 0..count-1.
     */
    public BACloudSourceSingerInfoDataHolder singerInfoAtIndex( int index){
        if((index>=0)&&(index<singerListCount())){
            return new BACloudSourceSingerInfoDataHolder(singerList.optJSONObject(index));
        }else{
            return null;
        }
    }

    /**
     * Only the array is replaced by JSONTool's combined result; totalSinger and sendID keep their
     * values.
     */
    public void combineSingerList(BACloudSourceSingerListDataHolder singerListInfo){
        this.singerList=JSONTool.getInstance().combineJSONArray(this.singerList,singerListInfo.singerList);
    }
}
