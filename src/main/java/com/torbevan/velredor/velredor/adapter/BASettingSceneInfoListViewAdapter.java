/*
 * Lists the scenes of a scene list holder as numbered text rows. Count comes from sceneListCount
 * and each row's text from sceneInfoDataHolderAtPosition, with numbering starting at one rather
 * than zero. getItem returns null when the lookup throws, while getView calls the lookup without
 * that guard.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BASceneInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASceneListDataHolder;

public class BASettingSceneInfoListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BASceneListDataHolder sceneListDataHolder;

    public BASettingSceneInfoListViewAdapter(Context context, BASceneListDataHolder dataHolder) {
        mInflater = LayoutInflater.from(context);
        this.sceneListDataHolder = dataHolder;
    }

    @Override
    public int getCount() {
        return this.sceneListDataHolder.sceneListCount();
    }

    @Override
    public Object getItem(int position) {
        // Starts as null so that a failed lookup leaves null as the result instead of passing the
        // exception on.
        BASceneInfoDataHolder sceneInfoDataHolder = null;
        try {
            sceneInfoDataHolder = this.sceneListDataHolder.sceneInfoDataHolderAtPosition(position);
        } catch (Exception ex) {

        }

        return sceneInfoDataHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_setting_scene_list_item_view, parent, false);
            // Both views are cached in the tag when a row is first inflated; only the text view is
            // written on each draw.
            viewHolder.textView = convertView.findViewById(R.id.music_play_info_scene_list_item_text_view);
            viewHolder.moreImageView = convertView.findViewById(R.id.music_play_info_scene_list_item_more_image_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BASceneInfoDataHolder sceneInfoDataHolder = this.sceneListDataHolder.sceneInfoDataHolderAtPosition(position);
        // Adds one to the position so scenes are numbered from one; for example position 0 with
        // sceneName "Home" gives "场景1: Home".
        String text = "场景" + (position + 1) + ": " + sceneInfoDataHolder.sceneName;
        viewHolder.textView.setText(text);

        return convertView;
    }

    private static class ViewHolder {
        public TextView textView;
        public ImageView moreImageView;
    }
}
