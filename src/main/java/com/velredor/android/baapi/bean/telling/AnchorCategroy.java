/*
 * Holds an anchor category's id, name, type and title, plus the string constants FAMOUS and
 * NORMAL.
 */
package com.velredor.android.baapi.bean.telling;

public class AnchorCategroy {
    public static final String FAMOUS = "famous";
    public static final String NORMAL = "normal";

    /***
     * {"name": "诸子讲堂", "type": "", "title": "国文社","id": 3357},
     */
    public int id;
    public String name;
    public String type;
    public String title;

}
