package velredor.com.velredor.ui.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose enabled state reaches its children and shows: disabled, it is drawn dimmed.
 */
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
        // Only direct children are changed; deeper views follow only if a child passes the state
        // on.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
        // This overrides any alpha set on the layout elsewhere.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
