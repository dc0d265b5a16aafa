/*
 * One entry of the searched-results list: either a category header (type SECTION) carrying only a
 * label, or a result row (type ITEM) carrying an album, lyric or song holder. The adapter reads
 * type to pick the layout and the non-null holder to pick the text.
 */
package com.torbevan.velredor.velredor.adapter;

import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedAlbumItemDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedSingerItemDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedSongItemDataHolder;

public class BACloudMusicSearchedListViewDataItem {

    public static final int SECTION = 1;
    public static final int ITEM = 0;

    /**
     * Fixed at construction to SECTION or ITEM; the adapter compares it with ==.
     */
    public final int type;
    private String searchedCategoryName;
    private BACloudSourceSearchedAlbumItemDataHolder searchedAlbumItemDataHolder = null;
    /**
     * Lyric rows keep their holder here; getView reads songName and singerName from it.
     */
    private BACloudSourceSearchedSingerItemDataHolder searchedLyricItemDataHolder = null;
    private BACloudSourceSearchedSongItemDataHolder searchedSongItemDataHolder = null;

    /**
     * Index of the category among the headers, shared by a header and all of its rows.
     */
    public int sectionPosition;
    /**
     * Index of this entry across the whole flattened list, starting at 0.
     */
    public int listPosition;

    public BACloudMusicSearchedListViewDataItem(final int type){
        this.type = type;
    }

    public String getSearchedCategoryName() {
        return searchedCategoryName;
    }

    public void setSearchedCategoryName(String searchedCategoryName) {
        this.searchedCategoryName = searchedCategoryName;
    }

    public BACloudSourceSearchedAlbumItemDataHolder getSearchedAlbumItemDataHolder() {
        return searchedAlbumItemDataHolder;
    }

    public void setSearchedAlbumItemDataHolder(BACloudSourceSearchedAlbumItemDataHolder searchedAlbumItemDataHolder) {
        this.searchedAlbumItemDataHolder = searchedAlbumItemDataHolder;
    }

    public BACloudSourceSearchedSingerItemDataHolder getSearchedLyricItemDataHolder() {
        return searchedLyricItemDataHolder;
    }

    public void setSearchedLyricItemDataHolder(BACloudSourceSearchedSingerItemDataHolder searchedLyricItemDataHolder) {
        this.searchedLyricItemDataHolder = searchedLyricItemDataHolder;
    }

    public BACloudSourceSearchedSongItemDataHolder getSearchedSongItemDataHolder() {
        return searchedSongItemDataHolder;
    }

    public void setSearchedSongItemDataHolder(BACloudSourceSearchedSongItemDataHolder searchedSongItemDataHolder) {
        this.searchedSongItemDataHolder = searchedSongItemDataHolder;
    }
}
