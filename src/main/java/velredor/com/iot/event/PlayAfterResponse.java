/*
 * Event whose success flag needs both a zero result code and a payload reporting a successful
 * play.
 */
package velredor.com.iot.event;

import com.velredor.android.baapi.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayAfterResponse {
    public boolean suc;

    public PlayAfterResponse(Response response) {
        try {
            // optString gives an empty string for a missing key, so suc is false; when the code is
            // nonzero the payload is never parsed, and a JSONException leaves suc false.
            suc = response.resultCode == 0 && "success".equals(new JSONObject(response.arg).optString("playResult"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
