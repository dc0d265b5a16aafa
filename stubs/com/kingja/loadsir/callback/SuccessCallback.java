package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

/** Replacement for LoadSir's SuccessCallback: the registered view itself, shown on success. */
public class SuccessCallback extends Callback {
    public SuccessCallback(View view, Context context, OnReloadListener onReloadListener) {
        setCallback(view, context, onReloadListener);
    }

    @Override
    protected int onCreateView() {
        return 0;
    }
}
