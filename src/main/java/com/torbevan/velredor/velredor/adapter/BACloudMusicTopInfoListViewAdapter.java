/*
 * Shows the songs of one chart as list rows, each with an album cover and the song name. Count and
 * items come straight from the chart detail holder, one row per entry with no header offset. Each
 * row is refilled from that holder every time it is bound.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopDetailDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopSongInfoDataHolder;

public class BACloudMusicTopInfoListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Source of every row; list positions index into it directly.
     */
    private BACloudSourceTopDetailDataHolder topDetailDataHolder;

    public BACloudSourceTopDetailDataHolder getTopDetailDataHolder() {
        return topDetailDataHolder;
    }

    public BACloudMusicTopInfoListViewAdapter(Context context, BACloudSourceTopDetailDataHolder topDetailDataHolder) {
        mInflater = LayoutInflater.from(context);
        this.topDetailDataHolder = topDetailDataHolder;
    }

    @Override
    public int getCount() {
        return this.topDetailDataHolder.topDetailListCount();
    }

    @Override
    public Object getItem(int position) {
        return this.topDetailDataHolder.topDetailSongInfoDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BACloudSourceTopSongInfoDataHolder dataHolder =
                this.topDetailDataHolder.topDetailSongInfoDataHolderWithIndex(position);
        ViewHolder viewHolder;
        // A new row is inflated only when the list has none to recycle; the ViewHolder kept in the
        // tag saves repeated findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_cloud_music_rank_song_list_item_view, parent, false);
            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.cloud_music_rank_song_list_item_image_view);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_rank_song_list_item_title_view);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        // The cover URL is resolved from the song's album MID through the shared data center, then
        // loaded by Picasso with the default icon as placeholder, which also replaces the previous
        // image on a recycled row while loading.
        String imagePath = BADataCenter.getInstance().fetchAlbumPicUrlWithAlbumMID(dataHolder.albumMID);
        Picasso.with(mInflater.getContext()).load(imagePath)
                .placeholder(R.drawable.main_page_mini_player_default_icon).into(viewHolder.headImageView);
        viewHolder.titleTextView.setText(dataHolder.songName);
        return convertView;
    }

    private static class ViewHolder {
        public ImageView headImageView;
        public TextView titleTextView;
    }
}
