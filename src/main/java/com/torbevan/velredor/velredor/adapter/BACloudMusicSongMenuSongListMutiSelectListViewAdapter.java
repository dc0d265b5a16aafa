/*
 * Shows the songs of one song menu as a checklist. A selection list is kept next to the song list.
 * didSelectSongInfo toggles one song, while selectAll and unselectAll replace the whole selection.
 * Each of these calls notifyDataSetChanged, so getView redraws every checkbox from the selection
 * list. Callers read the result through fetchSelectedDataHolders.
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
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuSongListDataHolder;

import java.util.ArrayList;

public class BACloudMusicSongMenuSongListMutiSelectListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    /**
     * This is a snapshot taken in the constructor, so later changes to the holder's songList do
     * not show up here.
     */
    private ArrayList<BACloudSourceSongMenuSongInfoDataHolder> songInfoDataHolders;
    /**
     * Holds the selected songs, in the order they were selected. Membership is tested with equals.
     */
    private ArrayList<BACloudSourceSongMenuSongInfoDataHolder> selectSongInfoDataHolders = new ArrayList<BACloudSourceSongMenuSongInfoDataHolder>();

    /**
     * A second call with the same song removes it again, so repeated taps switch it between
     * selected and not selected.
     */
    public void didSelectSongInfo(BACloudSourceSongMenuSongInfoDataHolder songInfoDataHolder) {
        if (selectSongInfoDataHolders.contains(songInfoDataHolder)) {
            selectSongInfoDataHolders.remove(songInfoDataHolder);
        } else {
            selectSongInfoDataHolders.add(songInfoDataHolder);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list itself. Later toggles show up in it, and edits made by the caller
     * change what the adapter draws.
     */
    public ArrayList<BACloudSourceSongMenuSongInfoDataHolder> fetchSelectedDataHolders() {
        return  selectSongInfoDataHolders;
    }

    //data
    private BACloudSourceSongMenuSongListDataHolder songListDataHolder;

    public BACloudMusicSongMenuSongListMutiSelectListViewAdapter(Context context, BACloudSourceSongMenuSongListDataHolder songListDataHolder) {
        this.mInflater = LayoutInflater.from(context);
        this.songListDataHolder = songListDataHolder;
        songInfoDataHolders = new ArrayList<>();
        // Each song holder is fetched once, by index, when the adapter is built.
        for (int i = 0; i < songListDataHolder.songList.length(); i++) {
            songInfoDataHolders.add(songListDataHolder.songItemDataHolderAtIndex(i));
        }
    }

    /**
     *  select all songInfo inside the list.
     */
    public void selectAll() {
        // Clearing first keeps songs that were already selected from being added twice.
        selectSongInfoDataHolders.clear();
        selectSongInfoDataHolders.addAll(songInfoDataHolders);
        notifyDataSetChanged();
    }

    /**
     *  unselect all songInfo inside the list.
     */
    public void unselectAll() {
        selectSongInfoDataHolders.clear();
        notifyDataSetChanged();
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
        BACloudSourceSongMenuSongInfoDataHolder songInfoDataHolder = (BACloudSourceSongMenuSongInfoDataHolder) this.getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.ba_cloud_music_mutiselect_list_item_view, parent, false);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_mutiselect_song_title_text_view);
            viewHolder.selectBtn = (ImageView) convertView.findViewById(R.id.cloud_music_rank_info_mutiselect_list_item_select_btn);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The check box image is picked fresh on every bind, so recycled rows never keep a stale
        // state.
        if (selectSongInfoDataHolders.contains(songInfoDataHolder)) {
            viewHolder.selectBtn.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.check_box_01));
        } else {
            viewHolder.selectBtn.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.check_box_00));
        }

        viewHolder.titleTextView.setText(songInfoDataHolder.songName);
        return convertView;
    }

    private static class ViewHolder {
        public ImageView selectBtn;
        public TextView titleTextView;
    }
}
