/*
 * Event that turns a playlist-add response into a success flag and, on success only, the parsed
 * playlist.
 */
package velredor.com.iot.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.net.Response;

public class AddPlayListResponse {
    public boolean suc;
    public PlayList playList;

    public AddPlayListResponse(Response response) {
        suc = response.resultCode == 0;
        if (suc) {
            // Runs only when the result code is 0, so playList stays null on any failure.
            playList = JSON.parseObject(response.arg, PlayList.class);
        }
    }
}
