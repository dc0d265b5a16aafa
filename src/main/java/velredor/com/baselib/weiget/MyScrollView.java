package velredor.com.baselib.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view that never intercepts a gesture's down event; it takes the gesture from its children
 * once the gesture turns into a scroll.
 */
public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down event goes on to the children so they see the gesture start; ScrollView still
            // notes where it starts, to tell a later move past the touch slop from a tap.
            super.onInterceptTouchEvent(ev);
            return false;
        }
        // A tap's up event reaches the child, so its click fires.
        return super.onInterceptTouchEvent(ev);
    }
}
