package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumSongDataHolder;

import java.util.ArrayList;

/**
 * Multi-select list over a snapshot of an album's songs. The snapshot is copied into a list at
 * construction, so later changes to the holder don't show up here.
 */
public class BACloudMusicAlbumInfoMutiSelectListViewAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	
	private ArrayList<BACloudSourceAlbumSongDataHolder> selectSongInfoDataHolders = new ArrayList<BACloudSourceAlbumSongDataHolder>();
	
	private BACloudSourceAlbumDataHolder songListDataHolder;
	private ArrayList<BACloudSourceAlbumSongDataHolder> songInfoDataHolders = new ArrayList<BACloudSourceAlbumSongDataHolder>();
	
	public BACloudMusicAlbumInfoMutiSelectListViewAdapter(Context context, BACloudSourceAlbumDataHolder dataHolder) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);
        
        songListDataHolder = dataHolder;
        
        for (int i = 0; i < dataHolder.albumSongListCount(); i++) {
        	BACloudSourceAlbumSongDataHolder songInfoDataHolder = dataHolder.albumSongInfoDataHolderWithIndex(i);
        	
        	songInfoDataHolders.add(songInfoDataHolder);
        }
    }
	
	public void didSelectSongInfo(BACloudSourceAlbumSongDataHolder songInfoDataHolder) {
		
		// Tapping toggles selection. contains and remove match by equals, so a song is never in
		// the selection twice.
		if (selectSongInfoDataHolders.contains(songInfoDataHolder)) {
			selectSongInfoDataHolders.remove(songInfoDataHolder);
		}
		else {
			selectSongInfoDataHolders.add(songInfoDataHolder);
		}
		
		this.notifyDataSetChanged();
	}
	
	public ArrayList<BACloudSourceAlbumSongDataHolder> fetchSelectedDataHolders()
	{
		// This returns the live selection list, not a copy, so later toggles also change what the
		// caller holds.
		return selectSongInfoDataHolders;
	}
	
	public void selectAll() {
		// The list is cleared first so that selecting all never leaves duplicates.
		selectSongInfoDataHolders.clear();
		
		selectSongInfoDataHolders.addAll(songInfoDataHolders);
		
		this.notifyDataSetChanged();
	}
	
	public void unselectAll() {
		selectSongInfoDataHolders.clear();
		
		this.notifyDataSetChanged();
	}
	
	@Override
    public int getCount() {
        return songInfoDataHolders.size();
    }
	
	@Override
    public Object getItem(int position) {
        return songInfoDataHolders.get(position);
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

        BACloudSourceAlbumSongDataHolder dataHolder = songInfoDataHolders.get(position);
        
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            mViewHolder = new BACloudMusicAlbumInfoMutiSelectListViewAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_cloud_music_mutiselect_list_item_view, parent, false);
            
            // Creates a ViewHolder and store references to the two children views
            mViewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_mutiselect_song_title_text_view);
            mViewHolder.selectBtn = (ImageView) convertView.findViewById(R.id.cloud_music_rank_info_mutiselect_list_item_select_btn);
            
            convertView.setTag(mViewHolder);
        }
        else {
            // Get the ViewHolder back to get fast access to the TextViews.
            mViewHolder = (BACloudMusicAlbumInfoMutiSelectListViewAdapter.ViewHolder) convertView.getTag();
        }
        
        // Bind the data efficiently with the holder.
        mViewHolder.titleTextView.setText(dataHolder.songName);
        
        // The checkbox image is set in both branches because the row view may be recycled and
        // still carry another song's state.
        if (selectSongInfoDataHolders.contains(dataHolder)) {
        	mViewHolder.selectBtn.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.check_box_01));
        }
        else {
        	mViewHolder.selectBtn.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.check_box_00));
        }

        return convertView;
    }
	
	private static class ViewHolder {
        public ImageView selectBtn;
        public TextView titleTextView;
    }
}
