/*
 * Event that hands on the raw Response unchanged, so receivers read its result code and payload
 * themselves.
 */
package velredor.com.iot.event;

import com.velredor.android.baapi.net.Response;

public class PlayCmdResponse {
    public Response response;

    public PlayCmdResponse(Response response) {
        this.response = response;
    }
}
