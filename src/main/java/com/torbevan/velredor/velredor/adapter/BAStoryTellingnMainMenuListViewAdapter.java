/*
 * Supplies a fixed three-row menu to a ListView, each row showing only a centred text label chosen
 * by position. Nothing is backed by data: the count is constant and getItem returns null. Rows are
 * reused through a ViewHolder kept in the tag, and each bind resets visibility so any recycled row
 * looks the same.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;

/**
 * 评书畅听 动漫动画 量贩包等 二级菜单等
 *
 */

public class BAStoryTellingnMainMenuListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    public BAStoryTellingnMainMenuListViewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Must stay equal to the number of cases in getView's switch; a position without a case would
     * keep the recycled row's old label.
     */
    @Override
    public int getCount() {
        return 3;
    }

    /**
     * No backing data, so callers must act on the position alone.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // 列表中加载过的cell会被回收，所以一般只需要管理这一屏cell的初始化工作
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_story_telling_main_menu_list_item_view, parent, false);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.story_telling_main_menu_list_item_title_view);
            viewHolder.folderImageView = (ImageView) convertView.findViewById(R.id.story_telling_main_menu_list_item_image_view);
            viewHolder.moreImageView = (ImageView) convertView.findViewById(R.id.story_telling_main_menu_list_item_more_image_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind rather than only at inflation, so any recycled row gets the same look.
        viewHolder.folderImageView.setVisibility(View.GONE);
        viewHolder.titleTextView.setVisibility(View.VISIBLE);
        viewHolder.titleTextView.setGravity(Gravity.CENTER);
        viewHolder.moreImageView.setVisibility(View.GONE);

        // Position picks the label: 0 is 榜单, 1 is 分类 and 2 is 主播.
        switch (position){
            case 0:{
                viewHolder.titleTextView.setText("榜单");
            }
            break;
            case 1:{
                viewHolder.titleTextView.setText("分类");
            }
            break;
            case 2:{
                viewHolder.titleTextView.setText("主播");
            }
            break;
        }

        return convertView;
    }

    /**
     * Holds the row's three views; the folder and more icons stay hidden in this menu.
     */
    private static class ViewHolder {
        public ImageView folderImageView;
        public TextView titleTextView;
        public ImageView moreImageView;
    }
}
