/*
 * Builds LaunchActivity through its start-up lifecycle and checks that it starts BAChannelActivity
 * and is finishing itself.
 */
package com.torbevan.velredor.velredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The BA program's start: LaunchActivity hands on to BAChannelActivity and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VelreDorApplication.class)
public class BaStartTest {

    @Test
    public void launchOpensChannelList() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // This is the intent started during setup. If no activity was started it is null, and the
        // next line fails with an exception rather than an assertion.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(BAChannelActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }
}
