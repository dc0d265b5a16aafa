/*
 * Checks that a plain tap inside MyScrollView reaches a child button as a click. The view is
 * measured and laid out by hand at 500 by 1000, so the button has bounds under the touch point. A
 * down and an up at the same spot are dispatched, and then the main looper runs the click before
 * the assertion.
 */
package velredor.com.baselib.weiget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyScrollViewTest {
    @Test
    public void aTapOnAButtonInsideClicksIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyScrollView scroll = new MyScrollView(activity);
        Button button = new Button(activity);
        // A one-element array lets the click lambda set the flag.
        boolean[] clicked = {false};
        button.setOnClickListener(v -> clicked[0] = true);
        scroll.addView(button);
        activity.setContentView(scroll);
        // Without this measure and layout both views would have zero size, and the touch at (20,
        // 20) would fall on nothing.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 500, 1000);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events carry down time down and event time down + 10 at the same point (20,
            // 20), so there is no movement a scroll view could treat as a drag.
            scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, action, 20, 20, 0));
        }
        // A view posts its click on touch-up rather than calling it directly, so the looper must
        // run before clicked is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);
    }
}
