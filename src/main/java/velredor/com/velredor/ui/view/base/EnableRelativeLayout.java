package velredor.com.velredor.ui.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A row whose enabled state shows: dimmed while disabled. */
public class EnableRelativeLayout extends RelativeLayout {
    public EnableRelativeLayout(Context context) {
        super(context);
    }

    public EnableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
