package velredor.com.velredor.helper.loadview;

import velredor.com.velredor.R;

import com.kingja.loadsir.b.a;

/**
 * Fault-state view for a failed search.
 */
public class SearchFaultView extends a {
    @Override
    protected int j() {
        return R.layout.layout_search_fault;
    }

}
