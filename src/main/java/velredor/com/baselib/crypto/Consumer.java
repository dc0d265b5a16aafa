package velredor.com.baselib.crypto;

/**
 * Callback that receives one value; usable wherever RxJava takes a Consumer. Its accept throws
 * nothing checked, so callers call it directly.
 */
public interface Consumer<T> extends io.reactivex.functions.Consumer<T> {
    /**
     * Redeclared without a throws clause, so implementations can't throw checked exceptions.
     */
    @Override
    void accept(T t);
}
