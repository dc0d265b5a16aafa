/*
 * Describes one ranking list with its category, ordering, picture, period, title and subtitle, and
 * holds its top results as FirstKResult entries of id, title and content type.
 */
package com.velredor.android.baapi.bean.telling;

import java.util.List;

public class RankItem {
    public int categoryId;
    public String contentType;
    public int orderNum;
    public String pic;
    public int top;
    public String calcPeriod;

    public List<FirstKResult> firstKResults;

    public static class FirstKResult {
        public int id;
        public String title;
        public String contentType;
    }

    public int rankingListId;
    public String title;
    public String subtitle;
}
