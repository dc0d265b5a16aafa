/*
 * Shows a fixed snapshot of new songs as rows with a checkbox image and tracks which ones the user
 * has ticked. The constructor copies each song holder into the adapter's own list once, so later
 * changes to the list holder do not change the rows. didSelectSongInfo toggles one song, selectAll
 * and unselectAll reset the whole selection, and each calls notifyDataSetChanged so getView
 * redraws every checkbox from whether the selection contains that row's song.
 * fetchSelectedDataHolders hands out the live selection list.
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
import com.torbevan.velredor.velredor.dataholder.BACloudSourceNewSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceNewSongListDataHolder;

import java.util.ArrayList;

public class BACloudMusicNewSongMutiSelectGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private BACloudSourceNewSongListDataHolder songListDataHolder;

    /**
     * An ordered list rather than a set: contains and remove match by equals, and the toggle keeps
     * each song at most once. Order follows the order of ticking, or row order right after
     * selectAll.
     */
    private ArrayList<BACloudSourceNewSongInfoDataHolder> selectSongInfoDataHolders = new ArrayList<BACloudSourceNewSongInfoDataHolder>();
    /**
     * The snapshot rows, items and selectAll all read from.
     */
    private ArrayList<BACloudSourceNewSongInfoDataHolder> songInfoDataHolders = new ArrayList<BACloudSourceNewSongInfoDataHolder>();

    public BACloudMusicNewSongMutiSelectGridViewAdapter(Context context, BACloudSourceNewSongListDataHolder songListDataHolder) {
        super();
        mInflater = LayoutInflater.from(context);
        this.songListDataHolder = songListDataHolder;
        // Copies indexes 0 to count-1; a count of zero leaves the grid empty and makes selectAll
        // select nothing.
        for (int index=0; index<songListDataHolder.newSongListCount(); ++index) {
            BACloudSourceNewSongInfoDataHolder songInfoDataHolder = songListDataHolder.newSongDataHolderWithIndex(index);
            songInfoDataHolders.add(songInfoDataHolder);
        }
    }

    public void didSelectSongInfo(BACloudSourceNewSongInfoDataHolder infoDataHolder) {
        // Toggle example: with selection [A], tapping B gives [A, B], and tapping A then gives
        // [B].
        if (selectSongInfoDataHolders.contains(infoDataHolder))
            selectSongInfoDataHolders.remove(infoDataHolder);
        else
            selectSongInfoDataHolders.add(infoDataHolder);
        this.notifyDataSetChanged();
    }

    public ArrayList<BACloudSourceNewSongInfoDataHolder> fetchSelectedDataHolders() {
        // Returns the adapter's own list, so the caller sees later toggles, and any change the
        // caller makes alters which rows are drawn as ticked.
        return selectSongInfoDataHolders;
    }

    public void selectAll() {
        // Clearing first stops songs already ticked from being added a second time.
        selectSongInfoDataHolders.clear();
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

        BACloudSourceNewSongInfoDataHolder songInfoDataHolder = songInfoDataHolders.get(position);

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.ba_cloud_music_mutiselect_list_item_view, parent, false);

            holder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_mutiselect_song_title_text_view);
            holder.selectBtn = (ImageView) convertView.findViewById(R.id.cloud_music_rank_info_mutiselect_list_item_select_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleTextView.setText(songInfoDataHolder.songName);
        // check_box_01 marks a ticked song and check_box_00 an unticked one; the image is set on
        // every bind so a recycled row never keeps the previous row's state.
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
