/*
 * Event that turns a favorite-playlist response into a success flag and the playlists stored under
 * the payload's "playList" key.
 */
package velredor.com.iot.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFavoritePlayListResponse {
    public boolean suc;
    /**
     * Starts empty and is filled only on success.
     */
    public List<PlayList> playLists = new ArrayList<>();

    public GetFavoritePlayListResponse(Response response) {
        try {
            suc = response.resultCode == 0;

            if (suc) {
                JSONObject jsonObject = new JSONObject(response.arg);
                // The key's value is read as JSON text and parsed by fastjson; if the key is
                // absent, getString throws and the catch leaves the list empty while suc stays
                // true.
                List<PlayList> list = JSON.parseArray(jsonObject.getString("playList"), PlayList.class);
                playLists.addAll(list);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
