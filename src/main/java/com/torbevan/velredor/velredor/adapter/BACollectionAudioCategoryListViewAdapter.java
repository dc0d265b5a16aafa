/*
 * Shows favorite audio folders as list rows with a title, a folder icon and a trailing more icon.
 * Counts and entries come from a shared BACollectionAudioFolderListDataHolder. It uses the same
 * row layout as BACollectionFolderListViewAdapter, which hides both icons and centres the text, so
 * getView sets visibility and gravity explicitly on every bind instead of relying on the layout's
 * defaults.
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
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderListDataHolder;

public class BACollectionAudioCategoryListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BACollectionAudioFolderListDataHolder favoriteFolderListDataHolder;

    public BACollectionAudioCategoryListViewAdapter(Context context,BACollectionAudioFolderListDataHolder dataHolder){
        mInflater = LayoutInflater.from(context);
        favoriteFolderListDataHolder = dataHolder;
    }

    @Override
    public int getCount() {
        // The count is read live from the holder on each call.
        return favoriteFolderListDataHolder.favoriteFolderListCount();
    }

    @Override
    public Object getItem(int position) {
        // Any exception from the lookup, such as one for an out-of-range index, is caught and null
        // is returned, so callers of getItem must handle null.
        BACollectionAudioFolderInfoDataHolder folderInfoDataHolder = null;
        try {
            folderInfoDataHolder = favoriteFolderListDataHolder.favoriteFolderInfoDataHolderWithIndex(position);
        }catch (Exception e){}
        return folderInfoDataHolder;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // With no recycled row, one is inflated and its title and both icons are cached in the
        // tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_collection_folder_list_item_view,parent,false);
            holder.titleTextView = (TextView)convertView.findViewById(R.id.collection_folder_list_item_title_view);
            holder.folderImageView = (ImageView)convertView.findViewById(R.id.collection_folder_list_item_image_view);
            holder.moreImageView = (ImageView)convertView.findViewById(R.id.collection_folder_list_item_more_image_view);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        // getView makes the same index lookup as getItem, without the try/catch.
        BACollectionAudioFolderInfoDataHolder folderInfoDataHolder = favoriteFolderListDataHolder.favoriteFolderInfoDataHolderWithIndex(position);

        // These settings are made on every bind, not only at inflation, so fresh and recycled rows
        // look the same: the title is vertically centred and both icons are visible.
        holder.titleTextView.setVisibility(View.VISIBLE);
        holder.titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        holder.folderImageView.setVisibility(View.VISIBLE);
        holder.moreImageView.setVisibility(View.VISIBLE);
        holder.titleTextView.setText(folderInfoDataHolder.playListName);

        return convertView;
    }



    /**
     * Holds the three child views of a folder row, stored as that row's tag.
     */
    private static class ViewHolder
    {
        public TextView titleTextView;
        public ImageView folderImageView;
        public ImageView moreImageView;
    }
}
