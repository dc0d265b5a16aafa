/*
 * Copies one singer record into public strings, mapping each F-prefixed key to the field of the
 * same name without the prefix (Farea to area, Fsinger_id to singer_id), and keeps the JSON in
 * singerInfo.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONObject;

public class BACloudSourceSingerInfoDataHolder {

    public String area=null;
    public String index=null;
    public String other_name=null;
    public String singer_id=null;
    public String singer_mid=null;
    public String singer_name=null;
    public String sort=null;
    public String pic_url=null;

    public JSONObject singerInfo=null;

    public BACloudSourceSingerInfoDataHolder(JSONObject singerInfoObject){
        this.singerInfo=singerInfoObject;

        area=singerInfo.optString("Farea");
        index=singerInfo.optString("Findex");
        other_name=singerInfo.optString("Fother_name");
        singer_id=singerInfo.optString("Fsinger_id");
        singer_mid=singerInfo.optString("Fsinger_mid");
        singer_name=singerInfo.optString("Fsinger_name");
        sort=singerInfo.optString("Fsort");
        // A failure decoding pic_url leaves it as an empty string rather than null.
        try {
            pic_url = JSONTool.decodeBase64(singerInfo.optString("pic_url",""));
        }catch (Exception e){
            pic_url="";
        }
    }
}
