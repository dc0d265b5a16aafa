/*
 * Lists locally stored FM frequencies, one text row per entry of a shared
 * BALocalFMFreqListDataHolder. getView reuses rows through a ViewHolder tag and formats each
 * stored frequency string for display.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BALocalFMFreqListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalFMInfoDataHolder;

public class BAFMListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BALocalFMFreqListDataHolder fmFreqListDataHolder;

    public BAFMListViewAdapter(Context context, BALocalFMFreqListDataHolder dataHolder){
        this.mInflater = LayoutInflater.from(context);
        this.fmFreqListDataHolder = dataHolder;
    }

    /**
     * Returns the same holder the adapter reads from, so callers work on the live list.
     */
    public BALocalFMFreqListDataHolder getFmFreqListDataHolder() {
        return fmFreqListDataHolder;
    }

    @Override
    public int getCount() {
        // The count is read from the holder on every call.
        return fmFreqListDataHolder.fmFreqListCount();
    }

    @Override
    public Object getItem(int i) {
        return fmFreqListDataHolder.fmInfoDataHolderWithIndex(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // With no recycled row, one is inflated and its TextView is cached in the tag.
        if(view == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.ba_fm_list_item_view,viewGroup,false);
            holder.titleTextView = (TextView)view.findViewById(R.id.fm_list_item_title_view);

            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }

        BALocalFMInfoDataHolder fmInfoDataHolder = fmFreqListDataHolder.fmInfoDataHolderWithIndex(i);
        // The stored text must parse as a float, otherwise parseFloat throws and the row is not
        // built. The 870 cutoff picks the unit: "1015" parses to 1015.0, which is at least 870, so
        // it shows as "101.5"; "98.5" is below the cutoff and is shown exactly as stored.
        float freq = Float.parseFloat(fmInfoDataHolder.freq);
        // Frequencies stored in units of 0.1 MHz are shown in MHz
        holder.titleTextView.setText(freq >= 870.0f ? String.format("%.1f",freq/10.0f) : fmInfoDataHolder.freq);

        return view;
    }



    /**
     * Holds the one TextView per row, stored as the row's tag.
     */
    private static class ViewHolder
    {
        public TextView titleTextView;
    }
}
