/*
 * Builds a sectioned ListView of search suggestions from one searching result holder, entirely in
 * the constructor, so the list is fixed for the adapter's life. Category keys come from a JSON
 * array. For each key a header entry is added, then one row for each item the holder reports under
 * that key. getView reuses or inflates a header or row view according to the recycled view's tag
 * and maps the key to a Chinese header label. For rows it loads an album or singer picture with
 * Picasso, or shows the default icon for songs.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchingDataHolder;

import java.util.ArrayList;

import org.json.JSONArray;

public class BACloudMusicSearchingListViewAdapter extends BaseAdapter {

    private BACloudSourceSearchingDataHolder searchingDataHolder;
    private ArrayList<BACloudMusicSearchingListViewDataItem> searchListViewDataItems;
    private LayoutInflater mInflater;

    public BACloudMusicSearchingListViewAdapter(Context context, BACloudSourceSearchingDataHolder searchingDataHolder){
        searchListViewDataItems = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        this.searchingDataHolder = searchingDataHolder;
        int sectionPosition = 0, listPosition = 0;

        JSONArray categoryList = searchingDataHolder.searchingResultCategoryKeysArray();
        // A null key array leaves the list empty, so getCount returns 0.
        if(categoryList != null){
            for(int i = 0; i < categoryList.length(); i++){
                String categoryName = categoryList.optString(i);
                BACloudMusicSearchingListViewDataItem section = new BACloudMusicSearchingListViewDataItem(BACloudMusicSearchingListViewDataItem.SECTION);
                section.setSearchingCategoryName(categoryName);
                section.sectionPosition = sectionPosition;
                // With keys song and album holding 2 and 1 items, listPosition runs 0-4 over:
                // header, two songs, header, album. sectionPosition runs 0,0,0,1,1.
                section.listPosition = listPosition++;
                searchListViewDataItems.add(section);

                // The item count is read from the holder on each loop test. Each row also keeps
                // the category key so getView can pick its picture source.
                for(int num = 0; num < searchingDataHolder.searchingResultDetailCategoryCount(categoryName); num++){
                    BACloudMusicSearchingListViewDataItem item = new BACloudMusicSearchingListViewDataItem(BACloudMusicSearchingListViewDataItem.ITEM);
                    item.setSearchingItemDataHolder(searchingDataHolder.searchingResultDetailCategoryItem(categoryName, num));
                    item.setSearchingCategoryName(categoryName);
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    searchListViewDataItems.add(item);
                }
                sectionPosition++;
            }
        }
    }

    @Override
    public int getCount() {
        return searchListViewDataItems.size();
    }

    @Override
    public Object getItem(int position) {
        return searchListViewDataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BACloudMusicSearchingListViewDataItem searchingListViewDataItem = searchListViewDataItems.get(position);
        if(searchingListViewDataItem.type == BACloudMusicSearchingListViewDataItem.SECTION){
            SectionViewHolder viewHolder;
            if(convertView == null || (convertView.getTag() instanceof ItemViewHolder)){
                viewHolder = new SectionViewHolder();

                convertView = mInflater.inflate(R.layout.ba_cloud_music_search_list_section_view, parent, false);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_search_list_section_title_text_view);
                convertView.setTag(viewHolder);
            } else{
                viewHolder = (SectionViewHolder) convertView.getTag();
            }

            // Only the keys song, album and singer set a header title (songs, albums, singers).
            switch (searchingListViewDataItem.getSearchingCategoryName()){
                case "song":{
                    viewHolder.titleTextView.setText("歌曲");
                }
                break;
                case "album":{
                    viewHolder.titleTextView.setText("专辑");
                }
                break;
                case "singer":{
                    viewHolder.titleTextView.setText("歌手");
                }
                break;
            }
        } else if(searchingListViewDataItem.type == BACloudMusicSearchingListViewDataItem.ITEM){
            ItemViewHolder viewHolder;
            // A recycled header view is replaced by a freshly inflated row layout; a recycled row
            // reuses its cached holder.
            if(convertView == null || (convertView.getTag() instanceof SectionViewHolder)){
                viewHolder = new ItemViewHolder();

                convertView = mInflater.inflate(R.layout.ba_cloud_music_search_list_item_view, parent, false);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_search_list_item_title_text_view);
                viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.cloud_music_search_list_item_image_view);
                convertView.setTag(viewHolder);
            } else{
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            switch (searchingListViewDataItem.getSearchingCategoryName()){
                case "song":{
                    // Cancelling first stops an album or singer picture still loading for this
                    // recycled view's previous row from landing on the song row.
                    Picasso.with(mInflater.getContext()).cancelRequest(viewHolder.headImageView);
                    viewHolder.headImageView.setImageResource(R.drawable.main_page_mini_player_default_icon);
                }
                break;
                case "album":{
                    // The item's songMid is passed as the album or singer id to build the picture
                    // URL; the placeholder shows until the load completes.
                    Picasso.with(mInflater.getContext()).load(BADataCenter.getInstance().fetchAlbumPicUrlWithAlbumMID(searchingListViewDataItem.getSearchingItemDataHolder().songMid)).placeholder(R.drawable.main_page_mini_player_default_icon).into(viewHolder.headImageView);
                }
                break;
                case "singer":{
                    Picasso.with(mInflater.getContext()).load(BADataCenter.getInstance().fetchSingerPicUrlWithSingerMID(searchingListViewDataItem.getSearchingItemDataHolder().songMid)).placeholder(R.drawable.main_page_mini_player_default_icon).into(viewHolder.headImageView);
                }
                break;
            }
            // Every row shows "songName---singerName" whatever its category.
            viewHolder.titleTextView.setText(searchingListViewDataItem.getSearchingItemDataHolder().songName + "---" + searchingListViewDataItem.getSearchingItemDataHolder().singerName);
        }

        return convertView;
    }

    private static class SectionViewHolder{
        public TextView titleTextView;
    }

    public static class ItemViewHolder{
        public ImageView headImageView;
        public TextView titleTextView;
    }
}
