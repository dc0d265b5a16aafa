// Replacement for the SpinKit library (com.github.ybq:Android-SpinKit, not served by Maven Central):
// an indeterminate progress bar that shows a Sprite.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
