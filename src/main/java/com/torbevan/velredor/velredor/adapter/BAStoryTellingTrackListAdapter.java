/*
 * Shows a ranking track list under a header row, using the same layout scheme as the chapter list.
 * Position 0 holds the album picture, the name and a collection button, and positions 1 and up
 * hold tracks read from the ranking track list holder at position minus one. Recycled views are
 * checked by tag type, because headers and track rows share one pool. The Callback only requests
 * more tracks once binding reaches the end of the list.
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
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingTrackListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSongInfoDataHolder;

public class BAStoryTellingTrackListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Track entries come from this holder, and each one is shown by its section name.
     */
    private BAStoryTellingRankingTrackListDataHolder songListDataHolder;
    private String storyName;
    private String storyID;
    private BAStoryTellingAlbumInfoDataHolder storyTellingInfoDataHolder;

    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BAStoryTellingTrackListAdapter(Context context, BAStoryTellingRankingTrackListDataHolder dataHolder, String name, String ID, BAStoryTellingAlbumInfoDataHolder storyTellingAlbumInfoDataHolder) {
        mInflater = LayoutInflater.from(context);
        this.songListDataHolder = dataHolder;
        this.storyName = name;
        this.storyID = ID;
        this.storyTellingInfoDataHolder = storyTellingAlbumInfoDataHolder;
    }


    public BAStoryTellingRankingTrackListDataHolder getSongListDataHolder(){
        return  this.songListDataHolder;
    }


    @Override
    public int getCount() {
        // Adds the header row: 25 tracks give 26 positions.
        return this.songListDataHolder.storyTellingListCount()+1;
    }

    @Override
    public Object getItem(int position) {
        // Any exception from the lookup, including the index -1 lookup made for the header
        // position, yields null.
        BAStoryTellingSongInfoDataHolder songInfoHolder = null;
        try {
            songInfoHolder = this.songListDataHolder.storyTellingInfoDataHolderWithIndex(position-1);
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
            // A single reported view type means a recycled track row can arrive here; the tag
            // check inflates a header instead.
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

            //如果碟片信息为空
            if (this.storyTellingInfoDataHolder == null){

                // Without album info the collection button is hidden, and the picture keeps
                // whatever the header view already showed.
                headerViewHolder.collectionBtn.setVisibility(View.GONE);

            }else {
                // Empty path falls back to the default icon without starting a Picasso load.
                if (!TextUtils.isEmpty(this.storyTellingInfoDataHolder.storyPicPath)){
                    Picasso.with(this.mInflater.getContext()).load(this.storyTellingInfoDataHolder.storyPicPath).placeholder(R.drawable.main_page_mini_player_default_icon).into(headerViewHolder.backgroundImageView);
                }else{
                    Drawable drawable = ContextCompat.getDrawable(this.mInflater.getContext(),R.drawable.main_page_mini_player_default_icon);
                    headerViewHolder.backgroundImageView.setImageDrawable(drawable);
                }

            }
            // The title shows the name passed to the constructor, with or without album info.
            headerViewHolder.titleTextView.setText(this.storyName);
        } else {
            ViewHolder viewHolder;
            // Track index is one less than the row position because of the header.
            BAStoryTellingSongInfoDataHolder songInfoDataHolder = this.songListDataHolder.storyTellingInfoDataHolderWithIndex(position - 1);
            // 列表中加载过的cell会被回收，所以一般只需要管理这一屏cell的初始化工作
            if (convertView == null || convertView.getTag() instanceof HeaderViewHolder) {
                viewHolder = new ViewHolder();
                // Track rows use the ranking track item layout but look up the same title view id
                // as the song list rows.
                convertView = this.mInflater.inflate(R.layout.ba_story_telling_rank_track_item_view, parent, false);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.story_telling_song_list_item_title_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Needs position above 49 as well as reaching the track count, so lists under 50
            // tracks never ask for more. With 80 tracks, positions 79 and 80 trigger it.
            if (position >= (this.songListDataHolder.storyTellingListCount() - 1)) {
                if (this.mCallBack != null && position > 49) {
                    mCallBack.songListViewNeedMoreContent();
                }
            }

            viewHolder.titleTextView.setText(songInfoDataHolder.sectionName);
        }

        return convertView;
    }

    private static class HeaderViewHolder {
        public ImageView backgroundImageView;
        public TextView titleTextView;
        public Button collectionBtn;
    }

    private static class ViewHolder {
        public TextView titleTextView;
    }

    /**
     * 专辑下的章节 曲目回调
     */
    public interface Callback {
        /**
         * Only paging is reported; this adapter sets no listener on the collection button.
         */
        public void songListViewNeedMoreContent();
    }
}
