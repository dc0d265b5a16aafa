/*
 * Lists the top-level news categories, one row each, and draws every row as a GridLayout filled in
 * code. The first column holds a button with the category name spanning every sub-category row,
 * and the sub-categories fill three columns to its right. Tapping a sub-category cell passes its
 * BANewsCenterCategoryInfoDataHolder to the Callback. Each bind clears the grid and builds it
 * again, so recycled rows never keep cells from an earlier category.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;

public class BANewsCenterCategoryNameListViewAdapter extends BaseAdapter{
    public interface Callback {
        /**
         * 选择了分类
         * @param infoDataHolder
         */
        void categoryListAdapterDidSelectCategory(BANewsCenterCategoryInfoDataHolder infoDataHolder);
    }

    /**
     * Called from the sub-category cell clicks; it must be set before any cell is tapped.
     */
    public Callback mCallBack;

    /**
     * Only the grid is cached; its children are created anew on every bind.
     */
    private static class ViewHolder{
        public GridLayout gridLayout;
    }
    private LayoutInflater mInflater;

    private BANewsCenterCategoryDataHolder categoryDataHolder;

    public BANewsCenterCategoryDataHolder getCategoryDataHolder() {
        return categoryDataHolder;
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BANewsCenterCategoryNameListViewAdapter(Context context,BANewsCenterCategoryDataHolder dataHolder) {
        this.mInflater = LayoutInflater.from(context);
        this.categoryDataHolder = dataHolder;
    }

    @Override
    public int getCount() {
        // One row for each top-level category name.
        return this.categoryDataHolder.categoryClassicNameCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the name string, not a data holder.
        return this.categoryDataHolder.categoryClassicNameAtPosition(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_news_center_category_list_grid_item_view,parent,false);
            holder.gridLayout = (GridLayout)convertView.findViewById(R.id.news_center_category_list_item_grid_layout_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.gridLayout.setVisibility(View.VISIBLE);

        // The category name is also the key used to look up its sub-category list.
        String key = this.categoryDataHolder.categoryClassicNameAtPosition(position);
        int count = this.categoryDataHolder.categoryClassicSubCategoryListCount(key);
        // Four columns: one for the name button and three for sub-categories.
        final int rowMaxCount = 4;
        WindowManager wm = (WindowManager)mInflater.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Each column gets 85% of the display width split four ways, e.g. 1080 px gives
        // 1080*0.85/4 = 229.5, cast to 229 where used.
        double widthDevice = wm.getDefaultDisplay().getWidth()*0.85/rowMaxCount;

        // Needed because a recycled grid still holds the cells of the category it showed before.
        holder.gridLayout.removeAllViews();
        holder.gridLayout.setColumnCount(rowMaxCount);
        // One row for each group of three sub-categories plus one, e.g. 7 sub-categories give
        // ceil(7/3)+1 = 4 rows.
        holder.gridLayout.setRowCount((int)(Math.ceil(count*1.0/3)+1));

        {
            // The name button starts at row 0, column 0, and spans as many rows as the
            // sub-categories fill, e.g. 3 rows for 7 of them.
            GridLayout.Spec row = GridLayout.spec(0, (int) Math.ceil(count * 1.0 / 3));
            GridLayout.Spec column = GridLayout.spec(0);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams(row, column);
            params.setGravity(Gravity.LEFT);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = (int) widthDevice;

            Button button = new Button(mInflater.getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(key);
            button.setTextColor(Color.parseColor("#FFFFFF"));
            button.setTextSize(15);

            // setBackground needs API 16; older devices get a translucent white color instead of
            // the drawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackground(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.ba_setting_timer_info_save_button));
            } else {
                button.setBackgroundColor(Color.parseColor("#3fffffff"));
            }


            holder.gridLayout.addView(button, params);
        }

        for(int i=0;i<count;i++) {
            // The sub-category list is looked up by key again on every pass of the loop.
            final BANewsCenterCategoryInfoDataHolder titleInfoDataHolder = this.categoryDataHolder.categoryClassicSubCategoryList(key).get(i);

            // Cell i goes to row floor(i/3) and column i%3+1, keeping column 0 free for the name
            // button; e.g. i = 4 lands at row 1, column 2.
            GridLayout.Spec row = GridLayout.spec((int)Math.floor(i*1.0/3),1);
            GridLayout.Spec column = GridLayout.spec(i%3+1,1);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams(row, column);
            params.setGravity(Gravity.LEFT);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            TextView textView = new TextView(mInflater.getContext());
            textView.setWidth((int)widthDevice);
            // Cells are half as tall as they are wide and show at most two lines of text.
            textView.setHeight((int)(widthDevice/2));
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setLines(2);
            textView.setText(titleInfoDataHolder.categoryName);
            textView.setTextColor(Color.parseColor("#FFFFFF"));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.ba_setting_timer_info_save_button));
            } else {
                textView.setBackgroundColor(Color.parseColor("#3fffffff"));
            }

            // The final local lets each listener report its own sub-category.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.categoryListAdapterDidSelectCategory(titleInfoDataHolder);
                }
            });

            holder.gridLayout.addView(textView,params);
        }

        return convertView;
    }
}
