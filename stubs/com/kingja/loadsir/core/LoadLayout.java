package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

/** Replacement for LoadSir's LoadLayout: the frame that stands where the registered view stood and shows one state. */
public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> current;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    void setupSuccessLayout(Callback callback) {
        callbacks.put(SuccessCallback.class, callback);
        // It fills the frame that took its place (its own parameters were for its old parent).
        addView(callback.getRootView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setupCallback(Callback callback) {
        Callback copy = callback.copy();
        copy.setCallback(null, getContext(), onReloadListener);
        callbacks.put(copy.getClass(), copy);
    }

    /**
     * Unlike LoadSir, this runs on the calling thread instead of posting to the main one.
     */
    public void showCallback(Class<? extends Callback> status) {
        Callback callback = callbacks.get(status);
        if (callback == null) {
            throw new IllegalArgumentException(status.getSimpleName() + " must be registered");
        }
        if (status == current) return;
        Callback old = current == null ? null : callbacks.get(current);
        if (old != null) old.onDetach();
        // The registered view stays attached (only hidden), so a screen can fill it while another state shows.
        View content = callbacks.get(SuccessCallback.class).getRootView();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != content) removeViewAt(i);
        }
        View view = callback.getRootView();
        if (view != content) addView(view);
        content.setVisibility(view == content ? VISIBLE : INVISIBLE);
        callback.onAttach(getContext(), view);
        current = status;
    }

    public void setCallBack(Class<? extends Callback> status, Transport transport) {
        Callback callback = callbacks.get(status);
        if (callback == null) {
            throw new IllegalArgumentException(status.getSimpleName() + " must be registered");
        }
        transport.order(getContext(), callback.getRootView());
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }
}
