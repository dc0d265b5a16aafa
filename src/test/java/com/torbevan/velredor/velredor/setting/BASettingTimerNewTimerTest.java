package com.torbevan.velredor.velredor.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbevan.velredor.velredor.BaHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BATimerListDataHolder;
import com.torbevan.velredor.velredor.widget.CycleWheelView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A new timer set on the wheels of the timer settings is stored on the stand-in host with the chosen time. */
public class BASettingTimerNewTimerTest extends BaHostTest {

    @Test
    public void newTimerReachesHost() throws Exception {
        BASettingTimerActivity activity = Robolectric.buildActivity(BASettingTimerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.setting_timer_list_view_setting_image_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CycleWheelView) activity.findViewById(R.id.setting_timer_info_cycle_wheel_view_hour)).setSelection(7);
        ((CycleWheelView) activity.findViewById(R.id.setting_timer_info_cycle_wheel_view_minute)).setSelection(30);
        activity.findViewById(R.id.setting_timer_info_view_setting_image_btn).performClick();

        BATimerListDataHolder[] timers = new BATimerListDataHolder[1];
        await("timer stored", () -> {
            if (timers[0] != null && timers[0].timerListCount() > 0) return true;
            BADataCenter.getInstance().fetchTimerList(room, (data, ok, error) -> timers[0] = (BATimerListDataHolder) data);
            return false;
        });
        assertEquals("07:30", timers[0].timerInfoDataHolderWithIndex(0).preSetTime);
    }
}
