/*
 * Shows hour and minute wheel pickers in a popup. Confirm passes Pair(hour, minute) to the
 * callback as ints and then dismisses, while cancel only dismisses. Both pickers start at 0 and
 * show zero-padded labels, so each picker value is also the index of its label. initViews must run
 * before bindListeners, because the confirm handler reads both picker fields.
 */
package velredor.com.velredor.ui.view;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.util.Consumer;

import velredor.com.velredor.R;

import java.util.ArrayList;
import java.util.List;

public class TimePickerPopup extends PopupWindow {
    private NumberPicker2 hourPicker;
    private NumberPicker2 minutePicker;
    private TextView cancelView;
    private TextView confirmView;

    public TimePickerPopup(Context context, int hour, int minute, Consumer<Pair<Integer, Integer>> callback) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pup_time_picker, null);

        setContentView(contentView);

        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popupwindow_animation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews(contentView, hour, minute);
        bindListeners(callback);
    }

    /**
     * Builds labels from 0 to maxValue, padded only below 10. For example, 23 gives 24 labels,
     * "00" through "23".
     */
    private String[] buildNumberRange(int maxValue) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= maxValue; i++) {
            String prefix = "";
            if (i < 10) {
                prefix += "0";
            }
            list.add(prefix + i);
        }
        return list.toArray(new String[maxValue + 1]);
    }

    private void bindListeners(Consumer<Pair<Integer, Integer>> callback) {
        cancelView.setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> {
            // The callback gets the raw picker values, not the labels, so a displayed "07" arrives
            // as 7.
            callback.accept(new Pair<>(hourPicker.getValue(), minutePicker.getValue()));
            dismiss();
        });
    }

    private void setupPicker(NumberPicker picker, int defaultValue, String[] values) {
        picker.setDisplayedValues(values);
        picker.setMinValue(0);
        // The maximum is the last label index, so maxValue 59 gives 60 labels and a range of 0 to
        // 59.
        picker.setMaxValue(values.length - 1);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // A value outside the label range falls back to 0. For example, a minute of 75 starts at
        // "00".
        picker.setValue(defaultValue < 0 || defaultValue > values.length - 1 ? 0 : defaultValue);
    }

    private void initViews(View contentView, int hour, int minute) {
        cancelView = contentView.findViewById(R.id.tv_cancle);
        confirmView = contentView.findViewById(R.id.tv_confirm);

        hourPicker = contentView.findViewById(R.id.h_picker);
        minutePicker = contentView.findViewById(R.id.m_picker);

        setupPicker(hourPicker, hour, buildNumberRange(23));
        setupPicker(minutePicker, minute, buildNumberRange(59));
    }
}
