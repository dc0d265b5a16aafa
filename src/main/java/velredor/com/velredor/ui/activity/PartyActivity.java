/*
 * Lists the repository's channels with a party switch each, lets the user join or leave party per
 * channel, and opens or closes party for the whole house from the menu. onCreate builds the list
 * and pull-to-refresh, wraps the refresh layout in LoadSir states, loads the channels and
 * registers for EventBus play and do-not-disturb notifications. Play-state changes update the
 * adapter and, when something changed, feed a debounced stream that reloads the list. The MvpView
 * methods pick a LoadSir state or delegate to ViewErrorHandler.
 */
package velredor.com.velredor.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.LoadErrorView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.velredor.adapter.PartyAdapter;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.base.MvpView;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.android.baapi.event.NotifyDisturb;
import com.velredor.android.baapi.event.NotifyPlayInfo;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PartyActivity extends BaseActivity implements MvpView, PartyAdapter.OnSwitchListener {

    private SmartRefreshLayout refreshLayout;
    private PartyAdapter partyAdapter;


    /**
     * Success stops the refresh animation as successful and replaces the list. Failure stops it as
     * failed and calls showError only while no items are shown, so an already shown list stays
     * visible instead of an error page.
     */
    private void loadChannelList() {
        RepositoryBuilder repositoryBuilder = new RepositoryBuilder();
        addDisposable(repositoryBuilder.build().getDeviceChannels(false)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(roomChannelInfo -> {
                    refreshLayout.finishRefresh(true);
                    showChannels(roomChannelInfo.roomList);
                }, throwable -> {
                    refreshLayout.finishRefresh(false);
                    List<PartyAdapter.ChannelItem> channelItems = partyAdapter.getItems();
                    if (channelItems == null || channelItems.isEmpty())
                        showError(throwable);
                }));
    }

    private LoadService loadSirHelper;

    /**
     * Retrying from any state shows the loading view and reloads. loadSirHelper is assigned here
     * and used by every state method, so this must run before the first showCallback in onCreate.
     */
    private void initLoadSir(View view) {
        Callback.OnReloadListener reloadListener = v -> {
            loadSirHelper.showCallback(BlackLoadingView.class);
            loadChannelList();
        };

        LoadSir.Builder builder = new LoadSir.Builder();
        builder.addCallback(new NetDisableView(R.layout.layout_net_disable));
        builder.addCallback(new EmptyDataView());
        builder.addCallback(new LoadErrorView());
        builder.addCallback(new BlackLoadingView());
        loadSirHelper = builder.build().register(view, reloadListener);
    }

    private void initViews() {
        SRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // partyAdapter starts empty, with this activity as its switch listener.
        recyclerView.setAdapter(partyAdapter = new PartyAdapter(new ArrayList<>(0), this));
        refreshLayout = findViewById(R.id.refresh_layout);
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setLastUpdateText("");
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setEnableLoadMore(false);

        // Pull-to-refresh switches to the loading view before refetching only when no list is
        // shown yet, so a shown list stays visible.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            List<PartyAdapter.ChannelItem> channelItems = partyAdapter.getItems();
            if (channelItems == null || channelItems.isEmpty())
                loadSirHelper.showCallback(BlackLoadingView.class);
            loadChannelList();
        });
    }

    /**
     * A false result is thrown after the dialog closes, so the error consumer passes the message
     * and a default text to showToast.
     */
    private void joinParty(String channelId) {
        showProgressDialog();
        RepositoryBuilder repositoryBuilder = new RepositoryBuilder();
        addDisposable(repositoryBuilder.build()
                .joinParty("", Collections.singletonList(channelId))
                .subscribe(aBoolean -> {
                    closeProgressDialog();
                    if (!aBoolean) throw new Exception("return false");
                }, throwable -> {
                    closeProgressDialog();
                    showToast(throwable.getMessage(), "加入party失败");
                }));
    }

    /**
     * Same false-means-failure handling as joinParty, with scene "open".
     */
    private void openAllParty() {
        showProgressDialog();
        RepositoryBuilder repositoryBuilder = new RepositoryBuilder();
        String scene = "open";
        addDisposable(repositoryBuilder.build()
                .setUniquePartyStat(scene, true)
                .subscribe(aBoolean -> {
                    closeProgressDialog();
                    if (!aBoolean) throw new Exception("return false");
                }, throwable -> {
                    closeProgressDialog();
                    showToast(throwable.getMessage(), "全宅Party失败");
                }));
    }

    private void exitParty(String channelId) {
        showProgressDialog();
        RepositoryBuilder repositoryBuilder = new RepositoryBuilder();
        addDisposable(repositoryBuilder.build()
                .quitParty("", Collections.singletonList(channelId))
                .subscribe(aBoolean -> {
                    closeProgressDialog();
                    if (!aBoolean) throw new Exception("return false");
                }, throwable -> {
                    closeProgressDialog();
                    showToast(throwable.getMessage(), "退出party失败");
                }));
    }


    /*
    关闭所有party
     */
    private void closeAllParty() {
        // Uses doFinally to close the dialog once on every path instead of in each consumer.
        showProgressDialog();
        RepositoryBuilder repositoryBuilder = new RepositoryBuilder();
        String scene = "close";
        addDisposable(repositoryBuilder.build()
                .setUniquePartyStat(scene, true)
                .doFinally(this::closeProgressDialog)
                .subscribe(aBoolean -> {
                    if (!aBoolean) throw new Exception("return false");
                }, throwable -> {
                    showToast(throwable.getMessage(), "全宅Party失败");
                }));
    }

    /**
     * Captured when subscribeRefresh subscribes its stream; notify(NotifyPlayInfo) pushes into it.
     */
    FlowableEmitter<Integer> refreshSubject;

    // 播放状态变化时通过发射器触发刷新，300毫秒内的多次变化只刷新一次
    private void subscribeRefresh() {

        // debounce forwards only the latest value after 300 ms of quiet; e.g. changes at 0, 100
        // and 250 ms cause a single reload at about 550 ms.
        Flowable.<Integer>create(refreshSubject -> {
            PartyActivity.this.refreshSubject = refreshSubject;
        }, BackpressureStrategy.ERROR)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(integer -> loadChannelList());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party2);
        initViews();
        // The loading state is shown before the first fetch, so the screen never starts blank.
        initLoadSir(refreshLayout);
        loadSirHelper.showCallback(BlackLoadingView.class);
        loadChannelList();
        // Unregistered in onDestroy before super.
        EventBus.getDefault().register(this);
        setToolbarBack(true);
        setTitle("Party");
        subscribeRefresh();
    }

    /**
     * Each channel becomes a ChannelItem with a null second argument; LoadSir switches to content
     * even for an empty list.
     */
    private void showChannels(List<Channel> channels) {
        List<PartyAdapter.ChannelItem> channelItems = new ArrayList<>();
        for (Channel channel : channels) {
            channelItems.add(new PartyAdapter.ChannelItem(channel, null));
        }
        partyAdapter.setItems(channelItems);
        loadSirHelper.showSuccess();
        Log.e("PartyStatus", "getChannelSuccess ... ");
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 1 and 2 match the overflow items added in onPrepareOptionsMenu.
        if (1 == item.getItemId()) {
            openAllParty();
        } else if (2 == item.getItemId()) {
            closeAllParty();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first so repeated prepare calls do not add the two items again.
        menu.clear();
        menu.add(1, 1, 1, "全宅Party").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(1, 2, 1, "关闭所有Party").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onPrepareOptionsMenu(menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyPlayInfo notifyPlayInfo) {
        // updateChannelStat reports whether the room state actually changed; only then is a reload
        // requested.
        boolean changed = partyAdapter.updateChannelStat(notifyPlayInfo.bean.sendId, notifyPlayInfo.playingInfo.roomState);
        if(changed){
            refreshSubject.onNext(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyDisturb notifyDisturb){
        // Do-not-disturb changes update the adapter directly without a reload.
        partyAdapter.updateNoDisturb(notifyDisturb.bean.sendId, notifyDisturb.noDisturb.inDisturb());

    }


    @Override
    public void showGenericError() {
        loadSirHelper.showCallback(LoadErrorView.class);
    }

    @Override
    public void showToast(String msg, String defMsg) {
        ViewErrorHandler.showErrorToast(this, msg, defMsg);
    }

    @Override
    public void showContent() {
        ViewErrorHandler.onReset(this);
    }

    @Override
    public void showEmptyView() {
        loadSirHelper.showCallback(EmptyDataView.class);
    }

    @Override
    public void showError(Throwable throwable) {
        ViewErrorHandler.handleError(this, throwable);
    }

    @Override
    public void showLoading() {
        ViewErrorHandler.onRetry(this);
    }

    @Override
    public void showNetworkError() {
        loadSirHelper.showCallback(NetDisableView.class);
    }

    @Override
    public void onSwitch(boolean checked, String channelId) {
        // Called by the adapter when a channel's switch toggles: on joins, off leaves, for that
        // channel only.
        if (checked) {
            joinParty(channelId);
        } else {
            exitParty(channelId);
        }
    }

}
