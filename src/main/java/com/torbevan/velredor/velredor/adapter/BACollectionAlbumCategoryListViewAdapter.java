/*
 * Lists collection folders as rows with a folder icon, the folder name and a more icon. Rows map
 * one to one onto the folder list holder. getItem returns null when a lookup fails, while getView
 * reads the holder directly.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderListDataHolder;

public class BACollectionAlbumCategoryListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private BACollectionAlbumSetFolderListDataHolder albumSetFolderListDataHolder;
    private boolean isSelectMusic = false;

    public BACollectionAlbumCategoryListViewAdapter(
            Context context, BACollectionAlbumSetFolderListDataHolder albumSetFolderListDataHolder, boolean isSelectMusic) {
        mInflater = LayoutInflater.from(context);
        this.albumSetFolderListDataHolder = albumSetFolderListDataHolder;
        this.isSelectMusic = isSelectMusic;
    }

    @Override
    public int getCount() {
        return this.albumSetFolderListDataHolder.albumSetFolderCount();
    }

    @Override
    public Object getItem(int position) {
        // Any exception from the lookup, such as for a position the holder cannot serve, is
        // dropped and null is returned, so callers must check the result.
        BACollectionAlbumSetFolderInfoDataHolder dataHolder = null;
        try {
            dataHolder = this.albumSetFolderListDataHolder.albumSetFolderInfoDataHolderAtPosition(position);
        } catch (Exception e) {

        }
        return dataHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and cached in the tag only when nothing can be recycled.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_collection_folder_list_item_view, parent, false);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.collection_folder_list_item_title_view);
            viewHolder.folderImageView = (ImageView) convertView.findViewById(R.id.collection_folder_list_item_image_view);
            viewHolder.moreImageView = (ImageView) convertView.findViewById(R.id.collection_folder_list_item_more_image_view);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        BACollectionAlbumSetFolderInfoDataHolder dataHolder =
                this.albumSetFolderListDataHolder.albumSetFolderInfoDataHolderAtPosition(position);
        // Visibility and gravity are reset on every bind, so a recycled row always shows all three
        // views with the title vertically centred, whatever state it was left in.
        viewHolder.titleTextView.setVisibility(View.VISIBLE);
        viewHolder.titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        viewHolder.folderImageView.setVisibility(View.VISIBLE);
        viewHolder.moreImageView.setVisibility(View.VISIBLE);
        viewHolder.titleTextView.setText(dataHolder.folderName);
        return convertView;
    }

    /**
     * Views of one folder row, looked up once at inflation.
     */
    private static class ViewHolder {
        public TextView titleTextView;
        public ImageView folderImageView;
        public ImageView moreImageView;
    }
}
