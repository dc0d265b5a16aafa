/*
 * Static helpers that turn error messages into toasts or MvpView error states by matching exact
 * message strings.
 */
package velredor.com.baselib.base;

import velredor.com.baselib.R;
import velredor.com.baselib.util.LogUtils;
import velredor.com.baselib.util.ToastUtil;

public final class ViewErrorHandler{

  public static void onLoadStarted(MvpView mvpView){

  }

  /**
   * A null message is treated as ""; any message matching none of the known strings, "data_empty"
   * included, shows defMsg instead.
   */
  public static void showErrorToast(MvpView mvpView,String msg, String defMsg) {
    if (msg == null) {
      msg = "";
    }
    LogUtils.logError("BaseView", "errortoast : " + msg);
    switch (msg) {
      case "not support":
        ToastUtil.showToastText("物联网不支持此操作");
        break;
      case "网络不可用，请检查网络设置":
        ToastUtil.showToastRes(R.string.net_disable2);
        break;
      case "iot to params empty":
        ToastUtil.showToastText("主机不支持物联网操作");
        break;
      case "data_empty":
      default:
        ToastUtil.showToastText(defMsg);
        break;
    }
  }

  /**
   * Routing uses the exact Throwable message: the network-unavailable text goes to
   * showNetworkError, "data_empty" or "40400" goes to showEmptyView, and anything else, including
   * a null message, goes to showGenericError.
   */
  public static void handleError(MvpView mvpView, Throwable throwable){
    final String msg;
    final String origMsg = throwable.getMessage();
    if (origMsg == null) {
      msg = "";
    } else {
      msg = origMsg;
    }
    LogUtils.logError("BaseView", "errorview : " + msg);
    switch (msg) {
      case "网络不可用，请检查网络设置":
        mvpView.showNetworkError();
        break;
      case "data_empty":
      case "40400":
        mvpView.showEmptyView();
        break;
      default:
        mvpView.showGenericError();
        break;
    }
  }

  public static void onLoadFinished(MvpView mvpView){

  }

  public static void onRetry(MvpView mvpView){

  }

  public static void onRefreshed(MvpView mvpView){

  }

  public static void onReset(MvpView mvpView){

  }
}
