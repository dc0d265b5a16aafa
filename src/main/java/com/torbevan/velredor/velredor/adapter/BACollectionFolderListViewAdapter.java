/*
 * Supplies a fixed two-row list of collection tabs, with labels hard-coded by position: the first
 * for favorite song lists, the second for favorite albums. It reuses the folder-list row layout
 * but hides both of its icons and centres the title, so each row shows only text. No data holder
 * is involved, and getItem returns null for every position.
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

public class BACollectionFolderListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    public BACollectionFolderListViewAdapter(Context context){
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count must stay in step with the position checks in getView, which set text only for
        // positions 0 and 1.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // With no recycled row, one is inflated and all three child views are cached, even though
        // only the title is shown.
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

        // These are set on every bind, not only at inflation, which leaves a centred label with no
        // folder or more icon.
        holder.folderImageView.setVisibility(View.GONE);
        holder.titleTextView.setVisibility(View.VISIBLE);
        holder.titleTextView.setGravity(Gravity.CENTER);
        holder.moreImageView.setVisibility(View.GONE);

        if (position == 0){
            holder.titleTextView.setText("歌单收藏");
        }else if (position == 1){
            holder.titleTextView.setText("专辑收藏");
        }

        return convertView;
    }



    private static class ViewHolder
    {
        public TextView titleTextView;
        public ImageView folderImageView;
        public ImageView moreImageView;
    }
}
