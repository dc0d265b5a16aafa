package com.torbevan.velredor.velredor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torbevan.velredor.velredor.datacenter.BADataCenter;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostDevice;

/**
 * Base of the BA program's screen tests: the stand-in host on the program's ports (UDP 18090,
 * TCP 20090), the data centre pointed at it with its first room chosen, as BAChannelActivity leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VelreDorApplication.class)
public abstract class BaHostTest {
    protected HostDevice host;
    protected String room;

    @Before
    public void startHost() throws IOException {
        // The ports are fixed, so only one host can run per machine. Each test's host must be
        // closed in stopHost before the next starts.
        host = new HostDevice(18090, 20090, 0);
        room = host.roomIds().get(0);
        // Set directly instead of through the channel search, matching what BAChannelActivity
        // leaves behind.
        BADataCenter.getInstance().hostIP = "127.0.0.1";
        BADataCenter.getInstance().currentChannelID = room;
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** The first text field in the view, such as a dialog's. */
    protected static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        // Searches depth-first in child order and returns null when no text field exists.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main looper until done holds, for at least 20 s. */
    protected static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Checked before any wait, so a condition that already holds costs nothing.
        boolean ok = done.getAsBoolean();
        // Runs at most 400 rounds: 20 s of real sleep for background threads and 40 s of looper
        // time for main-thread work.
        for (int i = 0; i < 400 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ok = done.getAsBoolean();
        }
        assertTrue(what, ok);
    }
}
