/*
 * Event that turns a favorite-media response into a success flag and a list of Media parsed by
 * ResponseParser.
 */
package velredor.com.iot.event;

import com.velredor.android.baapi.ResponseParser;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetFavoriteMediaResponse {
    public boolean suc;
    /**
     * Never null: it starts empty and stays empty on failure, on a null parse result or on a
     * JSONException.
     */
    public List<Media> sets =   new ArrayList<>();

    public GetFavoriteMediaResponse(Response response) {
        suc = response.resultCode == 0;
        try {
            if (suc) {
                List<Media> list = ResponseParser.parseMediaList(response.arg);
                if (list != null) {
                    // Reached only after parsing completes, so a parse error never leaves a partly
                    // filled list.
                    sets.addAll(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
