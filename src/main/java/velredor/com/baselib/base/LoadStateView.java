package velredor.com.baselib.base;

/**
 * A screen that can show an empty state and a no-network state in place of its content; a screen
 * that has neither keeps the defaults, which leave the content as it is.
 */
public interface LoadStateView<T> {
    default void showEmpty() {
    }

    default void showNetDisable() {
    }
}
