package velredor.com.velredor.mvp;

/**
 * Receives the result of a channel request.
 */
public interface ChannelCallback<T> {
    /**
     * T is the request's result type, and this callback has no separate error path.
     */
    void onResult(T result);
}
