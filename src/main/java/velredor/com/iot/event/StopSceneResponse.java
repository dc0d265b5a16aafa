/*
 * Event whose only content is whether the response's result code was 0.
 */
package velredor.com.iot.event;

import com.velredor.android.baapi.net.Response;

public class StopSceneResponse {
    public boolean suc;

    public StopSceneResponse(Response response) {
        suc = response.resultCode == 0;
    }
}
