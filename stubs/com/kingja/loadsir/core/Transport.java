package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

/** Replacement for LoadSir's Transport: changes a state's view before it is shown. */
public interface Transport {
    void order(Context context, View view);
}
