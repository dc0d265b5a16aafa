/*
 * Builds one ListView row per entry of a BAStoryTellingAllCategoryDataHolder, each row being a
 * GridLayout whose children are recreated on every bind. Column 0 holds a Button with the entry's
 * subCategoryName spanning all the tile rows. Columns 1 to 3 hold one TextView tile per
 * sub-category item, filled left to right and then downward. Tile width is 85% of the default
 * display width divided over four columns. Tapping a tile hands that item's info holder to the
 * Callback, so setmCallBack must be called before any tile can be tapped.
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
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAllCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSubCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSubCategoryInfoDataHolder;

public class BAStoryTellingCategoryListViewAdapter extends BaseAdapter
{
    private LayoutInflater                         mInflater;
    private BAStoryTellingAllCategoryDataHolder storyTellingAllCategoryDataHolder;
    /**
     * Receives tile taps. The click handler calls it without a null check, so it must be set
     * before the rows are shown.
     */
    public Callback                                mCallBack;

    public void setmCallBack(Callback mCallBack)
    {
        this.mCallBack = mCallBack;
    }


    public BAStoryTellingCategoryListViewAdapter(Context context,
                                                 BAStoryTellingAllCategoryDataHolder storyTellingAllCategoryDataHolder)
    {
        mInflater = LayoutInflater.from(context);
        this.storyTellingAllCategoryDataHolder = storyTellingAllCategoryDataHolder;
    }

    @Override
    public int getCount()
    {
        return this.storyTellingAllCategoryDataHolder.allCategoryListCount();
    }

    @Override
    public Object getItem(int position)
    {
        BAStoryTellingSubCategoryDataHolder storyTellingSubCategoryDataHolder = null;
        try
        {
            // Any exception from the lookup is printed and swallowed, so getItem yields null for a
            // position the holder cannot serve.
            storyTellingSubCategoryDataHolder = this.storyTellingAllCategoryDataHolder.storyTellingSubCategoryDataHolder
                    (
                            position);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return storyTellingSubCategoryDataHolder;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_story_telling_category_list_item_view, parent, false);
            holder.gridLayout = (GridLayout) convertView.findViewById(R.id.story_telling_category_list_item_grid_layout_view);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is reset on every bind, so a recycled row is always shown whatever state its
        // view was left in.
        holder.gridLayout.setVisibility(View.VISIBLE);
        // Unlike getItem, this lookup is not wrapped, so an exception here propagates out of
        // getView.
        final BAStoryTellingSubCategoryDataHolder subCategoryDataHolder = this.storyTellingAllCategoryDataHolder
                .storyTellingSubCategoryDataHolder
                        (
                                position);
        int gridItemMaxCount = subCategoryDataHolder.subCategoryListCount();
        GridLayout gridLayout = holder.gridLayout;
        int gridColumnMaxCount = 4;
        WindowManager wm = (WindowManager) mInflater.getContext().getSystemService(Context.WINDOW_SERVICE);
        // The width is a double and is cast only where used. For example, a 1080-pixel display
        // gives 1080 × 0.85 / 4 = 229.5, so tiles are 229 wide and (int)(229.5 / 2) = 114 high.
        double gridItemWidth = (wm.getDefaultDisplay().getWidth() * 0.85 - 0) / (1.0 * gridColumnMaxCount);
        // A recycled row still holds the previous entry's title and tiles, so they are all removed
        // before the grid is rebuilt.
        gridLayout.removeAllViews();
        gridLayout.setColumnCount(gridColumnMaxCount);
        // Items occupy only three columns, because column 0 belongs to the title, so the tile rows
        // number ceil(n / 3). One extra row is added on top. For example, n = 7 gives ceil(7 / 3)
        // = 3 tile rows and a row count of 4.
        gridLayout.setRowCount((int) (Math.ceil(gridItemMaxCount * 1.0 / (gridColumnMaxCount - 1)) + 1));
        // the category title button spans every row used by the sub-category items
        GridLayout.LayoutParams itemLayoutParams = new GridLayout.LayoutParams(
                GridLayout.spec(0, (int) Math.ceil(gridItemMaxCount * 1.0 / (gridColumnMaxCount - 1))),
                GridLayout.spec(0)
        );
        itemLayoutParams.setGravity(Gravity.LEFT);
        itemLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The title gets the same width as a tile, and MATCH_PARENT height lets it fill the rows
        // it spans.
        itemLayoutParams.width = (int) gridItemWidth;

        TextView itemBtn = new Button(mInflater.getContext());
        itemBtn.setGravity(Gravity.CENTER);
        itemBtn.setText(subCategoryDataHolder.subCategoryName);
        itemBtn.setTextColor(Color.parseColor("#FFFFFF"));
        itemBtn.setTextSize(15.0f);
        // View.setBackground exists only from API level 16, so older devices fall back to a plain
        // background colour.
        if (Build.VERSION.SDK_INT >= 16)
        {
            itemBtn.setBackground(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.ba_setting_timer_info_save_button));
        }
        else
        {
            itemBtn.setBackgroundColor(Color.parseColor("#3fffffff"));
        }
        gridLayout.addView(itemBtn, itemLayoutParams);

        // With no sub-category items the loop is skipped and the row contains only the title
        // button.
        for (int i = 0; i < gridItemMaxCount; ++i)
        {
            final BAStoryTellingSubCategoryInfoDataHolder titleInfoDataHolder = subCategoryDataHolder
                    .storyTellingCategoryInfoDataHolderWithIndex(i);

            // Item i goes to row floor(i / 3) and column i % 3 + 1. For example, i = 6 lands at
            // row 2, column 1, directly below i = 3 and i = 0.
            GridLayout.Spec rowSpec = GridLayout.spec((int) Math.floor(i * 1.0 / (gridColumnMaxCount - 1)), 1);
            GridLayout.Spec colSpec = GridLayout.spec(i % (gridColumnMaxCount - 1) + 1, 1);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, colSpec);

            layoutParams.setGravity(Gravity.LEFT);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The itemBtn variable is reused for each tile. Each pass creates a new TextView, and
            // the title button stays in the grid because it was already added.
            itemBtn = new TextView(mInflater.getContext());
            itemBtn.setWidth((int) gridItemWidth);
            itemBtn.setHeight((int) (gridItemWidth / 2));
            itemBtn.setLayoutParams(layoutParams);
            itemBtn.setGravity(Gravity.CENTER);
            itemBtn.setTextSize(14);
            // Two fixed lines keep all tiles the same height when category names wrap.
            itemBtn.setLines(2);
            itemBtn.setText(titleInfoDataHolder.categoryName);
            itemBtn.setTextColor(Color.parseColor("#FFFFFF"));
            if (Build.VERSION.SDK_INT >= 16)
            {
                itemBtn.setBackground(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.ba_setting_timer_info_save_button));
            }
            else
            {
                itemBtn.setBackgroundColor(Color.parseColor("#3fffffff"));
            }
            // titleInfoDataHolder is final and local to this iteration, so each listener reports
            // the item of its own tile, not the last one in the loop.
            itemBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mCallBack.categoryListAdapterDidSelectCategory(titleInfoDataHolder);
                }
            });
            gridLayout.addView(itemBtn, layoutParams);
        }
        return convertView;
    }

    private static class ViewHolder
    {
        public GridLayout gridLayout;
    }

    public interface Callback
    {
        void categoryListAdapterDidSelectCategory(BAStoryTellingSubCategoryInfoDataHolder subCategoryInfoDataHolder);
    }
}
