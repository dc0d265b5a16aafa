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
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumListDataHolder;

/**
 * Grid adapter for a paged album list. Its count and rows come straight from the holder, so any
 * change to the holder needs notifyDataSetChanged.
 */
public class BACloudMusicAlbumGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	private BACloudSourceAlbumListDataHolder albumListDataHolder;
	
	public BACloudMusicAlbumGridViewAdapter(Context context, BACloudSourceAlbumListDataHolder albumListHolder) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);
        
        albumListDataHolder = albumListHolder;
    }
	
	public BACloudSourceAlbumListDataHolder getAlbumListDataHolder()
	{
		return albumListDataHolder;
	}
	
	@Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored here rather than passed on to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
	
	@Override
    public int getCount() {
        // This reads the holder on every call instead of keeping a cached size, so it follows
        // appends as soon as the adapter is notified.
        return albumListDataHolder.allAlbumCount();
    }
	
	@Override
    public Object getItem(int position) {
        return albumListDataHolder.albumInfoDataHoldAtIndex(position);
    }
	
	@Override
    public long getItemId(int position) {
        return position;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		 // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder mViewHolder;

        BACloudSourceAlbumInfoDataHolder dataHolder = albumListDataHolder.albumInfoDataHoldAtIndex(position);
        
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_cloud_music_album_list_item_view, parent, false);
            
            // Creates a ViewHolder and store references to the children views
            mViewHolder.headImageView = (ImageView) convertView.findViewById(R.id.cloud_music_album_grid_item_image_view);
            mViewHolder.titleTextView =  (TextView) convertView.findViewById(R.id.cloud_music_album_grid_item_title_text_view);
            mViewHolder.subTitleTextView =  (TextView) convertView.findViewById(R.id.cloud_music_album_grid_item_sub_title_text_view);
            
            convertView.setTag(mViewHolder);
        }
        else {
            // Get the ViewHolder back to get fast access to the TextViews.
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Bind the data efficiently with the holder.
        mViewHolder.titleTextView.setText(dataHolder.albumName);
        mViewHolder.subTitleTextView.setText(dataHolder.albumSingerName);
        
        String urlString = BADataCenter.getInstance().fetchAlbumPicUrlWithAlbumMID(dataHolder.albumMID);
        
        // The placeholder covers the recycled image view until the new picture loads, so a reused
        // cell doesn't briefly show the previous album's art.
        Picasso.with(mInflater.getContext()).load(urlString).placeholder(R.drawable.main_page_mini_player_default_icon).into(mViewHolder.headImageView);
        
        // Binding the last row is the trigger for paging. With 20 albums, drawing position 19 asks
        // the callback for more. Since the check is >=, this fires again each time that row is
        // rebound, so the callback should tolerate repeat calls.
        if (position >= albumListDataHolder.allAlbumCount() - 1) {
        	
        	if (mCallBack != null) {
        		mCallBack.albumContentViewNeedMoreAlbum();
        	}
        }

        return convertView;
    }
	
	public Callback mCallBack;
	
	public interface Callback {
		public void albumContentViewNeedMoreAlbum();
	}
	
	public void setmCallBack(Callback callback) {
		mCallBack = callback;
	}
	
	private static class ViewHolder {
        public ImageView headImageView;
        public TextView titleTextView;
		public TextView subTitleTextView;
    }
}
