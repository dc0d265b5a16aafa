/*
 * Draws a vertical slider as a thin centered bar with a thumb drawable. The thumb's top edge moves
 * from the view's top at progress 0 to the height minus the thumb height at progress max. Touches
 * are mapped from the finger's y, clamped so the thumb stays inside the view, to a progress in
 * 0..max. Start, change and stop are reported through OnSeekBarChangeListener. The drawables and
 * bar paint are set up once during construction from styled attributes, with defaults.
 */
package velredor.com.velredor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import velredor.com.velredor.R;

public class VerticalSeekBar extends View {

    /**
     * Fill paint for the centered bar, colored once from a fixed color resource.
     */
    private Paint paint;
    private RectF progressRect;
    /**
     * backgroundDrawable is read for its intrinsic width in the touch hit test. dotDrawable is the
     * thumb that is drawn.
     */
    private Drawable backgroundDrawable, dotDrawable;
    /**
     * The thumb position scales linearly with progress / max. The defaults place it at the top on
     * a 0..1000 scale.
     */
    private int progress = 0;
    private int max = 1000;
    private int index;

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        /**
         * 获取自定义属性
         */
        loadAttributes(attrs);
    }

    /**
     * 获取自定义属性
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar);
        // Each drawable id falls back to a default resource when the layout attributes don't set
        // one.
        int backgroundDrawableId = ta.getResourceId(R.styleable.VerticalSeekBar_background_drawable,
                R.drawable.layer_list_bg_seekbar_eq);
        backgroundDrawable = getResources().getDrawable(backgroundDrawableId);
        int dotDrawableId = ta.getResourceId(R.styleable.VerticalSeekBar_dot_drawable,
                R.drawable.vd_seekbar_thumb_green);
        dotDrawable = getResources().getDrawable(dotDrawableId);
        // Recycling is done only after every attribute value has been read, since the TypedArray
        // cannot be used afterwards.
        ta.recycle(); // 注意回收

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.effect_green));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        progressRect = new RectF();
    }

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is 4 px wide, centered horizontally, runs the full height and has corners of
        // radius 5.
        progressRect.set(getMeasuredWidth() / 2f - 2, 0, getMeasuredWidth() / 2f + 2, getMeasuredHeight());
        canvas.drawRoundRect(progressRect, 5, 5, paint);

        // The thumb travels over height minus thumb height. With height 200, thumb height 20 and
        // progress 555 of 1000, top = (int)(180 × 0.555) = 99 and bottom = 119.
        dotDrawable.setBounds(getMeasuredWidth() / 2 - dotDrawable.getIntrinsicWidth() / 2,
                (int) ((getMeasuredHeight() - dotDrawable.getIntrinsicHeight()) * progress * 1f / max),
                getMeasuredWidth() / 2 + dotDrawable.getIntrinsicWidth() / 2,
                (int) ((getMeasuredHeight() - dotDrawable.getIntrinsicHeight()) * progress * 1f / max)
                        + dotDrawable.getIntrinsicHeight());
        dotDrawable.draw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits, so multi-touch variants still match these
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 防止误触, 只处理背景图宽度左右各 10px 范围内的按下
                if (event.getX() < getMeasuredWidth() / 2 - backgroundDrawable.getIntrinsicWidth() / 2 - 10
                       || event.getX() > getMeasuredWidth() / 2 + backgroundDrawable.getIntrinsicWidth() / 2 + 10) {
                    break;
                }
                float currentY = event.getY();
                // The y is clamped to half a thumb from either edge. Integer half-heights are used
                // in the tests and float halves in the assignments; for a thumb 21 px tall, the
                // test uses 10 and the clamped value is 10.5.
                if (currentY <= dotDrawable.getIntrinsicHeight() / 2) {
                    currentY = dotDrawable.getIntrinsicHeight() / 2f;
                }
                if (currentY >= getMeasuredHeight() - dotDrawable.getIntrinsicHeight() / 2) {
                    currentY = getMeasuredHeight() - dotDrawable.getIntrinsicHeight() / 2f;
                }
                // With height 200, thumb height 20 and max 1000, a touch at y = 110 gives
                // (int)(1000 × 100 / 180) = 555. Clamped touches give exactly 0 or max.
                progress = (int) (max * (currentY - dotDrawable.getIntrinsicHeight() / 2)
                        / (getMeasuredHeight() - dotDrawable.getIntrinsicHeight()));
                // onStartTrackingTouch always comes before the first onProgressChanged of a
                // gesture.
                if (listener != null) {
                    listener.onStartTrackingTouch();
                    listener.onProgressChanged(this, progress);
                }
                invalidate();
                // Returning true claims the gesture so that the following MOVE and UP events are
                // delivered to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // MOVE repeats DOWN's clamping and mapping but does not repeat the hit test.
                // Dragging sideways out of the strip keeps tracking.
                currentY = event.getY();
                if (currentY <= dotDrawable.getIntrinsicHeight() / 2) {
                    currentY = dotDrawable.getIntrinsicHeight() / 2f;
                }
                if (currentY >= getMeasuredHeight() - dotDrawable.getIntrinsicHeight() / 2) {
                    currentY = getMeasuredHeight() - dotDrawable.getIntrinsicHeight() / 2f;
                }
                int offset = progress;
                progress = (int) (max * (currentY - dotDrawable.getIntrinsicHeight() / 2)
                        / (getMeasuredHeight() - dotDrawable.getIntrinsicHeight()));
                if (listener != null) {
                    listener.onProgressChanged(this, progress);
                }
                invalidate();
                break;
            // A cancelled gesture sends no onStopTrackingTouch.
            case MotionEvent.ACTION_CANCEL:

                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onStopTrackingTouch();
                }
                break;
        }
        // Rejected downs and every MOVE, UP and CANCEL end here with the default View result.
        return super.onTouchEvent(event);
    }

    public int getMax() {
        return max;
    }

    /**
     * Progress is not rescaled. The thumb moves to reflect the existing progress against the new
     * max.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * The value is stored as given, without clamping to 0..max, and no listener is called. Only
     * touches report changes.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * A caller-supplied tag that this class only stores and returns.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Per gesture, calls come in this order: start once, changes on the down and on each move,
     * then stop on the up.
     */
    public interface OnSeekBarChangeListener {
        public void onStartTrackingTouch();

        public void onProgressChanged(VerticalSeekBar seekBar, int progress);

        public void onStopTrackingTouch();
    }

}
