/*
 * Lets a row be dragged sideways and reports a swipe once it has been pulled far enough. When
 * scrolling is enabled, dispatchTouchEvent tracks the last applied x, scrolls the content by each
 * move of at least 6dp, and once the content is already more than 70dp off in the direction of the
 * move it calls the callback instead of scrolling further. On release the content snaps back to
 * rest. Scrolling stays off until setCanScroll(true) is called, and the callback may be null.
 */
package velredor.com.velredor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import velredor.com.baselib.util.AppUtils;

public class ScrollRelativeLayout extends RelativeLayout{

    /**
     * The x of the last applied move in view pixels; reset on ACTION_DOWN and advanced only when a
     * move is applied, so small moves add up until they cross the threshold.
     */
    private int lastTouchX;
    private SwipeCallback callback;
    private boolean canScroll;

    public interface SwipeCallback {
        void onSwipeRight();
        void onSwipeLeft();
    }

    public ScrollRelativeLayout(Context context) {
        super(context);
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, every event goes straight to normal dispatch and no scrolling happens.
        if (!canScroll)
            return super.dispatchTouchEvent(ev);

        int x = (int) ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastTouchX;
                // Since lastTouchX is not advanced when a move is skipped, a slow drag of 2px per
                // event is still applied once its total distance reaches 6dp.
                if (Math.abs(dx) < AppUtils.dpToPxInt(6)) // 滑动太小时不作响应
                    break;

                // Dragging right scrolls the content right, so getScrollX goes negative. With
                // density 2, 70dp is 140px: once scrollX is -141 and the finger keeps moving
                // right, onSwipeRight fires on that move and on each later qualifying move, and
                // the event falls through to normal dispatch without scrolling further.
                if (dx > 0 && -getScrollX() > AppUtils.dpToPxInt(70)) {
                    if (callback != null)
                        callback.onSwipeRight();
                    break;
                } else if (dx < 0 && getScrollX() > AppUtils.dpToPxInt(70)) {
                    if (callback != null)
                        callback.onSwipeLeft();
                    break;
                }
                // scrollBy takes the opposite sign so the content follows the finger; returning
                // true consumes the move so children do not receive it.
                scrollBy(-dx, 0);
                lastTouchX = x;
                return true;
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_UP:
                // If the row was dragged, it snaps back, clears the pressed state and returns
                // false, so children never receive this UP. An undragged tap reaches normal
                // dispatch.
                if (getScrollX() != 0){
                    scrollTo(0, 0);
                    setPressed(false);
                    return false;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The callback may be null; every call site checks it first.
     */
    public void setCallback (SwipeCallback callback) {
        this.callback = callback;
    }

    /**
     * Read at the start of each touch event, so toggling it in the middle of a drag takes effect
     * from the next event.
     */
    public void setCanScroll (boolean canScroll) {
        this.canScroll = canScroll;
    }
}
