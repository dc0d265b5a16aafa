/*
 * Adapts a BAStoryTellingAlbumDataHolder to a ListView. Each row shows a cover picture loaded with
 * Picasso and the entry's mediaName as its title. getCount and getItem read the holder directly,
 * so the list reflects whatever the holder contains when the ListView asks. Row views are recycled
 * through a ViewHolder kept in the view's tag. When the last row is bound, the optional Callback
 * is told that more content is needed.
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
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumInfoDataHolder;

public class BAStoryTellingAlbumListViewAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private BAStoryTellingAlbumDataHolder dataHolder;
    /**
     * Optional listener for the end-of-list signal. getView checks it for null, so leaving it
     * unset only turns that signal off.
     */
    public Callback              mCallBack;

    public void setmCallBack(Callback mCallBack)
    {
        this.mCallBack = mCallBack;
    }


    public BAStoryTellingAlbumListViewAdapter(Context context, BAStoryTellingAlbumDataHolder dataHolder)
    {
        mInflater = LayoutInflater.from(context);
        this.dataHolder = dataHolder;
    }

    public BAStoryTellingAlbumDataHolder getDataHolder()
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
        // The position doubles as the row id, so an id names a slot in the list rather than a
        // particular album.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        BAStoryTellingAlbumInfoDataHolder storyTellingInfoDataHolder = this.dataHolder.storyTellingInfoDataHolderWithIndex(position);
        ViewHolder holder = null;
        // A fresh row is inflated and its two child views are looked up once. Later binds reuse
        // them from the tag instead of calling findViewById again.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_story_telling_album_list_item_view, parent, false);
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
            // A recycled row may still have a Picasso load pending for its previous entry.
            // Cancelling it stops that load from later replacing the default icon set on the next
            // line.
            Picasso.with(this.mInflater.getContext()).cancelRequest(holder.headImageView);
            holder.headImageView.setImageDrawable(ContextCompat.getDrawable(this.mInflater.getContext(), R.drawable.audio_play_info_audio_default_icon));
        }
        else
        {
            Picasso.with(this.mInflater.getContext()).load(storyTellingInfoDataHolder.storyPicPath).placeholder(R.drawable.audio_play_info_audio_default_icon).into(holder.headImageView);
        }
        holder.titleTextView.setText(storyTellingInfoDataHolder.mediaName);
        // This fires when the last row is bound. For example, with 20 entries only position 19
        // qualifies. It fires again each time that row is rebound, so the callback can arrive more
        // than once for the same list end.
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
