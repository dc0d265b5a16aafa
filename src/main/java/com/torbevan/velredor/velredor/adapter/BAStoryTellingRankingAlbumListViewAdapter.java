/*
 * Adapts a BAStoryTellingRankingAlbumDataHolder to a ListView. Every row shows an entry's
 * mediaName and a Picasso-loaded picture from storyPicPath. getCount and getItem read the holder
 * directly, and getDataHolder exposes it to callers. Row views are recycled via a ViewHolder
 * stored as the view's tag. When the final row is bound, the optional Callback is asked for more
 * content.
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
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingAlbumInfoDataHolder;

public class BAStoryTellingRankingAlbumListViewAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private BAStoryTellingRankingAlbumDataHolder dataHolder;
    /**
     * Optional end-of-list listener. getView skips the call while it is null.
     */
    public Callback              mCallBack;

    public void setmCallBack(Callback mCallBack)
    {
        this.mCallBack = mCallBack;
    }


    public BAStoryTellingRankingAlbumListViewAdapter(Context context, BAStoryTellingRankingAlbumDataHolder dataHolder)
    {
        mInflater = LayoutInflater.from(context);
        this.dataHolder = dataHolder;
    }

    public BAStoryTellingRankingAlbumDataHolder getDataHolder()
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
        // Ids are positions, so an id marks a slot in the ranking list rather than a specific
        // album.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        BAStoryTellingRankingAlbumInfoDataHolder storyTellingInfoDataHolder = this.dataHolder.storyTellingInfoDataHolderWithIndex(position);
        ViewHolder holder = null;
        // Only a freshly inflated row looks up its children. Recycled rows take them from the tag
        // set here.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_story_telling_rank_album_list_item_view, parent, false);
            holder.headImageView = convertView.findViewById(R.id.story_telling_album_list_item_image_view);
            holder.titleTextView = convertView.findViewById(R.id.story_telling_album_list_item_title_view);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (TextUtils.isEmpty(storyTellingInfoDataHolder.storyPicPath))
        {
            // A recycled row can still have a Picasso request pending for its previous entry.
            // Cancelling it prevents that request from later overwriting the default icon.
            Picasso.with(this.mInflater.getContext()).cancelRequest(holder.headImageView);
            holder.headImageView.setImageDrawable(ContextCompat.getDrawable(this.mInflater.getContext(), R.drawable.audio_play_info_audio_default_icon));
        }
        else
        {
            Picasso.with(this.mInflater.getContext()).load(storyTellingInfoDataHolder.storyPicPath).placeholder(R.drawable.audio_play_info_audio_default_icon).into(holder.headImageView);
        }
        holder.titleTextView.setText(storyTellingInfoDataHolder.mediaName);
        // The test matches only the last index, e.g. position 29 of 30 entries. Each rebind of
        // that row calls the callback again, so it may fire repeatedly for one list end.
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
