/*
 * A RecyclerView that always lays out as a vertical list and can draw one configurable line
 * between items. setDividerStyle builds a paint and an ItemDecoration. The decoration field keeps
 * that decoration so the next call or removeDivider can take it off first. setDefaultDivider and
 * setDivider are shortcuts into setDividerStyle.
 */
package velredor.com.velredor.ui.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import velredor.com.velredor.R;

public class SRecyclerView extends RecyclerView {


    public SRecyclerView(Context context) {
        super(context);
        init();
    }

    public SRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * The only decoration this class adds; it is replaced on each setDividerStyle call.
     */
    private ItemDecoration decoration;

    public void removeDivider() {
        if (decoration != null) {
            removeItemDecoration(decoration);
        }
    }

    /**
     * 默认样式分割线
     */
    public void setDefaultDivider() {
        setDivider(R.color.line_groy);
    }

    public void setDivider(int colorId) {
        // One pixel thick, running the full item width with no side insets.
        setDividerStyle(colorId, 1, 0, 0);
    }

    public void setDividerStyle(int colorId, final int dividerHeight, final int leftSpace, final int
            rightSpace) {
        final Paint paint = new Paint();
        paint.setColor(getResources().getColor(colorId));
        paint.setStrokeWidth(dividerHeight);
        // Removing the previous decoration first keeps at most one divider, so repeated calls
        // change the style instead of stacking lines.
        removeDivider();
        decoration = new ItemDecoration() {

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
                // The last child is skipped, so lines only separate items; with zero children the
                // bound is -1 and nothing is drawn.
                int childCount = parent.getChildCount() - 1;
                //循环除最后一个外的子View 在底部绘制一条线
                for (int i = 0; i < childCount; i++) {
                    View childAt = parent.getChildAt(i);
                    c.drawLine(childAt.getLeft() + leftSpace, childAt.getBottom(), childAt.getRight() - rightSpace, childAt
                            .getBottom(), paint);
                }
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull
                    State state) {
                //向下偏移一条线的高度
                outRect.set(0, 0, 0, dividerHeight);
            }
        };
        addItemDecoration(decoration);
    }

}
