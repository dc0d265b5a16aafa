/*
 * Shows one song category as a list whose first row is a header and whose other rows are songs.
 * The header shows the detail holder's title and picture and a collection button. The song rows
 * come from the song list holder, shifted down by one. getCount, getItem and getView all rely on
 * that one-row offset. While rows near the end of the list are bound, getView asks the callback
 * for more content. A header tap on the collection button goes to the callback with this adapter
 * and the detail holder.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategoryDetailInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategorySongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategorySongListDataHolder;

public class BACloudMusicSongCategorySongListViewAdapter extends BaseAdapter {

    /**
     * songCategorySongListViewNeedMoreContent is called from getView while song rows near the end
     * are bound. The collection method is called when the header's button is tapped.
     */
    public interface Callback {
        void songCategorySongListViewNeedMoreContent();

        void songCategorySongListViewAdapterCollectionBtnDidAction(BACloudMusicSongCategorySongListViewAdapter adapter, BACloudSourceCategoryDetailInfoDataHolder infoDataHolder);
    }

    private LayoutInflater mInflater;

    //CallBack
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BACloudSourceCategorySongListDataHolder getCategorySongListDataHolder() {
        return categorySongListDataHolder;
    }

    //data
    private BACloudSourceCategorySongListDataHolder categorySongListDataHolder;

    /**
     * May be null. In that case the header hides its collection button and leaves its title and
     * image as they are.
     */
    private BACloudSourceCategoryDetailInfoDataHolder detailInfoDataHolder;

    public BACloudMusicSongCategorySongListViewAdapter(Context context, BACloudSourceCategorySongListDataHolder categoryRankInfoDataHolder, BACloudSourceCategoryDetailInfoDataHolder detailInfoDataHolder) {

        this.mInflater = LayoutInflater.from(context);
        this.categorySongListDataHolder = categoryRankInfoDataHolder;
        this.detailInfoDataHolder = detailInfoDataHolder;
    }

    @Override
    public int getCount() {
        // The extra row is the header. With 10 songs there are 11 rows: position 0 is the header
        // and positions 1 to 10 are songs.
        return 1 + categorySongListDataHolder.categorySongListCount();
    }

    @Override
    public Object getItem(int position) {
        // Shifts by one so that position 1 maps to song index 0. getView calls this only for
        // positions of 1 or more, never for the header.
        return this.categorySongListDataHolder.categorySongInfoDataHolderWithIndex(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            HeaderViewHolder headerViewHolder;
            // The list may hand back a view that was a song row. Its tag is a ViewHolder, so a
            // fresh header layout is inflated instead of casting that tag.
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

            if (this.detailInfoDataHolder == null) {
                headerViewHolder.collectionBtn.setVisibility(View.GONE);
            }

            // The listener is set again on every bind and calls mCallBack directly, so the
            // callback must be set before the button can be tapped.
            headerViewHolder.collectionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.songCategorySongListViewAdapterCollectionBtnDidAction(BACloudMusicSongCategorySongListViewAdapter.this, detailInfoDataHolder);
                }
            });
            if (this.detailInfoDataHolder != null) {
                headerViewHolder.titleTextView.setText(detailInfoDataHolder.title);
                Picasso.with(this.mInflater.getContext()).load(this.detailInfoDataHolder.picPath).placeholder(R.drawable.main_page_mini_player_default_icon).into(headerViewHolder.backgroundImageView);
            }
        } else {
            BACloudSourceCategorySongInfoDataHolder itemDataHolder = (BACloudSourceCategorySongInfoDataHolder) this.getItem(position);
            ViewHolder viewHolder;
            // This is the mirror of the header check. A recycled header view, tagged with a
            // HeaderViewHolder, is replaced by a newly inflated song row.
            if (convertView == null || convertView.getTag() instanceof HeaderViewHolder) {
                viewHolder = new ViewHolder();
                convertView = this.mInflater.inflate(R.layout.ba_cloud_music_song_category_song_list_item_view, parent, false);
                viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.cloud_music_song_category_song_list_item_image_view);
                viewHolder.songNameTextView = (TextView) convertView.findViewById(R.id.cloud_music_song_category_song_list_item_song_name_text_view);
                viewHolder.singerNameTextView = (TextView) convertView.findViewById(R.id.cloud_music_song_category_song_list_item_singer_name_text_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //load singer picture
            Picasso.with(this.mInflater.getContext()).load(BADataCenter.getInstance().fetchSingerPicUrlWithSingerMID(itemDataHolder.singerMID)).placeholder(R.drawable.main_page_mini_player_default_icon).into(viewHolder.headImageView);
            viewHolder.songNameTextView.setText(itemDataHolder.songName);
            viewHolder.singerNameTextView.setText(itemDataHolder.singerName);

            // This compares the row position with the song count. With 10 songs the check passes
            // at positions 9 and 10, which show song indexes 8 and 9. The request therefore fires
            // on every bind of either of those rows and can repeat.
            if (position >= categorySongListDataHolder.categorySongListCount() - 1) {
                this.mCallBack.songCategorySongListViewNeedMoreContent();
            }
        }

        return convertView;
    }

    /**
     * Caches the song row's child views so that rebinding skips findViewById.
     */
    private static class ViewHolder {
        public ImageView headImageView;
        public TextView songNameTextView;
        public TextView singerNameTextView;
    }

    /**
     * Caches the header's child views. Its tag type is what tells header views and song views
     * apart on reuse.
     */
    private static class HeaderViewHolder {
        public ImageView backgroundImageView;
        public Button collectionBtn;
        public TextView titleTextView;
    }
}
