/*
 * Event that turns a scene-list response into a success flag and, on success only, the parsed
 * scene list result.
 */
package velredor.com.iot.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.scene.GetSceneListResult;
import com.velredor.android.baapi.net.Response;

public class GetSceneListResponse {
    public boolean suc;
    public GetSceneListResult res;

    public GetSceneListResponse(Response response) {
        suc = response.resultCode == 0;
        if (suc) {
            // Runs only when the result code is 0, so res stays null on failure.
            res = JSON.parseObject(response.arg, GetSceneListResult.class);
        }
    }
}
