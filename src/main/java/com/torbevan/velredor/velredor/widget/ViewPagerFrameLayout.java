/*
 * Wraps a view in a new frame layout that fills the page, first detaching the view from any
 * current parent so it can be added again.
 */
package com.torbevan.velredor.velredor.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * ViewPager 页面外包一层 FrameLayout，页面视图从旧父视图移出后放入其中
 */
public class ViewPagerFrameLayout extends FrameLayout {

    public ViewPagerFrameLayout(Context context) {
        super(context);
    }

    public static View wrap(View view) {
        // addView throws if the view still has a parent, so it has to be removed first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewPagerFrameLayout layout = new ViewPagerFrameLayout(view.getContext());
        layout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }
}
