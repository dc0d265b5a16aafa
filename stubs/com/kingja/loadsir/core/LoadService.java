package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.List;

/**
 * Small replacement for LoadSir's LoadService: the target view sits in a FrameLayout that takes
 * its place in the parent; showCallback shows one state's view instead of it, showSuccess shows
 * the target again.
 */
public class LoadService<T> {
    private final FrameLayout layout;
    private final View target;
    private final List<Callback> callbacks;
    private final Callback.OnReloadListener listener;

    LoadService(View target, List<Callback> callbacks, Callback.OnReloadListener listener) {
        this.target = target;
        this.callbacks = callbacks;
        this.listener = listener;
        layout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(layout, index, params);
        }
        layout.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getLoadLayout() {
        return layout;
    }

    public void showSuccess() {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setVisibility(child == target ? View.VISIBLE : View.GONE);
        }
    }

    public void showCallback(Class<? extends Callback> state) {
        Callback callback = find(state);
        View view = viewOf(callback);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setVisibility(child == view ? View.VISIBLE : View.GONE);
        }
        callback.onAttach(layout.getContext(), view);
    }

    public LoadService<T> setCallBack(Class<? extends Callback> state, Transport transport) {
        transport.order(layout.getContext(), viewOf(find(state)));
        return this;
    }

    private Callback find(Class<? extends Callback> state) {
        for (Callback callback : callbacks) {
            if (callback.getClass() == state) return callback;
        }
        throw new IllegalArgumentException("No callback registered for " + state.getName());
    }

    private View viewOf(Callback callback) {
        View view = callback.obtainRootView(layout, listener);
        if (view.getParent() == null) {
            view.setVisibility(View.GONE);
            layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }
}
