/*
 * Feeds ViewErrorHandler.handleError exceptions with different messages and reads back which view
 * method it chose. It does this through a stub view whose methods each record a state name.
 */
package velredor.com.baselib.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewErrorHandlerTest {

    /** Records which state the handler chose. */
    private static class StateView implements MvpView<ContextView> {
        /**
         * Stays null if the handler calls none of the recording methods; the progress-dialog
         * methods record nothing.
         */
        String state;

        public void showLoading() { state = "loading"; }
        public void showContent() { state = "content"; }
        public void showError(Throwable throwable) { state = "error"; }
        public void closeProgressDialog() { }
        public void showProgressDialog() { }
        public void showEmptyView() { state = "empty"; }
        public void showToast(String msg, String defMsg) { state = "toast"; }
        public void showNetworkError() { state = "network"; }
        public void showGenericError() { state = "generic"; }
    }

    private static String stateFor(Throwable error) {
        StateView view = new StateView();
        ViewErrorHandler.handleError(view, error);
        return view.state;
    }

    @Test
    public void errorMessageChoosesTheShownState() {
        // The network-unavailable text gives the network state. Both data_empty and 40400 give the
        // empty view. 500 and an exception with no message fall to the generic error.
        assertEquals("network", stateFor(new Exception("网络不可用，请检查网络设置")));
        assertEquals("empty", stateFor(new Exception("data_empty")));
        assertEquals("empty", stateFor(new Exception("40400")));
        assertEquals("generic", stateFor(new Exception("500")));
        assertEquals("generic", stateFor(new Exception()));
    }
}
