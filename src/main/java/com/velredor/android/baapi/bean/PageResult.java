/*
 * Page metadata for a list of T. fastjson reaches the fields through setters, so keys such as
 * pageNo, per_page, totalSum, sum or songNum fill pageNum, pageSize and total; arg and datas are
 * excluded from JSON.
 */
package com.velredor.android.baapi.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 说明：下页请求模型
 */
public class PageResult<T> {

    /**
     * pageNo : 1
     * hasNextPage : 1
     * totalSum : 59
     * per_page : 10
     */
    /**两个值有一个不会空，这是为了兼容电和文
     * pageNo
     * pageNum*/
    @JSONField(serialize = false, deserialize = false)
    public String arg;

    /**
     * Filled directly from pageNum or through setPageNo from pageNo.
     */
    public int pageNum;
    public int hasNextPage;
    public int total;
    public int pageSize;
    @JSONField(serialize = false, deserialize = false)
    public List<T> datas;

    public void setPageNo(int pageNo) {
        this.pageNum = pageNo;
    }

    @JSONField(name = "totalSum", alternateNames = "sum")
    public void setSum(int totalSum) {
        this.total = totalSum;
    }
    public void setSongNum(int song_num) {
        this.total = song_num;
    }
    public void setPer_page(int per_page) {
        this.pageSize = per_page;
    }
}
