/*
 * Keeps the first child of an activity's content frame sized to the visible window area. After
 * construction, each global layout pass compares the visible frame's bottom with the last height
 * applied. When the two differ, the bottom becomes the child's layout height and a new layout is
 * requested. usableHeightPrevious is the only state carried between passes.
 */
package com.torbevan.velredor.velredor.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏模式下 adjustResize 无效（Android issue 54971）：软键盘弹出时按可见区域调整内容高度
 */
public class AndroidBug54971Workaround {
    private final View content;
    private int usableHeightPrevious;
    private final FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(View content) {
        // Acts only on a FrameLayout that has a child. For anything else no listener is registered
        // and nothing changes.
        if (content instanceof FrameLayout && ((FrameLayout) content).getChildCount() > 0) {
            new AndroidBug54971Workaround(((FrameLayout) content).getChildAt(0));
        }
    }

    private AndroidBug54971Workaround(View view) {
        content = view;
        // Null when the child's params are not FrameLayout params. The listener then never resizes
        // anything.
        frameLayoutParams = view.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) view.getLayoutParams() : null;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        // The visible frame's bottom is used as the height. If the keyboard leaves the window
        // visible down to y=1100, the child becomes 1100 pixels tall.
        int usableHeightNow = r.bottom;
        // Skipping unchanged or zero heights matters because requestLayout triggers another global
        // layout pass. Without the check, each pass would schedule the next.
        if (frameLayoutParams != null && usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            content.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
