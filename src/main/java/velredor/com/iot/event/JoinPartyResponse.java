/*
 * Event whose only content is whether the response's result code was 0.
 */
package velredor.com.iot.event;

import com.velredor.android.baapi.net.Response;

public class JoinPartyResponse {
    public boolean suc;

    public JoinPartyResponse(Response response) {
        suc = response.resultCode == 0;
    }
}
