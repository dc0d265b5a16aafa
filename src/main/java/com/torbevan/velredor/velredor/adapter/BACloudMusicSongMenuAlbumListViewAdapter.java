/*
 * Fills a grid with song menu albums from one album list holder, one cell per album. Each cell
 * shows the album's image, its name and its listen count. Binding the last cell asks the callback
 * to load more, passing this adapter so the receiver can reach getAlbumListDataHolder.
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
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumListDataHolder;

public class BACloudMusicSongMenuAlbumListViewAdapter extends BaseAdapter {
    public interface Callback {
        void cloudSongMenuAlbumListViewNeedMoreContent(BACloudMusicSongMenuAlbumListViewAdapter adapter);
    }

    private LayoutInflater mInflater;

    //CallBack
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BACloudSourceSongMenuAlbumListDataHolder getAlbumListDataHolder() {
        return albumListDataHolder;
    }

    //data
    private BACloudSourceSongMenuAlbumListDataHolder albumListDataHolder;

    public BACloudMusicSongMenuAlbumListViewAdapter(Context context, BACloudSourceSongMenuAlbumListDataHolder albumListDataHolder) {
        this.mInflater = LayoutInflater.from(context);
        this.albumListDataHolder = albumListDataHolder;
    }

    @Override
    public int getCount() {
        // There is no header here, so positions match list indexes one to one.
        return this.albumListDataHolder.albumList.length();
    }

    @Override
    public Object getItem(int position) {
        return this.albumListDataHolder.songMenuItemInfoDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BACloudSourceSongMenuAlbumInfoDataHolder itemDataHolder = (BACloudSourceSongMenuAlbumInfoDataHolder) this.getItem(position);
        ViewHolder viewHolder;
        // Every cell uses the same layout, so any recycled view already carries a ViewHolder tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.ba_cloud_music_song_menu_album_grid_item_view, parent, false);
            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.cloud_music_song_menu_album_grid_item_image_view);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_song_menu_album_grid_item_title_text_view);
            viewHolder.subTitleTextView = (TextView) convertView.findViewById(R.id.cloud_music_song_menu_album_grid_item_detail_title_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Picasso shows the placeholder until the image arrives.
        Picasso.with(this.mInflater.getContext()).load(itemDataHolder.imageUrl).placeholder(R.drawable.main_page_mini_player_default_icon).into(viewHolder.headImageView);
        viewHolder.titleTextView.setText(itemDataHolder.dissName);
        // A fixed text suffix is added after the number.
        viewHolder.subTitleTextView.setText(itemDataHolder.listenNum + "人听");
        // With 20 albums, only position 19 passes. The callback fires each time that last cell is
        // bound, so it may arrive more than once for the same end of the list.
        if (position >= albumListDataHolder.albumList.length() -1) {
            mCallBack.cloudSongMenuAlbumListViewNeedMoreContent(this);
        }
        // The recycled or newly inflated view is returned with its holder already filled in.
        return convertView;
    }

    private static class ViewHolder {
        public ImageView headImageView;
        public TextView titleTextView;
        public TextView subTitleTextView;
    }
}
