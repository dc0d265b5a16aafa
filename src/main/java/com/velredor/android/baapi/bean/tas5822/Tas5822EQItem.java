/*
 * Holds one EQ band: frequency, dB gain and q, with using starting at 1.
 */
package com.velredor.android.baapi.bean.tas5822;

public class Tas5822EQItem {
    public int hz=0;//eq组成的所有parameter小功能相同的频率，这里把它合起来才是一个真正的电台频率
    public int using=1;//是否使用这个param，1表示该eqItem中有多少个param用到，即代表有多少个参数
    public double db=0;
    public double q;
}
