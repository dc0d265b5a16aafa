/*
 * LoadSir callback shown while searching; returning true from onReloadEvent keeps taps on it from
 * reaching the reload listener.
 */
package velredor.com.velredor.helper.loadview;

import android.content.Context;
import android.view.View;

import velredor.com.velredor.R;

import com.kingja.loadsir.callback.Callback;

public class SearchingView extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_searching;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
