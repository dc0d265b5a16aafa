// Stand-in for the luozm slider-captcha view (served by no registry the build uses): a plain view
// that keeps its picture address and its failure limit; it draws no puzzle and fetches nothing.
package com.luozm.captcha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Captcha extends ImageView {
    private int maxFailedCount;
    private String bitmapUrl;

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxFailedCount(int count) {
        maxFailedCount = count;
    }

    public void setBitmap(String url) {
        bitmapUrl = url;
    }
}
