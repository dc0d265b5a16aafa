/*
 * Shows a fixed snapshot of a ranking's songs as rows with checkbox images and records which rows
 * are ticked. The constructor copies every song holder from the top-detail holder, by index, into
 * the adapter's own list, and rows, items and selectAll all use that copy. didSelectSongInfo
 * toggles one song, selectAll replaces the selection with all songs and unselectAll empties it;
 * each notifies the list so getView redraws every checkbox from whether the selection contains
 * that row's song. fetchSelectedDataHolders returns the live selection list.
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
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopDetailDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopSongInfoDataHolder;

import java.util.ArrayList;

public class BACloudMusicRankInfoMutiSelectListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private BACloudSourceTopDetailDataHolder songListDataHolder;

    /**
     * An ordered list rather than a set: contains and remove match by equals, and the toggle keeps
     * each song at most once, in ticking order.
     */
    private ArrayList<BACloudSourceTopSongInfoDataHolder> selectSongInfoDataHolders = new ArrayList<BACloudSourceTopSongInfoDataHolder>();
    private ArrayList<BACloudSourceTopSongInfoDataHolder> songInfoDataHolders = new ArrayList<BACloudSourceTopSongInfoDataHolder>();

    public BACloudMusicRankInfoMutiSelectListViewAdapter(Context context, BACloudSourceTopDetailDataHolder songListDataHolder) {
        super();
        mInflater = LayoutInflater.from(context);
        this.songListDataHolder = songListDataHolder;
        // Copies indexes 0 to count-1 once; later changes to the top-detail holder do not reach
        // the rows, and a count of zero gives an empty list where selectAll selects nothing.
        for (int index=0; index<this.songListDataHolder.topDetailListCount(); ++index) {
            BACloudSourceTopSongInfoDataHolder songInfoDataHolder = this.songListDataHolder.topDetailSongInfoDataHolderWithIndex(index);
            songInfoDataHolders.add(songInfoDataHolder);
        }
    }

    /**
     * Toggle example: with selection [A], tapping B gives [A, B], and tapping A then gives [B].
     */
    public void didSelectSongInfo(BACloudSourceTopSongInfoDataHolder infoDataHolder) {
        if (selectSongInfoDataHolders.contains(infoDataHolder))
            selectSongInfoDataHolders.remove(infoDataHolder);
        else
            selectSongInfoDataHolders.add(infoDataHolder);
        this.notifyDataSetChanged();
    }

    public ArrayList<BACloudSourceTopSongInfoDataHolder> fetchSelectedDataHolders() {
        // Returns the adapter's own list, so the caller sees later toggles, and changes the caller
        // makes alter which rows are drawn as ticked.
        return selectSongInfoDataHolders;
    }

    public void selectAll() {
        selectSongInfoDataHolders.clear();
        // Clearing first stops already ticked songs from appearing twice.
        selectSongInfoDataHolders.addAll(songInfoDataHolders);
        this.notifyDataSetChanged();
    }

    public void unselectAll() {
        selectSongInfoDataHolders.clear();
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return songInfoDataHolders.size();
    }

    public Object getItem(int position) {
        return songInfoDataHolders.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        BACloudSourceTopSongInfoDataHolder songInfoDataHolder = songInfoDataHolders.get(position);

        if (convertView == null) {
            holder = new ViewHolder();

            // Shares its row layout with the new-song multi-select adapter, so both depend on the
            // same view IDs in it.
            convertView = mInflater.inflate(R.layout.ba_cloud_music_mutiselect_list_item_view, parent, false);

            holder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_mutiselect_song_title_text_view);
            holder.selectBtn = (ImageView) convertView.findViewById(R.id.cloud_music_rank_info_mutiselect_list_item_select_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleTextView.setText(songInfoDataHolder.songName);
        // Set on every bind because a recycled row would otherwise keep the checkbox of the song
        // it showed before.
        holder.selectBtn.setImageDrawable(selectSongInfoDataHolders.contains(songInfoDataHolder) ?
                ContextCompat.getDrawable(mInflater.getContext(), R.drawable.check_box_01):
                ContextCompat.getDrawable(mInflater.getContext(), R.drawable.check_box_00));

        return convertView;
    }

    private static class ViewHolder
    {
        public ImageView selectBtn;
        public TextView titleTextView;
    }

}
