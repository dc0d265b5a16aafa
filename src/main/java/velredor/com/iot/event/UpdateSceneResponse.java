/*
 * Event that turns a scene-update response into a success flag and a scene parsed from the
 * payload.
 */
package velredor.com.iot.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.scene.Scene;
import com.velredor.android.baapi.net.Response;

public class UpdateSceneResponse {
    public boolean suc;
    public Scene scene;

    public UpdateSceneResponse(Response response) {
        suc = response.resultCode == 0;
        // Parsed whatever the result code, so receivers check suc before trusting scene.
        scene = JSON.parseObject(response.arg, Scene.class);
    }
}
