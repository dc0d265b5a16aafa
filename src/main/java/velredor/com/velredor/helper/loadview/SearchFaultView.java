/*
 * LoadSir callback that only supplies the search-failure layout; other behavior is inherited.
 */
package velredor.com.velredor.helper.loadview;

import velredor.com.velredor.R;

import com.kingja.loadsir.callback.Callback;

public class SearchFaultView extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_search_fault;
    }

}
