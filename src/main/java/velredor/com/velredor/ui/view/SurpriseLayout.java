/*
 * Builds a vertical container in code whose single weighted child is a frame holding a full-size
 * WebView, a thin progress bar drawn over its top edge, and an empty linear layout stacked above
 * both. A WebChromeClient resizes the bar to the load percentage, hides it unless a load is in
 * progress, and reports each new non-empty page title through TitleListener. Callers drive the
 * page through getWebView and register the title listener with setChangeTitle.
 */
package velredor.com.velredor.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import velredor.com.baselib.util.AppUtils;

public class SurpriseLayout extends LinearLayout {

    private TitleListener changeTitleListener;
    private WebView webView;
    private TextView progressView;
    private View backLayout;
    private TextView titleView;
    /**
     * The last title reported; the listener fires only when the page title differs from it.
     */
    private String title;

    public SurpriseLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public SurpriseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SurpriseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initLayout(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        FrameLayout topLayout = new FrameLayout(context);
        // Zero height with weight 1 makes the frame take all the remaining vertical space.
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        topParams.weight = 1;
        topLayout.setLayoutParams(topParams);
        addView(topLayout);

        // 添加WebView布局
        {
            RelativeLayout webLayout = new RelativeLayout(context);
            webLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            topLayout.addView(webLayout);

            //添加进度条
            {
                progressView = new TextView(context);
                // The bar is 5 pixels tall, not 5dp; its width is replaced on every progress
                // callback.
                RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5);
                progressView.setLayoutParams(progressParams);
                progressView.setBackgroundColor(0xff33ff33);
                progressView.setVisibility(GONE);
            }

            //添加WebView
            webView = new WebView(context);
            RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(webParams);
            webView.setHorizontalScrollBarEnabled(true);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setBuiltInZoomControls(true);
            // JavaScript and DOM storage are enabled for the loaded page, while form data and
            // passwords are not saved.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setSaveFormData(false);
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            WebChromeClient chromeClient = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
                    // Width scales with the screen width rather than this view's width: at 1080px
                    // and 40%, 1080 * 40 / 100 = 432px. Multiplying before dividing avoids
                    // truncating to 0 for any progress below 100.
                    params.width = AppUtils.getScreenWidth() * newProgress / 100;
                    progressView.setLayoutParams(params);

                    String currentTitle = webView.getTitle() != null ? webView.getTitle().trim() : "";
                    // A null or blank title counts as empty and is skipped, and repeated callbacks
                    // on the same page do not fire the listener again.
                    if (!TextUtils.isEmpty(currentTitle) && !currentTitle.equals(title)) {
                        title = currentTitle;
                        if (changeTitleListener != null)
                            changeTitleListener.onTitleChanged(title);
                    }

                    // Shown only between 1 and 99, so the bar is hidden both before a load starts
                    // and once it completes.
                    if (newProgress > 0 && newProgress < 100)
                        progressView.setVisibility(VISIBLE);
                    else
                        progressView.setVisibility(GONE);
                }
            };
            webView.setWebChromeClient(chromeClient);
            webLayout.addView(webView);
            // Added after the WebView, so the bar is drawn on top of the page.
            webLayout.addView(progressView);
        }

        // 添加空的线性布局
        {
            LinearLayout bottomLayout = new LinearLayout(context);
            bottomLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Added last to the frame, so this wrap-content layout sits over the web content at
            // the top.
            topLayout.addView(bottomLayout);
        }
    }

    public View getBackLayout() {
        return backLayout;
    }

    public TextView getProgressTv() {
        return progressView;
    }

    public TextView getTitleTv() {
        return titleView;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setChangeTitle(TitleListener changeTitleListener) {
        this.changeTitleListener = changeTitleListener;
    }

    /**
     * Receives the trimmed page title each time it changes to a new non-empty value.
     */
    public interface TitleListener {
        void onTitleChanged(String title);
    }
}
