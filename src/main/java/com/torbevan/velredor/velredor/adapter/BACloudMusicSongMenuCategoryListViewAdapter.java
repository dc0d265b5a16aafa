/*
 * Builds one row per song menu category. Each row is a GridLayout rebuilt from scratch on every
 * bind. Column 0 holds a tall button with the category title. The category's sub items fill the
 * next three columns, row by row, and each one is a tappable text cell. The cell size comes from
 * the display width. A tap on a sub item sends that item's data holder to the callback.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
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
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuCategoryListDataHolder;

public class BACloudMusicSongMenuCategoryListViewAdapter extends BaseAdapter {

    // Callback
    public interface Callback {
        /**
         * Receives the sub-category holder of the cell that was tapped.
         */
        void categoryListAdapterDidSelectCategory(BACloudSourceSongMenuCategoryInfoDataHolder titleInfoDataHolder);
    }
    
    private LayoutInflater mInflater;
    
    //CallBack
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    //data
    private BACloudSourceSongMenuCategoryListDataHolder categoryListDataHolder;
    
    public BACloudMusicSongMenuCategoryListViewAdapter(Context context, BACloudSourceSongMenuCategoryListDataHolder categoryListDataHolder) {
        super();
        
        this.mInflater = LayoutInflater.from(context);
        this.categoryListDataHolder = categoryListDataHolder;
    }
    @Override
    public int getCount() {
        return categoryListDataHolder.categoryCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the category title at this position, not a data holder.
        return this.categoryListDataHolder.subCategoryTitleAtIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        // The row's only cached view is its grid. All of its children are created in code below.
        if(convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.ba_cloud_music_song_menu_category_list_item_view, parent, false);
            mViewHolder.gridLayout = (GridLayout) convertView.findViewById(R.id.cloud_music_song_menu_category_list_item_grid_layout_view);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // This is the number of sub items for this category. It sets both the number of grid rows
        // and how many cells the loop adds.
        int count = categoryListDataHolder.subCategoryCount(position);
        GridLayout.Spec rowSpec, columnSpec;
        GridLayout.LayoutParams params;

        /* Define the column number we need */
        final int rowMaxCount = 4;
        /* Define the number of sub category items per row */
        final int columnMaxCount = 3;

        // Get width of display
        WindowManager wm = (WindowManager) this.mInflater.getContext().getSystemService(Context.WINDOW_SERVICE);
        // The full display width is the basis for every cell size in this row.
        int display_width = wm.getDefaultDisplay().getWidth();

        // Define the button width, .85 means 85 percent of the display width.
        double button_width = 0.85 * display_width / rowMaxCount;

        // A recycled grid still holds the children of an earlier category, so they are removed
        // before the grid is rebuilt.
        mViewHolder.gridLayout.removeAllViews();
        mViewHolder.gridLayout.setColumnCount(rowMaxCount);
        // The grid gets four columns: the title column plus three sub-item columns. For example,
        // with 7 sub items, ceil(7/3) gives 3 item rows, and one more row is added, for 4 rows.
        mViewHolder.gridLayout.setRowCount((int)(Math.ceil(count * 1.0 / columnMaxCount)+1));

        // Add the categoryName button
        params = new GridLayout.LayoutParams(GridLayout.spec(0, (int)Math.ceil(count * 1.0 / columnMaxCount)), GridLayout.spec(0));
        // The title button spans rows starting at 0, as many as there are item rows (3 for 7
        // items), and sits in column 0. It fills that height.
        params.setGravity(Gravity.LEFT);
        params.height = GridLayout.LayoutParams.MATCH_PARENT;
        // For example, on a 1080-pixel display the width is 0.85 * 1080 / 4 = 229.5, which is cut
        // to 229.
        params.width = (int)button_width;
        Button category_button = new Button(this.mInflater.getContext());
        category_button.setGravity(Gravity.CENTER);
        category_button.setText(categoryListDataHolder.subCategoryTitleAtIndex(position));
        category_button.setTextColor(Color.parseColor("#FFFFFF"));
        category_button.setTextSize(15);
        // setBackground is only available from API 16. Older versions get a translucent white
        // colour instead of the drawable.
        if (Build.VERSION.SDK_INT < 16) {
            category_button.setBackgroundColor(Color.parseColor("#3fffffff"));
        } else {
            category_button.setBackground(ContextCompat.getDrawable(this.mInflater.getContext(), R.drawable.ba_setting_timer_info_save_button));
        }
        mViewHolder.gridLayout.addView(category_button, params);

        for(int index = 0; index < count; index++) {
            final BACloudSourceSongMenuCategoryInfoDataHolder titleInfoDataHolder = categoryListDataHolder.cloudSongMenuTitleInfoDataHolderAtIndex(position, index);

            // Items fill rows left to right, shifted one column past the title. For example, index
            // 4 goes to row floor(4/3) = 1 and column 1 + 4 % 3 = 2.
            rowSpec = GridLayout.spec((int)Math.floor(index * 1.0 / columnMaxCount), 1);
            columnSpec = GridLayout.spec(1 + index % columnMaxCount, 1);
            //append layout params
            params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            params.setGravity(Gravity.LEFT);
            // Width and height are wrap_content so the item keeps the size set on the view itself.
            params.width = GridLayout.LayoutParams.WRAP_CONTENT;
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;

            TextView child_button;


            TextView catButton = new TextView(this.mInflater.getContext());
            // Each cell is half as tall as it is wide, for example 114 by 229 pixels on a
            // 1080-pixel display.
            catButton.setHeight((int)(button_width / 2));
            catButton.setWidth((int)button_width);
            child_button = catButton;
            child_button.setLayoutParams(params);
            child_button.setGravity(Gravity.CENTER);
            child_button.setTextSize(14);
            // A fixed two lines keeps every cell the same height, whatever the length of its name.
            child_button.setLines(2);
            child_button.setText(titleInfoDataHolder.categoryName);
            child_button.setTextColor(Color.parseColor("#FFFFFF"));
            if (Build.VERSION.SDK_INT < 16) {
                child_button.setBackgroundColor(Color.parseColor("#3fffffff"));
            } else {
                child_button.setBackground(ContextCompat.getDrawable(this.mInflater.getContext(), R.drawable.ba_setting_timer_info_save_button));
            }

            // titleInfoDataHolder is final and captured per item, so each cell reports its own sub
            // category.
            child_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.categoryListAdapterDidSelectCategory(titleInfoDataHolder);
                }
            });

            mViewHolder.gridLayout.addView(child_button, params);
        }


        return convertView;
    }

    private static class ViewHolder {
        public GridLayout gridLayout;
    }
}
