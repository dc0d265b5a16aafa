/*
 * Binds the story-telling search results to a ListView, reading the count and each item from the
 * data holder by index. Each row shows the item's picture and media name. Rows are recycled
 * through a ViewHolder kept in the row's tag, so the two child view lookups happen only once for
 * each inflated row.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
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
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSearchedDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSearchedItemDataHolder;

/**
 * 讲故事搜索结果列表：每行显示专辑图片和名字，item 为 BAStoryTellingSearchedItemDataHolder
 */
public class BAStoryTellingSearchListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The adapter keeps only this reference and reads it on every call, so the list shows whatever
     * the holder holds when the ListView next asks.
     */
    private BAStoryTellingSearchedDataHolder dataHolder;

    public BAStoryTellingSearchListViewAdapter(Context context, BAStoryTellingSearchedDataHolder dataHolder) {
        mInflater = LayoutInflater.from(context);
        this.dataHolder = dataHolder;
    }

    @Override
    public int getCount() {
        return dataHolder.storyTellingListCount();
    }

    @Override
    public Object getItem(int position) {
        return this.dataHolder.searchedItemDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BAStoryTellingSearchedItemDataHolder itemDataHolder = this.dataHolder.searchedItemDataHolderWithIndex(position);
        ViewHolder holder;
        // A null convertView means there is no row to recycle. A row is inflated with attachToRoot
        // false, because the ListView attaches it itself, and its views are stored in the tag that
        // the else branch reads back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_story_telling_album_list_item_view, parent, false);
            holder.headImageView = convertView.findViewById(R.id.story_telling_album_list_item_image_view);
            holder.titleTextView = convertView.findViewById(R.id.story_telling_album_list_item_title_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no picture path, any pending Picasso request for this recycled ImageView is
        // cancelled first. Otherwise an image still loading for the row's previous item could
        // arrive later and replace the default icon.
        if (TextUtils.isEmpty(itemDataHolder.picPath)) {
            Picasso.with(this.mInflater.getContext()).cancelRequest(holder.headImageView);
            holder.headImageView.setImageDrawable(ContextCompat.getDrawable(this.mInflater.getContext(), R.drawable.audio_play_info_audio_default_icon));
        } else {
            // The default icon shows as the placeholder until the image arrives.
            Picasso.with(this.mInflater.getContext()).load(itemDataHolder.picPath).placeholder(R.drawable.audio_play_info_audio_default_icon).into(holder.headImageView);
        }
        holder.titleTextView.setText(itemDataHolder.mediaName);
        return convertView;
    }

    private static class ViewHolder {
        public ImageView headImageView;
        public TextView titleTextView;
    }
}
