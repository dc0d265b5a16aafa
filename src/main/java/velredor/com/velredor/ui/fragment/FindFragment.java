/*
 * Hosts a JavaScript-enabled WebView of articles and turns a page's play request into playback in
 * a room the user picks. Page script calls the bridge's playMedia, which posts a
 * FindPlayMediaEvent; play parses it into pendingMusic and shows the room picker, first loading
 * homes and then the first home's rooms into MainActivity.roomList when that shared list is empty.
 * A RoomSelectedEvent then sends pendingMusic to that room's device, with RequestGuard under the
 * key "playMedia" pairing the start with its result. onInitPage tracks whether the start page is
 * shown, which decides what back does.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.DeviceApi;
import velredor.com.velredor.event.FindFragmentBackClick;
import velredor.com.velredor.event.FindMessageOpen;
import velredor.com.velredor.event.FindPlayMediaEvent;
import velredor.com.velredor.event.RoomSelectedEvent;
import velredor.com.velredor.event.home.DisMissPupEvent;
import velredor.com.velredor.event.home.OverLaytEvent;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.velredor.ui.activity.MainActivity;
import velredor.com.velredor.ui.view.RoomPickerPopup;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.PlayMediaEventResponse;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.banet.bean.CloudChannel;
import com.velredor.banet.bean.CloudDevice;
import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.Room;
import com.velredor.banet.util.ResultDispatcher;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseFragment{

    /**
     * Serves as the start page and also as the host that decides which links stay inside the
     * WebView.
     */
    private final String initUrl = "http://portal.example/appapi/information/init";

    private WebView webView;
    /**
     * True while the start page is shown; link navigation and openMessage set it false, and
     * backClick uses it to choose between reloading the start page and finishing the activity.
     */
    private boolean onInitPage = true;
    private RequestGuard mediaRequestHelper = new RequestGuard();
    private CompositeDisposable disposables = new CompositeDisposable();
    private RoomPickerPopup roomSelectPopup;
    /**
     * Kept after playback starts, so a later RoomSelectedEvent replays it until play replaces it.
     */
    private Music pendingMusic;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backClick(FindFragmentBackClick event){
        // Back from any article returns to the start page in one step rather than walking the
        // WebView history; back on the start page closes the activity.
        if(!onInitPage){
            onInitPage = true;
            webView.loadUrl(initUrl);
        }else {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openMessage(FindMessageOpen event){
        onInitPage = false;
        webView.loadUrl(event.url);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void play(FindPlayMediaEvent event){
        // The JSON from page script becomes the Music to play; the tag "cloudMusic" is set here on
        // every item whatever the page sent.
        pendingMusic = JSON.parseObject(event.mediaInfo, Music.class);
        pendingMusic.mediaSrc = "cloudMusic";
        // The room list is a static cache on MainActivity, so a list already loaded elsewhere is
        // reused and no network call is made.
        if(MainActivity.roomList.isEmpty()){
            loadHomes();
        }else{
            showRoomSelector(MainActivity.roomList, "", "");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {

        View root = inflater.inflate(R.layout.activity_article_push, container, false);
        setupWebView(root);
        // Registration comes after setupWebView so webView is set before any subscriber here can
        // touch it; onDestroy removes it.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Its methods are exposed to page script as PushJavaScriptInterface. isBrowseUrl always
     * answers "false", and playMedia is the only method with an effect here.
     */
    public static class PushJsBridge {
        @android.webkit.JavascriptInterface
        public String isBrowseUrl(String url) {
            return "false";
        }

        @android.webkit.JavascriptInterface
        public void pause() {
        }

        @android.webkit.JavascriptInterface
        public void resume() {
        }

        @android.webkit.JavascriptInterface
        public void playMedia(String mediaInfo) {
            // Bridge methods run on a WebView thread, so the JSON is handed over through EventBus
            // and play picks it up on the main thread.
            EventBus.getDefault().postSticky(new FindPlayMediaEvent(mediaInfo));
        }

        @android.webkit.JavascriptInterface
        public void playMediaList(String mediaList) {
        }

        @android.webkit.JavascriptInterface
        public void addMediaList(String mediaList) {
        }
    }

    private void setupWebView(View root){
        // The status-bar backdrop view is shown only on API 19 and above.
        root.findViewById(R.id.star_bar_backgroud).setVisibility(Build.VERSION.SDK_INT >= 19 ? View.VISIBLE : View.GONE);
        webView = root.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PushJsBridge(), "PushJavaScriptInterface");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!TextUtils.isEmpty(url)){
                    // Only the articles site opens here, beside the bridge; a link to any other site opens in the browser.
                    if(!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(initUrl).getHost())){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    view.loadUrl(url);
                    onInitPage = false;
                }
                // Returning true for every URL means the WebView never navigates on its own; an
                // empty URL is dropped, and a same-host URL is loaded by hand so onInitPage can be
                // cleared.
                return true;
            }
        });
        webView.loadUrl(initUrl);
    }

    private void showRoomSelector(List<Room> rooms, String mediaType, String mediaSrc){
        roomSelectPopup = new RoomPickerPopup(getActivity(), rooms, new ArrayList<>(), mediaType, mediaSrc);
        if(AppUtils.hasNavigationBar()){
            int navHeight = AppUtils.getNavigationBarHeight();
            // Lifting the popup by the navigation bar height keeps it above that bar instead of
            // under it.
            roomSelectPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, navHeight);
        }else{
            roomSelectPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
        EventBus.getDefault().post(new OverLaytEvent());
        // OverLaytEvent on show and DisMissPupEvent on dismiss are posted as a pair; dismissing
        // from roomSelected also triggers this listener.
        roomSelectPopup.setOnDismissListener(() -> postDismissPopupEvent());
    }

    private static void postDismissPopupEvent(){
        EventBus.getDefault().post(new DisMissPupEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomSelected(RoomSelectedEvent event){
        if(roomSelectPopup != null){
            roomSelectPopup.dismiss();
        }
        if(pendingMusic != null){
            playMediaInRoom(event.room, pendingMusic);
        }
    }

    private void playMediaInRoom(Room room, Media media) {
        // If the guard refuses to start, onPlayBlocked runs and the request stops before any
        // channel lookup or progress dialog.
        if (!mediaRequestHelper.startRequest("playMedia", disposables, this::onPlayBlocked)) {
            return;
        }
        CloudChannel channel = room.findBaChannel();
        // A room with no channel, or a channel with no device, is left without a toast or dialog.
        if (channel == null) {
            return;
        }
        CloudDevice device = channel.device;
        if (device == null) {
            return;
        }
        showProgressDialog();

        Disposable disposable = new RepositoryBuilder()
                .setChannelId(channel.channelLocalId)
                .setHostId(device.deviceLocalId)
                .build()
                .playMedia(media)
                .subscribe(res -> onPlayResult(res.success), this::onPlayError);
        disposables.add(disposable);
    }

    private void onPlayBlocked(String reason) {
        onPlayResult(false);
    }

    private void onPlayError(Throwable error) throws Exception {
        onPlayResult(false);
        error.printStackTrace();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(PlayMediaEventResponse event) throws JSONException {
        // A PlayMediaEventResponse counts as success only when resultCode is 0 and the JSON in arg
        // has playResult equal to "success"; an arg without that field throws JSONException.
        onPlayResult(event.response.resultCode == 0 && "success".equals(new JSONObject(event.response.arg).getString("playResult")));
    }

    private void onPlayResult(boolean ok) {
        // When finishRequest returns false, the result is dropped: the dialog stays and no toast
        // is shown.
        if (!mediaRequestHelper.finishRequest("playMedia")) {
            return;
        }
        closeProgressDialog();
        if (!ok) {
            ToastUtil.showToastText("播放失败");
        }
    }

    @SuppressLint("CheckResult")
    public void loadRoomsForHome(String homeId) {
        Consumer<List<Room>> callback = rooms -> {
            // The shared cache is replaced rather than appended to, so rooms from an earlier load
            // are not duplicated.
            MainActivity.roomList.clear();
            MainActivity.roomList.addAll(rooms);
            showRoomSelector(MainActivity.roomList, "", "");
        };

        Consumer<String> errorCallback = error -> {
            // The network-unavailable text is shown as it is; any other error, including a thrown
            // message, becomes the generic playback failure text.
            ToastUtil.showToastText("网络不可用，请检查网络设置".equals(error) ? error : "播放失败，未找到房间音乐设备");
        };

        netWrap(DeviceApi.queryRooms(homeId),
                (Consumer<Result<List<Room>>>) result -> ResultDispatcher.dispatch(result, callback, errorCallback),
                throwable -> errorCallback.accept(throwable.getMessage()));
    }

    @SuppressLint("CheckResult")
    public void loadHomes() {
        Consumer<List<Home>> callback = homes -> {
            // Sorting first makes the picker use the first home in Home.sort order, not the first
            // one the server returned.
            Home.sort(homes);
            String homeId = homes.get(0).homeId;
            loadRoomsForHome(homeId);
        };

        Consumer<String> errorCallback = error -> {
            ToastUtil.showToastText("网络不可用，请检查网络设置".equals(error) ? error : "播放失败，未找到房间音乐设备");
        };

        netWrap(DeviceApi.queryHomes(),
                (Consumer<Result<List<Home>>>) result -> ResultDispatcher.dispatch(result, callback, errorCallback),
                throwable -> errorCallback.accept(throwable.getMessage()));
    }
}
