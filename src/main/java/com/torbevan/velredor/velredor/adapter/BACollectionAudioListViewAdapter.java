/*
 * Renders a collection's media items as rows of a cover image and a song name, read from a shared
 * BACollectionAudioMediaListDataHolder. getView recycles rows through a ViewHolder tag and either
 * loads the cover with Picasso or falls back to a bundled icon. A Callback can be registered
 * through setmCallBack.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioMediaInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioMediaListDataHolder;

public class BACollectionAudioListViewAdapter extends BaseAdapter {


    public interface Callback{
        void collectionAudioListViewNeedMoreContent();
    }

    private LayoutInflater mInflater;
    private BACollectionAudioMediaListDataHolder mediaListDataHolder;
    /**
     * Public and also settable through setmCallBack; it stays null until one is set.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback callBack){
        this.mCallBack = callBack;
    }

    public BACollectionAudioListViewAdapter(Context context, BACollectionAudioMediaListDataHolder dataHolder){
        this.mInflater = LayoutInflater.from(context);
        this.mediaListDataHolder = dataHolder;
    }

    /**
     * Returns the same holder instance the adapter reads, so changes made through it show once the
     * list is refreshed.
     */
    public BACollectionAudioMediaListDataHolder getMediaListDataHolder() {
        return mediaListDataHolder;
    }

    @Override
    public int getCount() {
        // The count is read live from the holder on every call.
        return mediaListDataHolder.mediaListCount();
    }

    @Override
    public Object getItem(int i) {
        return mediaListDataHolder.mediaInfoWithIndex(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // With no recycled row, one is inflated and its image and title views are cached in the
        // tag.
        if(view == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.ba_collection_audio_list_item_view,viewGroup,false);
            holder.headImageView = (ImageView)view.findViewById(R.id.collection_audio_list_item_image_view);
            holder.titleTextView = (TextView)view.findViewById(R.id.collection_audio_list_item_title_view);

            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }

        BACollectionAudioMediaInfoDataHolder mediaInfoDataHolder = mediaListDataHolder.mediaInfoWithIndex(i);
        holder.titleTextView.setText(mediaInfoDataHolder.songName);
        // With no picture URL, any Picasso load still pending on this recycled ImageView is
        // cancelled before the default icon is set. Otherwise a late image from the row's previous
        // song could replace it, and Picasso is never handed an empty path.
        if (TextUtils.isEmpty(mediaInfoDataHolder.picURL)) {
            Picasso.with(mInflater.getContext()).cancelRequest(holder.headImageView);
            holder.headImageView.setImageResource(R.drawable.main_page_mini_player_default_icon);
        }else {
            // Loading into the same ImageView replaces Picasso's earlier pending request for it,
            // so this path needs no explicit cancel.
            Picasso.with(mInflater.getContext()).load(mediaInfoDataHolder.picURL)
                    .placeholder(R.drawable.main_page_mini_player_default_icon).into(holder.headImageView);
        }

        return view;
    }



    /**
     * Holds a row's image and title views, stored as the row's tag.
     */
    private static class ViewHolder
    {
        public ImageView headImageView;
        public TextView titleTextView;
    }
}
