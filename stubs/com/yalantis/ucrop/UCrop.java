// Stand-in for the uCrop image cropper (com.yalantis.ucrop, served only by JitPack): it keeps the
// caller's request shape and starts UCropActivity, which hands the picture back uncropped.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    static final String EXTRA_INPUT = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.OutputUri";

    private final Uri source;
    private final Uri destination;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * The ratio and options are dropped here, unlike uCrop, which passes both on to its crop
     * screen.
     */
    public UCrop withAspectRatio(float x, float y) {
        return this;
    }

    public UCrop withOptions(Options options) {
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtra(EXTRA_INPUT, source);
        intent.putExtra(EXTRA_OUTPUT, destination);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** Crop settings; the stand-in crops nothing, so they are not kept. */
    public static class Options {
        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setMaxBitmapSize(int size) {
        }
    }
}
