/*
 * Event that turns a playlist-delete response into a success flag and, on success, the id of the
 * deleted playlist.
 */
package velredor.com.iot.event;

import com.velredor.android.baapi.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DelPlayListResponse {
    public boolean suc;
    public String playlistId;

    public DelPlayListResponse(Response response) {
        try {

            suc = response.resultCode == 0;
            if (suc) {
                JSONObject jsonObject = new JSONObject(response.arg);
                // getString throws JSONException if the key is absent; the catch then leaves
                // playlistId null while suc stays true.
                playlistId = jsonObject.getString("playListId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
