/*
 * LoadSir callback for the empty search-result layout; returning true from onReloadEvent stops
 * taps from reaching the reload listener.
 */
package velredor.com.velredor.helper.loadview;

import android.content.Context;
import android.view.View;

import velredor.com.velredor.R;

import com.kingja.loadsir.callback.Callback;

public class SearchEmptyView extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_search_empty;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
