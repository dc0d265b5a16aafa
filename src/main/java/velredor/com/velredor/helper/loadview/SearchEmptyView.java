package velredor.com.velredor.helper.loadview;

import android.content.Context;
import android.view.View;

import velredor.com.velredor.R;

import com.kingja.loadsir.b.a;

/**
 * Empty-state view for a search with no results.
 */
public class SearchEmptyView extends a {
    @Override
    protected int j() {
        return R.layout.layout_search_empty;
    }

    @Override
    protected boolean m(Context context, View view) {
        return true;
    }
}
