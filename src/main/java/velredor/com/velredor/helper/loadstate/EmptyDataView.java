/*
 * LoadSir empty-state callback whose layout, optional hint text and reload behavior are fixed at
 * construction; the hint is written into hint_tv once, when the view is created.
 */
package velredor.com.velredor.helper.loadstate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import velredor.com.velredor.R;

import com.kingja.loadsir.callback.Callback;

public class EmptyDataView extends Callback {

    private int layoutId = R.layout.layout_empty_data;
    private boolean reloadDisabled = true;
    private String hintText;

    @Override
    protected int onCreateView() {
        return layoutId;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true consumes the tap, so with the default reloadDisabled of true the reload
        // listener is not called.
        return !reloadDisabled;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        // A null or empty hint leaves the layout's own text in hint_tv, which is always the case
        // with the two-argument constructor.
        if(!TextUtils.isEmpty(hintText)){
            ((TextView)view.findViewById(R.id.hint_tv)).setText(hintText);
        }
        super.onViewCreate(context, view);
    }

    public EmptyDataView(){}

    public EmptyDataView(int layoutId, String hintText, boolean reloadDisabled){
        this.layoutId = layoutId;
        this.reloadDisabled = reloadDisabled;
        this.hintText = hintText;
    }

    public EmptyDataView(int layoutId, boolean reloadDisabled){
        this.layoutId = layoutId;
        this.reloadDisabled = reloadDisabled;
    }
}
