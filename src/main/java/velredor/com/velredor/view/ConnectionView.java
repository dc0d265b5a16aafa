/*
 * A context view that reports the device connection state and the no-device case.
 */
package velredor.com.velredor.view;

import velredor.com.baselib.base.ContextView;

public interface ConnectionView extends ContextView {

    void setConnected(boolean connected);

    void showNoDevice();
}
