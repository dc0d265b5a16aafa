/*
 * Places the children side by side: the first is measured at the row's full width and the rest at
 * their own widths to its right. The menu therefore starts past the right edge and is revealed by
 * scrolling the view horizontally. Scroll X, clamped between 0 and the summed menu width, is the
 * open amount. A drag sets it directly; on release a Scroller animates it to fully open or closed,
 * advanced in computeScroll.
 */
package velredor.com.velredor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Row with a menu behind it: the first child fills the row, the other children (the menu buttons)
 * stand to its right and show when the row is swiped to the left. Swiping can be switched off.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Animates the settling scroll; smoothScrollTo starts it and computeScroll steps it on each
     * redraw.
     */
    private final Scroller scroller;
    /**
     * The platform's minimum travel, in pixels, before a move counts as a drag.
     */
    private final int touchSlop;
    private boolean swipeEnable = true;
    /**
     * downX and downY mark where the gesture began, for the slop test; lastX is the previous X,
     * for moving the drag step by step.
     */
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Once true, onInterceptTouchEvent takes the rest of the gesture away from the children.
     */
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            // Disabling snaps the row shut at once, with no animation.
            scrollTo(0, 0);
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public boolean isMenuOpen() {
        return getScrollX() > 0;
    }

    public void closeMenu() {
        smoothScrollTo(0);
    }

    public void openMenu() {
        smoothScrollTo(getMenuWidth());
    }

    /**
     * Sum of the measured widths of the visible children after the first, so it is only valid
     * after measuring. Two 80px buttons give 160.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The height is the tallest visible child's, unless the parent fixes it exactly.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children go left to right from x 0, so the first menu child starts at the row's
            // width, off to the right.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // The drag is claimed only when horizontal travel passes the slop and exceeds
                // vertical travel, so vertical scrolling in a parent list still works.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll. With scroll 40, lastX 300 and the
                // finger now at 280, the scroll becomes 60, kept within 0 and the menu width.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a 160px menu the threshold is 80: a scroll of 81 opens the menu and 80
                // closes it.
                if (getScrollX() > getMenuWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothScrollTo(int x) {
        // Stopping any running animation first makes the new one start from the current scroll
        // position.
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame moves to its current X and invalidates, which asks
        // for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
