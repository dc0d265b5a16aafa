/*
 * Uses reflection to reach TabLayout's private "mTabStrip" layout and gives every tab view equal
 * width with left and right margins given in dp. Tab padding is cleared. If the field cannot be
 * found, the method returns without changing anything.
 */
package velredor.com.velredor.ui.view;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class TabIndicatorUtil {
    public static void applyTabMargins(TabLayout tabLayout, int marginLeftDp, int marginRightDp) {
        // getDeclaredField sees only fields declared by the runtime class itself, so a subclass of
        // TabLayout passed in here will not find "mTabStrip".
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();

        }
        if (tabStrip == null) {
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout tabStripLayout = null;
        try {
            tabStripLayout = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dp to pixels with the system display metrics, and the cast truncates. For
        // example, 8dp at density 2.0 gives 16px.
        int marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeftDp, Resources.getSystem().getDisplayMetrics());
        int marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginRightDp, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < tabStripLayout.getChildCount(); i++) {
            View child = tabStripLayout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);

            // Width 0 with weight 1 splits the strip's width evenly among the tabs after margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);

            params.leftMargin = marginLeft;
            params.rightMargin = marginRight;
            child.setLayoutParams(params);
            child.invalidate();
        }

    }
}
