/*
 * Shows a song menu as a list whose first row is an album header (title, cover and a collection
 * button) and whose other rows are songs with cover, song name and singer. Row count and item
 * lookups are offset by one, so list position n reads song index n-1 from the song list holder.
 * Header and song rows use different layouts and holder classes, told apart by the tag on a
 * recycled view. A tap on the header's collection button is forwarded to the Callback given
 * through setmCallBack, so that callback must be set before the header can be tapped.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuSongListDataHolder;

public class BACloudMusicSongMenuSongListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private BACloudSourceSongMenuSongListDataHolder songListDataHolder;
    /**
     * May be null; in that case the header's collection button is hidden and the title and cover
     * are left as the layout or the recycled view had them.
     */
    private BACloudSourceSongMenuAlbumInfoDataHolder albumInfoDataHolder;
    /**
     * Receives taps on the header's collection button; assigned through setmCallBack.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BACloudMusicSongMenuSongListViewAdapter(Context context,
                                                   BACloudSourceSongMenuSongListDataHolder songListDataHolder,
                                                   BACloudSourceSongMenuAlbumInfoDataHolder albumInfoDataHolder) {
        mInflater = LayoutInflater.from(context);
        this.songListDataHolder = songListDataHolder;
        this.albumInfoDataHolder = albumInfoDataHolder;
    }

    public BACloudSourceSongMenuSongListDataHolder getSongListDataHolder() {
        return songListDataHolder;
    }

    @Override
    public int getCount() {
        // One extra row for the album header at position 0
        return this.songListDataHolder.songList.length() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header and maps to index -1; if the lookup throws for it or for any
        // other index, the exception is dropped and null is returned.
        BACloudSourceSongMenuSongInfoDataHolder item = null;
        try {
            item = this.songListDataHolder.songItemDataHolderAtIndex(position - 1);
        } catch (Exception e) {

        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            HeaderViewHolder viewHolder;
            // The adapter reports a single view type, so the list can hand back a recycled song
            // row here; only a view whose tag is not a song ViewHolder is reused, otherwise a
            // fresh header is inflated.
            if (convertView != null && !(convertView.getTag() instanceof ViewHolder))
                viewHolder = (HeaderViewHolder) convertView.getTag();
            else {
                viewHolder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.album_collection_list_item_view, parent, false);
                viewHolder.backgroundImageView = (ImageView) convertView.findViewById(R.id.album_collection_list_item_view_image_view);
                viewHolder.collectionBtn = (Button) convertView.findViewById(R.id.album_collection_list_item_view_collection_btn);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.album_collection_list_item_view_title_text_view);
                convertView.setTag(viewHolder);
            }
            if (albumInfoDataHolder == null)
                viewHolder.collectionBtn.setVisibility(View.GONE);
            // The listener is set on every bind and passes this adapter together with the album
            // info, so one callback can serve several adapters and know which one fired.
            viewHolder.collectionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.songCategorySongListViewAdapterCollectionBtnDidAction(
                            BACloudMusicSongMenuSongListViewAdapter.this, albumInfoDataHolder);
                }
            });
            if (albumInfoDataHolder != null) {
                viewHolder.titleTextView.setText(albumInfoDataHolder.dissName);
                // A null or empty image URL shows the default icon directly instead of asking
                // Picasso to load it.
                if (TextUtils.isEmpty(albumInfoDataHolder.imageUrl))
                    viewHolder.backgroundImageView.setImageDrawable(
                            ContextCompat.getDrawable(mInflater.getContext(), R.drawable.main_page_mini_player_default_icon));
                else {
                    Picasso.with(mInflater.getContext()).load(albumInfoDataHolder.imageUrl)
                            .placeholder(R.drawable.main_page_mini_player_default_icon).into(viewHolder.backgroundImageView);
                }
            }
        } else {
            // Song rows are shifted by the header: with 10 songs getCount returns 11, and
            // positions 1 to 10 read indices 0 to 9.
            BACloudSourceSongMenuSongInfoDataHolder dataHolder =
                    this.songListDataHolder.songItemDataHolderAtIndex(position - 1);
            ViewHolder viewHolder;
            // Mirror of the header check: a recycled header view is never reused for a song row, a
            // new song row is inflated instead.
            if (convertView != null && !(convertView.getTag() instanceof HeaderViewHolder))
                viewHolder = (ViewHolder) convertView.getTag();
            else {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.ba_cloud_music_song_menu_song_list_item_view, parent, false);
                viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.cloud_music_song_menu_song_list_item_image_view);
                viewHolder.songNameTextView = (TextView) convertView.findViewById(R.id.cloud_music_song_menu_song_list_item_title_view);
                viewHolder.singerNameTextView = (TextView) convertView.findViewById(R.id.cloud_music_song_menu_song_list_item_sub_title_view);
                convertView.setTag(viewHolder);
            }
            // The cover URL is resolved by the data center from the song's album MID, and Picasso
            // shows the default icon until the image arrives.
            String imagePath = BADataCenter.getInstance().fetchAlbumPicUrlWithAlbumMID(dataHolder.albumMID);
            Picasso.with(mInflater.getContext()).load(imagePath)
                    .placeholder(R.drawable.main_page_mini_player_default_icon).into(viewHolder.headImageView);
            viewHolder.songNameTextView.setText(dataHolder.songName);
            viewHolder.singerNameTextView.setText(dataHolder.singerName);
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView headImageView;
        public TextView songNameTextView;
        public TextView singerNameTextView;
    }

    private static class HeaderViewHolder {
        public ImageView backgroundImageView;
        public Button collectionBtn;
        public TextView titleTextView;
    }

    /**
     * Implemented by the code hosting the list to react to the header's collection button; the
     * adapter argument identifies which list the tap came from.
     */
    public interface Callback {
        void songCategorySongListViewAdapterCollectionBtnDidAction(
                BACloudMusicSongMenuSongListViewAdapter adapter, BACloudSourceSongMenuAlbumInfoDataHolder dataHolder);
    }
}
