/*
 * Shows the scenes of a BASceneListDataHolder as numbered text rows, reading the count and the
 * entries from the holder on every call.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BASceneInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASceneListDataHolder;

public class BAAudioPlayInfoSceneListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BASceneListDataHolder sceneListDataHolder;

    public BAAudioPlayInfoSceneListViewAdapter(Context context, BASceneListDataHolder dataHolder) {
        this.mInflater = LayoutInflater.from(context);
        this.sceneListDataHolder = dataHolder;
    }

    @Override
    public int getCount() {
        return sceneListDataHolder.sceneListCount();
    }

    /**
     * Returns null instead of throwing when the holder's lookup raises any exception for this
     * position.
     */
    @Override
    public Object getItem(int position) {
        BASceneInfoDataHolder infoDataHolder = null;
        try {
            infoDataHolder = sceneListDataHolder.sceneInfoDataHolderAtPosition(position);
        } catch (Exception ignored) {

        }
        return infoDataHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A row is inflated and its title view looked up only once; later binds reuse the
        // ViewHolder stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_audio_play_info_scene_list_item_view, parent, false);

            viewHolder.textView = convertView.findViewById(R.id.audio_play_info_scene_list_item_title_text_view);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Unlike getItem, this lookup is not wrapped, so an exception from the holder reaches the
        // caller.
        BASceneInfoDataHolder sceneInfoDataHolder = sceneListDataHolder.sceneInfoDataHolderAtPosition(position);
        // The label numbers scenes from 1, so position 0 with sceneName "Home" shows "场景1: Home".
        viewHolder.textView.setText("场景" + (position + 1) + ": " + sceneInfoDataHolder.sceneName);

        return convertView;
    }

    private static class ViewHolder{
        public TextView textView;
    }
}
