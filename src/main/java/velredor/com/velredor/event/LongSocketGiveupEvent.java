/*
 * Carries the socket client library's ConnectionInfo given to its only constructor.
 */
package velredor.com.velredor.event;

import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

public class LongSocketGiveupEvent {
    public ConnectionInfo connectionInfo;
    public LongSocketGiveupEvent(ConnectionInfo connectionInfo){
        this.connectionInfo=connectionInfo;
    }
}
