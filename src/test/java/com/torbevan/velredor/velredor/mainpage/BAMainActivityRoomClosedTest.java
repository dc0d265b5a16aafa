package com.torbevan.velredor.velredor.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbevan.velredor.velredor.BAChannelActivity;
import com.torbevan.velredor.velredor.VelreDorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** When the host reports the current room closed, the room screen closes and the channel list opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VelreDorApplication.class)
public class BAMainActivityRoomClosedTest {

    @Test
    public void roomClosedLeavesForChannelList() {
        BAMainActivity activity = Robolectric.buildActivity(BAMainActivity.class).setup().get();
        Intent closed = new Intent("CHANNEL_STATE_DID_CHANGE_NOTIFICATION")
                .setPackage(activity.getPackageName())
                .putExtra("content", "{\"cmd\":\"NotifyDevStat\",\"arg\":{\"devStat\":\"close\"}}");
        activity.sendBroadcast(closed);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(BAChannelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
