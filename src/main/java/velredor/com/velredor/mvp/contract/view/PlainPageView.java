package velredor.com.velredor.mvp.contract.view;

import velredor.com.baselib.base.ContextView;
import velredor.com.baselib.base.MvpView;
import velredor.com.baselib.base.ViewErrorHandler;

/**
 * An MvpView for a page that has no loading, empty or error views of its own: errors and
 * messages are toasts, and a page overrides only the states it shows.
 */
public interface PlainPageView<T extends ContextView> extends MvpView<T> {
    /**
     * Both the toast and the error go through ViewErrorHandler, so a page gets the shared handling
     * without code of its own.
     */
    @Override
    default void showToast(String msg, String defMsg) {
        ViewErrorHandler.showErrorToast(this, msg, defMsg);
    }

    @Override
    default void showError(Throwable throwable) {
        ViewErrorHandler.handleError(this, throwable);
    }

    @Override
    default void showLoading() {
    }

    @Override
    default void showContent() {
    }

    @Override
    default void showEmptyView() {
    }

    @Override
    default void showNetworkError() {
    }

    @Override
    default void showGenericError() {
    }
}
