/*
 * Shows a popup with three wheel pickers for year (2000 to 2060), month and day, and on confirm
 * hands the chosen date to the callback as a string such as "2024-03-07". The constructor has to
 * call initViews before bindListeners, because the click handlers read the picker fields that
 * initViews fills in. Whenever the year or month picker changes, updateDayRange shrinks or grows
 * the day range to the real length of that month. Cancel only closes the popup.
 */
package velredor.com.velredor.ui.view;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.util.Consumer;

import velredor.com.velredor.R;

import java.util.Calendar;

public class DatePickerPopup extends PopupWindow {
    private TextView cancelView;
    private TextView confirmView;
    private NumberPicker2 yearPicker;
    private NumberPicker2 monthPicker;
    private NumberPicker2 dayPicker;

    public DatePickerPopup(Context context, int year, int month, int day, Consumer<String> callback) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pup_date_picker, null);
        setContentView(contentView);
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popupwindow_animation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews(contentView, year, month, day);
        bindListeners(callback);
    }

    /**
     * Finds the length of the selected month and clamps the day picker to it. For example, year
     * 2023 and month 2 give 28, so a day of 31 drops to 28. Year 2024 and month 2 give 29.
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // start from the first day so switching month cannot roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, yearPicker.getValue());
        // The month picker runs from 1 to 12, but Calendar.MONTH counts from 0, so picker value 2
        // becomes February.
        calendar.set(Calendar.MONTH, monthPicker.getValue() - 1);

        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The current day is lowered before the maximum shrinks, so it never sits above the new
        // range.
        if (dayPicker.getValue()>max) {
            dayPicker.setValue(max);
        }
        dayPicker.setMaxValue(max);
    }

    private void setupDayPicker(NumberPicker picker, int day) {
        // Index 0 of the labels belongs to value 1, so all 31 labels line up with the range 1 to
        // 31.
        picker.setDisplayedValues(new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
                "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
                "30", "31"});
        picker.setMinValue(1);
        picker.setMaxValue(31);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are changed by scrolling.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // A day outside 1 to 31 falls back to 1.
        picker.setValue(day < 1 || day > 31 ? 1 : day);
    }

    private void bindListeners(Consumer<String> callback) {
        cancelView.setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> {
            // Month and day are zero-padded to two digits, and the year is always four digits
            // within its range. For example, 2024, 3 and 7 give "2024-03-07". The callback runs
            // before the popup is dismissed.
            String result = "" + yearPicker.getValue() + "-";
            result += (monthPicker.getValue() < 10 ? "0" + monthPicker.getValue() : String.valueOf(monthPicker.getValue())) + "-";
            result += "" + (dayPicker.getValue() < 10 ? "0" + dayPicker.getValue() : String.valueOf(dayPicker.getValue()));
            callback.accept(result);
            dismiss();
        });

    }

    private void setupMonthPicker(NumberPicker picker, int month) {
        picker.setDisplayedValues(new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"});
        picker.setMinValue(1);
        picker.setMaxValue(12);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // A month outside 1 to 12 falls back to 1.
        picker.setValue(month < 1 || month > 12 ? 1 : month);
    }

    private void initViews(View contentView, int year, int month, int day) {
        cancelView = contentView.findViewById(R.id.tv_cancle);
        confirmView = contentView.findViewById(R.id.tv_confirm);
        yearPicker = contentView.findViewById(R.id.pk_year);
        monthPicker = contentView.findViewById(R.id.pk_month);
        dayPicker = contentView.findViewById(R.id.pk_day);
        setupYearPicker(yearPicker, year);
        setupMonthPicker(monthPicker, month);
        setupDayPicker(dayPicker, day);

        // Both the year and month listeners call the same recompute, so 29 February follows leap
        // years.
        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDayRange());

        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDayRange());

    }

    private void setupYearPicker(NumberPicker picker, int year) {
        // There are 61 labels for 2000 through 2060. Year y is stored at index y - 2000, which
        // matches the picker's minimum of 2000.
        String[] data = new String[61];
        for (int i = 2000; i < 2061; i++) {
            data[i - 2000] = String.valueOf(i);
        }
        picker.setDisplayedValues(data);
        picker.setMinValue(2000);
        picker.setMaxValue(2060);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Years outside the range fall back to 2000.
        picker.setValue(year < 2000 || year > 2060 ? 2000 : year);
    }

}
