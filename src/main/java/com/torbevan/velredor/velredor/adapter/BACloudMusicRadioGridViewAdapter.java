/*
 * Shows the radio stations of one category as a grid, each cell holding the station picture and
 * name. Count and items are read from the shared radio-station holder with currentSelectIndex as
 * the category, so setCurrentSelectIndex swaps the whole grid to another category: it stores the
 * index and notifies, and the list then asks for the new count and rebinds visible cells. Pictures
 * are loaded by Picasso from each station's image path, with a default icon shown until they
 * arrive.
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
import com.torbevan.velredor.velredor.dataholder.BACloudSourceRadioStationDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceRadionStationInfoDataHolder;

//
// Radio grid view's adapter
//
public class BACloudMusicRadioGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private BACloudSourceRadioStationDataHolder dataHolder;
    /**
     * A category index, not a selected cell; given at construction and changed only through
     * setCurrentSelectIndex.
     */
    private int currentSelectIndex = 0;

    public BACloudMusicRadioGridViewAdapter(Context context, BACloudSourceRadioStationDataHolder dataHolder,
                                            int currentSelectIndex) {
        super();
        mInflater = LayoutInflater.from(context);

        this.dataHolder = dataHolder;
        this.currentSelectIndex = currentSelectIndex;
    }

    public void setCurrentSelectIndex(int currentSelectIndex) {
        this.currentSelectIndex = currentSelectIndex;
        this.notifyDataSetChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Same null guard as elsewhere: BaseAdapter's observable rejects a null observer with
        // IllegalArgumentException.
        if (observer != null)
            super.unregisterDataSetObserver(observer);
    }

    public int getCount() {
        // Example: if category 2 holds 12 stations, after setCurrentSelectIndex(2) the grid shows
        // 12 cells.
        return dataHolder.radioCountAtCategoryIndex(currentSelectIndex);
    }

    public Object getItem(int position) {
        return dataHolder.radioInfoDataHolderWithCategoryAtIndex(currentSelectIndex, position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Looked up before the recycling branch because fresh and recycled cells both need it for
        // binding.
        BACloudSourceRadionStationInfoDataHolder itemDataHolder = dataHolder.radioInfoDataHolderWithCategoryAtIndex(currentSelectIndex, position);

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.ba_cloud_music_radio_item_view, parent, false);

            holder.headImageView = (ImageView) convertView.findViewById(R.id.cloud_music_radio_grid_item_image_view);
            holder.radioTitleTextView = (TextView) convertView.findViewById(R.id.cloud_music_radio_grid_item_title_text_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new request on every bind replaces any pending load for this ImageView, so a recycled
        // cell does not end up with the previous station's picture.
        Picasso.with(mInflater.getContext()).load(itemDataHolder.radioImagePath).placeholder(R.drawable.main_page_mini_player_default_icon).into(holder.headImageView);
        holder.radioTitleTextView.setText(itemDataHolder.radioName);

        return convertView;
    }

    private static class ViewHolder
    {
        public ImageView headImageView;
        public TextView radioTitleTextView;
    }

}
