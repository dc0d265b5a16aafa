/*
 * Copies every category of the data holder, in index order, into a list and hands it to the
 * sub-category list adapter, so the ungrouped category list reuses that adapter's rows.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;

import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;

import java.util.ArrayList;

/**
 * 新闻中心分类列表（分类不分组时）：每行显示一个分类名，item 为 BANewsCenterCategoryInfoDataHolder
 */
public class BANewsCenterCategoryListViewAdapter extends BANewsCenterSubCategoryListViewAdapter {

    public BANewsCenterCategoryListViewAdapter(Context context, BANewsCenterCategoryDataHolder dataHolder) {
        super(context, categories(dataHolder));
    }

    /**
     * This is a static method because it must run before the super constructor call. A holder with
     * zero categories yields an empty list.
     */
    private static ArrayList<BANewsCenterCategoryInfoDataHolder> categories(BANewsCenterCategoryDataHolder dataHolder) {
        ArrayList<BANewsCenterCategoryInfoDataHolder> list = new ArrayList<>();
        for (int i = 0; i < dataHolder.categoryListCount(); i++) {
            list.add(dataHolder.categoryInfoDataHolderWithIndex(i));
        }
        return list;
    }
}
