/*
 * Feeds a ListView from a BAStoryTellingAnchorAlbumListDataHolder. Each row has a Picasso-loaded
 * picture taken from the entry's pic field and the entry's mediaName as its title. Count and items
 * come straight from the holder, which getDataHolder exposes to the caller. Rows are recycled
 * through a tagged ViewHolder. Binding the final row asks the optional Callback for more content.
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
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorAlbumListDataHolder;

public class BAStoryTellingAnchorAlbumListViewAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private BAStoryTellingAnchorAlbumListDataHolder dataHolder;
    /**
     * Optional listener for the end-of-list signal. It may stay null, because getView checks it
     * before calling.
     */
    public Callback              mCallBack;

    public void setmCallBack(Callback mCallBack)
    {
        this.mCallBack = mCallBack;
    }


    public BAStoryTellingAnchorAlbumListViewAdapter(Context context, BAStoryTellingAnchorAlbumListDataHolder dataHolder)
    {
        mInflater = LayoutInflater.from(context);
        this.dataHolder = dataHolder;
    }

    public BAStoryTellingAnchorAlbumListDataHolder getDataHolder()
    {
        return this.dataHolder;
    }

    @Override
    public int getCount()
    {
        return dataHolder.storyTellingListCount();
    }

    @Override
    public Object getItem(int position)
    {
        return this.dataHolder.storyTellingInfoDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions serve as ids, so an id is tied to the slot rather than to the album shown in
        // it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        BAStoryTellingAnchorAlbumInfoDataHolder storyTellingInfoDataHolder = this.dataHolder.storyTellingInfoDataHolderWithIndex(position);
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_story_telling_rank_anchor_album_list_item_view, parent, false);
            holder.headImageView = convertView.findViewById(R.id.story_telling_album_list_item_image_view);
            holder.titleTextView = convertView.findViewById(R.id.story_telling_album_list_item_title_view);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // When there is no picture path, any Picasso request still queued for this recycled
        // ImageView is cancelled first. Otherwise the old request could finish later and overwrite
        // the default icon set below.
        if (TextUtils.isEmpty(storyTellingInfoDataHolder.pic))
        {
            Picasso.with(this.mInflater.getContext()).cancelRequest(holder.headImageView);
            holder.headImageView.setImageDrawable(ContextCompat.getDrawable(this.mInflater.getContext(), R.drawable.audio_play_info_audio_default_icon));
        }
        else
        {
            // The placeholder shows the default icon while the picture loads, so a recycled row
            // never briefly shows the previous entry's picture.
            Picasso.with(this.mInflater.getContext()).load(storyTellingInfoDataHolder.pic).placeholder(R.drawable.audio_play_info_audio_default_icon).into(holder.headImageView);
        }
        holder.titleTextView.setText(storyTellingInfoDataHolder.mediaName);
        // Only the last index satisfies this test. With 8 entries, position 7 triggers it, and it
        // triggers again on every rebind of that row, so the callback can be invoked repeatedly.
        if (position >= dataHolder.storyTellingListCount()-1)
        {
            if (this.mCallBack != null)
            {
                this.mCallBack.albumListViewNeedMoreContent();
            }
        }
        return convertView;
    }

    private static class ViewHolder
    {
        public ImageView headImageView;
        public TextView  titleTextView;
    }

    public interface Callback
    {
        void albumListViewNeedMoreContent();
    }
}
