/*
 * Lets the user choose the days an alarm repeats. The choice is stored as a bitmask in repeatDay,
 * with one bit for each of the list's seven rows. setRepeatDay supplies the starting mask before
 * the view is created. Each row tap flips that row's bit and passes the new mask to the adapter.
 * The confirm button reports the mask through Callback and pops the back stack, while the back
 * button pops without reporting anything.
 */
package com.torbevan.velredor.velredor.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingTimerRepeatDayListViewAdapter;

/**
 * 闹钟重复天数选项页面
 */
public class BASettingTimerRepeatDayContentView extends Fragment {
    /**
     * 返回按钮
     */
    private ImageButton backBtn;
    /**
     * 确定按钮
     */
    private Button queryBtn;
    /**
     * 需要显示的重复天数
     */
    private int repeatDay = 0;

    /**
     * 设置需要显示的重复天数
     * @param repeatDay 重复天数
     */
    public void setRepeatDay(int repeatDay) {
        // Call this before onCreateView, because the adapter is built from the value at that time.
        // A later call changes the mask that will be reported, but not what the list shows.
        this.repeatDay = repeatDay;
    }

    /**
     * 重复天数列表
     */
    private ListView repeatDayList;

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
     * 闹钟-重复天数面板处理更改接口
     */
    public interface Callback {
        /**
         * 点击确定时重复天数更改接口
         *
         * @param contentView   当前视图
         * @param repeatDay     当前重复天数
         */
        void settingTimerRepeatDayContentViewDidSelectRepeatDay(BASettingTimerRepeatDayContentView contentView, int repeatDay);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the FragmentManager.
        contentView = inflater.inflate(R.layout.ba_setting_timer_repeat_day_list_view, container, false);

        backBtn = (ImageButton) contentView.findViewById(R.id.setting_timer_repeat_day_list_view_back_image_btn);
        queryBtn = (Button) contentView.findViewById(R.id.setting_timer_repeat_day_list_view_setting_image_btn);
        repeatDayList = (ListView) contentView.findViewById(R.id.setting_timer_repeat_day_list_view_list_view);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling mCallBack, so any bits toggled on this page are
                // discarded.
                getFragmentManager().popBackStack();
            }
        });

        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the mask first and then pops. The owner receives the value while this
                // fragment is still on the stack.
                mCallBack.settingTimerRepeatDayContentViewDidSelectRepeatDay(BASettingTimerRepeatDayContentView.this, repeatDay);
                getFragmentManager().popBackStack();
            }
        });

        // 生成列表
        repeatDayList.setAdapter(new BASettingTimerRepeatDayListViewAdapter(getContext(), repeatDay));

        // Row n flips bit n, whose value is 1 << n, using XOR, so tapping a row twice restores it.
        // For example, mask 5 (rows 0 and 2) with a tap on row 1 gives 5 ^ 2 = 7. A tap on row 2
        // then gives 7 ^ 4 = 3. Positions outside 0 to 6 leave the mask unchanged.
        repeatDayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 每一行对应一个位，点击时切换该位
                switch (position) {
                    case 0: {
                        repeatDay = repeatDay ^ 1;
                        break;
                    }
                    case 1: {
                        repeatDay = repeatDay ^ 2;
                        break;
                    }
                    case 2: {
                        repeatDay = repeatDay ^ 4;
                        break;
                    }
                    case 3: {
                        repeatDay = repeatDay ^ 8;
                        break;
                    }
                    case 4: {
                        repeatDay = repeatDay ^ 0x10;
                        break;
                    }
                    case 5: {
                        repeatDay = repeatDay ^ 0x20;
                        break;
                    }
                    case 6: {
                        repeatDay = repeatDay ^ 0x40;
                        break;
                    }
                }

                // The adapter is the one set in onCreateView. It is never replaced, so this cast
                // always finds it.
                BASettingTimerRepeatDayListViewAdapter repeatDayListViewAdapter = (BASettingTimerRepeatDayListViewAdapter) repeatDayList.getAdapter();
                // Keeps the adapter's copy of the mask in step with the field, so the list shows
                // the toggled state.
                repeatDayListViewAdapter.setRepeatDay(repeatDay);
            }
        });

        // An empty listener makes the root clickable, so taps on it are consumed here.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return contentView;
    }
}
