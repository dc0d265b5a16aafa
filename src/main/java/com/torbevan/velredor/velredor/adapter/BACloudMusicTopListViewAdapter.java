/*
 * Lists the available charts, each row showing the chart's picture, its name and its top three
 * entries. Rows map one to one onto the top list holder's entries, and each bind refills every
 * view from the entry at that position.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopListDataHolder;

public class BACloudMusicTopListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Holds the charts; its topListCount gives the row count and positions index it directly.
     */
    private BACloudSourceTopListDataHolder topListDataHolder;

    public BACloudMusicTopListViewAdapter(Context context, BACloudSourceTopListDataHolder topListDataHolder) {
        mInflater = LayoutInflater.from(context);
        this.topListDataHolder = topListDataHolder;
    }

    @Override
    public int getCount() {
        return this.topListDataHolder.topListCount();
    }

    @Override
    public Object getItem(int position) {
        return this.topListDataHolder.topInfoDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BACloudSourceTopInfoDataHolder dataHolder = this.topListDataHolder.topInfoDataHolderWithIndex(position);
        ViewHolder viewHolder;
        // Views are looked up once when a row is inflated and cached in its tag, so a recycled row
        // skips the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_cloud_music_rank_list_item_view, parent, false);
            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.cloud_music_rank_list_item_image_view);
            viewHolder.headTextView = (TextView) convertView.findViewById(R.id.cloud_music_rank_list_item_title_text_view);
            viewHolder.top1TextView = (TextView) convertView.findViewById(R.id.cloud_music_rank_list_item_top1_text_view);
            viewHolder.top2TextView = (TextView) convertView.findViewById(R.id.cloud_music_rank_list_item_top2_text_view);
            viewHolder.top3TextView = (TextView) convertView.findViewById(R.id.cloud_music_rank_list_item_top3_text_view);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        // The picture URL is taken straight from the chart entry rather than resolved from an
        // album MID; the default icon shows while it loads.
        Picasso.with(mInflater.getContext()).load(dataHolder.topPic_Url)
                .placeholder(R.drawable.main_page_mini_player_default_icon).into(viewHolder.headImageView);
        viewHolder.headTextView.setText(dataHolder.topName);
        // Each line joins song and singer with three dashes, so song "A" by singer "B" is shown as
        // "A---B"; a null field would appear as "null" through string concatenation.
        viewHolder.top1TextView.setText(dataHolder.topInfoNo1Song + "---" + dataHolder.topInfoNo1Singer);
        viewHolder.top2TextView.setText(dataHolder.topInfoNo2Song + "---" + dataHolder.topInfoNo2Singer);
        viewHolder.top3TextView.setText(dataHolder.topInfoNo3Song + "---" + dataHolder.topInfoNo3Singer);
        return convertView;
    }

    /**
     * Views of one chart row, found once at inflation and reused on every later bind.
     */
    private static class ViewHolder {
        public ImageView headImageView;
        public TextView headTextView;
        public TextView top1TextView;
        public TextView top2TextView;
        public TextView top3TextView;
    }
}
