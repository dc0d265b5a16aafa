/*
 * Edits one timer, either an existing one or a new one. The timer's fields live in the list
 * adapter, which is built from the holder passed to setTimerInfoDataHolder. The list rows either
 * hand control to the host through Callback (special day, repeat days, ring tone) or change the
 * adapter directly (on/off toggle, rename dialog). The hour and minute wheels write an "HH:mm"
 * preset time into the adapter, and the save button sends the adapter's timer JSON to
 * BADataCenter. The host has to set the data holder and the callback before the view is created,
 * and the modify methods only work after onCreateView has installed the adapter.
 */
package com.torbevan.velredor.velredor.setting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingTimerTimerInfoListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BALocalMediaInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATimerInfoDataHolder;
import com.torbevan.velredor.velredor.widget.CycleWheelView;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BASettingTimerInfoContentView extends Fragment implements TimePicker.OnTimeChangedListener  {
    private View contentView;
    private ImageButton backBtn;
    private ListView timerInfoListView;
    /**
     * Null means a new timer is being created, and the save handler then adds instead of
     * modifying. It is read when the adapter is built in onCreateView, so it has to be set before
     * that.
     */
    private BATimerInfoDataHolder timerInfoDataHolder = null;

    private CycleWheelView hourWheelView;
    private CycleWheelView minuteWheelView;
    private Button saveBtn;

    /**
     * Receives row navigation and save results. The handlers call it without checking it, so the
     * host must set it before the user can tap anything.
     */
    public Callback mCallBack;

    public void setTimerInfoDataHolder(BATimerInfoDataHolder dataHolder){
        timerInfoDataHolder = dataHolder;
    }

    public void setmCallBack(Callback callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Each modify method writes a value returned from another screen into the adapter, by casting
     * the list's adapter. They therefore fail until onCreateView has set that adapter.
     */
    public void modifySpecialDay(String specialDay){
        BASettingTimerTimerInfoListViewAdapter adapter = (BASettingTimerTimerInfoListViewAdapter)timerInfoListView.getAdapter();
        adapter.modifyTimerSpecialDate(specialDay);
    }

    public void modifyRepeatDay(String repeatDay){
        BASettingTimerTimerInfoListViewAdapter adapter = (BASettingTimerTimerInfoListViewAdapter)timerInfoListView.getAdapter();
        adapter.modifyTimerCircleDay(repeatDay);
    }

    public void modifyRingStone(BALocalMediaInfoDataHolder mediaInfoDataHolder){
        BASettingTimerTimerInfoListViewAdapter adapter = (BASettingTimerTimerInfoListViewAdapter)timerInfoListView.getAdapter();
        adapter.modifyMedia(mediaInfoDataHolder);
    }

    /**
     * Also called by both wheel listeners and by onTimeChanged, always with a zero-padded "HH:mm"
     * string.
     */
    public void modifyPreSetTime(String preSetTime){
        BASettingTimerTimerInfoListViewAdapter adapter = (BASettingTimerTimerInfoListViewAdapter)timerInfoListView.getAdapter();
        adapter.modifyPreSetTime(preSetTime);
    }
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_setting_timer_info_view, container, false);
        backBtn = (ImageButton)contentView.findViewById(R.id.setting_timer_info_view_back_image_btn);
        saveBtn = (Button)contentView.findViewById(R.id.setting_timer_info_view_setting_image_btn);
        timerInfoListView = (ListView)contentView.findViewById(R.id.setting_timer_info_view_list_view);

        hourWheelView = (CycleWheelView) contentView.findViewById(R.id.setting_timer_info_cycle_wheel_view_hour);
        minuteWheelView = (CycleWheelView) contentView.findViewById(R.id.setting_timer_info_cycle_wheel_view_minute);
        // The wheels get their labels here, before the adapter's preset time is applied to their
        // selections further down.
        hourWheelView();
        minuteWheelView();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only pops the fragment back stack and leaves the edits unsaved; unlike the
                // other actions it does not go through Callback.
                getFragmentManager().popBackStack();
            }
        });

        //保存一个定时器（修改 或者 新建）
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获得修改后的相关数据。
                final BASettingTimerTimerInfoListViewAdapter adapter = (BASettingTimerTimerInfoListViewAdapter) timerInfoListView.getAdapter();

                //修改定时器
                if (timerInfoDataHolder != null){
                    //TODO:可以修改之前先判断一下信息是不是必须的信息未填写完。
                    BADataCenter.getInstance().modifyTimer(BADataCenter.getInstance().currentChannelID, adapter.timerInfoDataHolder.toJSONObject(), new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                            // The reply can come after the fragment has left its activity; without
                            // this return, getContext would be null for the toast and the host
                            // would be called on a dead screen.
                            if (getActivity() == null)
                                return;

                            if (successfully){
                                mCallBack.settingTimerInfoContentViewModifyTimerDidAction(BASettingTimerInfoContentView.this);
                            }
                            else {
                                ToastUtil.showToast(getContext(), "定时器修改失败",0);
                            }
                        }
                    });
                }
                //新建定时器
                else {
                    //TODO:可以添加之前先判断一下信息是不是必须的信息未填写完。
                    BADataCenter.getInstance().addTimer(BADataCenter.getInstance().currentChannelID, adapter.timerInfoDataHolder.toJSONObject(), new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                            if (getActivity() == null)
                                return;

                            if (successfully){
                                mCallBack.settingTimerInfoContentViewNewTimerDidAction(BASettingTimerInfoContentView.this);
                            }
                            else {
                                ToastUtil.showToast(getContext(), "定时器添加失败",0);
                            }
                        }
                    });
                }
            }
        });

        // The adapter is created from timerInfoDataHolder, so it is built from null when a new
        // timer is being made.
        timerInfoListView.setAdapter(new BASettingTimerTimerInfoListViewAdapter(getContext(), timerInfoDataHolder));
        timerInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the adapter's row order: 0 special date, 1 repeat days, 2 ring
                // tone, 3 on/off, 4 name. Any other position does nothing.
                switch (position){
                    //1.定时器特殊日期
                    case 0:
                        mCallBack.settingTimerInfoContentViewSpecialDayDidAction(BASettingTimerInfoContentView.this,
                                ((BASettingTimerTimerInfoListViewAdapter)parent.getAdapter()).specialDay());
                        break;
                    //2.定时器重复日期周期
                    case 1:
                        mCallBack.settingTimerInfoContentViewRepeatDayDidAction(BASettingTimerInfoContentView.this,
                                ((BASettingTimerTimerInfoListViewAdapter)parent.getAdapter()).cicleDay());
                        break;
                    //3.定时器定时闹钟
                    case 2:
                        mCallBack.settingTimerInfoContentViewRingStoneDidAction(BASettingTimerInfoContentView.this,
                                ((BASettingTimerTimerInfoListViewAdapter)parent.getAdapter()).mediaInfoDataHolder());
                        break;
                    //4.开关
                    case 3:

                        BASettingTimerTimerInfoListViewAdapter adapter = (BASettingTimerTimerInfoListViewAdapter)parent.getAdapter();
                        // Only "open" and "close" are swapped; any other action name is left as it
                        // is, but the list is still redrawn.
                        if (adapter.actionName().equals("open")){
                            adapter.modifyActionName("close");
                        }
                        else if (adapter.actionName().equals("close")){
                            adapter.modifyActionName("open");
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    //5.定时器名称
                    case 4:
                        final BASettingTimerTimerInfoListViewAdapter adapter1 = (BASettingTimerTimerInfoListViewAdapter)parent.getAdapter();
                        final EditText tmp = new EditText(getContext());
                        // The hint shows the current name while the field starts empty, so
                        // pressing OK without typing gives the length error and keeps the old
                        // name.
                        tmp.setHint(adapter1.timerName());
                        tmp.setGravity(Gravity.CENTER);
                        tmp.setBackgroundColor(getResources().getColor(R.color.colorClear));

                        TextView txtView = new TextView(getContext());
                        txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                        txtView.setText("请输入定时器名称，长度在1-10个字符");
                        txtView.setTextSize(20.0f);
                        txtView.setPadding(40, 40, 40, 40);
                        txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                        new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                                .setCustomTitle(txtView)
                                .setIcon(R.drawable.main_page_mini_player_default_icon)
                                .setView(tmp)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The input is trimmed first, then it must be 1 to 10
                                        // characters long and match the letter/digit/CJK pattern.
                                        // For example, "  早起  " becomes "早起" and is accepted,
                                        // while "Wake up" fails on its space and shows the
                                        // character toast.
                                        String content = tmp.getText().toString().trim();
                                        if (!TextUtils.isEmpty(content) &&
                                                content.length()<= 10){

                                            String regex = "^[a-zA-Z0-9\u4e00-\u9fa5]+$";
                                            Pattern pattern = Pattern.compile(regex);
                                            Matcher match = pattern.matcher(content);
                                            if (match.matches()){
                                                adapter1.modifyTimerName(content);
                                                adapter1.notifyDataSetChanged();
                                            }
                                            else {
                                                ToastUtil.showToast(getContext(), "房间名称只能是汉字、字母、数字。", 0);
                                            }
                                        }
                                        else {
                                            ToastUtil.showToast(getContext(), "名称长度必须在1-10个字符之间", 0);
                                        }
                                        // The dialog closes in every case, so after a rejected
                                        // name the user has to tap the row again.
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                        break;
                }
            }
        });

        // Runs after the adapter exists and restores its preset time on the wheels. Because each
        // wheel's labels start at "00", the index equals the value, so "07:30" selects index 7 and
        // index 30. Strings that do not split into exactly two parts are ignored.
        BASettingTimerTimerInfoListViewAdapter adapter = (BASettingTimerTimerInfoListViewAdapter)timerInfoListView.getAdapter();
        String time = adapter.preSetTime();
        if (!TextUtils.isEmpty(time)){
            String[] times = time.split(":");
            if (times.length == 2){
                hourWheelView.setSelection(Integer.parseInt(times[0]));
                minuteWheelView.setSelection(Integer.parseInt(times[1]));
            }
        }

        // Setting a listener makes the root clickable, so taps on empty space stop here instead of
        // reaching the views beneath this fragment.
        contentView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //そのまま処理しない
            }});
        return contentView;
    }


    /**
     * Fills the hour wheel with "00" to "23", so each label's position is its hour. It also sets
     * the wheel's look and a listener that rebuilds the preset time.
     */
    private void hourWheelView(){
        List<String> labels = new ArrayList<>();
        for (int i=0; i<=23; i++){
            labels.add(String.format("%02d", i));
        }
        hourWheelView.setLabels(labels);
        hourWheelView.setWheelItemLayout(R.layout.cycle_wheel_left_item_view, R.id.cycle_wheel_left_item_text_view);
        // setWheelSize can throw; the error is only printed, and the wheel is still set up with
        // its remaining settings.
        try {
            hourWheelView.setWheelSize(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hourWheelView.setCycleEnable(true);
        hourWheelView.setAlphaGradual(0.6f);
        hourWheelView.setDivider(Color.alpha(0), 2);
        hourWheelView.setSolid(Color.alpha(0), Color.alpha(0));
        hourWheelView.setLabelColor(Color.parseColor("#3fffffff"));
        hourWheelView.setLabelSelectColor(Color.parseColor("#84b99a"));
        hourWheelView.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
              // Builds the time from both wheels' current labels rather than from this callback's
              // arguments, so moving either wheel stores the full pair. For example, hour "09" and
              // minute "05" give "09:05".
              modifyPreSetTime(String.format("%02d",Integer.parseInt(hourWheelView.getSelectLabel())) + ":" + String.format("%02d",Integer.parseInt(minuteWheelView.getSelectLabel())));
            }
        });
    }

    /**
     * Same setup as the hour wheel, with 60 labels from "00" to "59" and the right-hand item
     * layout.
     */
    private void minuteWheelView(){
        List<String> labels = new ArrayList<>();
        for (int i=0; i<60; i++){
            labels.add(String.format("%02d",i));
        }
        minuteWheelView.setLabels(labels);
        minuteWheelView.setWheelItemLayout(R.layout.cycle_wheel_right_item_view, R.id.cycle_wheel_right_item_text_view);
        try {
            minuteWheelView.setWheelSize(5);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        minuteWheelView.setCycleEnable(true);
        minuteWheelView.setAlphaGradual(0.6f);
        minuteWheelView.setDivider(Color.alpha(0), 2);
        minuteWheelView.setSolid(Color.alpha(0), Color.alpha(0));
        minuteWheelView.setLabelColor(Color.parseColor("#3fffffff"));
        minuteWheelView.setLabelSelectColor(Color.parseColor("#84b99a"));
        minuteWheelView.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                modifyPreSetTime(String.format("%02d",Integer.parseInt(hourWheelView.getSelectLabel())) + ":" + String.format("%02d",Integer.parseInt(minuteWheelView.getSelectLabel())));
            }
        });
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Pads both parts to two digits, so hour 7 and minute 5 become "07:05", the same format
        // that the wheels produce.
        modifyPreSetTime(String.format("%02d",hourOfDay) + ":" + String.format("%02d",minute));
    }

    /**
     * Implemented by the host. Every method gets this fragment so the host can act on it, and the
     * row callbacks also pass the adapter's current value for that row.
     */
    public interface Callback{
        //添加定时器定时闹钟
        void settingTimerInfoContentViewNewTimerDidAction(BASettingTimerInfoContentView self);
        //更新定时器定时闹钟
        void settingTimerInfoContentViewModifyTimerDidAction(BASettingTimerInfoContentView self);
        //定时器特殊日期
        void settingTimerInfoContentViewSpecialDayDidAction(BASettingTimerInfoContentView self, String specialDay);
        //定时器周期日期
        void settingTimerInfoContentViewRepeatDayDidAction(BASettingTimerInfoContentView self, String cycleDay);
        //定时器时钟铃声
        void settingTimerInfoContentViewRingStoneDidAction(BASettingTimerInfoContentView self, BALocalMediaInfoDataHolder mediaInfo);
    }
}
