/*
 * Shows an http or https page from the "url" extra in the WebView that SurpriseLayout provides.
 * onCreate finishes at once for any other value; otherwise it sets up the layout, registers itself
 * as the title listener and configures the WebView with JavaScript on and caching off. The back
 * key and toolbar home step back through the page history before closing the screen. When
 * isPrivacy is set the options menu stays empty and page titles are not copied to the toolbar.
 * Otherwise the menu offers opening in an external browser, sharing, copying the link and closing.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.view.SurpriseLayout;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.ToastUtil;

public class WebViewActivity extends BaseActivity implements SurpriseLayout.TitleListener {
    private WebView webView;
    private SurpriseLayout surpriseLayout;
    private String url;
    private boolean isPrivacy = false;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        webView = surpriseLayout.getWebView();
        // Both overrides defer to the default client, which keeps link navigation inside this
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network rather than from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 加载数据
        if (isHttpUrl(url)) {
            webView.loadUrl(url);
        } else {
            //如果不是网址，则是html代码，直接加载
            setTitle("");
            webView.loadData(url, "text/html; charset=UTF-8", null);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        isPrivacy = intent.getBooleanExtra("isPrivacy", false);
        // Checked before setContentView, so a rejected URL never inflates the layout or creates
        // the WebView.
        if (!isHttpUrl(url)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_webview);

        setToolbarBack(true);

        setTitle("");
        surpriseLayout = (SurpriseLayout) find(R.id.surprise_layout);
        // Title changes from the page reach onTitleChanged through this listener.
        surpriseLayout.setChangeTitle(this);

        initWebView();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // 先从父布局移除，再清理并销毁
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }

            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.destroy();

        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down, whether it steps back in history or closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }

            return true;
        }

        // Ids 1 to 4 match the items added in onPrepareOptionsMenu.
        if (id == 1) {
            if (isHttpUrl(url)) {
                // Opens the link in whichever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                ToastUtil.showToastText("不是网址，无法打开");
            }

            return true;

        }

        if (id == 2) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "链接");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(intent, "分享链接"));
            return true;
        }

        if (id == 3) {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Without a clipboard service the copy is reported as failed.
            if (cm == null) {
                ToastUtil.showToastText("复制失败");
                return true;
            }
            cm.setPrimaryClip(ClipData.newPlainText("text", url));
            ToastUtil.showToastText("复制成功");
            return true;
        }

        if (id == 4) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so the WebView pauses and resumes with the screen.
        webView.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared before it is rebuilt, so items are not added again each time it is
        // prepared.
        menu.clear();
        // With isPrivacy set no items are added, which leaves the menu empty.
        if (!isPrivacy) {
            menu.add(1, 1, 1, "用外部浏览器打开").setShowAsAction(0);
            menu.add(2, 2, 2, "分享链接").setShowAsAction(0);
            menu.add(3, 3, 3, "复制链接").setShowAsAction(0);
            menu.add(4, 4, 4, "关闭页面").setShowAsAction(0);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onTitleChanged(String title) {
        // Page titles replace the empty starting title only for web URLs outside privacy mode.
        if (isHttpUrl(url) && !isPrivacy) {
            setTitle(title);
        }
    }

    public boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
