/*
 * Binds a ranking list data holder to ListView rows, each showing a picture, a title and the first
 * three entry titles of one ranking. getCount and getItem read straight from the holder, and
 * getView inflates a row or reuses a recycled one through the ViewHolder kept in its tag. Pictures
 * load through Picasso, with a default icon when the item has no URL. When the last row is bound,
 * the adapter asks its optional Callback for more content, so paging is driven by scrolling rather
 * than by the caller.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingListDataHolder;

/**
 * BAStoryTellingRankingListViewAdapter
 * 评书畅听 动漫动画 量贩包等 榜单
 *
 */

public class BAStoryTellingRankingListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private BAStoryTellingRankingListDataHolder dataHolder;

    /**
     * May stay null; getView checks it before every call, so an adapter without a callback simply
     * never asks for more rows.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BAStoryTellingRankingListViewAdapter(Context context, BAStoryTellingRankingListDataHolder dataHolder) {
        mInflater = LayoutInflater.from(context);
        this.dataHolder = dataHolder;
    }


    /**
     * Returns the same instance the adapter reads from, so any change made to it is what later
     * getCount and getView calls see.
     */
    public BAStoryTellingRankingListDataHolder getDataHolder(){
        return  this.dataHolder;
    }


    @Override
    public int getCount() {
        return this.dataHolder.rankingListCount();
    }

    @Override
    public Object getItem(int position) {
        return this.dataHolder.rankingInfoDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Fetched before the recycling branch because every row, new or reused, is filled from
        // this item's fields below.
        BAStoryTellingRankingInfoDataHolder anchorAlbumInfoDataHolder = dataHolder.rankingInfoDataHolderWithIndex(position);

        // 列表中加载过的cell会被回收，所以一般只需要管理这一屏cell的初始化工作
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_story_telling_rank_list_item_view, parent, false);
            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.story_telling_rank_list_item_image_view);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.story_telling_rank_list_item_title_text_view);
            viewHolder.top1TextView = (TextView) convertView.findViewById(R.id.story_telling_rank_list_item_top1_text_view);
            viewHolder.top2TextView = (TextView) convertView.findViewById(R.id.story_telling_rank_list_item_top2_text_view);
            viewHolder.top3TextView = (TextView) convertView.findViewById(R.id.story_telling_rank_list_item_top3_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Cancelling matters for recycled rows: a load still pending for the row's previous item
        // would otherwise finish later and replace the default icon set here.
        if (TextUtils.isEmpty(anchorAlbumInfoDataHolder.rankingPic_Url)) {
            Picasso.with(this.mInflater.getContext()).cancelRequest(viewHolder.headImageView);
            Drawable drawable = ContextCompat.getDrawable(this.mInflater.getContext(),R.drawable.audio_play_info_audio_default_icon);
            viewHolder.headImageView.setImageDrawable(drawable);
        }else{
            // The placeholder shows while the image loads; a new load into the same ImageView
            // takes the place of any earlier request for that view.
            Picasso.with(this.mInflater.getContext()).load(anchorAlbumInfoDataHolder.rankingPic_Url).placeholder(R.drawable.audio_play_info_audio_default_icon).into(viewHolder.headImageView);
        }

        viewHolder.titleTextView.setText(anchorAlbumInfoDataHolder.rankingtitle);
        viewHolder.top1TextView.setText(anchorAlbumInfoDataHolder.rankingInfoNo1Title);
        viewHolder.top2TextView.setText(anchorAlbumInfoDataHolder.rankingInfoNo2Title);
        viewHolder.top3TextView.setText(anchorAlbumInfoDataHolder.rankingInfoNo3Title);

        // Fires whenever the last row is bound, e.g. with 20 rankings at position 19. It fires
        // again each time that row is bound, so the receiver can get repeated requests while more
        // data is still loading.
        if (position >= (this.dataHolder.rankingListCount() - 1)) {
            if (this.mCallBack != null) {
                mCallBack.albumListViewNeedMoreContent();
            }
        }

        return convertView;
    }

    /**
     * Cached in the row's tag so a reused row skips the findViewById lookups.
     */
    private static class ViewHolder {
        public ImageView headImageView;
        public TextView titleTextView;

        public TextView top1TextView;
        public TextView top2TextView;
        public TextView top3TextView;
    }

    /**
     * Adapter.Callback 评书畅听、相声小品、少儿读物回调
     */
    public interface Callback {
        /**
         * Called from getView when the last ranking row is bound.
         */
        public void albumListViewNeedMoreContent();
    }
}
