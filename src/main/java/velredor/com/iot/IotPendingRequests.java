/*
 * Tracks requests awaiting a reply, filed by command name, each holding an RxJava Emitter.
 * onResponse and onError complete matching requests with a result or an error. A once-per-second
 * sweep fails any request older than 15 seconds. All list changes run under the class lock,
 * through synchronized static methods or the sweep's synchronized block. Each path removes a
 * request from its list before signalling its emitter.
 */
package velredor.com.iot;

import android.text.TextUtils;

import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.net.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Emitter;
import io.reactivex.Flowable;

import org.json.JSONObject;

public class IotPendingRequests {
    /**
     * Lists are created on first use and never taken out of the map, so emptied lists stay behind.
     */
    private static volatile HashMap<String, List<PendingRequest>> pendingRequests = new HashMap<>();

    /**
     * Files the request under the given cmd argument, not request.cmd; null requests and empty
     * commands are silently dropped.
     */
    public synchronized static void addRequest(String cmd, PendingRequest request) {
        if (request == null) return;
        if (TextUtils.isEmpty(cmd)) return;
        List<PendingRequest> list = pendingRequests.get(cmd);
        if (list == null) {
            list = new ArrayList<>();
            list.add(request);
            pendingRequests.put(cmd, list);
        } else {
            list.add(request);
        }
    }

    /**
     * Requests whose reply carries an ack are matched on that ack alone, and only the first match
     * is completed and removed. Otherwise every request with the same sendId is completed.
     */
    public synchronized static void onResponse(Response response, Object res) {
        List<PendingRequest> list = pendingRequests.get(response.cmd);
        if (list == null || list.isEmpty()) return;
        // This check comes before the ack branch, so an acked reply without a sendId completes
        // nothing.
        if (TextUtils.isEmpty(response.sendId)) return;
        if (!TextUtils.isEmpty(response.ack)) {
            for (Iterator<PendingRequest> it = list.iterator(); it.hasNext(); ) {
                PendingRequest pendingRequest = it.next();
                // Each request's ack defaults to a random 11-character string, so only a reply
                // echoing it matches.
                if (!TextUtils.equals(pendingRequest.ack, response.ack)) continue;
                // Removing through the iterator avoids a ConcurrentModificationException, and the
                // break stops after the first match.
                it.remove();
                if (pendingRequest.emitter != null) {
                    pendingRequest.emitter.onNext(res);
                    pendingRequest.emitter.onComplete();
                }
                break;
            }
        } else {
            // Matches are collected first and removed afterwards, since removing inside the
            // for-each loop would throw.
            List<PendingRequest> sameAsList = new ArrayList<>();
            for (PendingRequest pendingRequest : list) {
                if (!TextUtils.equals(pendingRequest.sendId, response.sendId)) continue;
                switch (response.cmd) {
                    case "GetTimbre":
                    case "SetTimbre":
                        // timbre requests also have to match on the "type" argument
                        if (response.arg != null) {
                            try {
                                // optInt gives 0 for a missing "type", so a reply and a request
                                // both lacking it still match; a parse failure only skips that
                                // request.
                                int type1 = (new JSONObject(response.arg)).optInt("type");
                                int type2 = (new JSONObject(pendingRequest.arg)).optInt("type");
                                if (type2 == type1) sameAsList.add(pendingRequest);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        sameAsList.add(pendingRequest);
                        break;
                }
            }
            if (sameAsList.size() > 0) {
                // PendingRequest does not override equals, so removeAll removes these exact
                // objects.
                list.removeAll(sameAsList);
                for (PendingRequest pendingRequest : sameAsList) {
                    if (pendingRequest.emitter != null) {
                        pendingRequest.emitter.onNext(res);
                        pendingRequest.emitter.onComplete();
                    }
                }
            }
        }

    }

    public static void scheduleTimeoutCheck() {
        // Flowable.interval ticks on RxJava's computation scheduler; the Disposable is not kept,
        // and each call starts a separate sweep.
        Flowable.interval(1L, TimeUnit.SECONDS).subscribe(aLong -> {
            // The sweep holds the class lock, like addRequest and onResponse that change the lists.
            synchronized (IotPendingRequests.class) {
            Iterator<Map.Entry<String, List<PendingRequest>>> iterator = pendingRequests.entrySet().iterator();
            List<PendingRequest> timeoutsAll = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry<String, List<PendingRequest>> next = iterator.next();
                if (next.getValue().isEmpty()) continue;
                List<PendingRequest> timeouts = new ArrayList<>();
                for (PendingRequest pendingRequest : next.getValue()) {
                    // For example, a request created at 1000 ms is caught at a tick with now 16000
                    // (difference 15000), so actual expiry lands between 15 and 16 seconds.
                    if (System.currentTimeMillis() - pendingRequest.createTime >= 15000) {
                        timeouts.add(pendingRequest);
                    }
                }
                if (timeouts.size() > 0) {
                    next.getValue().removeAll(timeouts);
                    timeoutsAll.addAll(timeouts);
                }
            }
            // The call re-enters the same class lock, which Java permits, and returns at once for
            // an empty list.
            notifyTimeout(timeoutsAll);
            }
        });
    }

    /**
     * Matches on sendId alone, with no ack or timbre-type check, and each match gets onError
     * followed by onComplete.
     */
    public synchronized static void onError(Response response, Exception e) {
        List<PendingRequest> list = pendingRequests.get(response.cmd);
        if (list == null || list.isEmpty()) return;
        if (TextUtils.isEmpty(response.sendId)) return;
        List<PendingRequest> sameAsList = new ArrayList<>();
        for (PendingRequest pendingRequest : list) {
            if (TextUtils.equals(pendingRequest.sendId, response.sendId)) sameAsList.add(pendingRequest);
        }
        if (sameAsList.size() > 0) {
            list.removeAll(sameAsList);
            for (PendingRequest pendingRequest : sameAsList) {
                if (pendingRequest.emitter != null) {
                    pendingRequest.emitter.onError(e);
                    pendingRequest.emitter.onComplete();
                }
            }
        }
    }

    public synchronized static void notifyTimeout(List<PendingRequest> timeouts) {
        if (timeouts == null || timeouts.isEmpty()) return;
        for (PendingRequest timeout : timeouts) {
            if (timeout.emitter == null) continue;
            // Timed-out emitters receive only onError, with no onComplete afterwards.
            timeout.emitter.onError(new Exception("iot wait response overtime"));
        }
    }

    public static class PendingRequest {
        public String sendId;
        public String cmd;
        public String arg;
        /**
         * Both defaults are set when the object is built, so the 15-second clock starts at
         * construction, not at addRequest.
         */
        public String ack = AppUtils.randomString(11);
        public Emitter emitter;
        public Long createTime = System.currentTimeMillis();
    }
}
