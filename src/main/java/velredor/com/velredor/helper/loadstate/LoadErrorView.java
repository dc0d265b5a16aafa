/*
 * LoadSir callback for the data-load error layout; taps pass through to the reload listener, and
 * hint_tv can be recolored each time the view is attached.
 */
package velredor.com.velredor.helper.loadstate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import velredor.com.velredor.R;

import com.kingja.loadsir.callback.Callback;

public class LoadErrorView extends Callback {

    private int hintColor;

    @Override
    protected int onCreateView() {
        return R.layout.layout_data_load_error;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    @Override
    public void onAttach(Context context, View view) {
        // hintColor holds a color resource id, not a color value; zero keeps the layout's own
        // color.
        if(hintColor != 0){
             ((TextView)view.findViewById(R.id.hint_tv)).setTextColor(context.getResources().getColor(hintColor));
        }
        super.onAttach(context, view);
    }
}
