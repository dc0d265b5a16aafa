/*
 * Event that turns a delay-close query response into a success flag and, on success only, the
 * parsed DelayClose settings.
 */
package velredor.com.iot.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.DelayClose;
import com.velredor.android.baapi.net.Response;

public class GetDelayCloserResponse {
    public boolean suc;
    public DelayClose close;

    public GetDelayCloserResponse(Response response) {
        suc = response.resultCode == 0;
        if (suc) {
            // Runs only when the result code is 0, so close stays null on failure.
            close = JSON.parseObject(response.arg, DelayClose.class);
        }
    }
}
