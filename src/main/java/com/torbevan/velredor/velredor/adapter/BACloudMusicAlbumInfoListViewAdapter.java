/*
 * Feeds a list for one album. Position 0 is a header row with the album picture, name and a
 * collection button. Each later position shows one song title, taken from the album holder at
 * position minus one. Header and song rows use different layouts, so each branch of getView checks
 * the recycled view's tag type before reusing it and inflates a new view on a mismatch. Pressing
 * the collection button reports to the registered Callback with this adapter and the album info
 * holder; with no callback set, the press does nothing.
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
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumSongDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BACloudMusicAlbumInfoListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	private BACloudSourceAlbumDataHolder albumDataHolder;
	private BACloudSourceAlbumInfoDataHolder albumInfoDataHolder;
	
	private String albumMID;
	private String albumName;
	
	public BACloudMusicAlbumInfoListViewAdapter(Context context, BACloudSourceAlbumDataHolder albumDataHolder, String albumName, String albumMId, BACloudSourceAlbumInfoDataHolder collectionInfoDataHolder) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);
        
        this.albumDataHolder = albumDataHolder;
        
        // With no songs a short toast is shown once, at construction, and the list then holds only
        // the header row.
        if (albumDataHolder.albumSongListCount() < 1) {
        	ToastUtil.showToast(context, "此专辑由于版权原因，暂无歌曲，敬请期待。", Toast.LENGTH_SHORT);
        }
        
        albumInfoDataHolder = collectionInfoDataHolder;
         
        albumMID = albumMId;
        this.albumName = albumName;
    }
	
	public BACloudSourceAlbumDataHolder getAlbumDataHolder()
	{
		return albumDataHolder;
	}
	
	@Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
	
	@Override
    public int getCount() {
        // Adds one row for the header at position 0; with 3 songs the count is 4, and positions 1
        // to 3 map to song indexes 0 to 2.
        return albumDataHolder.albumSongListCount() + 1;
    }
	
	@Override
    public Object getItem(int position) {
		
		BACloudSourceAlbumSongDataHolder dataHolder = null;
		
		// If the holder throws for an index, such as -1 for the header row, the exception is
		// swallowed and null is returned.
		try {
			dataHolder = albumDataHolder.albumSongInfoDataHolderWithIndex(position - 1);
		} catch (Exception e) {
		}

        return dataHolder;
    }
	
	@Override
    public long getItemId(int position) {
        return position;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		if (position == 0) {
			// 标头
			BACloudMusicAlbumInfoListViewAdapter.HeaderViewHolder mViewHolder = null;

	        // A recycled song row carries a ViewHolder tag and lacks the header's views, so it is
	        // replaced rather than cast.
	        if ( convertView == null || convertView.getTag() instanceof BACloudMusicAlbumInfoListViewAdapter.ViewHolder) {
	        	mViewHolder = new BACloudMusicAlbumInfoListViewAdapter.HeaderViewHolder();
	            convertView = mInflater.inflate(R.layout.album_collection_list_item_view, parent, false);
	            
	            // Creates a ViewHolder and store references to the children views
	            mViewHolder.backgroundImageView = (ImageView) convertView.findViewById(R.id.album_collection_list_item_view_image_view);
	            mViewHolder.collectionBtn =  (Button) convertView.findViewById(R.id.album_collection_list_item_view_collection_btn);
	            mViewHolder.titleTextView =  (TextView) convertView.findViewById(R.id.album_collection_list_item_view_title_text_view);
	            
	            convertView.setTag(mViewHolder);
	        }
	        else {
	            // Get the ViewHolder back to get fast access to the TextViews.
	            mViewHolder = (BACloudMusicAlbumInfoListViewAdapter.HeaderViewHolder) convertView.getTag();
	        }
	        
	        // Without album info there is nothing to pass to the callback, so the collection
	        // button is hidden.
	        if (albumInfoDataHolder == null) {
	        	mViewHolder.collectionBtn.setVisibility(View.GONE);
	        }
	        
	        // The listener is set on each bind, replacing any listener left on a reused header
	        // view.
	        mViewHolder.collectionBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (mCallBack != null) {
						mCallBack.cloudMusicAlbumInfoListViewAdapterCollectionBtnDidAction(BACloudMusicAlbumInfoListViewAdapter.this, albumInfoDataHolder);
					}
				}
			});
	        
	        mViewHolder.titleTextView.setText(albumName);
	        
	        String urlString = BADataCenter.getInstance().fetchAlbumPicUrlWithAlbumMID(albumMID);
	        
	        // Bind the data efficiently with the holder.
	        Picasso.with(mInflater.getContext()).load(urlString).placeholder(R.drawable.main_page_mini_player_default_icon).into(mViewHolder.backgroundImageView);
	        
		}
		else{
			// 正文
			BACloudMusicAlbumInfoListViewAdapter.ViewHolder mViewHolder = null;
			
	        // Mirror of the header check: a recycled header view is discarded, so the cast below
	        // only ever sees a song row ViewHolder.
	        if ( convertView == null || convertView.getTag() instanceof HeaderViewHolder) {
	            mViewHolder = new BACloudMusicAlbumInfoListViewAdapter.ViewHolder();
	            convertView = mInflater.inflate(R.layout.ba_cloud_music_album_info_item_view, parent, false);
	            
	            // Creates a ViewHolder and store a reference to the child view
	            mViewHolder.albumInfoTextView = (TextView) convertView.findViewById(R.id.cloud_music_album_info_list_item_title_view);
	            
	            convertView.setTag(mViewHolder);
	        }
	        else {
	            // Get the ViewHolder back to get fast access to the TextViews.
	            mViewHolder = (BACloudMusicAlbumInfoListViewAdapter.ViewHolder) convertView.getTag();
	        }
	        
	        // Unlike getItem, this call is not guarded, so it relies on position being at least 1
	        // and below getCount.
	        BACloudSourceAlbumSongDataHolder dataHolder = albumDataHolder.albumSongInfoDataHolderWithIndex(position-1);
	        
	        // Bind the data efficiently with the holder.
	        mViewHolder.albumInfoTextView.setText(dataHolder.songName);
		}
        
        return convertView;
    }
	
	private static class ViewHolder {
        public TextView albumInfoTextView;
    }
	
	private static class HeaderViewHolder {
        public ImageView backgroundImageView;
        public Button collectionBtn;
        public TextView titleTextView;
    }
	
	/**
	 * Public and null until setmCallBack is called; the click handler checks it before use.
	 */
	public BACloudMusicAlbumInfoListViewAdapter.Callback mCallBack;
	
	public interface Callback {
		public void cloudMusicAlbumInfoListViewAdapterCollectionBtnDidAction(BACloudMusicAlbumInfoListViewAdapter adapter, BACloudSourceAlbumInfoDataHolder dataHolder);
	}
	
	public void setmCallBack(BACloudMusicAlbumInfoListViewAdapter.Callback callback) {
		mCallBack = callback;
	}
}
