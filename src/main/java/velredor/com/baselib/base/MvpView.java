package velredor.com.baselib.base;

/**
 * View contract used by ViewErrorHandler for loading, empty, network and generic error states.
 * A view that doesn't give its own loading, content, error, empty or toast handling hands them to
 * ViewErrorHandler, as IPSettingActivity does.
 */
public interface MvpView<T extends ContextView> {
  default void showLoading() {
    ViewErrorHandler.onRetry(this);
  }

  default void showContent() {
    ViewErrorHandler.onReset(this);
  }

  default void showError(Throwable throwable) {
    ViewErrorHandler.handleError(this, throwable);
  }

  void closeProgressDialog();

  void showProgressDialog();

  default void showEmptyView() {
    ViewErrorHandler.onLoadStarted(this);
  }

  default void showToast(String msg, String defMsg) {
    ViewErrorHandler.showErrorToast(this, msg, defMsg);
  }

  void showNetworkError();

  void showGenericError();

}
