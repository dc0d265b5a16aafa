/*
 * LoadSir callback showing the no-network layout by default, or another layout id passed to the
 * constructor; reload handling is inherited.
 */
package velredor.com.velredor.helper.loadstate;

import velredor.com.velredor.R;

import com.kingja.loadsir.callback.Callback;

public class NetDisableView extends Callback {


    private int layoutId = R.layout.layout_net_disable;

    @Override
    protected int onCreateView() {
        return layoutId;
    }

    public NetDisableView(){}

    public NetDisableView(int layoutId){
        this.layoutId = layoutId;
    }
}
