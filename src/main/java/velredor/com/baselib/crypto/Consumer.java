package velredor.com.baselib.crypto;

/**
 * Callback that receives one value; usable wherever RxJava takes a Consumer.
 */
public interface Consumer<T> extends io.reactivex.functions.Consumer<T> {
}
