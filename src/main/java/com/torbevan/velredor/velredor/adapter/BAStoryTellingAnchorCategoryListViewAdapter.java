/*
 * Shows the anchor categories from a BAStoryTellingAnchorCategoryListDataHolder as grid cells,
 * each cell holding only the category's anchorCategoryTitle. Cells are recycled through a
 * ViewHolder kept in the view's tag. Nothing here handles clicks or paging, so selection is left
 * to whatever widget hosts the adapter.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorCategoryListDataHolder;

public class BAStoryTellingAnchorCategoryListViewAdapter extends BaseAdapter
{

    private LayoutInflater mInflater;
    private BAStoryTellingAnchorCategoryListDataHolder baStoryTellingAnchorCategoryListDataHolder;


    public BAStoryTellingAnchorCategoryListViewAdapter(Context context,
                                                       BAStoryTellingAnchorCategoryListDataHolder baStoryTellingAnchorCategoryListDataHolder)
    {
        mInflater = LayoutInflater.from(context);
        this.baStoryTellingAnchorCategoryListDataHolder = baStoryTellingAnchorCategoryListDataHolder;
    }

    @Override
    public int getCount()
    {
        return this.baStoryTellingAnchorCategoryListDataHolder.allCategoryListCount();
    }

    @Override
    public Object getItem(int position)
    {
        // Any exception from the holder lookup is printed and swallowed, so callers of getItem get
        // null for a position the holder cannot serve.
        BAStoryTellingAnchorCategoryInfoDataHolder ret = null;
        try
        {
            ret = this.baStoryTellingAnchorCategoryListDataHolder.storyTellingCategoryInfoDataHolder(position);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so ids say nothing about which category occupies a cell.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_story_telling_anchor_category_grid_item_view, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.story_telling_anchor_category_list_item_grid_text_view);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // This lookup runs without the try/catch used in getItem, so any exception the holder
        // throws here reaches the widget calling getView.
        final BAStoryTellingAnchorCategoryInfoDataHolder baStoryTellingAnchorCategoryInfoDataHolder = this.baStoryTellingAnchorCategoryListDataHolder.storyTellingCategoryInfoDataHolder(position);
        holder.textView.setText(baStoryTellingAnchorCategoryInfoDataHolder.anchorCategoryTitle);
        return convertView;
    }


    private static class ViewHolder
    {
        public TextView textView;
    }
}
