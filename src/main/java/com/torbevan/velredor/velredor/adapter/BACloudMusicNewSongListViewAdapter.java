/*
 * Backs a list of new songs with a shared song-list holder: the row count and each row's item come
 * straight from the holder by index, and each row shows the song name plus an album picture. The
 * picture URL is looked up from the song's album MID through the BADataCenter singleton, and
 * Picasso loads it asynchronously into the row's image view, showing a default icon until it
 * arrives. Rows are recycled through a ViewHolder stored in the view's tag, so the layout is
 * inflated once per visible row.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceNewSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceNewSongListDataHolder;

//
// Music new song list view's adapter.
//
public class BACloudMusicNewSongListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so count and items reflect whatever the holder contains when the list
	 * asks; after the holder changes, notifyDataSetChanged is needed for the list to redraw.
	 */
	private BACloudSourceNewSongListDataHolder newSongListDataHolder;

	public BACloudSourceNewSongListDataHolder getNewSongListDataHolder() {
		return newSongListDataHolder;
	}

	public BACloudMusicNewSongListViewAdapter(Context context, BACloudSourceNewSongListDataHolder dataHolder) {
		super();
		mInflater = LayoutInflater.from(context);
		newSongListDataHolder = dataHolder;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Only non-null observers are passed on, because BaseAdapter's observable throws
		// IllegalArgumentException for a null one; a null observer is ignored.
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}

	public int getCount() {
		return newSongListDataHolder.newSongListCount();
	}

	public Object getItem(int position) {
		return newSongListDataHolder.newSongDataHolderWithIndex(position);
	}

	public long getItemId(int position) {
		// The position doubles as the ID, so an ID names a slot, not a song, and changes meaning
		// when the holder's contents change.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		BACloudSourceNewSongInfoDataHolder dataHolder = newSongListDataHolder.newSongDataHolderWithIndex(position);
		if (convertView == null) {
			holder = new ViewHolder();

			// Passing the parent with attachToRoot false gives the row layout params from the
			// parent while leaving the attaching to the list.
			convertView = mInflater.inflate(R.layout.ba_cloud_music_new_song_list_item_view, parent, false);

			holder.headImageView = (ImageView) convertView.findViewById(R.id.cloud_music_new_song_list_item_image_view);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_new_song_list_item_title_view);

			// Storing the holder in the tag lets the else branch skip the findViewById lookups on
			// recycled rows.
			convertView.setTag(holder);

		} else {
		    holder = (ViewHolder) convertView.getTag();
		}

		String imageUrl = BADataCenter.getInstance().fetchAlbumPicUrlWithAlbumMID(dataHolder.albumMID);
		// Every bind, recycled rows included, starts a new Picasso request into the same
		// ImageView; Picasso cancels the earlier request for that target, so a previous song's
		// picture cannot land on this row.
		Picasso.with(mInflater.getContext()).load(imageUrl).placeholder(R.drawable.main_page_mini_player_default_icon).into(holder.headImageView);
		holder.titleTextView.setText(dataHolder.songName);

		return convertView;
	}

	private static class ViewHolder
	{
		public ImageView headImageView;
		public TextView titleTextView;
	}
}
