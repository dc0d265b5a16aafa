/*
 * Small stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no
 * registry serves: a frame that holds the content view and a side menu view that toggle() shows
 * or hides. Only the members this project calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private final FrameLayout above;
    private final FrameLayout behind;
    private int mode = LEFT;
    private int behindWidth = LayoutParams.MATCH_PARENT;
    private int behindOffset = -1;
    private int touchMode = TOUCHMODE_MARGIN;
    private float fadeDegree;
    private int shadowWidth;
    private Drawable shadow;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        layoutBehind();
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behindOffset = -1;
        layoutBehind();
    }

    public void setBehindOffsetRes(int resID) {
        behindOffset = getResources().getDimensionPixelSize(resID);
        layoutBehind();
    }

    /**
     * Shadow, fade degree and touch mode are only stored. Unlike the library, this stub draws no
     * shadow, fades nothing and takes no swipe.
     */
    public void setShadowWidthRes(int resID) {
        shadowWidth = getResources().getDimensionPixelSize(resID);
    }

    public void setShadowDrawable(int resID) {
        shadow = getResources().getDrawable(resID, null);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public boolean isMenuShowing() {
        return behind.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        behind.setVisibility(VISIBLE);
    }

    public void showContent() {
        behind.setVisibility(GONE);
    }

    /**
     * The animate flag is ignored. The menu appears or vanishes at once, where the library slides
     * it.
     */
    public void toggle(boolean animate) {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void layoutBehind() {
        int width = behindOffset >= 0 && getWidth() > 0 ? getWidth() - behindOffset : behindWidth;
        behind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT,
                mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
    }
}
