/*
 * Feeds a list with the entries of a BAAudioPlayListDataHolder, showing each entry's freq string
 * as its row title. Rows come from one layout and are reused through a ViewHolder stored in the
 * row view's tag. When the last row is bound, the adapter asks its Callback for more entries, so
 * setmCallBack must be called before the list is shown.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BAAudioInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAAudioPlayListDataHolder;

/**
 * Row count and row content both read the shared play-list holder directly, so changes to that
 * holder show up once the list redraws.
 */
public class BAFMPlayInfoListViewAdapter extends BaseAdapter {
    public interface Callback {
        /**
         * 需要更多节目单
         * @param adapter
         */
        void audioPlayInfoPlayListNeedMoreContent(BAFMPlayInfoListViewAdapter adapter);
    }

    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Caches the title view so a reused row skips findViewById.
     */
    private static class ViewHolder{
        public TextView titleTextView;
    }
    private LayoutInflater mInflater;

    private BAAudioPlayListDataHolder playListDataHolder;

    public BAFMPlayInfoListViewAdapter(Context context, BAAudioPlayListDataHolder dataHolder) {
        this.mInflater = LayoutInflater.from(context);
        this.playListDataHolder = dataHolder;
    }

    public BAAudioPlayListDataHolder getPlayListDataHolder() {
        return playListDataHolder;
    }

    @Override
    public int getCount() {
        return this.playListDataHolder.playListCount();
    }

    @Override
    public Object getItem(int position) {
        return this.playListDataHolder.audioInfoDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_fm_play_info_list_item_view,parent,false);
            holder.titleTextView = (TextView)convertView.findViewById(R.id.fm_play_info_list_item_title_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        BAAudioInfoDataHolder dataHolder = this.playListDataHolder.audioInfoDataHolderWithIndex(position);

        // freq is stored as text and parsed on every bind; a value that is not a number throws
        // NumberFormatException here.
        float freq = Float.parseFloat(dataHolder.freq);

        // Values of 870 or more are treated as tenths and shown with one decimal, e.g. "1015"
        // becomes "101.5"; smaller values such as "531" are shown unchanged.
        holder.titleTextView.setText(
                freq>=870.0?String.format("%.1f",freq/10):dataHolder.freq);

        // Fires for the last row, e.g. position 9 of 10 entries, and again each time that row is
        // rebound.
        if (position>=this.playListDataHolder.playListCount()-1) {
            mCallBack.audioPlayInfoPlayListNeedMoreContent(BAFMPlayInfoListViewAdapter.this);
        }

        return convertView;
    }
}
