/*
 * Event that hands on the raw Response unchanged, so receivers read its result code and payload
 * themselves.
 */
package velredor.com.iot.event;

import com.velredor.android.baapi.net.Response;

public class SetPlayTimeResponse {
    public Response response;

    public SetPlayTimeResponse(Response response) {
        this.response = response;
    }
}
