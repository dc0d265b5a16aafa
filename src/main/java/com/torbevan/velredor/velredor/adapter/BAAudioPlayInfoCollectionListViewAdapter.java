/*
 * Binds the favorite folders of a BACollectionAudioFolderListDataHolder to a ListView, one text
 * row per folder showing its playListName. The count and the rows are read from the holder on each
 * call, so the list shows the holder's current contents whenever the view rebinds.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderListDataHolder;

public class BAAudioPlayInfoCollectionListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Read on every getCount, getItem and getView call rather than copied, so changes to it appear
     * once the owning list refreshes.
     */
    private BACollectionAudioFolderListDataHolder folderListDataHolder;

    public BAAudioPlayInfoCollectionListViewAdapter(Context context, BACollectionAudioFolderListDataHolder folderListDataHolder) {
        this.mInflater = LayoutInflater.from(context);
        this.folderListDataHolder = folderListDataHolder;
    }

    @Override
    public int getCount() {
        return folderListDataHolder.favoriteFolderListCount();
    }

    @Override
    public Object getItem(int position) {
        return folderListDataHolder.favoriteFolderInfoDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled row already carries its ViewHolder in its tag, so only a new row is inflated
        // and searched for its title view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_audio_play_info_collection_list_item_view, parent, false);
            viewHolder.titleTextView = convertView.findViewById(R.id.audio_play_info_collection_list_item_title_text_view);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BACollectionAudioFolderInfoDataHolder folderInfoDataHolder = folderListDataHolder.favoriteFolderInfoDataHolderWithIndex(position);
        viewHolder.titleTextView.setText(folderInfoDataHolder.playListName);

        return convertView;
    }

    private static class ViewHolder{
        public TextView titleTextView;
    }
}
