package velredor.com.velredor.helper.loadstate;

import android.content.Context;
import android.view.View;

import velredor.com.velredor.R;

import com.kingja.loadsir.b.a;

/**
 * Loading view whose layout is fixed at layout_black_loading_progress.
 */
public class BlackLoadingView extends a {

    private int layoutId = R.layout.layout_black_loading_progress;

    @Override
    protected int j() {
        return layoutId;
    }

    @Override
    protected boolean m(Context context, View view) {
        return true;
    }
}
