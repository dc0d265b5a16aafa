/*
 * Groups one named EQ preset with its index, its list of items and a counter that starts at 0.
 */
package com.velredor.android.baapi.bean.tas5822;

import java.util.List;

/**
 * eq对象
 */
public class Tas5822EQ {//一个eq对应的就是一种音质则有多个eq对象
    public String name;
    public int reset = 0;//该eq中有多少个用到了patameter
    public int index;
    public List<Tas5822EQItem> items;//这个eq音质对应组成的eqItem集合
}
