/*
 * Lists radio category names from a shared radio-station holder and marks one of them as selected.
 * The count and row text come from the holder's category count and the name at each index, while
 * currentSelectIndex, starting at 0, decides which row gets the selected divider image and
 * light-green text; every other row gets the other divider and white text. setCurrentSelectIndex
 * stores a new index and notifies the list so all visible rows redraw.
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
import com.torbevan.velredor.velredor.dataholder.BACloudSourceRadioStationDataHolder;

//
// Radio category list view's adapter
//
public class BACloudMusicRadioCategoryListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private BACloudSourceRadioStationDataHolder dataHolder;
    /**
     * Not checked against the count: an index outside 0 to count-1 leaves every row unselected.
     */
    private int currentSelectIndex = 0;

    public BACloudMusicRadioCategoryListViewAdapter(Context context, BACloudSourceRadioStationDataHolder dataHolder) {
        super();
        mInflater = LayoutInflater.from(context);

        this.dataHolder = dataHolder;
    }

    public void setCurrentSelectIndex(int currentSelectedIndex) {
        this.currentSelectIndex = currentSelectedIndex;
        // Notifying makes the list call getView again for visible rows, which is how the
        // previously selected row loses its highlight.
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return dataHolder.radioCategoryCount();
    }

    public Object getItem(int position) {
        // The item is the category name, the same string the row shows.
        return dataHolder.radioCategoryNameAtIndex(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.ba_cloud_music_radio_category_list_item_view, parent, false);

            holder.radioSelectImageView = (ImageView) convertView.findViewById(R.id.cloud_music_radio_category_item_select_image_view);
            holder.radioItemTextView = (TextView) convertView.findViewById(R.id.cloud_music_radio_category_item_text_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the image and the color because a recycled row still carries the look
        // of the row it last showed.
        if (currentSelectIndex == position) {
            holder.radioSelectImageView.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.main_page_radio_dividing_line_01));
            holder.radioItemTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorLightGreenBackground));
        } else {
            holder.radioSelectImageView.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(), R.drawable.main_page_radio_dividing_line_00));
            holder.radioItemTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorWhite));
        }

        holder.radioItemTextView.setText(dataHolder.radioCategoryNameAtIndex(position));

        return convertView;
    }

    private static class ViewHolder
    {
        public ImageView radioSelectImageView;
        public TextView radioItemTextView;
    }

}
