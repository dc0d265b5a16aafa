package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small replacement for LoadSir's Callback (com.kingja.loadsir is not served by a registry): one
 * load state (loading, empty, error...) whose view is inflated from onCreateView's layout on first
 * use. A tap on it reloads through the listener unless onReloadEvent consumes it.
 */
public abstract class Callback {
    private View rootView;

    protected abstract int onCreateView();

    /** Returns true when the tap is handled here and no reload should follow. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Called once, after the state's view is inflated. */
    protected void onViewCreate(Context context, View view) {
    }

    /** Called each time the state is shown. */
    public void onAttach(Context context, View view) {
    }

    public View getRootView() {
        return rootView;
    }

    /** Inflates the view on first use, into parent without attaching it. */
    public View obtainRootView(ViewGroup parent, OnReloadListener listener) {
        if (rootView == null) {
            Context context = parent.getContext();
            rootView = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
            rootView.setOnClickListener(v -> {
                if (onReloadEvent(context, rootView)) return;
                if (listener != null) listener.onReload(v);
            });
            onViewCreate(context, rootView);
        }
        return rootView;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
