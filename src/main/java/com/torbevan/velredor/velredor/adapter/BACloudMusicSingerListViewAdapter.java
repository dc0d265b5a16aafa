/*
 * Shows singers, each with a picture and a name, and asks its Callback for more when the last one
 * is drawn. getCount and getView read the list holder on each call, so singers added to that
 * holder appear after the next data change notice. getAllListDataHolder exposes that same holder.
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
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerListDataHolder;

public class BACloudMusicSingerListViewAdapter extends BaseAdapter {

    public interface Callback {
        void singerGridViewNeedMoreContent();
    }

    /**
     * Must be set through setmCallBack before the last cell is drawn, since getView calls it
     * without a null check.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    private LayoutInflater mInflater;
    private BACloudSourceSingerListDataHolder allListDataHolder;

    private static class ViewHolder
    {
        public ImageView headImageView;
        public TextView titleTextView;
    }

    public BACloudSourceSingerListDataHolder getAllListDataHolder() {
        return allListDataHolder;
    }

    public BACloudMusicSingerListViewAdapter(Context context,BACloudSourceSingerListDataHolder dataHolder)
    {
        mInflater = LayoutInflater.from(context);
        allListDataHolder = dataHolder;
    }

    /**
     * Skips null observers, which BaseAdapter's observable would reject with an exception.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // Read live from the holder, so the count follows any singers added to it.
        return allListDataHolder.singerListCount();
    }

    @Override
    public Object getItem(int position) {
        return allListDataHolder.singerInfoAtIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Looked up before the view is bound; the same holder supplies the picture URL and the
        // name.
        BACloudSourceSingerInfoDataHolder singerInfoDataHolder = allListDataHolder.singerInfoAtIndex(position);
        ViewHolder viewHolder;
        // Every cell uses one layout, so any recycled view can be reused.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_cloud_music_singer_list_item_view,parent,false);
            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.cloud_music_singer_list_item_image_view);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_singer_list_item_title_view);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Picasso shows the placeholder until pic_url has loaded into the head image.
        Picasso.with(mInflater.getContext()).load(singerInfoDataHolder.pic_url).placeholder(R.drawable.main_page_mini_player_default_icon).into(viewHolder.headImageView);
        viewHolder.titleTextView.setText(singerInfoDataHolder.singer_name);

        // Only the last cell triggers the request: with 30 singers that is position 29. The
        // request fires again whenever that cell is bound.
        if (position >= allListDataHolder.singerListCount() - 1)
        {
            mCallBack.singerGridViewNeedMoreContent();
        }
        return convertView;
    }
}
