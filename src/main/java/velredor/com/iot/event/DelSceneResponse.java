/*
 * Event that turns a scene-delete response into a success flag and the list of scene ids under the
 * payload's "sceneId" key.
 */
package velredor.com.iot.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.net.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DelSceneResponse {
    public boolean suc;
    public List<Integer> sceneId;

    public DelSceneResponse(Response response) {
        suc = response.resultCode == 0;
        try {
            // Parsed whatever the result code; a JSONException here also clears suc.
            JSONObject jsonObject = new JSONObject(response.arg);
            String sceneIdStr = jsonObject.getString("sceneId");
            // The key's value is read as JSON text and parsed into integers, so {"sceneId":[1,2]}
            // yields [1, 2].
            sceneId = JSON.parseArray(sceneIdStr, Integer.class);
        } catch (JSONException e) {
            e.printStackTrace();
            suc = false;
        }
    }
}
