// Stand-in for ShareSDK's one-tap share sheet (see cn.sharesdk.framework.Platform): it keeps what
// is to be shared, and show() reports sharing unavailable to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private Bitmap imageData;
    private PlatformActionListener callback;

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Unlike ShareSDK, which opens a share panel, this stub only reports an error to the callback,
     * with a null platform.
     */
    public void show(Context context) {
        if (callback != null) {
            callback.onError(null, Platform.ACTION_SHARE, new IllegalStateException("sharing is not available"));
        }
    }
}
