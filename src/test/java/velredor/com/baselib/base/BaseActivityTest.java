/*
 * Runs BaseActivity.netWrap on a bare subclass and checks both outcomes. A progress dialog opens
 * and the work runs off the main thread. Then the result or the error reaches its consumer on the
 * main thread, and by then the dialog has closed. runNetWrap drives the main looper until one
 * consumer fires, so both tests share the same wait and the same dialog checks.
 */
package velredor.com.baselib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Flowable;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Empty concrete subclass, so BaseActivity's own behaviour can be built and started as an
     * activity.
     */
    public static class Screen extends BaseActivity {
    }

    /** Runs netWrap and waits until one of its consumers has been called on the main thread. */
    private static void runNetWrap(Screen screen, Flowable<String> work,
                                   AtomicReference<String> result, AtomicReference<Throwable> error) {
        // result::set and error::set store what arrives, so the wait loop below can tell when
        // either consumer has been called.
        screen.netWrap(work, result::set, error::set);
        // The latest dialog must be the progress dialog that netWrap opened, and it must already
        // be showing before anything is delivered.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The 20-second deadline ends the loop if neither consumer is ever called; the assertions
        // after it then fail.
        long deadline = System.currentTimeMillis() + 20000;
        while (result.get() == null && error.get() == null && System.currentTimeMillis() < deadline) {
            // Runs the tasks queued on the main looper, which is where the consumers are
            // delivered. Without this step the loop would never see a result.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once a consumer has run, the dialog must be closed on success and on failure alike.
        assertFalse(progress.isShowing());
    }

    @Test
    public void netWrapShowsProgressAndDeliversResultOnMainThread() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<Thread> workThread = new AtomicReference<>();

        runNetWrap(screen, Flowable.fromCallable(() -> {
            workThread.set(Thread.currentThread());
            return "rooms";
        }), result, error);

        assertEquals("rooms", result.get());
        assertNull(error.get());
        // The callable ran on a thread other than the main looper's, so the work was subscribed
        // off the main thread.
        assertTrue(workThread.get() != Looper.getMainLooper().getThread());
    }

    @Test
    public void netWrapFailureReachesErrorConsumerAndClosesProgress() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();

        // Flowable.error fails at once, with the same message text that the error handler maps to
        // the network state.
        runNetWrap(screen, Flowable.error(new IllegalStateException("网络不可用，请检查网络设置")), result, error);

        assertNull(result.get());
        assertEquals("网络不可用，请检查网络设置", error.get().getMessage());
    }
}
