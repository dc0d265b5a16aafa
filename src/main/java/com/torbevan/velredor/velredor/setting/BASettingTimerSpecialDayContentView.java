/*
 * Shows a DatePicker for an alarm's specific date. The date is received and reported as a
 * "year-month-day" string with a 1-based month. setSpecialDay supplies the starting date, which
 * onCreateView parses into the picker. The confirm button formats the picker's date, reports it
 * through Callback, and pops the back stack. The back button pops without reporting.
 */
package com.torbevan.velredor.velredor.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;

import com.torbevan.velredor.velredor.R;

/**
 * 闹钟-具体日期面板
 */
public class BASettingTimerSpecialDayContentView extends Fragment {

    /**
     * 返回按钮
     */
    private ImageButton backBtn;
    /**
     * 确定按钮
     */
    private Button queryBtn;

    /**
     * 日期选择器
     */
    private DatePicker datePicker;

    /**
     * 当前选中日期
     */
    private String specialDay = "2016-10-27";


    /**
     * 设置当前选中日期
     * @param specialDay    当前选中日期
     */
    public void setSpecialDay(String specialDay) {
        // Parsed only in onCreateView, so it must be set before the view is created. The string is
        // split on '-'.
        this.specialDay = specialDay;
    }


    /**
     * Must be set before confirm is tapped, because the confirm handler calls it directly.
     */
    public Callback mCallBack;
    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    private View contentView;

    /*
     * 接口
     */

    /**
     * 闹钟-日期面板处理更改接口
     */
    public interface Callback {
        /**
         * 点击确定时日期更改接口
         * @param contentView    当前视图
         * @param specialDay     当前设置日期
         */
        void timerSpecialDayDidModifySpecialDayAction(BASettingTimerSpecialDayContentView contentView, String specialDay);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager attaches the returned view.
        contentView = inflater.inflate(R.layout.ba_setting_timer_special_day_view, container, false);

        backBtn = (ImageButton) contentView.findViewById(R.id.setting_timer_special_day_list_view_back_image_btn);
        queryBtn = (Button) contentView.findViewById(R.id.setting_timer_special_day_list_view_setting_image_btn);
        datePicker = (DatePicker) contentView.findViewById(R.id.setting_timer_pick_special_day_date_picker);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without reporting, so the date picked here is discarded.
                getFragmentManager().popBackStack();
            }
        });

        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months run from 0, so one is added. Parts are not zero-padded: month
                // index 2 and day 5 produce "Y-3-5" for a year Y.
                mCallBack.timerSpecialDayDidModifySpecialDayAction(BASettingTimerSpecialDayContentView.this,
                        datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                getFragmentManager().popBackStack();
            }
        });

        // 转化日期
        String[] specialDays = specialDay.split("-");
        // Only a string with exactly three parts updates the picker; any other string leaves the
        // picker's own initial date. Subtracting one from the month returns it to 0-based, so
        // "Y-3-5" goes back to month index 2. A part that is not an integer makes parseInt throw
        // NumberFormatException.
        if (specialDays.length == 3) {
            datePicker.updateDate(Integer.parseInt(specialDays[0]), Integer.parseInt(specialDays[1]) - 1, Integer.parseInt(specialDays[2]));
        }

        // 响应点击
        contentView.setOnClickListener(new View.OnClickListener() {
            // This empty listener makes the root view consume taps on its area.
            @Override
            public void onClick(View v) {

            }
        });

        return contentView;
    }
}
