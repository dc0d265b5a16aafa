/*
 * Feeds a ListView with a local music browser: folder rows first, then media rows, both read from
 * one BALocalDirectoryInfoDataHolder given at construction. getView reuses row views through a
 * ViewHolder stored in the view tag. It chooses the folder or media branch by comparing the
 * position with the directory count. When the last row is bound, it asks the registered Callback
 * for more content. The holder is shared with the caller through its getter.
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
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryNodeDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalMediaInfoDataHolder;

public class BASettingTimerLocalMusicListViewAdapter extends BaseAdapter {

    // UI
    private LayoutInflater mInflater;

    // 内部类
    private static class ViewHolder {
        public ImageView headImageView;
        public TextView titleTextView;
    }

    // CallBack
    public interface Callback {
        /**
         * Invoked from getView each time a row at or past the last index is bound, so setmCallBack
         * must be called before the list can draw its last row.
         */
        public void localListViewNeedMoreContent();
    }

    public Callback mCallBack;
    public void setmCallBack(Callback callback) {
        mCallBack = callback;
    }

    // 数据
    private BALocalDirectoryInfoDataHolder localDirectoryInfoDataHolder;
    public BALocalDirectoryInfoDataHolder getLocalDirectoryInfoDataHolder() {
        return localDirectoryInfoDataHolder;
    }

    public BASettingTimerLocalMusicListViewAdapter(Context context, BALocalDirectoryInfoDataHolder localDirectoryInfoDataHolder) {
        mInflater = LayoutInflater.from(context);
        this.localDirectoryInfoDataHolder = localDirectoryInfoDataHolder;
    }

    @Override
    public int getCount() {
        // The row count comes from the holder's total item count.
        return localDirectoryInfoDataHolder.localItemTotalCount();
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // Folder positions map straight to directory nodes. Later positions are shifted down by
        // the directory count into the media list: with 3 folders, position 5 returns media index
        // 2. Out-of-range positions return null.
        if (position >= 0 && position < localDirectoryInfoDataHolder.directoryListCount()) {
            item = localDirectoryInfoDataHolder.localDirectoryNodeWithIndex(position);
        } else if (position >= localDirectoryInfoDataHolder.directoryListCount() && position < localDirectoryInfoDataHolder.directoryListCount() + localDirectoryInfoDataHolder.localItemTotalCount()) {
            item = localDirectoryInfoDataHolder.localMediaInfoWithIndex(position-localDirectoryInfoDataHolder.directoryListCount());
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates only when there is no view to recycle, and keeps the looked-up children in the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row layout and view ids are those of the rank song list item.
            convertView = mInflater.inflate(R.layout.ba_cloud_music_rank_song_list_item_view, parent, false);
            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.cloud_music_rank_song_list_item_image_view);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_rank_song_list_item_title_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 构造数据
        int directoryListCount = localDirectoryInfoDataHolder.directoryListCount();
        int musicListCount = localDirectoryInfoDataHolder.mediaListCount();
        // A folder row shows the directory name with the folder icon.
        if (position >= 0 && position < directoryListCount) {
            BALocalDirectoryNodeDataHolder item = localDirectoryInfoDataHolder.localDirectoryNodeWithIndex(position);
            viewHolder.titleTextView.setText(item.directoryName);
            viewHolder.headImageView.setImageResource(R.drawable.local_music_folder_icon);
        } else if (position >= directoryListCount && position < directoryListCount+musicListCount) {
            BALocalMediaInfoDataHolder localDirectoryNodeDataHolder = localDirectoryInfoDataHolder.localMediaInfoWithIndex(position- localDirectoryInfoDataHolder.directoryListCount());
            viewHolder.headImageView.setImageResource(R.drawable.main_page_mini_player_default_icon);
            viewHolder.titleTextView.setText(localDirectoryNodeDataHolder.mediaName);
        }
        // 加载更多内容的调用
        if (position >= directoryListCount+musicListCount-1) {
            mCallBack.localListViewNeedMoreContent();
        }

        return convertView;
    }

}
