/*
 * Shows a local music folder as a list: a header row at position 0 with the category title and a
 * collection button, then sub-directories, then media files. Both getItem and getView map a list
 * position to a data index by subtracting one for the header, then split that index into the
 * directory range and the media range that follows it. Because the two row kinds use different
 * layouts and no view-type count is declared, each branch of getView checks the recycled view's
 * tag type and re-inflates on a mismatch. Binding the last data row calls the Callback to ask for
 * more content.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryNodeDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalMediaInfoDataHolder;

public class BALocalMusicListViewAdapter extends BaseAdapter {
    public interface Callback {
        /**
         * 需要更多节目单
         */
        void localListViewNeedMoreContent();

        /**
         * 收藏事件
         * @param adapter
         * @param dataHolder
         */
        void localListViewAdapterCollectionBtnDidAction(BALocalMusicListViewAdapter adapter,
                                                        BALocalDirectoryInfoDataHolder dataHolder);
    }

    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Title shown in the header row; set once by the constructor.
     */
    private String categoryName = "";

    /**
     * Holder for directory and media rows: an icon and a title.
     */
    private static class ViewHolder {
        public ImageView headImageView;
        public TextView titleTextView;
    }

    /**
     * Holder for the header row; its class tells getView which layout a recycled view came from.
     */
    private static class HeaderViewHolder {
        public ImageView backgroundImageView;
        public Button collectionBtn;
        public TextView titleTextView;
    }

    private LayoutInflater mInflater;

    private BALocalDirectoryInfoDataHolder localDirectoryInfoDataHolder;

    public BALocalMusicListViewAdapter(Context context, BALocalDirectoryInfoDataHolder dataHolder,String title) {
        this.mInflater = LayoutInflater.from(context);
        this.localDirectoryInfoDataHolder = dataHolder;
        this.categoryName = title;
    }

    public BALocalDirectoryInfoDataHolder getLocalDirectoryInfoDataHolder() {
        return localDirectoryInfoDataHolder;
    }

    @Override
    public int getCount() {
        // One extra row for the header on top of the holder's item total.
        return this.localDirectoryInfoDataHolder.localItemTotalCount()+1;
    }

    @Override
    public Object getItem(int position) {
        int index = position-1;
        // Example with 2 directories: position 1 gives index 0, a directory; position 3 gives
        // index 2, which falls into the media range as media index 0.
        if (index>=0 && index <this.localDirectoryInfoDataHolder.directoryListCount()) {
            return this.localDirectoryInfoDataHolder.localDirectoryNodeWithIndex(index);
        } else if (index>=this.localDirectoryInfoDataHolder.directoryListCount() &&
                index < (this.localDirectoryInfoDataHolder.directoryListCount()+
                        this.localDirectoryInfoDataHolder.localItemTotalCount())) {
            return this.localDirectoryInfoDataHolder.localMediaInfoWithIndex(index-this.localDirectoryInfoDataHolder.directoryListCount());
        }

        // The header position and any index past the two ranges give null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when items are added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position==0) {
            HeaderViewHolder holder;
            // A recycled view tagged with ViewHolder has the row layout, so it cannot hold the
            // header and is replaced.
            if (convertView==null || convertView.getTag() instanceof ViewHolder) {
                holder = new HeaderViewHolder();

                convertView = mInflater.inflate(R.layout.album_collection_list_item_view,parent,false);
                holder.backgroundImageView = (ImageView)convertView.findViewById(R.id.album_collection_list_item_view_image_view);
                holder.collectionBtn = (Button)convertView.findViewById(R.id.album_collection_list_item_view_collection_btn);
                holder.titleTextView = (TextView)convertView.findViewById(R.id.album_collection_list_item_view_title_text_view);

                convertView.setTag(holder);

            } else {
                holder = (HeaderViewHolder)convertView.getTag();
            }

            // The button is only hidden here; nothing in this method makes it visible again.
            if (this.localDirectoryInfoDataHolder==null) {
                holder.collectionBtn.setVisibility(View.GONE);
            }

            // A new listener is set on every bind so the click reports the holder this adapter
            // holds at that moment.
            holder.collectionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.localListViewAdapterCollectionBtnDidAction(BALocalMusicListViewAdapter.this,
                            BALocalMusicListViewAdapter.this.localDirectoryInfoDataHolder);
                }
            });

            holder.titleTextView.setText(this.categoryName);
            // The header always shows a fixed default image, not one taken from the folder.
            holder.backgroundImageView.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(),R.drawable.audio_play_info_audio_default_icon));

        } else {
            ViewHolder holder;
            // A recycled header view is replaced because its tag is a HeaderViewHolder and it
            // lacks the row layout.
            if (convertView==null || convertView.getTag() instanceof HeaderViewHolder) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.ba_cloud_music_rank_song_list_item_view,parent,false);
                holder.headImageView = (ImageView)convertView.findViewById(R.id.cloud_music_rank_song_list_item_image_view);
                holder.titleTextView = (TextView)convertView.findViewById(R.id.cloud_music_rank_song_list_item_title_view);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            int dirCount = this.localDirectoryInfoDataHolder.directoryListCount();
            // mediaListCount sets the media range here, while getItem bounds the same range with
            // localItemTotalCount.
            int musicCount = this.localDirectoryInfoDataHolder.mediaListCount();

            int index = position-1;
            // Directory rows get the folder icon and the directory name.
            if (index>=0 && index <dirCount) {
                BALocalDirectoryNodeDataHolder dataHolder = this.localDirectoryInfoDataHolder.localDirectoryNodeWithIndex(index);

                holder.titleTextView.setText(dataHolder.directoryName);
                holder.headImageView.setImageResource(R.drawable.local_music_folder_icon);
            } else if (index>=dirCount &&
                    index < (dirCount+musicCount)) {
                // The media index is offset by the directory count, e.g. 3 directories and
                // position 5 give index 4 and media index 1.
                BALocalMediaInfoDataHolder infoDataHolder = this.localDirectoryInfoDataHolder.localMediaInfoWithIndex(index-this.localDirectoryInfoDataHolder.directoryListCount());

                holder.headImageView.setImageResource(R.drawable.main_page_mini_player_default_icon);
                holder.titleTextView.setText(infoDataHolder.mediaName);
            }

            // With 2 directories and 3 media files, rows run from position 1 to 5; position 5
            // gives index 4, which reaches 2+3-1 and requests more content.
            if (index>=(dirCount+musicCount)-1) {
                mCallBack.localListViewNeedMoreContent();
            }
        }
        return convertView;
    }
}
