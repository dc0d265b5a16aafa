/*
 * Adapter that exposes a ranking track list data holder to a ListView. The count and items come
 * from the holder. getView inflates a row or reuses one through a ViewHolder kept in the tag, and
 * asks the optional Callback for more content once the last position is bound.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingTrackListDataHolder;

public class BAStoryTellingRankingTrackListViewAdapter  extends  BaseAdapter {
    private LayoutInflater mInflater;
    private BAStoryTellingRankingTrackListDataHolder dataHolder;

    /**
     * Optional; getView checks it for null before asking for more content.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BAStoryTellingRankingTrackListViewAdapter(Context context, BAStoryTellingRankingTrackListDataHolder dataHolder) {
        mInflater = LayoutInflater.from(context);
        this.dataHolder = dataHolder;
    }


    public BAStoryTellingRankingTrackListDataHolder getDataHolder(){
        return  this.dataHolder;
    }


    /**
     * Row count equals the holder's entry count, with no extra header row.
     */
    @Override
    public int getCount() {
        return this.dataHolder.storyTellingListCount();
    }

    @Override
    public Object getItem(int position) {
        return this.dataHolder.storyTellingInfoDataHolderWithIndex(position);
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
            convertView = mInflater.inflate(R.layout.ba_story_telling_album_list_item_view, parent, false);
            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.story_telling_album_list_item_image_view);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.story_telling_album_list_item_title_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // With 15 entries this runs at position 14 and again each time that row is bound.
        if (position >= (this.dataHolder.storyTellingListCount() - 1)) {
            if (this.mCallBack != null) {
                mCallBack.albumListViewNeedMoreContent();
            }
        }

        return convertView;
    }

    /**
     * Stored as the row tag so a recycled row keeps its looked-up views.
     */
    private static class ViewHolder {
        public ImageView headImageView;
        public TextView titleTextView;
    }

    /**
     * 评书畅听、相声小品、少儿读物回调
     */
    public interface Callback {
        public void albumListViewNeedMoreContent();
    }
}
