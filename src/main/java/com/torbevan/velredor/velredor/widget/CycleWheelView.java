/*
 * Shows labels in a list whose middle row, out of wheelSize visible rows, holds the selection.
 * WheelAdapter maps list positions to label indexes, either by repeating the labels CYCLE_COUNT
 * times or by padding both ends with blank rows. setSelection scrolls so the chosen label sits in
 * the middle row. When a fling stops, the scroll listener snaps to the nearest row and calls
 * select, which updates selection, recolours the rows and notifies the listener on a change.
 * onMeasure sizes the view to wheelSize rows, and dispatchDraw paints the middle band behind them.
 */
package com.torbevan.velredor.velredor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：ListView 显示 wheelSize 行，中间一行为选中项；可循环滚动，选中项变化时回调监听器
 */
public class CycleWheelView extends ListView {
    /**
     * Number of label repeats in cycle mode; setSelection starts in the middle copy (500), so the
     * list can scroll far in either direction.
     */
    private static final int CYCLE_COUNT = 1000;

    private List<String> labels = new ArrayList<>();
    private int itemLayout;
    private int itemTextId;
    private int wheelSize = 5;
    private boolean cycleEnable;
    private float alphaGradual = 0.7f;
    private int labelColor = 0xff000000;
    private int labelSelectColor = 0xff000000;
    private int dividerColor;
    private int dividerHeight;
    private int solidColor;
    private int selection;
    private WheelItemSelectedListener listener;
    private final WheelAdapter adapter = new WheelAdapter();
    private final Paint paint = new Paint();

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    public static class CycleWheelViewException extends Exception {
        public CycleWheelViewException(String message) {
            super(message);
        }
    }

    public CycleWheelView(Context context) {
        super(context);
        init();
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setAdapter(adapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // On idle, the wheel rounds to whichever row shows more than half: with rows 100
                // px high and the first child's top at -60, 60 > 50, so the next position becomes
                // the first row.
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
                    View first = getChildAt(0);
                    int position = getFirstVisiblePosition();
                    if (-first.getTop() > first.getHeight() / 2) {
                        position++;
                    }
                    // super is called directly because this class's setSelection takes a label
                    // index, not a list position.
                    CycleWheelView.super.setSelection(position);
                    // The middle row lies wheelSize/2 below the first, e.g. first position 10 with
                    // wheelSize 5 gives list position 12.
                    select(position + wheelSize / 2);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Colours are reapplied on every scroll callback because they are tied to child
                // index, and scrolling changes which row is the middle child.
                refreshItems();
            }
        });
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
        adapter.notifyDataSetChanged();
        // Restarts at the first label; the listener fires only if selection was not already 0.
        setSelection(0);
    }

    public void setWheelItemLayout(int layout, int textId) {
        itemLayout = layout;
        itemTextId = textId;
        adapter.notifyDataSetChanged();
    }

    public void setWheelSize(int wheelSize) throws CycleWheelViewException {
        // Only odd sizes of at least 3 keep one row in the exact middle; 1 or 4, for example, are
        // rejected.
        if (wheelSize < 3 || wheelSize % 2 != 1) {
            throw new CycleWheelViewException("Wheel Size Error , Must Be 3,5,7,9...");
        }
        this.wheelSize = wheelSize;
        adapter.notifyDataSetChanged();
    }

    public void setCycleEnable(boolean enable) {
        if (cycleEnable != enable) {
            cycleEnable = enable;
            adapter.notifyDataSetChanged();
            // List positions differ between the two modes, so the current label is re-centred
            // after the row count changes.
            setSelection(selection);
        }
    }

    public void setAlphaGradual(float alphaGradual) {
        this.alphaGradual = alphaGradual;
        refreshItems();
    }

    public void setDivider(int color, int height) {
        dividerColor = color;
        dividerHeight = height;
    }

    public void setSolid(int unselectedSolidColor, int selectedSolidColor) {
        // The selected colour is only kept for dispatchDraw's middle band; the unselected one
        // becomes the background of the whole view.
        solidColor = selectedSolidColor;
        setBackgroundColor(unselectedSolidColor);
    }

    public void setLabelColor(int color) {
        labelColor = color;
        refreshItems();
    }

    public void setLabelSelectColor(int color) {
        labelSelectColor = color;
        refreshItems();
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        this.listener = listener;
    }

    public String getSelectLabel() {
        return labels.isEmpty() ? "" : labels.get(selection);
    }

    public int getSelection() {
        return selection;
    }

    /** 选中 labels 中第 position 项，使其位于中间一行 */
    @Override
    public void setSelection(int position) {
        if (labels.isEmpty()) {
            return;
        }
        // Wraps any int into range, negatives included: with 12 labels, -1 % 12 is -1, adding 12
        // gives 11, and 11 % 12 stays 11.
        int index = ((position % labels.size()) + labels.size()) % labels.size();
        // Cycle example: 12 labels and index 3 give 6003, so the list starts at 6001 with
        // wheelSize 5. Without cycling, the padding rows shift the label by wheelSize/2, so index
        // 3 is position 5 and the list starts at 3.
        int center = cycleEnable ? labels.size() * (CYCLE_COUNT / 2) + index : index + wheelSize / 2;
        super.setSelection(center - wheelSize / 2);
        select(center);
    }

    private void select(int listPosition) {
        if (labels.isEmpty()) {
            return;
        }
        // Padding rows map to -1 and are ignored, so the selection never lands on a blank row.
        int index = adapter.labelIndex(listPosition);
        if (index < 0) {
            return;
        }
        // Rows are recoloured even when nothing changed; the listener is told only when the label
        // index differs.
        boolean changed = index != selection;
        selection = index;
        refreshItems();
        if (changed && listener != null) {
            listener.onItemSelected(selection, labels.get(selection));
        }
    }

    private void refreshItems() {
        int center = wheelSize / 2;
        for (int i = 0; i < getChildCount(); i++) {
            TextView text = (TextView) getChildAt(i).findViewById(itemTextId);
            if (text != null) {
                boolean selected = i == center;
                text.setTextColor(selected ? labelSelectColor : labelColor);
                // The fade grows with distance from the middle child: with 0.7 and wheelSize 5,
                // children 1 and 3 get 0.7, and children 0 and 4 get 0.49.
                float alpha = (float) Math.pow(alphaGradual, Math.abs(i - center));
                getChildAt(i).setAlpha(selected ? 1f : alpha);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            int itemHeight = getChildAt(0).getMeasuredHeight();
            if (itemHeight > 0) {
                // Height becomes exactly wheelSize rows, e.g. 48 px rows × 5 = 240 px; it relies
                // on a child already being laid out, otherwise the default height stays.
                setMeasuredDimension(getMeasuredWidth(), itemHeight * wheelSize);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getChildCount() > 0) {
            int itemHeight = getChildAt(0).getHeight();
            // The band starts wheelSize/2 rows down, e.g. 48 × 2 = 96 to 144. It is painted before
            // the children so rows draw over it, and the two divider strips sit inside its top and
            // bottom edges.
            int top = itemHeight * (wheelSize / 2);
            paint.setColor(solidColor);
            canvas.drawRect(0, top, getWidth(), top + itemHeight, paint);
            paint.setColor(dividerColor);
            canvas.drawRect(0, top, getWidth(), top + dividerHeight, paint);
            canvas.drawRect(0, top + itemHeight - dividerHeight, getWidth(), top + itemHeight, paint);
        }
        super.dispatchDraw(canvas);
    }

    private class WheelAdapter extends BaseAdapter {
        // 首尾各有 wheelSize/2 个空行，使第一项和最后一项也能停在中间
        private int padding() {
            return cycleEnable ? 0 : wheelSize / 2;
        }

        int labelIndex(int listPosition) {
            int index = listPosition - padding();
            if (cycleEnable) {
                // In cycle mode positions are never negative, so the remainder is always a valid
                // label index.
                return index % labels.size();
            }
            return index >= 0 && index < labels.size() ? index : -1;
        }

        @Override
        public int getCount() {
            // With 12 labels this gives 12000 rows in cycle mode; otherwise it gives 12 + 2×2 = 16
            // with wheelSize 5.
            return cycleEnable ? labels.size() * CYCLE_COUNT : labels.size() + padding() * 2;
        }

        @Override
        public Object getItem(int position) {
            int index = labelIndex(position);
            return index < 0 ? "" : labels.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated from itemLayout, so setWheelItemLayout must be called before
                // the list shows items, and the layout must contain itemTextId.
                convertView = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(itemTextId);
            text.setText((String) getItem(position));
            return convertView;
        }
    }
}
