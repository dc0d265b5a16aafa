/*
 * Holds the full list of EQ presets together with a current index.
 */
package com.velredor.android.baapi.bean.tas5822;

import java.util.List;

public class Tas5822EQSet {
    public List<Tas5822EQ> data;//所有的eq集合
    public int curIndex;
}
