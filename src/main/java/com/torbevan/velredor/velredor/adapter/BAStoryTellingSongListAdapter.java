/*
 * Shows one album's chapter list as a ListView. Position 0 is a header with the album picture, the
 * album name and a collection button, and positions 1 and up are song rows. getCount adds one row
 * for the header, and getItem and getView subtract one to reach the song index. The two row kinds
 * share one recycling pool, so getView checks the tag type of any reused view and inflates again
 * when it holds the other kind. The Callback receives collection button taps and requests for more
 * songs once the list reaches its end.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSongListDataHolder;

/**
 * BAStoryTellingSongListAdapter
 * 专辑下的章节 曲目列表
 *
 */

public class BAStoryTellingSongListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private BAStoryTellingSongListDataHolder songListDataHolder;
    /**
     * Used only as the header title text.
     */
    private String storyName;
    private String storyID;
    /**
     * May be null; the header then hides the collection button and leaves the picture untouched.
     */
    private BAStoryTellingAlbumInfoDataHolder storyTellingInfoDataHolder;

    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BAStoryTellingSongListAdapter(Context context, BAStoryTellingSongListDataHolder dataHolder, String name, String ID, BAStoryTellingAlbumInfoDataHolder storyTellingAlbumInfoDataHolder) {
        mInflater = LayoutInflater.from(context);
        this.songListDataHolder = dataHolder;
        this.storyName = name;
        this.storyID = ID;
        this.storyTellingInfoDataHolder = storyTellingAlbumInfoDataHolder;
    }


    public BAStoryTellingSongListDataHolder getSongListDataHolder(){
        return  this.songListDataHolder;
    }


    @Override
    public int getCount() {
        // One extra row for the header, e.g. 30 songs give 31 rows.
        return this.songListDataHolder.songItemListCount()+1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 maps to index -1; any exception thrown by the lookup is swallowed, so the
        // method returns null instead.
        BAStoryTellingSongInfoDataHolder songInfoHolder = null;
        try {
            songInfoHolder = this.songListDataHolder.songInfoDataHolderWithIndex(position-1);
        }catch(Exception e){
        }

        return songInfoHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position == 0) {
            // The adapter reports a single view type, so ListView may pass in a recycled song row
            // here; the tag check inflates a fresh header in that case.
            HeaderViewHolder headerViewHolder;

            // 列表中加载过的cell会被回收，所以一般只需要管理这一屏cell的初始化工作
            if (convertView == null || convertView.getTag() instanceof ViewHolder) {
                headerViewHolder = new HeaderViewHolder();
                convertView = this.mInflater.inflate(R.layout.album_collection_list_item_view, parent, false);
                headerViewHolder.backgroundImageView = (ImageView) convertView.findViewById(R.id.album_collection_list_item_view_image_view);
                headerViewHolder.collectionBtn = (Button) convertView.findViewById(R.id.album_collection_list_item_view_collection_btn);
                headerViewHolder.titleTextView = (TextView) convertView.findViewById(R.id.album_collection_list_item_view_title_text_view);
                convertView.setTag(headerViewHolder);
            } else {
                headerViewHolder = (HeaderViewHolder) convertView.getTag();
            }

            // A non-empty picture path loads through Picasso; an empty one sets the default icon
            // directly.
            if (this.storyTellingInfoDataHolder != null) {
                if (!TextUtils.isEmpty(this.storyTellingInfoDataHolder.storyPicPath)) {
                    Picasso.with(this.mInflater.getContext()).load(this.storyTellingInfoDataHolder.storyPicPath).placeholder(R.drawable.main_page_mini_player_default_icon).into(headerViewHolder.backgroundImageView);
                }else{
                    Drawable drawable = ContextCompat.getDrawable(this.mInflater.getContext(),R.drawable.main_page_mini_player_default_icon);
                    headerViewHolder.backgroundImageView.setImageDrawable(drawable);
                }
            } else {
                headerViewHolder.collectionBtn.setVisibility(View.GONE);
            }
            // The listener is set again on each bind and reports this adapter together with the
            // current album info.
            headerViewHolder.collectionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallBack.songListViewAdapterCollectionBtnDidAction(BAStoryTellingSongListAdapter.this, storyTellingInfoDataHolder);
                }
            });
            headerViewHolder.titleTextView.setText(this.storyName);
        } else {
            ViewHolder viewHolder;
            // Song rows sit one position after their list index, so position 1 reads song 0.
            BAStoryTellingSongInfoDataHolder songInfoDataHolder = this.songListDataHolder.songInfoDataHolderWithIndex(position - 1);
            // 列表中加载过的cell会被回收，所以一般只需要管理这一屏cell的初始化工作
            if (convertView == null || convertView.getTag() instanceof HeaderViewHolder) {
                viewHolder = new ViewHolder();
                convertView = this.mInflater.inflate(R.layout.ba_story_telling_song_list_item_view, parent, false);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.story_telling_song_list_item_title_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Compares the row position with the song count and also requires position above 49,
            // so it only fires for lists of at least 50 songs. With 60 songs, positions 59 and 60
            // trigger it, on every bind of those rows.
            if (position >= (this.songListDataHolder.songItemListCount() - 1)) {
                if (this.mCallBack != null && position > 49) {
                    mCallBack.songListViewNeedMoreContent();
                }
            }

            viewHolder.titleTextView.setText(songInfoDataHolder.sectionName);
        }

        return convertView;
    }

    /**
     * Tag type for the position 0 view; getView uses it to tell header views from song rows.
     */
    private static class HeaderViewHolder {
        public ImageView backgroundImageView;
        public TextView titleTextView;
        public Button collectionBtn;
    }

    private static class ViewHolder {
        public TextView titleTextView;
    }

    /**
     * BAStoryTellingSongListAdapter Callback
     * 专辑下的章节 曲目回调
     */
    public interface Callback {
        /**
         * Receives the adapter and the album info held when the header was bound.
         */
        public void songListViewAdapterCollectionBtnDidAction(BAStoryTellingSongListAdapter adapter, BAStoryTellingAlbumInfoDataHolder storyTellingInfoDataHolder);

        public void songListViewNeedMoreContent();
    }
}
