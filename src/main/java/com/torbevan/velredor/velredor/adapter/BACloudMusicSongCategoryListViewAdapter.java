/*
 * Lists category groups, one row per group. Each row's GridLayout is rebuilt on every bind: a
 * button with the group name sits in column 0 and spans all the item rows, and the group's entries
 * fill columns 1 to 3, three per grid row. Cell sizes come from the screen width. Tapping an entry
 * sends its detail holder to the Callback.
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
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAllCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategoryDetailInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategoryListDataHolder;

public class BACloudMusicSongCategoryListViewAdapter extends BaseAdapter {

    public interface Callback {
        void categoryListAdapterDidSelectCategory(BACloudSourceCategoryDetailInfoDataHolder categoryDetailInfoDataHolder);
    }
    /**
     * Read when an entry is tapped, not when it is bound; it must be set by the time the user
     * taps.
     */
    public Callback mCallBack ;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    private LayoutInflater mInflater;
    private BACloudSourceAllCategoryDataHolder allCategoryDataHolder;

    /**
     * Holds only the grid, because its children are thrown away and rebuilt on each bind.
     */
    private static class SectionViewHolder
    {
        public GridLayout gridLayout;
    }

    public BACloudMusicSongCategoryListViewAdapter(Context context,BACloudSourceAllCategoryDataHolder dataHolder)
    {
        mInflater = LayoutInflater.from(context);
        allCategoryDataHolder = dataHolder;
    }

    @Override
    public int getCount() {
        return allCategoryDataHolder.allCategoryListCount();
    }

    @Override
    public Object getItem(int position) {
        return allCategoryDataHolder.categoryListDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BACloudSourceCategoryListDataHolder categoryListDataHolder = allCategoryDataHolder.categoryListDataHolderWithIndex(position);

        SectionViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new SectionViewHolder();
            convertView = mInflater.inflate(R.layout.ba_cloud_music_song_category_list_item_view,parent,false);
            viewHolder.gridLayout = (GridLayout) convertView.findViewById(R.id.cloud_music_song_category_list_section_grid_layout_view);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (SectionViewHolder) convertView.getTag();
        }

        // items per row; column 0 holds the section name button
        int rowCount = 3;
        // Four columns in all: the section name column plus three entry columns.
        int columnCount = 4;
        int itemNumber = categoryListDataHolder.categoryListCount();

        WindowManager wm = (WindowManager)mInflater.getContext()
                     .getSystemService(Context.WINDOW_SERVICE);

        // Four cells share 85% of the display width. For example, 1080 px gives 918 / 4 = 229.5,
        // which becomes 229 px after the int cast, and the height is 114.75, which becomes 114.
        double itemWidth = ((wm.getDefaultDisplay().getWidth()) * 0.85) / columnCount;

        double itemHeight = itemWidth / 2 ;

        // A recycled row still holds the previous group's buttons, so they are removed before this
        // group is added.
        viewHolder.gridLayout.removeAllViews();
        viewHolder.gridLayout.setColumnCount(columnCount);
        // One grid row per three entries, plus one. For example, 7 entries give ceil(7/3) + 1 = 4
        // rows.
        viewHolder.gridLayout.setRowCount((int) (Math.ceil(itemNumber * 1.0 / rowCount) + 1));

        // The name button covers rows 0 to ceil(n/3)-1; with 7 entries it spans 3 rows in column
        // 0.
        GridLayout.Spec sectionNameItemRowSpec = GridLayout.spec(0, (int) Math.ceil(itemNumber * 1.0 / rowCount));
        GridLayout.Spec sectionNameItemColumnSpec = GridLayout.spec(0);
        GridLayout.LayoutParams sectionNameItemParams = new GridLayout.LayoutParams(sectionNameItemRowSpec, sectionNameItemColumnSpec);
        sectionNameItemParams.setGravity(Gravity.LEFT);

        // Stretched to fill the height of its spanned rows and made one cell wide.
        sectionNameItemParams.height = GridLayout.LayoutParams.MATCH_PARENT;
        sectionNameItemParams.width = (int) itemWidth;

        Button sectionNameBtn = new Button(mInflater.getContext());
        sectionNameBtn.setGravity(Gravity.CENTER);
        sectionNameBtn.setText(categoryListDataHolder.categoryName);
        sectionNameBtn.setTextColor(Color.parseColor("#FFFFFF"));
        sectionNameBtn.setTextSize(15);
        // View.setBackground exists only from API 16; older devices get a flat translucent colour
        // instead of the drawable.
        if(Build.VERSION.SDK_INT >= 16) {
            sectionNameBtn.setBackground((ContextCompat.getDrawable(mInflater.getContext(),R.drawable.ba_setting_timer_info_save_button)));
        }else {
            sectionNameBtn.setBackgroundColor(Color.parseColor("#3fffffff"));
        }

        viewHolder.gridLayout.addView(sectionNameBtn,sectionNameItemParams);




        for (int i = 0 ; i < itemNumber ; i++) {

            final BACloudSourceCategoryDetailInfoDataHolder titleInfoDataHolder = categoryListDataHolder.categoryDetailInfoDataHolderWithIndex(i);

            // Entry i goes to row floor(i/3) and column i%3+1. For example, i = 4 lands at row 1,
            // column 2.
            GridLayout.Spec itemRowSpec = GridLayout.spec((int) Math.floor((i * 1.0) / rowCount),1);
            GridLayout.Spec itemColumnSpec = GridLayout.spec((i % rowCount) + 1, 1);
            GridLayout.LayoutParams itemParams = new GridLayout.LayoutParams(itemRowSpec, itemColumnSpec);
            itemParams.setGravity(Gravity.LEFT);

            // The params wrap the content, while setWidth and setHeight below fix that content at
            // the computed cell size.
            itemParams.width = GridLayout.LayoutParams.WRAP_CONTENT;
            itemParams.height = GridLayout.LayoutParams.WRAP_CONTENT;


            TextView itemBtn = new TextView(mInflater.getContext());
            itemBtn.setHeight((int) (itemHeight));
            itemBtn.setWidth((int) (itemWidth));
            itemBtn.setLayoutParams(itemParams);
            itemBtn.setGravity(Gravity.CENTER);
            itemBtn.setTextSize(14);
            // Keeps every entry two lines tall, whatever the title length.
            itemBtn.setLines(2);
            itemBtn.setText(titleInfoDataHolder.title);
            itemBtn.setTextColor(Color.parseColor("#FFFFFF"));

            if(Build.VERSION.SDK_INT >= 16) {
                itemBtn.setBackground((ContextCompat.getDrawable(mInflater.getContext(),R.drawable.ba_setting_timer_info_save_button)));
            }else {
                itemBtn.setBackgroundColor(Color.parseColor("#3fffffff"));
            }
            // The listener captures this entry's final holder, so each tap reports the entry it
            // was built for.
            itemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BACloudMusicSongCategoryListViewAdapter.this.mCallBack.categoryListAdapterDidSelectCategory(titleInfoDataHolder);
                }
            });


            viewHolder.gridLayout.addView(itemBtn,itemParams);
        }

        return convertView;
    }
}
