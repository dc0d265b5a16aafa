/*
 * Turns a search-result JSON object into one category per top-level key, each holding the album
 * sets parsed from that key's value.
 */
package com.velredor.android.baapi.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：搜索后分类的封装
 */
public class ChildCategroy {

    /**
     * key
     */
    public String key;
    /**
     * 歌单 专辑 单曲
     */
    public List<ChildrenAlbumSet> sets;

    public static List<ChildCategroy> parse(String json){
        List<ChildCategroy> categroies = new ArrayList<ChildCategroy>();
        try {
            // Null or empty input yields an empty list instead of an error.
            if(!TextUtils.isEmpty(json)){
                Iterator<String> keys = new JSONObject(json).keys();
                while(keys.hasNext()){
                    ChildCategroy categroy = new ChildCategroy();
                    String key = keys.next();
                    categroy.key = key;
                    // fastjson maps the key's array text to ChildrenAlbumSet objects.
                    categroy.sets = JSON.parseArray(new JSONObject(json).getString(key), ChildrenAlbumSet.class);
                    categroies.add(categroy);
                }
            }
        } catch (JSONException e) {
        }
        // After an org.json parse failure, the categories built so far are returned and later keys
        // are dropped.
        return categroies;
    }
}
