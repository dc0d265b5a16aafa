package velredor.com.velredor.helper.loadview;

import android.content.Context;
import android.view.View;

import velredor.com.velredor.R;

import com.kingja.loadsir.b.a;

/**
 * View shown while a search is running.
 */
public class SearchingView extends a {
    @Override
    protected int j() {
        return R.layout.layout_searching;
    }

    @Override
    protected boolean m(Context context, View view) {
        return true;
    }
}
