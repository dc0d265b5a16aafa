/*
 * Lists the user's favorite audio folders by name inside an alert dialog, one text row per folder.
 * Counts and entries are read from the shared BACollectionAudioFolderListDataHolder on every call,
 * and getView recycles rows through a ViewHolder tag so that only the text needs updating.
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

public class BACollectionAudioAddAlertDialogListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BACollectionAudioFolderListDataHolder folderListDataHolder;

    public BACollectionAudioAddAlertDialogListViewAdapter(Context context, BACollectionAudioFolderListDataHolder folderListDataHolder){
        this.mInflater = LayoutInflater.from(context);
        this.folderListDataHolder = folderListDataHolder;
    }

    @Override
    public int getCount() {
        // The count is read from the holder on each call, so it follows folders added or removed
        // elsewhere once the list is refreshed.
        return folderListDataHolder.favoriteFolderListCount();
    }

    @Override
    public Object getItem(int i) {
        return folderListDataHolder.favoriteFolderInfoDataHolderWithIndex(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // With no recycled row, one is inflated and its single TextView is cached in the tag.
        if(view == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.ba_collection_add_list_alert_dialog_item,viewGroup,false);
            holder.collectionItemTextView = (TextView)view.findViewById(R.id.collection_add_list_alert_dialog_item_text_view);

            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }

        // The lookup uses the same index as getItem, so a row's position and its folder entry
        // always match.
        BACollectionAudioFolderInfoDataHolder folderInfoDataHolder = folderListDataHolder.favoriteFolderInfoDataHolderWithIndex(i);
        holder.collectionItemTextView.setText(folderInfoDataHolder.playListName);

        return view;
    }



    /**
     * Holds the one TextView per row, stored as the row's tag.
     */
    private static class ViewHolder
    {
        public TextView collectionItemTextView;
    }
}
