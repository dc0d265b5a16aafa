/*
 * Lists collection folders inside an alert dialog, one text row per folder showing its name. Row
 * count and items come from the folder list holder, and position n shows folder n.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderListDataHolder;

public class BACollectionAlbumAddAlertDialogListViewAdapter extends BaseAdapter {
    /**
     * Folder source shared by getCount, getItem and getView; positions index it directly.
     */
    private BACollectionAlbumSetFolderListDataHolder albumSetFolderListDataHolder;
    private LayoutInflater mInflater;

    public BACollectionAlbumAddAlertDialogListViewAdapter(
            Context context, BACollectionAlbumSetFolderListDataHolder collectionSetFolderListDataHolder) {
        this.albumSetFolderListDataHolder = collectionSetFolderListDataHolder;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return albumSetFolderListDataHolder.albumSetFolderCount();
    }

    @Override
    public Object getItem(int position) {
        return albumSetFolderListDataHolder.albumSetFolderInfoDataHolderAtPosition(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list has none to recycle, and its single TextView is
        // kept in the tag for later binds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.ba_collection_add_list_alert_dialog_item, parent, false);
            viewHolder.collectionItemTextView = (TextView) convertView.findViewById(
                    R.id.collection_add_list_alert_dialog_item_text_view);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // The folder is fetched only after the holder is ready, so new and recycled rows are
        // filled the same way.
        BACollectionAlbumSetFolderInfoDataHolder dataHolder =
                albumSetFolderListDataHolder.albumSetFolderInfoDataHolderAtPosition(position);
        viewHolder.collectionItemTextView.setText(dataHolder.folderName);
        return convertView;
    }

    private static class ViewHolder {
        public TextView collectionItemTextView;
    }
}
