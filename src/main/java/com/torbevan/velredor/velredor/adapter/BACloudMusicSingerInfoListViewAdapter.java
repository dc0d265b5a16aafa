/*
 * Shows a singer's page as one list: row 0 is a header with the singer's name, picture and a
 * collection button, and every later row shows one song from the song list holder. Because of the
 * header, list position n shows song index n-1. The Callback set through setmCallBack receives
 * clicks on the header button. It also receives requests for more songs when one of the last rows
 * is drawn. Both row kinds share recycled views, and the class of the view's tag tells which
 * layout a recycled view holds.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerSongListDataHolder;

public class BACloudMusicSingerInfoListViewAdapter extends BaseAdapter {

    /**
     * Receives header button clicks together with the singer info holder, and end-of-list requests
     * from song rows.
     */
    public interface Callback {

        void cloudMusicSingerInfoListViewAdapterCollectionBtnDidAction(BACloudMusicSingerInfoListViewAdapter adapter, BACloudSourceSingerInfoDataHolder dataHolder);

        void singerSongListNeedMoreContent(BACloudMusicSingerInfoListViewAdapter adapter);
    }

    /**
     * Stays null until setmCallBack is called. The end-of-list request in getView is skipped while
     * it is null.
     */
    public Callback mCallBack ;

    public void setmCallBack(Callback callBack) {
        mCallBack = callBack;
    }

    private LayoutInflater mInflater;
    private BACloudSourceSingerSongListDataHolder singerAllSongDataHolder;
    private BACloudSourceSingerInfoDataHolder singerInfoDataHolder;
    private String singerName;
    private String singerMID;

    /**
     * Tag for song rows; getView checks it with instanceof to tell a song row from a header row.
     */
    private static class ViewHolder
    {
        public TextView songNameTextView;
    }

    /**
     * Tag for the header row; a recycled view tagged with this is never reused for a song row.
     */
    private static class HeaderViewHolder {
        public ImageView backgroundImageView;
        public Button collectionBtn;
        public TextView titleTextView;
    }

    public BACloudSourceSingerSongListDataHolder getSingerAllSongDataHolder() {
        return singerAllSongDataHolder;
    }

    /**
     * singerInfoDataHolder may be null, and then the header hides its collection button.
     * singerName and singerMID feed the header title and picture.
     */
    public BACloudMusicSingerInfoListViewAdapter(Context context, BACloudSourceSingerSongListDataHolder dataHolder,String singerName,String singerMID,BACloudSourceSingerInfoDataHolder singerInfoDataHolder)
    {
        mInflater = LayoutInflater.from(context);
        this.singerAllSongDataHolder = dataHolder;
        this.singerInfoDataHolder = singerInfoDataHolder;
        this.singerName = singerName;
        this.singerMID = singerMID;
    }

    /**
     * Skips null observers rather than passing them on to BaseAdapter, whose observable throws on
     * a null observer.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // One extra row for the header: with 20 songs loaded this returns 21.
        return singerAllSongDataHolder.singerSongListCount() + 1;
    }

    @Override
    public Object getItem(int position) {

        BACloudSourceSingerSongInfoDataHolder dataHolder = null;
        try {
            // Position 0, the header, asks for index -1. If the lookup throws, the exception is
            // swallowed and null is returned.
            dataHolder = singerAllSongDataHolder.singerSongInfoDataHolderWithIndex(position - 1);
        } catch (Exception ex) {

        }
        return dataHolder;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Header branch; it returns before any song lookup, so index -1 is never used to build a
        // row.
        if (position == 0)
        {
            final HeaderViewHolder viewHolder;
            // A fresh header is inflated when there is no view to reuse or the recycled view is a
            // song row.
            if (convertView == null || convertView.getTag() instanceof ViewHolder)
            {
                viewHolder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.album_collection_list_item_view,parent,false);
                viewHolder.backgroundImageView = (ImageView) convertView.findViewById(R.id.album_collection_list_item_view_image_view);
                viewHolder.collectionBtn = (Button) convertView.findViewById(R.id.album_collection_list_item_view_collection_btn);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.album_collection_list_item_view_title_text_view);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (HeaderViewHolder) convertView.getTag();
            }

            // With no singer info there is nothing to collect, so the button is hidden.
            if (singerInfoDataHolder == null)
            {
                viewHolder.collectionBtn.setVisibility(View.GONE);
            }
            // The listener is set again on every bind so that it passes the adapter's current
            // singerInfoDataHolder.
            viewHolder.collectionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.cloudMusicSingerInfoListViewAdapterCollectionBtnDidAction(BACloudMusicSingerInfoListViewAdapter.this,singerInfoDataHolder);
                }
            });
            viewHolder.titleTextView.setText(singerName);
            // The picture URL comes from the data center by singer MID. The placeholder shows
            // until Picasso has loaded the image.
            Picasso.with(mInflater.getContext()).load(BADataCenter.getInstance().fetchSingerPicUrlWithSingerMID(singerMID)).placeholder(R.drawable.main_page_mini_player_default_icon).into(viewHolder.backgroundImageView);
            return convertView;
        }
        // Shift past the header: position 1 shows song index 0.
        BACloudSourceSingerSongInfoDataHolder dataHolder = singerAllSongDataHolder.singerSongInfoDataHolderWithIndex(position - 1);
        ViewHolder viewHolder;
        // Reused only when the recycled view is already a song row; a header view gets replaced.
        if (convertView == null || convertView.getTag() instanceof HeaderViewHolder) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_cloud_music_singer_info_song_list_item_view, parent, false);
            viewHolder.songNameTextView = (TextView) convertView.findViewById(R.id.cloud_music_singer_info_list_item_title_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.songNameTextView.setText(dataHolder.songName);
        // With 20 songs, count-1 is 19, so positions 19 and 20 (the last two songs) ask for more.
        // The request repeats each time either row is bound again.
        if (position >= singerAllSongDataHolder.singerSongListCount() - 1 && mCallBack != null) {
            mCallBack.singerSongListNeedMoreContent(BACloudMusicSingerInfoListViewAdapter.this);
        }
        return convertView;
    }
}
