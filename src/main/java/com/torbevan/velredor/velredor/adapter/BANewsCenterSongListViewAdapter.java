/*
 * Shows the news items of one category: a header row at position 0 with the category name and a
 * collection button, then one title row per item from a BANewsCenterNewsListDataHolder. Header and
 * item rows use different layouts without a declared view-type count, so getView checks a recycled
 * view's tag type and inflates anew on a mismatch. Item rows near the end of the list ask the
 * Callback for more content. Both callback uses check that a callback is set.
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
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterNewsInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterNewsListDataHolder;

public class BANewsCenterSongListViewAdapter extends BaseAdapter {
    public interface Callback {
        /**
         * 需要更多节目单
         */
        void songListViewNeedMoreContent();

        /**
         * 收藏事件
         * @param adapter
         * @param dataHolder
         */
        void songListViewAdapterCollectionBtnDidAction(BANewsCenterSongListViewAdapter adapter,
                                                       BANewsCenterCategoryInfoDataHolder dataHolder);
    }
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Category shown in the header and passed to the collection callback; it may be null, which
     * hides the button.
     */
    private BANewsCenterCategoryInfoDataHolder categoryInfoDataHolder;

    private static class ViewHolder{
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

    private BANewsCenterNewsListDataHolder newsListDataHolder;

    public BANewsCenterSongListViewAdapter(Context context,
                                           BANewsCenterNewsListDataHolder dataHolder,
                                           BANewsCenterCategoryInfoDataHolder categoryInfoDataHolder) {
        this.mInflater = LayoutInflater.from(context);
        this.newsListDataHolder = dataHolder;
        this.categoryInfoDataHolder = categoryInfoDataHolder;
    }

    public BANewsCenterNewsListDataHolder getNewsListDataHolder() {
        return newsListDataHolder;
    }

    @Override
    public int getCount() {
        // One extra row for the header.
        return this.newsListDataHolder.newsListCount()+1;
    }

    @Override
    public Object getItem(int position) {
        // Shifts by one for the header, so position 1 maps to news index 0.
        return this.newsListDataHolder.newsInfoDataHolderWithIndex(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position==0) {
            HeaderViewHolder holder;
            // A recycled view tagged with ViewHolder has the item layout and cannot serve as the
            // header.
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

            // Hides the collection button when there is no category to collect; nothing in this
            // method shows it again.
            if (this.categoryInfoDataHolder==null) {
                holder.collectionBtn.setVisibility(View.GONE);
            }

            holder.collectionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.songListViewAdapterCollectionBtnDidAction(BANewsCenterSongListViewAdapter.this,
                                BANewsCenterSongListViewAdapter.this.categoryInfoDataHolder);
                    }
                }
            });

            // A null category gives an empty title instead of a NullPointerException.
            holder.titleTextView.setText(this.categoryInfoDataHolder != null ? this.categoryInfoDataHolder.categoryName : "");
            holder.backgroundImageView.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(),R.drawable.audio_play_info_audio_default_icon));

        } else {
            // Item rows start at position 1, so news index is position-1.
            BANewsCenterNewsInfoDataHolder dataHolder = this.newsListDataHolder.newsInfoDataHolderWithIndex(position-1);

            ViewHolder holder;
            // A recycled header view is replaced because its layout has no item title view.
            if (convertView==null || convertView.getTag() instanceof HeaderViewHolder) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.ba_news_center_song_list_item_view,parent,false);
                holder.titleTextView = (TextView)convertView.findViewById(R.id.news_center_song_list_item_title_view);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.titleTextView.setText(dataHolder.title);

            // With 5 news items at positions 1 to 5, the test position>=4 requests more at
            // positions 4 and 5, one row before the end as well as at it.
            if (position>=this.newsListDataHolder.newsListCount()-1 && this.mCallBack!=null) {
                mCallBack.songListViewNeedMoreContent();
            }
        }

        return convertView;
    }
}
