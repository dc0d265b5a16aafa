/*
 * Draws the badge as a drawable in the bound view's overlay, and a layout listener keeps it sized
 * to that view. The library instead wraps the target in its own container and supports dragging
 * and hide animations, which this stub lacks.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Replacement for the badge view library (q.rorbin:badgeview, not served by a registry): draws
 * a red circle with the number (or the text set) over the bound view (in its overlay); nothing is
 * drawn for 0 without a text.
 * Called members only.
 */
public class QBadgeView extends View {
    private int number;
    private String badgeText;
    private int gravity = Gravity.END | Gravity.TOP;
    private float textSizePx;
    private View target;
    private final Drawable badge = new Drawable() {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            if ((number == 0 && badgeText == null) || target == null) return;
            String text = badgeText != null ? badgeText : number > 99 ? "99+" : String.valueOf(number);
            paint.setTextSize(textSizePx);
            float radius = Math.max(paint.measureText(text), textSizePx) * 0.75f;
            // Only the centre flags move the badge here; any other gravity, START or BOTTOM
            // included, puts it at the top end corner, whereas the library places the badge by the
            // gravity given.
            float cx = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                    ? target.getWidth() / 2f : target.getWidth() - radius;
            float cy = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL
                    ? target.getHeight() / 2f : radius;
            paint.setColor(Color.RED);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
    }

    public QBadgeView bindTarget(View targetView) {
        if (target != null) target.getOverlay().remove(badge);
        target = targetView;
        target.getOverlay().add(badge);
        badge.setBounds(0, 0, Math.max(target.getWidth(), 1), Math.max(target.getHeight(), 1));
        target.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> badge.setBounds(0, 0, r - l, b - t));
        badge.invalidateSelf();
        return this;
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        number = badgeNumber;
        badge.invalidateSelf();
        return this;
    }

    /** Shows text in place of the number (a blank text shows a plain dot). */
    public QBadgeView setBadgeText(String text) {
        badgeText = text;
        badge.invalidateSelf();
        return this;
    }

    /** Removes the badge; animate is not used. */
    public void hide(boolean animate) {
        number = 0;
        badgeText = null;
        badge.invalidateSelf();
    }

    public int getBadgeNumber() {
        return number;
    }

    public QBadgeView setBadgeGravity(int badgeGravity) {
        gravity = badgeGravity;
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        textSizePx = isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size;
        return this;
    }
}
