package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;

/**
 * 新闻中心分类列表（分类不分组时）：每行显示一个分类名，item 为 BANewsCenterCategoryInfoDataHolder
 */
public class BANewsCenterCategoryListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BANewsCenterCategoryDataHolder dataHolder;

    public BANewsCenterCategoryListViewAdapter(Context context, BANewsCenterCategoryDataHolder dataHolder) {
        mInflater = LayoutInflater.from(context);
        this.dataHolder = dataHolder;
    }

    @Override
    public int getCount() {
        return this.dataHolder.categoryListCount();
    }

    @Override
    public Object getItem(int position) {
        return this.dataHolder.categoryInfoDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position) {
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
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BANewsCenterCategoryInfoDataHolder holder = this.dataHolder.categoryInfoDataHolderWithIndex(position);
        viewHolder.titleTextView.setText(holder.categoryName);

        return convertView;
    }

    private static class ViewHolder {
        public TextView titleTextView;
    }
}
