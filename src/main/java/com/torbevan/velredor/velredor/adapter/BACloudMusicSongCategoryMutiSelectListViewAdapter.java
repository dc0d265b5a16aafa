/*
 * Lets the user tick several songs from a category's song list. The constructor copies every song
 * holder from the category list once, and rows, positions and selectAll all work on that copy. A
 * tap through didSelectSongInfo, or a bulk selectAll or unselectAll, changes
 * selectSongInfoDataHolders and then calls notifyDataSetChanged. getView then shows each song's
 * check box image from that list. fetchSelectedDataHolders returns the live list rather than a
 * copy.
 */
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
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategorySongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategorySongListDataHolder;

import java.util.ArrayList;

public class BACloudMusicSongCategoryMutiSelectListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private BACloudSourceCategorySongListDataHolder songListDataHolder;
    /**
     * Picked songs in the order they were picked; the contains and remove checks go by the
     * holders' equals.
     */
    private ArrayList<BACloudSourceCategorySongInfoDataHolder> selectSongInfoDataHolders = new ArrayList();
    /**
     * Fixed when the adapter is built; songs added to the category holder afterwards are not shown
     * here.
     */
    private ArrayList<BACloudSourceCategorySongInfoDataHolder> songInfoDataHolders = new ArrayList();


    private static class ViewHolder
    {
        public TextView titleTextView;
        public ImageView selectBtn;
    }

    public BACloudMusicSongCategoryMutiSelectListViewAdapter(Context context, BACloudSourceCategorySongListDataHolder dataHolder)
    {
        mInflater = LayoutInflater.from(context);
        songListDataHolder = dataHolder;

        // Copies indices 0 to categorySongListCount()-1, keeping the holder's order.
        for (int i = 0 ; i < songListDataHolder.categorySongListCount() ; i++)
        {
            songInfoDataHolders.add(songListDataHolder.categorySongInfoDataHolderWithIndex(i));
        }
    }

    /**
     * Adds an unselected song, or removes it if it is already selected, so each song is stored at
     * most once.
     */
    public void didSelectSongInfo(BACloudSourceCategorySongInfoDataHolder songInfoDataHolder)
    {
        if (selectSongInfoDataHolders.contains(songInfoDataHolder))
        {
            selectSongInfoDataHolders.remove(songInfoDataHolder);
        }
        else
        {
            selectSongInfoDataHolders.add(songInfoDataHolder);
        }

        notifyDataSetChanged();
    }

    public ArrayList<BACloudSourceCategorySongInfoDataHolder> fetchSelectedDataHolders()
    {
        // The caller gets the adapter's own list; changing it changes what the rows show as
        // ticked.
        return this.selectSongInfoDataHolders;
    }

    public void selectAll()
    {
        // Cleared before the bulk add so that no song ends up listed twice.
        this.selectSongInfoDataHolders.clear();
        this.selectSongInfoDataHolders.addAll(songInfoDataHolders);

        notifyDataSetChanged();
    }

    public void unselectAll()
    {
        this.selectSongInfoDataHolders.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count is the size of the snapshot, not a live read of the category holder.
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
        BACloudSourceCategorySongInfoDataHolder songInfoDataHolder = songInfoDataHolders.get(position);

        ViewHolder viewHolder;
        // One row layout for all songs, so a non-null recycled view is always reusable.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_cloud_music_mutiselect_list_item_view,parent,false);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_mutiselect_song_title_text_view);
            viewHolder.selectBtn = (ImageView) convertView.findViewById(R.id.cloud_music_rank_info_mutiselect_list_item_select_btn);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleTextView.setText(songInfoDataHolder.songName);

        // Scans the selection once per row drawn to pick the ticked or unticked image.
        if (selectSongInfoDataHolders.contains(songInfoDataHolder))
        {
            viewHolder.selectBtn.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(),R.drawable.check_box_01));
        }
        else
        {
            viewHolder.selectBtn.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(),R.drawable.check_box_00));
        }


        return convertView;
    }
}
