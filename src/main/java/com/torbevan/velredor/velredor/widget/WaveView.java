/*
 * Animates expanding, fading rings from the view's centre. start runs createCircle, which records
 * a birth time and reposts itself every speed ms while running. onDraw turns each birth time into
 * a fraction of duration and draws the ring at the interpolated radius and alpha. It drops
 * finished rings and redraws every 10 ms while any remain. stop only ends new rings; existing ones
 * finish their animation.
 */
package com.torbevan.velredor.velredor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹视图：start 后每隔一段时间从中心发出一个圆，圆在 duration 内扩散并淡出，stop 后不再发出新圆
 */
public class WaveView extends View {
    private long duration = 2000;
    private final int speed = 500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Creation times in ms, oldest first; onDraw removes each one once its age reaches duration.
     */
    private final List<Long> circles = new ArrayList<>();
    private boolean running;
    private long lastCreateTime;

    private final Runnable createCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                newCircle();
                postDelayed(this, speed);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            createCircle.run();
        }
    }

    public void stop() {
        running = false;
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        // A ring is skipped when less than speed ms has passed since the last one, so overlapping
        // runnable chains cannot bunch rings together.
        if (now - lastCreateTime >= speed) {
            circles.add(now);
            lastCreateTime = now;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int baseAlpha = paint.getAlpha();
        Iterator<Long> it = circles.iterator();
        while (it.hasNext()) {
            // With duration 2000 and age 500, fraction is 0.25; under the linear interpolator the
            // ring has a quarter of maxRadius and alpha 191.
            float fraction = (now - it.next()) / (float) duration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float value = interpolator.getInterpolation(fraction);
            paint.setAlpha((int) (255 * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * value, paint);
        }
        // The loop overwrote the alpha for each ring, so the paint's own value is put back.
        paint.setAlpha(baseAlpha);
        if (!circles.isEmpty()) {
            postInvalidateDelayed(10);
        }
    }
}
