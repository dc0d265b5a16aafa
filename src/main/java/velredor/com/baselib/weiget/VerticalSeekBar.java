/*
 * Turns the seek bar upright. It swaps width and height when measuring and sizing, and rotates the
 * canvas before the parent draws, so the parent's horizontal logic runs in a rotated frame.
 * Touches are handled here instead of by the parent: the Y position maps to progress with the top
 * as maximum, and the listener stored by setOnSeekBarChangeListener is called by hand for start,
 * change and stop.
 */
package velredor.com.baselib.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A SeekBar standing upright: its maximum at the top, dragged up and down. */
public class VerticalSeekBar extends AppCompatSeekBar {
    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing the height as the width lets the parent lay out its track along the view's long
        // vertical side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The parent measured with swapped specs, so its result is swapped back to give the real
        // upright bounds.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // Rotating by -90 degrees moves the drawing above the view; shifting by minus the height
        // brings it back inside, with progress growing upwards.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Running the size step again after every change makes the parent place the thumb for the
        // new value in the swapped frame.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN && listener != null) listener.onStartTrackingTouch(this);
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int height = Math.max(1, getHeight());
            // Example: with max 100 and height 400, a touch at y = 100 gives 100 - 25 = 75, and a
            // touch below the view clamps to 0. The height is at least 1 so there is no division
            // by zero before layout.
            int progress = getMax() - (int) (getMax() * event.getY() / height);
            progress = Math.max(0, Math.min(getMax(), progress));
            if (progress != getProgress()) {
                // The parent's listener is removed around setProgress so it does not report the
                // change as well, leaving the single call below.
                super.setOnSeekBarChangeListener(null);
                setProgress(progress);
                super.setOnSeekBarChangeListener(listener);
                // The user moved it: the listener hears fromUser = true.
                if (listener != null) listener.onProgressChanged(this, progress, true);
            }
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }

    /**
     * The listener given to setOnSeekBarChangeListener, which onTouchEvent calls for start, change
     * and stop; it is null until one is set.
     */
    private OnSeekBarChangeListener listener;

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }
}
