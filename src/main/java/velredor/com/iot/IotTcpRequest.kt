/*
 * Turns an IoT command and its parameter map into a JSON string instead of sending anything;
 * recvId must be set beforehand, or sendTCP throws BaApiException.
 */
package velredor.com.iot

import android.text.TextUtils
import com.velredor.android.baapi.BaApiException
import com.velredor.android.baapi.net.Request
import org.json.JSONException

class IotTcpRequest:Request() {


    @Throws(BaApiException::class, JSONException::class)
    override fun sendTCP(cmd: String?, map: Map<String, Any?>?): String {
        this.cmd = cmd
        if(TextUtils.isEmpty(recvId)){
            throw BaApiException("params recvId empty")
        }
        return consistJson(map)
    }

}
