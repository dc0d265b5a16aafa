/*
 * LoadSir state callback that shows the black loading progress layout and, by returning true from
 * onReloadEvent, keeps taps from reaching the reload listener.
 */
package velredor.com.velredor.helper.loadstate;

import android.content.Context;
import android.view.View;

import velredor.com.velredor.R;

import com.kingja.loadsir.callback.Callback;

public class BlackLoadingView extends Callback {

    private int layoutId = R.layout.layout_black_loading_progress;

    @Override
    protected int onCreateView() {
        return layoutId;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
