package velredor.com.baselib.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

/**
 * The toolbar that screen layouts declare with id toolbar; BaseActivity installs it as action bar.
 */
public class XToolbar extends Toolbar {
    public XToolbar(Context context) {
        super(context);
    }

    public XToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These constructors let layouts inflate it, with or without a default style attribute.
     */
    public XToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
