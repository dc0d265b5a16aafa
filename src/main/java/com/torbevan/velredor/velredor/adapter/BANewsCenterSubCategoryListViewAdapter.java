/*
 * Feeds a list of news category names to an Android list view, one row per entry in the list
 * passed to the constructor. getView inflates a row layout only when no recycled view is offered,
 * caches its title view in a ViewHolder stored as the view's tag, and on every call writes the
 * category name at that position. The adapter keeps a reference to the caller's list, so changes
 * to that list show only after notifyDataSetChanged is called on the adapter.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;

import java.util.ArrayList;

public class BANewsCenterSubCategoryListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<BANewsCenterCategoryInfoDataHolder> categoryInfoDataHolders;

    public BANewsCenterSubCategoryListViewAdapter(Context context, ArrayList<BANewsCenterCategoryInfoDataHolder> argDataHolders) {
        mInflater = LayoutInflater.from(context);
        this.categoryInfoDataHolders = argDataHolders;
    }

    @Override
    public int getCount() {
        return this.categoryInfoDataHolders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.categoryInfoDataHolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id stays tied to a category only while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_news_center_category_list_item_view, parent, false);
            viewHolder.titleTextView = convertView.findViewById(R.id.news_center_category_list_item_title_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        BANewsCenterCategoryInfoDataHolder holder = this.categoryInfoDataHolders.get(position);
        viewHolder.titleTextView.setText(holder.categoryName);

        return convertView;
    }

    private static class ViewHolder {
        public TextView titleTextView;
    }
}
