package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static velredor.com.velredor.DeviceStandIns.await;
import static velredor.com.velredor.DeviceStandIns.laidOut;
import static velredor.com.velredor.DeviceStandIns.next;
import static velredor.com.velredor.DeviceStandIns.tapRow;

import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import velredor.com.velredor.DeviceStandIns;
import velredor.com.velredor.R;
import velredor.com.velredor.ui.activity.setting.HostSettingActivity;

/** Alarms of a room, from the host settings opened on the device tab, with the stand-in host on the LAN. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetailActivityTest {
    @Rule
    public final DeviceStandIns standIns = new DeviceStandIns(true, true);

    static void setTime(AlarmDetailActivity detail, int hour, int minute) {
        for (int[] pick : new int[][]{{R.id.h_picker, hour}, {R.id.m_picker, minute}}) {
            NumberPicker picker = detail.findViewById(pick[0]);
            int old = picker.getValue();
            picker.setValue(pick[1]);
            // setValue alone does not call the change listener, so the listener is called by hand
            // with the old and new values, as a user's scroll would.
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, pick[1]);
        }
    }

    static void save(AlarmDetailActivity detail) {
        // Selects the menu item with id 1 on the detail screen, then waits until the screen has
        // finished.
        detail.onOptionsItemSelected(new RoboMenuItem(1));
        await(detail::isFinishing);
    }

    /** The room's alarms as its alarm list shows them: time and "label,repeat". */
    static List<String> alarms(Intent roomAlarms) {
        AlarmListActivity alarms = Robolectric.buildActivity(AlarmListActivity.class, roomAlarms).setup().get();
        RecyclerView list = alarms.findViewById(R.id.recycler_view);
        // Waits for at least one row, then lays the list out so its child views exist. Only rows
        // laid out as children are collected.
        await(() -> list.getAdapter().getItemCount() > 0);
        laidOut(list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_hint)).getText());
        }
        return shown;
    }

    @Test
    public void alarmAddedAndAnotherEditedInARoom() {
        HostSettingActivity settings = standIns.hostSettings();
        tapRow(settings.findViewById(R.id.recycler_view), "闹钟");
        AlarmActivity rooms = next(settings, AlarmActivity.class);
        tapRow(rooms.findViewById(R.id.recyclerview), "Living room");
        // The intent that opens this room's alarm list; it is reused to start a new list screen
        // each time.
        Intent roomAlarms = shadowOf(rooms).getNextStartedActivity();

        for (int[] time : new int[][]{{6, 45}, {7, 0}}) {
            // A fresh list screen for each alarm; its menu item 1 opens the detail screen for a
            // new alarm.
            AlarmListActivity alarms = Robolectric.buildActivity(AlarmListActivity.class, roomAlarms).setup().get();
            alarms.onOptionsItemSelected(new RoboMenuItem(1));
            AlarmDetailActivity detail = next(alarms, AlarmDetailActivity.class);
            setTime(detail, time[0], time[1]);
            save(detail);
        }
        AlarmListActivity alarms = Robolectric.buildActivity(AlarmListActivity.class, roomAlarms).setup().get();
        RecyclerView list = alarms.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Tapping the 07:00 row opens that alarm's detail, so this edit replaces it instead of
        // adding a third alarm.
        tapRow(list, "07:00");
        AlarmDetailActivity detail = next(alarms, AlarmDetailActivity.class);
        setTime(detail, 21, 30);
        save(detail);

        // Only the times were set, so both rows keep the same label and repeat. The 07:00 alarm
        // now reads 21:30.
        assertEquals(Arrays.asList("06:45 闹钟,周一到周五", "21:30 闹钟,周一到周五"), alarms(roomAlarms));
    }
}
