/*
 * One entry of the searching list: a header (SECTION) or a row (ITEM). Both carry the category
 * key, and rows also carry the result holder that getView reads the name, singer and id from.
 */
package com.torbevan.velredor.velredor.adapter;

import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchingItemDataHolder;

public class BACloudMusicSearchingListViewDataItem {

    public static final int SECTION = 1;
    public static final int ITEM = 0;

    public final int type;
    private String searchingCategoryName;
    private BACloudSourceSearchingItemDataHolder searchingItemDataHolder;

    /**
     * Category index shared by a header and its rows; listPosition is the entry's index across the
     * whole list, starting at 0.
     */
    public int sectionPosition;
    public int listPosition;

    public BACloudMusicSearchingListViewDataItem(final int type){
        this.type = type;
    }

    public void setSearchingCategoryName(String searchingCategoryName) {
        this.searchingCategoryName = searchingCategoryName;
    }

    public String getSearchingCategoryName() {
        return searchingCategoryName;
    }

    public void setSearchingItemDataHolder(BACloudSourceSearchingItemDataHolder searchingItemDataHolder) {
        this.searchingItemDataHolder = searchingItemDataHolder;
    }

    public BACloudSourceSearchingItemDataHolder getSearchingItemDataHolder() {
        return searchingItemDataHolder;
    }
}
