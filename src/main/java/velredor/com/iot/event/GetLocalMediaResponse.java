/*
 * Event that turns a local-media response into a success flag, the directory details and its media
 * items, both parsed from the same payload.
 */
package velredor.com.iot.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.ResponseParser;
import com.velredor.android.baapi.bean.LocalDirectory;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.net.Response;

import java.util.List;

import org.json.JSONException;

public class GetLocalMediaResponse {
    public boolean suc;
    public LocalDirectory localDirectory;
    public List<Media> mediaList;

    public GetLocalMediaResponse(Response response) {
        suc = response.resultCode == 0;
        if (suc) {
            // Runs only when the result code is 0, so localDirectory and mediaList stay null on
            // failure.
            localDirectory = JSON.parseObject(response.arg, LocalDirectory.class);
            try {
                // A second pass over the same payload builds typed Media items; on JSONException
                // mediaList stays null while localDirectory is kept.
                mediaList = ResponseParser.parseMediaList(response.arg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
