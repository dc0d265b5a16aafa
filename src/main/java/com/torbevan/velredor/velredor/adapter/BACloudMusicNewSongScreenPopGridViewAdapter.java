/*
 * Lists the five region codes a new-song list can be filtered by and highlights the one currently
 * in use. Position fixes the code: getItem maps positions 0 to 4 onto "nd", "gt", "eu", "k" and
 * "j", and getView draws the matching label, colored light green when newSongType equals that
 * position's code and white otherwise. newSongType is set only in the constructor, so showing a
 * different current region takes a new adapter.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;

public class BACloudMusicNewSongScreenPopGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    /**
     * Compared with equals on every bind, so it must not be null; a value matching none of the
     * five codes leaves every label white.
     */
    private String newSongType;

    public BACloudMusicNewSongScreenPopGridViewAdapter(Context context, String newSongType) {
        super();
        mInflater = LayoutInflater.from(context);
        this.newSongType = newSongType;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases handled in getItem and getView.
        return 5; // nd:内地; gt:港台; eu:欧美; k:韩国; j:日本
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to 4 fall to the default case and return null.
        String itemName = null;
        switch (position) {
            case 0:
                itemName = "nd";
                break;
            case 1:
                itemName = "gt";
                break;
            case 2:
                itemName = "eu";
                break;
            case 3:
                itemName = "k";
                break;
            case 4:
                itemName = "j";
                break;
            default:
                break;
        }
        return itemName;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.ba_cloud_music_new_song_screen_pop_item_view, parent, false);

            holder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_new_song_screen_pop_item_title_text_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each case sets the color in both branches because the row may be recycled from a
        // highlighted position. Example: with newSongType "eu", position 2 is drawn light green
        // and positions 0, 1, 3 and 4 white.
        switch (position) {
            case 0: // 内地
                if (newSongType.equals("nd")) {
                    holder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorLightGreenBackground));
                } else {
                    holder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorWhite));
                }
                holder.titleTextView.setText("内地");
                break;
            case 1: // 港台
                if (newSongType.equals("gt")) {
                    holder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorLightGreenBackground));
                } else {
                    holder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorWhite));
                }
                holder.titleTextView.setText("港台");
                break;
            case 2: // 欧美
                if (newSongType.equals("eu")) {
                    holder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorLightGreenBackground));
                } else {
                    holder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorWhite));
                }
                holder.titleTextView.setText("欧美");
                break;
            case 3: // 韩国
                if (newSongType.equals("k")) {
                    holder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorLightGreenBackground));
                } else {
                    holder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorWhite));
                }
                holder.titleTextView.setText("韩国");
                break;
            case 4: // 日本
                if (newSongType.equals("j")) {
                    holder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorLightGreenBackground));
                } else {
                    holder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorWhite));
                }
                holder.titleTextView.setText("日本");
                break;
            // Not reached for positions the count allows; the row is returned unchanged.
            default:
                break;
        }
        return convertView;
    }

    private static class ViewHolder
    {
        public TextView titleTextView;
    }

}
