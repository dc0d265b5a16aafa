/*
 * Sends repository requests to one device, either directly over the local network or through the
 * IoT connection. The constructor picks the client: with a host IP it uses BaApi at that address,
 * otherwise an IotRequest for the udid. emitResult and toFlowable then branch the same way. The
 * local path keeps the base behaviour. On the IoT path each request is registered in
 * IotPendingRequests together with its emitter, so the result can be delivered to it later.
 */
package velredor.com.velredor.api;

import android.text.TextUtils;

import com.velredor.android.baapi.ApiRepository;
import com.velredor.android.baapi.BaApi;
import com.velredor.android.baapi.net.Response;

import velredor.com.iot.IotConnection;
import velredor.com.iot.IotPendingRequests;
import velredor.com.iot.IotRequest;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class DeviceRequest extends ApiRepository {

    private String destDeviceId;

    public DeviceRequest(String channelId, String udid, String hostId, String hostIp) {
        // The channel id serves as the token and the host IP as the device id; hostId is not
        // stored.
        token = channelId;
        deviceId = hostIp;
        this.destDeviceId = udid;
        if (!TextUtils.isEmpty(deviceId)) {
            client = new BaApi(deviceId, token);
        } else {
            client = new IotRequest(udid, token);
        }
    }

    @Override
    protected <T> void emitResult(FlowableEmitter<T> emitter, Response<T> resp) {
        if(!TextUtils.isEmpty(deviceId)) {
            super.emitResult(emitter, resp);
        }else if(!TextUtils.isEmpty(destDeviceId)) {
            // The pending entry keeps the request's cmd, arg and emitter. Its sendId is taken from
            // the request's recvId.
            IotPendingRequests.PendingRequest request=new IotPendingRequests.PendingRequest();
            request.cmd=resp.cmd;
            request.arg=resp.arg;
            request.sendId=resp.recvId;
            request.emitter=emitter;

            IotPendingRequests.addRequest(resp.cmd, request);

            // update request ack
            try {
                // Adds the entry's ack to the JSON body. Content that does not parse as JSON is
                // sent unchanged, without the ack.
                JSONObject obj=new JSONObject(resp.content);
                obj.put("ack",request.ack);
                resp.content=obj.toString();
            }catch (Exception ignore){}

            IotConnection.sendRequest(destDeviceId, resp.content, errorMessage -> {
                // Pending requests are matched on the reply's sendId, which is this request's recvId.
                resp.sendId = resp.recvId;
                IotPendingRequests.onError(resp, new Exception(errorMessage));
            });
        }else{
            // With neither an IP nor a udid, the request fails at once.
            emitter.onError(new IllegalArgumentException("Dest device id is empty!"));
            emitter.onComplete();
        }
    }

    @Override
    protected <T> Flowable<T> toFlowable(Consumer<FlowableEmitter<T>> flowable) {
        if(!TextUtils.isEmpty(deviceId)) {
            return super.toFlowable(flowable);
        }else if(!TextUtils.isEmpty(destDeviceId)){
            // No onComplete here: the emitter stays open for the pending request after accept
            // returns.
            return Flowable.<T>create(emitter -> flowable.accept(emitter), BackpressureStrategy.ERROR)
                    .compose(getScheduler());
        }else{
            // Completes the stream as soon as the consumer returns.
            return Flowable.<T>create(emitter -> {
                    flowable.accept(emitter);
                    emitter.onComplete();
            }, BackpressureStrategy.ERROR)
                    .compose(getScheduler());
        }

    }
}
