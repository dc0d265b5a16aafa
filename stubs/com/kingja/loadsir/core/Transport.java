package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

/**
 * Small replacement for LoadSir's Transport: changes a state's view from outside.
 */
public interface Transport {
    void order(Context context, View view);
}
