/*
 * A RecyclerView that always starts with a vertical LinearLayoutManager and can carry one line
 * divider at a time, drawn between visible rows in a chosen color, thickness and side insets.
 */
package velredor.com.baselib.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.baselib.R;

public class SRecyclerView extends RecyclerView {

    /**
     * This is the only decoration the class tracks: setDivider replaces it and removeDivider takes
     * it off.
     */
    private ItemDecoration mItemDecoration;
    public SRecyclerView(Context context) {
        super(context);
        init();
    }

    public SRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public SRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void removeDivider() {
        if(mItemDecoration != null) {
            removeItemDecoration(mItemDecoration);
        }
    }

    public void setDivider() {
        setDivider(R.color.line_groy);
    }

    /**
     * Draws a 1px line with no side insets.
     */
    public void setDivider(int colorRes) {
        setDivider(colorRes,1,0,0);
    }

    public void setDivider(@ColorRes int colorRes, final int thickness, final int leftSpace, final int rightSpace) {
        final Paint paint = new Paint();
        paint.setColor(getResources().getColor(colorRes));
        paint.setStrokeWidth(thickness);

        // Removing the previous divider first keeps at most one divider decoration attached.
        removeDivider();

        mItemDecoration = new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Every item, the last one included, gets thickness px of space below it, even
                // though no line is drawn under the last one.
                outRect.set(0, 0, 0, thickness);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {

                final int childCount = parent.getChildCount();
                // The loop stops before the last attached child, so with 5 children on screen, 4
                // lines are drawn, at the bottoms of children 0 to 3.
                for (int i = 0; i < childCount - 1; i++) {
                    View view = parent.getChildAt(i);
                    // Each line runs along the child's bottom edge, from its left edge plus
                    // leftSpace to its right edge minus rightSpace.
                    c.drawLine(view.getLeft() + leftSpace, view.getBottom(), view.getRight() - rightSpace, view.getBottom(), paint);
                }
                super.onDraw(c, parent, state);
            }
        };
        addItemDecoration(mItemDecoration);
    }

}
