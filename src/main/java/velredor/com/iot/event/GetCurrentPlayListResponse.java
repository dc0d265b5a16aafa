/*
 * Event that turns a current-playlist response into a success flag and a page of media items.
 */
package velredor.com.iot.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.ResponseParser;
import com.velredor.android.baapi.bean.PageResult;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.net.Response;

import org.json.JSONException;

public class GetCurrentPlayListResponse {
    public boolean suc;
    public PageResult<Media> pageResult;

    public GetCurrentPlayListResponse(Response response) {
        suc = response.resultCode == 0;
        // The page is parsed whatever the result code; with the raw PageResult class, fastjson
        // cannot type the items as Media.
        pageResult = JSON.parseObject(response.arg, PageResult.class);
        try {
            if (pageResult != null) {
                // Overwrites the page's items with a list built by ResponseParser, so they hold
                // Media objects; on JSONException the items fastjson produced stay in place.
                pageResult.datas = ResponseParser.parseMediaList(response.arg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
