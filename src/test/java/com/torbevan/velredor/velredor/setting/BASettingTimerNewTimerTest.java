package com.torbevan.velredor.velredor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.VelreDorApplication;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BATimerListDataHolder;
import com.torbevan.velredor.velredor.widget.CycleWheelView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostDevice;

/** A new timer set on the wheels of the timer settings is stored on the stand-in host with the chosen time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VelreDorApplication.class)
public class BASettingTimerNewTimerTest {

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 100 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ok = done.getAsBoolean();
        }
        assertTrue(what, ok);
    }

    @Test
    public void newTimerReachesHost() throws Exception {
        try (HostDevice host = new HostDevice(18090, 20090, 0)) {
            String room = host.roomIds().get(0);
            BADataCenter.getInstance().hostIP = "127.0.0.1";
            BADataCenter.getInstance().currentChannelID = room;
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
}
