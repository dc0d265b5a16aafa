/*
 * Drives the BA program's room screens under Robolectric, and after each action asks the host
 * directly through BADataCenter's socket what it now holds. The tests cover the mute button, a
 * timer created and then edited, leaving the timer screen after a save, and the audio source row.
 * The base class BaHostTest supplies room and await. Each test acts on the UI and waits for the
 * screen to reflect the change. It then confirms what the host reports, either with ask or by
 * polling fetchTimerList.
 */
package com.torbevan.velredor.velredor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.torbevan.velredor.velredor.BaHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BATimerListDataHolder;
import com.torbevan.velredor.velredor.playinfo.BAAudioPlayInfoActivity;
import com.torbevan.velredor.velredor.widget.CycleWheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The BA program's room settings against the stand-in host: unmute, a new timer and editing it, the audio source. */
public class BASettingHostDeviceTest extends BaHostTest {

    /** Asks the stand-in, as the data centre does, for one field of a command's reply. */
    private String ask(String cmd, String field) throws InterruptedException {
        // A one-slot array lets the callback hand back the reply; null means no answer yet, and
        // that is what the await below waits on.
        String[] value = new String[1];
        // The request is a JSON command addressed to the room, with an empty arg.
        String request = "{\"sendId\":\"test\",\"recvId\":\"" + room + "\",\"cmd\":\"" + cmd + "\",\"direction\":\"request\",\"arg\":{}}";
        // A reply with no data is stored as the empty string, so the wait still ends and the
        // caller's assertEquals fails instead of hanging; otherwise the named field of the reply's
        // arg is returned.
        BADataCenter.getInstance().socketCenter.transferTCPData(request, "127.0.0.1",
                (data, ok, error) -> value[0] = data == null ? "" : data.optJSONObject("arg").optString(field));
        await(cmd + " answered", () -> value[0] != null);
        return value[0];
    }

    @Test
    public void muteButtonMutesThenUnmutes() throws Exception {
        // setup() runs create, start and resume, so the screen has begun loading the room's state
        // before the wait below.
        BAAudioPlayInfoActivity activity = Robolectric.buildActivity(BAAudioPlayInfoActivity.class).setup().get();
        android.widget.ImageView mute = activity.findViewById(R.id.audio_play_info_volume_mute_image_view);
        // The button sends the opposite of what it shows: wait until it shows the room's state, not the placeholder.
        await("mute state shown", () -> shadowOf(mute.getDrawable()).getCreatedFromResId() == R.drawable.audio_play_info_volume_inc);
        // First tap: the room showed unmuted, so the tap mutes it, and isSelected marks the muted
        // look.
        mute.performClick();
        await("muted", mute::isSelected);
        // The host itself must now report muteStat as mute, not just the button.
        assertEquals("mute", ask("GetMute", "muteStat"));

        // The second tap reverses it, and the host must report normal again.
        mute.performClick();
        await("unmuted", () -> !mute.isSelected());
        assertEquals("normal", ask("GetMute", "muteStat"));
    }

    @Test
    public void newTimerReachesHostAndEditedTimerStaysInRoomList() throws Exception {
        BASettingTimerActivity activity = Robolectric.buildActivity(BASettingTimerActivity.class).setup().get();
        // Idling the main looper runs the posted steps that build the timer list before its button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the timer editing view; the idle after it lets that view appear, so its wheels can
        // be found.
        activity.findViewById(R.id.setting_timer_list_view_setting_image_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CycleWheelView) activity.findViewById(R.id.setting_timer_info_cycle_wheel_view_hour)).setSelection(7);
        ((CycleWheelView) activity.findViewById(R.id.setting_timer_info_cycle_wheel_view_minute)).setSelection(30);
        // With hour 7 and minute 30 selected on the wheels, saving sends the timer; its time
        // reaches the host zero-padded, as 07:30.
        activity.findViewById(R.id.setting_timer_info_view_setting_image_btn).performClick();
        // One-slot holder for the latest list fetched from the host.
        BATimerListDataHolder[] timers = new BATimerListDataHolder[1];
        // Each check either accepts a non-empty list from an earlier fetch, or starts another
        // fetchTimerList and reports not yet, so requests repeat until one answers with the new
        // timer.
        await("timer added", () -> {
            if (timers[0] != null && timers[0].timerListCount() > 0) return true;
            BADataCenter.getInstance().fetchTimerList(room, (data, ok, error) -> timers[0] = (BATimerListDataHolder) data);
            return false;
        });
        // The host stores the wheel choice as 07:30.
        assertEquals("07:30", timers[0].timerInfoDataHolderWithIndex(0).preSetTime);
        // The screen is finished so that the second one must load the list from the host afresh.
        activity.finish();

        BASettingTimerActivity again = Robolectric.buildActivity(BASettingTimerActivity.class).setup().get();
        ListView list = again.findViewById(R.id.setting_timer_list_view_list_view);
        // The adapter fills only after the host's list arrives.
        await("timer listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A tap on row 0, with a view built from the adapter, opens that timer for editing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((CycleWheelView) again.findViewById(R.id.setting_timer_info_cycle_wheel_view_hour)).setSelection(9);
        // Only the hour changes, to 9, so saving must edit the existing timer.
        again.findViewById(R.id.setting_timer_info_view_setting_image_btn).performClick();

        // Cleared so that the 07:30 list from before cannot satisfy the wait.
        timers[0] = null;
        // Same polling as above, now until the first timer's time starts with 09.
        await("edited timer in the room's list", () -> {
            if (timers[0] != null && timers[0].timerListCount() > 0
                    && timers[0].timerInfoDataHolderWithIndex(0).preSetTime.startsWith("09")) return true;
            BADataCenter.getInstance().fetchTimerList(room, (data, ok, error) -> timers[0] = (BATimerListDataHolder) data);
            return false;
        });
        // Still one timer: the edit replaced the entry instead of adding a second.
        assertEquals(1, timers[0].timerListCount());
    }

    @Test
    public void backAfterSavingATimerLeavesTheScreen() throws Exception {
        BASettingTimerActivity activity = Robolectric.buildActivity(BASettingTimerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the editor; saving it with the wheels untouched must return to the list.
        activity.findViewById(R.id.setting_timer_list_view_setting_image_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.setting_timer_info_view_setting_image_btn).performClick();
        // One fragment left means the editor is gone and only the list remains.
        await("back on the timer list", () -> activity.getSupportFragmentManager().getFragments().size() == 1);

        // Back must now close the activity, not show a leftover editor.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void auxRowSwitchesTheRoomsSource() throws Exception {
        BASettingAudioSourceActivity activity = Robolectric.buildActivity(BASettingAudioSourceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.setting_audio_source_list_view);
        // Waits for at least seven rows, so that index 6 exists.
        await("sources listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 6);
        // Taps the seventh source row, with position and id 6.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        // String.valueOf turns a missing toast text into the word null, so the check fails until
        // the switch's toast appears.
        await("switched", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已切换"));
        // Switching the source also leaves the room's power state open on the host.
        assertEquals("open", ask("GetDevStat", "devStat"));
    }
}
