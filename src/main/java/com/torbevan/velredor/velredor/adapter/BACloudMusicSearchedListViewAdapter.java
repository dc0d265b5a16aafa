/*
 * Builds a sectioned ListView of song, album and lyric search results once three result holders
 * have been supplied. Each setter stores one holder and increments a shared counter, and the third
 * call runs refreshData. refreshData flattens the holders into header and result entries in a
 * fixed order (songs, albums, lyrics) and notifies the list. getView then inflates or reuses a
 * header or row view depending on each entry's type, using the tag on the recycled view to tell
 * the two kinds apart.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedLyricDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedSongDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;

public class BACloudMusicSearchedListViewAdapter  extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Counts setter calls so far; refreshData runs on the third call and on every call after it.
     */
    private int count = 0;
    private BACloudSourceSearchedLyricDataHolder searchedLyricDataHolder;
    private BACloudSourceSearchedSongDataHolder searchedSongDataHolder;
    private BACloudSourceSearchedAlbumDataHolder searchedAlbumDataHolder;
    /**
     * Flattened entries in display order: a header for each category, followed by that category's
     * result entries. getCount, getItem and getView all index into this list.
     */
    private ArrayList<BACloudMusicSearchedListViewDataItem> searchedListViewDataItems;

    public BACloudMusicSearchedListViewAdapter(Context context){
        searchedListViewDataItems = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The three setters may arrive in any order. Because calls are counted rather than distinct
     * holders, a repeated setter also counts. For example, two song calls plus one album call
     * reach 3 and build the list with no lyric holder.
     */
    public void setSearchedAlbumDataHolder(BACloudSourceSearchedAlbumDataHolder searchedAlbumDataHolder){
        this.searchedAlbumDataHolder = searchedAlbumDataHolder;
        count++;
        if(count >= 3){
            refreshData();
        }
    }

    public void setSearchedLyricDataHolder(BACloudSourceSearchedLyricDataHolder searchedLyricDataHolder){
        this.searchedLyricDataHolder = searchedLyricDataHolder;
        count++;
        if(count >= 3){
            refreshData();
        }
    }

    public void setSearchedSongDataHolder(BACloudSourceSearchedSongDataHolder searchedSongDataHolder){
        this.searchedSongDataHolder = searchedSongDataHolder;
        count++;
        if(count >= 3){
            refreshData();
        }
    }

    /**
     * Appends entries to searchedListViewDataItems. listPosition numbers every entry across all
     * sections from 0, and sectionPosition numbers the category. With 2 songs, 0 albums and 1
     * lyric, listPosition runs: song header 0, songs 1-2, album header 3, lyric header 4, lyric 5.
     * The section positions are 0,0,0,1,2,2.
     */
    private void refreshData(){
        int sectionPosition = 0, listPosition = 0;
        BACloudMusicSearchedListViewDataItem item;
        // The loop index fixes the section order: 0 is songs, 1 is albums, 2 is lyrics.
        for(int i = 0; i < 3; i++){
            switch (i){
                case 0:{
                    // Header label meaning "songs".
                    String categoryName = "歌曲";
                    BACloudMusicSearchedListViewDataItem section = new BACloudMusicSearchedListViewDataItem(BACloudMusicSearchedListViewDataItem.SECTION);
                    section.setSearchedCategoryName(categoryName);
                    section.sectionPosition = sectionPosition;
                    section.listPosition = listPosition++;
                    searchedListViewDataItems.add(section);

                    // A header is added even when its holder is null, so the section then shows
                    // with no rows under it.
                    if(searchedSongDataHolder != null){
                        for(int num = 0; num < searchedSongDataHolder.searchedSongListCount(); num++) {
                            item = new BACloudMusicSearchedListViewDataItem(BACloudMusicSearchedListViewDataItem.ITEM);
                            item.setSearchedSongItemDataHolder(searchedSongDataHolder.searchedSongItemDataHolder(num));
                            item.sectionPosition = sectionPosition;
                            item.listPosition = listPosition++;
                            searchedListViewDataItems.add(item);
                        }
                    }
                    sectionPosition++;
                }
                break;
                case 1:{
                    // Header label meaning "albums".
                    String categoryName = "专辑";
                    BACloudMusicSearchedListViewDataItem section = new BACloudMusicSearchedListViewDataItem(BACloudMusicSearchedListViewDataItem.SECTION);
                    section.setSearchedCategoryName(categoryName);
                    section.sectionPosition = sectionPosition;
                    section.listPosition = listPosition++;
                    searchedListViewDataItems.add(section);

                    if(searchedAlbumDataHolder != null){
                        for(int num = 0; num < searchedAlbumDataHolder.searchedAlbumListCount(); num++) {
                            item = new BACloudMusicSearchedListViewDataItem(BACloudMusicSearchedListViewDataItem.ITEM);
                            item.setSearchedAlbumItemDataHolder(searchedAlbumDataHolder.searchedAlbumItemDataHolder(num));
                            item.sectionPosition = sectionPosition;
                            item.listPosition = listPosition++;
                            searchedListViewDataItems.add(item);
                        }
                    }

                    sectionPosition++;
                }
                break;
                case 2:{
                    // Header label meaning "lyrics".
                    String categoryName = "歌词";
                    BACloudMusicSearchedListViewDataItem section = new BACloudMusicSearchedListViewDataItem(BACloudMusicSearchedListViewDataItem.SECTION);
                    section.setSearchedCategoryName(categoryName);
                    section.sectionPosition = sectionPosition;
                    section.listPosition = listPosition++;
                    searchedListViewDataItems.add(section);

                    if(searchedLyricDataHolder != null){
                        for(int num = 0; num < searchedLyricDataHolder.searchedLyricListCount(); num++) {
                            item = new BACloudMusicSearchedListViewDataItem(BACloudMusicSearchedListViewDataItem.ITEM);
                            item.setSearchedLyricItemDataHolder(searchedLyricDataHolder.searchedLyricItemDataHolder(num));
                            item.sectionPosition = sectionPosition;
                            item.listPosition = listPosition++;
                            searchedListViewDataItems.add(item);
                        }
                    }

                    sectionPosition++;
                }
                break;
                default:
                    break;
            }
        }
        // Each pass adds exactly three headers, so a size of three or less means no result rows
        // were added. In that case a toast says nothing was found and suggests trying another
        // keyword.
        if(searchedListViewDataItems.size() <= 3){
            ToastUtil.showToast(mInflater.getContext(), "没有搜索到内容，换个关键字试试。", Toast.LENGTH_SHORT);
        }

        // Makes the ListView re-query getCount and getView against the rebuilt list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchedListViewDataItems.size();
    }

    @Override
    public Object getItem(int position) {
        return searchedListViewDataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BACloudMusicSearchedListViewDataItem searchedListViewDataItem = searchedListViewDataItems.get(position);
        if(searchedListViewDataItem.type == BACloudMusicSearchedListViewDataItem.SECTION){
            SectionViewHolder viewHolder;
            // Headers and result rows use different layouts and holders. A recycled view tagged as
            // the other kind is dropped and a fresh header layout is inflated. Otherwise the
            // cached holder is reused, and findViewById runs only on inflation.
            if(convertView == null || (convertView.getTag() instanceof ItemViewHolder)){
                viewHolder = new SectionViewHolder();

                convertView = mInflater.inflate(R.layout.ba_cloud_music_search_list_section_view, parent, false);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_search_list_section_title_text_view);
                convertView.setTag(viewHolder);
            } else{
                viewHolder = (SectionViewHolder) convertView.getTag();
            }

            viewHolder.titleTextView.setText(searchedListViewDataItem.getSearchedCategoryName());
        } else if(searchedListViewDataItem.type == BACloudMusicSearchedListViewDataItem.ITEM){
            ItemViewHolder viewHolder;
            // Same reuse rule as for headers: a recycled header view is replaced by a newly
            // inflated row layout.
            if(convertView == null || (convertView.getTag() instanceof SectionViewHolder)){
                viewHolder = new ItemViewHolder();

                convertView = mInflater.inflate(R.layout.ba_cloud_music_search_list_item_view, parent, false);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_search_list_item_title_text_view);
                viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.cloud_music_search_list_item_image_view);
                convertView.setTag(viewHolder);
            } else{
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            // refreshData sets only one holder on each result entry, so the first non-null one
            // decides the text. Every case hides the image and shows "name---singer"; for lyric
            // rows the name is the song name.
            if(searchedListViewDataItem.getSearchedAlbumItemDataHolder() != null){
                viewHolder.headImageView.setVisibility(View.GONE);
                viewHolder.titleTextView.setText(searchedListViewDataItem.getSearchedAlbumItemDataHolder().albumName + "---" + searchedListViewDataItem.getSearchedAlbumItemDataHolder().singerName);
            } else if(searchedListViewDataItem.getSearchedLyricItemDataHolder() != null){
                viewHolder.headImageView.setVisibility(View.GONE);
                viewHolder.titleTextView.setText(searchedListViewDataItem.getSearchedLyricItemDataHolder().songName + "---" + searchedListViewDataItem.getSearchedLyricItemDataHolder().singerName);
            } else if(searchedListViewDataItem.getSearchedSongItemDataHolder() != null){
                viewHolder.headImageView.setVisibility(View.GONE);
                viewHolder.titleTextView.setText(searchedListViewDataItem.getSearchedSongItemDataHolder().songName + "---" + searchedListViewDataItem.getSearchedSongItemDataHolder().singerName);
            }
        }

        return convertView;
    }

    /**
     * Cached title of a header view, stored as its tag; the tag also marks the view as a header
     * for reuse checks.
     */
    private static class SectionViewHolder{
        public TextView titleTextView;
    }

    /**
     * Cached image and title of a result row; as the view's tag it marks the view as a row for
     * reuse checks.
     */
    public static class ItemViewHolder{
        public ImageView headImageView;
        public TextView titleTextView;
    }
}
