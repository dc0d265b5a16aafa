/*
 * Redraws the platform NumberPicker's selector wheel with its own colours and sizes, while keeping
 * the platform's scrolling and layout. On every onDraw, getMyValue copies the picker's private
 * wheel state (indices, cached strings, scroll offset, paint, input field) into this class's
 * fields by reflection. onDraw then paints each row itself, making the middle row larger and in
 * the accent colour. The addView overrides style the EditText child as it is attached, so the
 * centre text matches the middle row. If the picker reports no selector wheel, drawing is left
 * entirely to the superclass.
 */
package velredor.com.velredor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import velredor.com.velredor.R;

import java.lang.reflect.Field;

/**
 * 扩展NumberPicker的效果
 */
public class NumberPicker2 extends NumberPicker {
    /**
     * Copies of NumberPicker's private state, refreshed by getMyValue before every draw; a field
     * whose name is not found keeps its previous value, which starts as false, 0 or null.
     */
    private boolean hasSelectorWheel;
    private Paint selectorWheelPaint;
    private int selectorElementHeight;
    private int currentScrollOffset;
    private EditText inputText;
    private SparseArray<String> selectorIndexToStringCache;
    private int[] selectorIndices;
    private boolean hideWheelUntilFocused;
    private int scrollState;
    private int topDividerTop;
    private int bottomDividerBottom;
    private Drawable selectionDivider;

    /**
     * Target object for the reflective reads; as a field initializer it is assigned only after the
     * superclass constructor returns.
     */
    NumberPicker2 self = this;

    public NumberPicker2(Context context) {
        super(context);
        // context is stored for spToPx; it is set after super() returns, so it is still null for
        // anything reached during the superclass constructor.
        this.context = context;
    }

    public NumberPicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NumberPicker2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * Each addView overload forwards to the superclass first and then restyles the child, so an
     * EditText gets the 24sp accent text however it is added.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }

    //在addView的时候设置editText的text属性
    private void styleEditText(View view) {
        // Only EditText children are changed; other views pass through untouched. The view's own
        // resources are used, so this works even before the context field has been set.
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            et.setTextColor(view.getResources().getColor(R.color.colorAccent));
        }
    }


    /**
     * 通过反射获得相关值
     */
    private void getMyValue() {
        // left and right feed the horizontal centre in onDraw; they are read again on each call so
        // a new layout is picked up.
        left = super.getLeft();
        right = super.getRight();
        bottom = super.getBottom();

        // Each loop below scans NumberPicker's declared fields for one exact name and stops at the
        // first match; the value is read from this instance and cast to the expected type, and an
        // IllegalAccessException only prints a stack trace, leaving the copy as it was.
        Field[] declaredFields = NumberPicker.class.getDeclaredFields();
        for (Field field : declaredFields) {
            field.setAccessible(true);
            if (field.getName().equals("mHasSelectorWheel")) {
                try {
                    hasSelectorWheel = (boolean) field.get(self);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        for (Field field : declaredFields) {
            field.setAccessible(true);
            if (field.getName().equals("mSelectorWheelPaint")) {
                try {
                    selectorWheelPaint = (Paint) field.get(self);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        for (Field field : declaredFields) {
            field.setAccessible(true);
            if (field.getName().equals("mSelectorElementHeight")) {
                try {
                    selectorElementHeight = (int) field.get(self);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        for (Field field : declaredFields) {
            field.setAccessible(true);
            if (field.getName().equals("mCurrentScrollOffset")) {
                try {
                    currentScrollOffset = (int) field.get(self);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        for (Field field : declaredFields) {
            field.setAccessible(true);
            if (field.getName().equals("mInputText")) {
                try {
                    inputText = (EditText) field.get(self);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        for (Field field :
                declaredFields) {
            field.setAccessible(true);
            if (field.getName().equals("mSelectorIndexToStringCache")) {
                try {
                    selectorIndexToStringCache = (SparseArray<String>) field.get(self);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        for (Field field :
                declaredFields) {
            field.setAccessible(true);
            if (field.getName().equals("mSelectorIndices")) {
                try {
                    selectorIndices = (int[]) field.get(self);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        for (Field field :
                declaredFields) {
            field.setAccessible(true);
            if (field.getName().equals("mHideWheelUntilFocused")) {
                try {
                    hideWheelUntilFocused = (boolean) field.get(self);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        for (Field field :
                declaredFields) {
            field.setAccessible(true);
            if (field.getName().equals("mScrollState")) {
                try {
                    scrollState = (int) field.get(self);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        for (Field field :
                declaredFields) {
            field.setAccessible(true);
            if (field.getName().equals("mTopSelectionDividerTop")) {
                try {
                    topDividerTop = (int) field.get(self);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        for (Field field :
                declaredFields) {
            field.setAccessible(true);
            if (field.getName().equals("mBottomSelectionDividerBottom")) {
                try {
                    bottomDividerBottom = (int) field.get(self);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        for (Field field :
                declaredFields) {
            field.setAccessible(true);
            if (field.getName().equals("mSelectionDivider")) {
                try {
                    selectionDivider = (Drawable) field.get(self);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }

    private Context context;
    private int left;
    private int right;
    private int bottom;

    @Override
    protected void onDraw(Canvas canvas) {
        // The private state changes while the wheel scrolls, so it is re-read at the start of
        // every frame rather than once.
        getMyValue();
        if (!hasSelectorWheel) {
            super.onDraw(canvas);
            return;
        }

        // With hideWheelUntilFocused false the side rows are always drawn; with it true they
        // appear only while the picker has focus.
        final boolean showSelectorWheel = hideWheelUntilFocused ? hasFocus() : true;
        //水平居中
        float x = (right - left) / 2;
        // y starts at the platform's scroll offset and advances one element height per row, so all
        // rows shift together as that offset changes.
        float y = currentScrollOffset;

        // draw the selector wheel
        int[] selectorIndices = this.selectorIndices;
        for (int i = 0; i < selectorIndices.length; i++) {
            // Position 1 is handled as the middle row: it gets the accent colour and 24sp, every
            // other row the hint colour and 20sp. The paint belongs to the superclass, so these
            // settings stay on it after this method returns.
            int selectorIndex = selectorIndices[i];
            String scrollSelectorValue = selectorIndexToStringCache.get(selectorIndex);
            // Do not draw the middle item if input is visible since the input
            // is shown only if the wheel is static and it covers the middle
            // item. Otherwise, if the user starts editing the text via the
            // IME he may see a dimmed version of the old value intermixed
            // with the new one.
            if (i != 1) {
                selectorWheelPaint.setColor(getResources().getColor(R.color.text_top_hint));
                selectorWheelPaint.setTextSize(spToPx(20));
            } else {
                selectorWheelPaint.setColor(getResources().getColor(R.color.colorAccent));
                selectorWheelPaint.setTextSize(spToPx(24));
            }

            // Side rows are gated by showSelectorWheel and the middle row by the EditText's
            // visibility, independently of each other.
            if ((showSelectorWheel && i != 1) || (i == 1 && inputText.getVisibility() != VISIBLE)) {
                Rect rect = new Rect();
                //测量文字的高度和宽度
                selectorWheelPaint.getTextBounds(scrollSelectorValue, 0, scrollSelectorValue.length(), rect);
                canvas.drawText(scrollSelectorValue, x, y, selectorWheelPaint);
            }

            // The step happens even for rows that were not drawn, so a hidden middle row still
            // keeps its space.
            y += selectorElementHeight;
        }

    }


    private int spToPx(int sp) {
        // Multiplies by the font-scaled density and adds 0.5 before truncating, which rounds; e.g.
        // 24sp at scaledDensity 3.0 gives 72.5, returned as 72.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }
}
