/*
 * Loads the scene list for the current room and shows it grouped under two header rows, next to
 * load-state pages for loading, empty, error and no network. Pull-to-refresh and the error-page
 * retry both call loadScenes. handleSceneList then rebuilds the shared scenes list, which the
 * adapter displays, and switches the load state. EventBus events keep that same list in step with
 * scenes added, deleted or updated elsewhere. Taps start execution or open NewSceneActivity, and
 * long presses on custom scenes offer deletion. In createView, initViews must run before
 * initLoadService, because the load service wraps the refresh layout, and loadScenes must run last
 * because it shows the loading page.
 */
package velredor.com.velredor.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.event.UpdatedSceneEvent;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.LoadErrorView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.velredor.ui.activity.NewSceneActivity;
import velredor.com.velredor.adapter.SceneAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.MvpView;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.DialogFactroy;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.android.baapi.bean.scene.GetSceneListResult;
import com.velredor.android.baapi.bean.scene.Scene;
import com.velredor.android.baapi.event.AddedSceneEvent;
import com.velredor.android.baapi.event.DeledScenesEvent;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The scenes field holds both real scenes and header rows; header rows carry sceneId -1 and only a
 * name.
 */
public class SceneFragment extends BaseFragment implements SceneAdapter.SceneListener, MvpView {
    private SmartRefreshLayout refreshLayout;
    private SceneAdapter sceneAdapter;
    private List<Scene> scenes = new ArrayList<>();
    private LoadService loadService;
    private View addButton;

    private void deleteScene(Scene scene) {
        showProgressDialog();
        // doFinally closes the progress dialog whether the call succeeds or fails. A false result
        // is thrown inside the success consumer, and RxJava routes that to the error consumer, so
        // it also shows the failure toast. This method does not remove the scene from the list.
        addDisposable(new RepositoryBuilder().getApi()
                .delScene(scene.sceneId)
                .doFinally(this::closeProgressDialog)
                .subscribe(
                        success -> {
                            if (!success) {
                                throw new Exception("return false");
                            }
                        },
                        e -> ToastUtil.showToastText("删除失败")
                ));
    }

    private void executeScene(Scene scene) {
        // A scene whose media source is the local aux input is refused when the current channel
        // reports no aux inputs. If there is no current channel, the scene still runs.
        if (scene.mediaSrc.equals("localAux")) {
            Channel channel = RoomParamsHolder.getParams().getCurrentChannel();
            if (channel != null && channel.auxCount == 0) {
                ToastUtil.showToastText("场景执行失败，当前房间不支持外接音源");
                return;
            }
        }
        showProgressDialog();
        // The success and error paths both end in showExecuteResult, which closes the progress
        // dialog opened above.
        addDisposable(new RepositoryBuilder().getApi()
                .executeScene(scene.sceneId)
                .subscribe(
                        this::showExecuteResult,
                        e -> showExecuteResult(false)
                ));
    }

    private void showExecuteResult(boolean result) {
        closeProgressDialog();
        ToastUtil.showToastText("执行" + (result ? "成功" : "失败"));
    }

    private void handleSceneList(boolean ifSuccess, GetSceneListResult result, Throwable e) {
        // The refresh header is marked successful only when a result arrived.
        refreshLayout.finishRefresh(result != null);
        if (ifSuccess) {
            List<Scene> scenes = result == null ? null : result.sceneList;
            // A success with a null result or an empty list shows the empty page. The old rows are
            // left in place here, since clear runs only in the branch that has data.
            if (scenes == null || scenes.isEmpty()) {
                showEmptyView();
            } else {
                this.scenes.clear();
                // The rows are rebuilt as header, then scenes with iCanDel 0, then header, then
                // scenes with iCanDel 1. For example, three scenes with iCanDel 0, 1, 1 become
                // five rows: the default-scene header, scene 0, the custom-scene header, scene 1
                // and scene 2.
                addSceneGroup(0, "默认场景", scenes);
                addSceneGroup(1, "自定义场景", scenes);
                sceneAdapter.notifyDataSetChanged();
                loadService.showSuccess();
            }
            // The add button shows only when a result exists and its iCanAdd is not 0.
            addButton.setVisibility(result == null ? View.GONE : result.iCanAdd == 0 ? View.GONE : View.VISIBLE);
        } else {
            showError(e);
        }
    }

    private void initLoadService() {
        LoadSir.Builder builder = new LoadSir.Builder();
        builder.addCallback(new EmptyDataView(R.layout.layout_empty_data_scene, false));
        builder.addCallback(new LoadErrorView());
        builder.addCallback(new NetDisableView());
        builder.addCallback(new BlackLoadingView());
        // BlackLoadingView is the default, so the wrapped layout starts on the loading page until
        // a callback is switched.
        builder.setDefaultCallback(BlackLoadingView.class);
        // The lambda runs when the user taps a state page, such as the error page, and retries the
        // load.
        loadService = builder.build().register(refreshLayout, v -> {
            loadScenes();
        });

    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);


        refreshLayout.setOnRefreshListener(refreshLayout -> loadScenes());

        SRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setAdapter(sceneAdapter = new SceneAdapter(scenes, this));
        recyclerView.setDivider();

        addButton = view.findViewById(R.id.new_tv);
        addButton.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), NewSceneActivity.class));
        });
    }

    private void loadScenes() {
        loadService.showCallback(BlackLoadingView.class);
        RepositoryBuilder builder = new RepositoryBuilder();
        // The request is scoped to the current room's host device id.
        builder.setChannelId(RoomParamsHolder.getParams().getBaDeviceHostId());
        addDisposable(builder.getApi()
                .getSceneList()
                .subscribe(
                        result -> handleSceneList(true, result, new Exception()),
                        e -> handleSceneList(false, null, e)
                ));
    }

    /**
     * Appends one header row and then, in their original order, the scenes whose iCanDel equals
     * groupType.
     */
    private void addSceneGroup(int groupType, final String groupName, List<Scene> scenes) {
        String channelId = RoomParamsHolder.getParams().channelId;
        Scene groupSceneItem = new Scene();
        groupSceneItem.sceneId = -1;
        groupSceneItem.sceneName = groupName;
        this.scenes.add(groupSceneItem);
        for (Scene scene : scenes) {
            if (scene.iCanDel == groupType) {
                this.scenes.add(scene);
            }
        }
    }

    @Override
    public void showGenericError() {
        addButton.setVisibility(View.GONE);
        loadService.showCallback(LoadErrorView.class);
    }

    @Override
    public void showNetworkError() {
        addButton.setVisibility(View.GONE);
        loadService.showCallback(NetDisableView.class);
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_scene,
                container, false);
        initViews(view);
        initLoadService();
        loadScenes();

        return view;
    }

    @Override
    public void onExecute(Scene scene) {
        executeScene(scene);
    }

    @Override
    public void onItemClick(Scene scene) {
        // Posting the scene as sticky keeps it in EventBus, so a subscriber that registers after
        // the activity starts still receives it.
        EventBus.getDefault().postSticky(scene);
        Intent intent = new Intent(getContext(), NewSceneActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addedSceneEvent(AddedSceneEvent addedSceneEvent) {
        Scene addedScene = addedSceneEvent.scene;
        // The added scene is skipped if an equal scene is already in the list. Otherwise it is
        // appended at the end, after the custom group. If it is the only item, the content page
        // replaces the empty page.
        if (!scenes.contains(addedScene)) {
            scenes.add(addedScene);
            sceneAdapter.notifyItemInserted(scenes.size() - 1);
            if (scenes.size() == 1) {
                loadService.showSuccess();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deledScenesEvent(DeledScenesEvent deledScenesEvent) {
        // A probe holding only the deleted id is built, and List.remove drops the first element
        // equal to it according to Scene's equals.
        Scene deledScene = new Scene();
        deledScene.sceneId = deledScenesEvent.sceneId;
        scenes.remove(deledScene);
        sceneAdapter.notifyDataSetChanged();
        // The empty page shows only when no rows are left; while a header remains, the list stays
        // visible.
        if (scenes.size() == 0) {
            loadService.showCallback(EmptyDataView.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate is paired with unregistration in onDestroy, so the list stops
        // receiving events once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showEmptyView() {
        loadService.showCallback(EmptyDataView.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatedScene(UpdatedSceneEvent event) {
        // indexOf finds the old row through Scene's equals, and the row is replaced in place. An
        // update for a scene that is not listed is ignored.
        int index = scenes.indexOf(event.scene);
        if (index > -1) {
            scenes.set(index, event.scene);
            sceneAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onItemLongClick(Scene scene) {
        // Only scenes with iCanDel 1, the custom group, can be deleted, and only after the user
        // confirms in a dialog.
        if (scene.iCanDel == 1) {
            new DialogFactroy.Builder()
                    .setTitle("提示")
                    .setMessage("确定删除: " + scene.sceneName + "吗？")
                    .setClickListener((dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            deleteScene(scene);
                        }
                    })
                    .build(activity).showNiceDialog(R.layout.dialog_1);
        } else {
            ToastUtil.showToastText("默认场景不能删除");
        }
    }

    @Override
    public void showToast(String title, String msg) {
        // The four view-state methods below hand off to ViewErrorHandler, passing this fragment as
        // the view.
        ViewErrorHandler.showErrorToast(this, title, msg);
    }

    @Override
    public void showContent() {
        ViewErrorHandler.onReset(this);
    }

    @Override
    public void showError(Throwable e) {
        ViewErrorHandler.handleError(this, e);
    }

    @Override
    public void showLoading() {
        ViewErrorHandler.onRetry(this);
    }
}
