/*
 * Pulls the download outcome and the song name out of a cloud-download JSON message. If "arg" or
 * "arg.media" is missing or JSON null, the matching fields keep their "" initial values, and any
 * exception during parsing is caught and printed.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BACloudDownloadMusicDataHolder {
    private JSONObject object;
    public String downloadResult = "";
    public String songName = "";

    public BACloudDownloadMusicDataHolder(JSONObject JSONInfo) {
        try {
            if (!JSONInfo.isNull("arg")) {
                downloadResult = JSONInfo.optJSONObject("arg").optString("downloadResult");
                if (!JSONInfo.optJSONObject("arg").isNull("media")) {
                    songName = JSONInfo.optJSONObject("arg").optJSONObject("media").optString("songName");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
