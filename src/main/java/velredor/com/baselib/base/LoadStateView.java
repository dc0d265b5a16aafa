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

    default void showNoData() {
    }

    /**
     * Shows the state that the error's message names: no network, no data ("data_empty" or
     * "40400"), else the load-failed state of showEmpty.
     */
    default void showLoadError(Throwable throwable) {
        // A null message falls to the default branch, the same as an unknown one.
        String msg = throwable.getMessage() == null ? "" : throwable.getMessage();
        switch (msg) {
            // Matched by exact text, so any change to the message wording sends it to showEmpty.
            case "网络不可用，请检查网络设置":
                showNetDisable();
                break;
            case "data_empty":
            case "40400":
                showNoData();
                break;
            default:
                showEmpty();
                break;
        }
    }

    default void showErrorToast(String msg, String defMsg) {
        ViewErrorHandler.showErrorToast(null, msg, defMsg);
    }
}
