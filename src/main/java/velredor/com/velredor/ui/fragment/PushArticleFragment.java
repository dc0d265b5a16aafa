/*
 * Shows an article web page in a WebView and lets that page ask for its media to be played in a
 * room the user picks. The page's playMedia call on the JavaScript bridge posts a sticky
 * FindPlayMediaEvent. play() turns that event into a CloudMusic and opens a room picker, fetching
 * homes and then rooms first when MainActivity.roomList is empty. A RoomSelectedEvent then drives
 * playToRoom, which sends the media to that room's device. isHomePage decides whether a back click
 * reloads the start page or finishes the activity.
 */
package velredor.com.velredor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import velredor.com.velredor.R;
import velredor.com.velredor.api.DeviceApi;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.FindFragmentBackClick;
import velredor.com.velredor.event.FindMessageOpen;
import velredor.com.velredor.event.FindPlayMediaEvent;
import velredor.com.velredor.event.RoomSelectedEvent;
import velredor.com.velredor.event.home.DisMissPupEvent;
import velredor.com.velredor.event.home.OverLaytEvent;
import velredor.com.velredor.ui.activity.MainActivity;
import velredor.com.velredor.ui.view.RoomPickerPopup;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.banet.bean.CloudChannel;
import com.velredor.banet.bean.CloudDevice;
import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.Room;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushArticleFragment extends BaseFragment {


    /**
     * The latest picker shown; roomSelected dismisses it when it is set.
     */
    private RoomPickerPopup roomPopup;
    /**
     * Collects the subscriptions made by playToRoom.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private WebView webView;
    /**
     * Media from the last play event; stays null until one arrives, so a room selection before
     * that plays nothing.
     */
    private Music currentMusic;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_article_push, container, false);
        initWebView(view);

        // Registers here and unregisters in onDestroy; all subscribers below run on the main
        // thread.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * True while the start page is showing; in-site link navigation and openMessage set it false,
     * and backClick reads it.
     */
    private boolean isHomePage = true;


    private void initWebView(View view) {
        View starBarBackgroud = view.findViewById(R.id.star_bar_backgroud);
        // The status bar background view is visible only from API 19 (KitKat) and hidden below it.
        starBarBackgroud.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.VISIBLE :
                View.GONE);
        webView = (WebView) view.findViewById(R.id.webview);
        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // 添加js交互接口类，别名 PushJavaScriptInterface
        webView.addJavascriptInterface(new WebJsBridge(),
                "PushJavaScriptInterface");

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL is dropped: nothing loads, but true is still returned.
                if(!TextUtils.isEmpty(url)) {
                    // Only the articles site opens here, beside the bridge; a link to any other site opens in the browser.
                    if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(System.getProperty("velredor.articles.url", "http://cloud.example/appapi/information/init")).getHost())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    // Same-host links load in place and leave the start page, so the next back
                    // click reloads the start page instead of finishing.
                    view.loadUrl(url);
                    isHomePage = false;
                }
                return true;
            }
        });
        // The start URL comes from the velredor.articles.url system property, with a default when
        // it is unset; backClick and the link check repeat this expression, so all three must
        // change together.
        webView.loadUrl(System.getProperty("velredor.articles.url", "http://cloud.example/appapi/information/init"));
    }

    /**
     * Returns without a dialog or request when the room has no channel or the channel has no
     * device.
     */
    private void playToRoom(Room room, Media media) {
        CloudChannel channel = room.findBaChannel();
        if (channel == null) {
            return;
        }
        CloudDevice device = channel.device;
        if (device == null) {
            return;
        }
        // Shown only after both checks pass, so each shown dialog is closed by onPlayResult on
        // success or error.
        showProgressDialog();
        RepositoryBuilder builder = new RepositoryBuilder();
        builder.setChannelId(channel.channelLocalId);
        builder.setHostId(device.deviceLocalId);
        builder.setUdid(device.deviceUdid);

        // A response reports its own success flag; an error counts as a failure and also prints
        // its stack trace.
        Disposable disposable = builder.build().playMedia(media)
                .subscribe(response -> onPlayResult(response.success), throwable -> {
                    onPlayResult(false);
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    /**
     * Closes the dialog in both outcomes and shows a toast only on failure.
     */
    private void onPlayResult(boolean ok) {
        closeProgressDialog();
        if (!ok) {
            ToastUtil.showToastText("播放失败");
        }
    }

    private void showRoomPopup(List<Room> roomList, String yueduliang, String type) {
        List<String> strings = new ArrayList<>();
        // An empty list is passed as the popup's strings, and yueduliang and type are passed
        // through unchanged.
        roomPopup = new RoomPickerPopup(getActivity(), roomList, strings, yueduliang, type);

        // When a navigation bar exists, the popup's bottom offset is its height, which keeps the
        // popup above the bar.
        if(AppUtils.hasNavigationBar()) {
            int h = AppUtils.getNavigationBarHeight();
            roomPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, h);
        } else {
            roomPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
        // Posts OverLaytEvent when the popup opens; the dismiss listener below posts
        // DisMissPupEvent to match it.
        EventBus.getDefault().post(new OverLaytEvent());

        // 监听窗口的关闭事件，发送弹窗关闭事件
        roomPopup.setOnDismissListener(() -> EventBus.getDefault().post(new DisMissPupEvent()));
    }


    @SuppressLint("CheckResult")
    public void loadHomeRooms() {
        // Homes are ordered by Home.sort, and rooms load for the first home in that order.
        Consumer<List<Home>> onData = homeList -> {
            Home.sort(homeList);
            Home home = homeList.get(0);
            loadRoomsByHome(home.homeId);
        };
        // The network-unavailable message is shown as it is; any other error message is replaced
        // by the play-failed text.
        Consumer<String> onError = s -> ToastUtil.showToastText("网络不可用，请检查网络设置".equals(s) ? s :
                "播放失败，未找到房间音乐设备");

        netWrap(DeviceApi.queryHomes(),
                listResult -> onData.accept((List) listResult.data), throwable ->
                onError.accept(throwable.getMessage()));
    }

    @SuppressLint("CheckResult")
    public void loadRoomsByHome(String homeId) {
        Consumer<List<Room>> onData = roomList -> {
            // Replaces the contents of the shared static list, so later play events reuse it
            // instead of querying again.
            MainActivity.roomList.clear();
            MainActivity.roomList.addAll(roomList);
            showRoomPopup(MainActivity.roomList, "", "");
        };
        Consumer<String> onError = s -> ToastUtil.showToastText("网络不可用，请检查网络设置"
                .equals(s) ? s : "播放失败，未找到房间音乐设备");

        netWrap(DeviceApi.queryRooms(homeId),
                listResult -> onData.accept((List) listResult.data), throwable ->
                onError.accept(throwable.getMessage()));
    }


    public static class WebJsBridge {

        /**
         * Always answers "false" to the page.
         */
        @JavascriptInterface
        public String isBrowseUrl(String url) {
            return "false";
        }

        @JavascriptInterface
        public void pause() {

        }

        @JavascriptInterface
        public void resume() {

        }

        @JavascriptInterface
        public void playMedia(String mediaInfo) {
            // Bridge calls arrive on a WebView thread; posting the event hands the work to play()
            // on the main thread, and because it is sticky it also reaches subscribers that
            // register later.
            EventBus.getDefault().postSticky(new FindPlayMediaEvent(mediaInfo));
        }

        @JavascriptInterface
        public void playMediaList(String mediaInfo) {

        }

        @JavascriptInterface
        public void addMediaList(String mediaInfo) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backClick(FindFragmentBackClick findFragmentBackClick){
        // Back from any other page reloads the start URL instead of walking the WebView history.
        if(!isHomePage){
            isHomePage = true;
            webView.loadUrl(System.getProperty("velredor.articles.url", "http://cloud.example/appapi/information/init"));
        }else{
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openMessage(FindMessageOpen findMessageOpen){
        // Loads the URL carried by the event and marks the view as off the start page.
        isHomePage = false;
        webView.loadUrl(findMessageOpen.url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void play(FindPlayMediaEvent event) {
        // The page's JSON is always parsed as CloudMusic, and its source is then fixed to
        // "cloudMusic" whatever the page sent.
        currentMusic = JSON.parseObject(event.mediaInfo, CloudMusic.class);
        // 设置 音乐类型 为云音乐
        currentMusic.mediaSrc = "cloudMusic";
        if (MainActivity.roomList.isEmpty()) {
            loadHomeRooms();
        } else {
            showRoomPopup(MainActivity.roomList, "", "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomSelected(RoomSelectedEvent event) {
        // Dismissing the popup also fires its dismiss listener, which posts DisMissPupEvent.
        if (roomPopup != null) {
            roomPopup.dismiss();
        }

        if (currentMusic != null) {
            playToRoom(event.room, currentMusic);
        }
    }
}
