package velredor.com.baselib.base;

/**
 * View contract used by ViewErrorHandler for loading, empty, network and generic error states.
 */
public interface MvpView<T extends ContextView> {
  void showLoading();

  void showContent();

  void showError(Throwable throwable);

  void closeProgressDialog();

  void showProgressDialog();

  void showEmptyView();

  void showToast(String msg, String defMsg);

  void showNetworkError();

  void showGenericError();

}
