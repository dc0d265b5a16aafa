/*
 * Builds a BaApi whose request is an IotTcpRequest sent to toDev with the inherited sendId.
 */
package velredor.com.iot;

import com.velredor.android.baapi.BaApi;

public class IotRequest extends BaApi {
    public IotRequest(String fromPdk, String toDev) {
        request = new IotTcpRequest();
        request.sendId(sendId)
                .recvId(toDev);
    }
}
