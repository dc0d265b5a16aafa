package velredor.com.baselib.util;

import com.velredor.android.baapi.KgAccountService;

import velredor.com.velredor.api.RepositoryBuilder;

/**
 * The music-account service of the host whose room is selected now (RoomParamsHolder).
 */
public final class HostChannelUtils {

    private HostChannelUtils() {
    }

    /** Builds the request on the calling thread: it checks the host's socket, so call it off the main thread. */
    public static KgAccountService getCurrentApi() {
        // A new builder and service on every call; nothing is cached between calls.
        return new RepositoryBuilder().build();
    }
}
