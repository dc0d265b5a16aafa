/*
 * Builds a full-width popup, as tall as its content, whose body is a white vertical column with
 * one centred text row per string. Tapping a row reports that row's position to the listener and
 * then closes the popup. The popup takes focus and may be closed by a touch outside it.
 */
package velredor.com.velredor.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.util.Consumer;

import java.util.List;

import velredor.com.baselib.util.AppUtils;

/**
 * Bottom sheet listing where a picture comes from; a tap hands the item's index to the listener
 * and closes the sheet. The item at index location shows as chosen (-1: none).
 */
public class ImageSourcePopup extends PopupWindow {

    public ImageSourcePopup(Activity activity, List<String> items, int location, Consumer<Integer> listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            // Each click lambda captures its own final copy of the position, so the third row
            // always reports 2.
            final int index = i;
            TextView item = new TextView(activity);
            item.setText(items.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            // A location of -1, or any value outside the list, matches no row, so every row stays
            // grey.
            item.setTextColor(i == location ? Color.parseColor("#1E7BE6") : Color.parseColor("#333333"));
            item.setPadding(0, AppUtils.dpToPxInt(14), 0, AppUtils.dpToPxInt(14));
            item.setOnClickListener(v -> {
                // The listener runs first and the popup closes after it returns.
                listener.accept(index);
                dismiss();
            });
            list.addView(item);
        }
        setContentView(list);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
