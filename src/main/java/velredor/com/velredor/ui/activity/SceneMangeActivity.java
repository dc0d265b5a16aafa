/*
 * Shows the home's scenes in grouped sections and deletes the ones the user selects. The scene
 * list arrives as a sticky StartSceneMangeEvent and is turned into header and scene rows for
 * SceneAdapter2. The delete button is enabled by selection-change events and sends the selected
 * scene IDs to multiDelScene. The MvpView callbacks all forward to ViewErrorHandler.
 */
package velredor.com.velredor.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.adapter.SceneAdapter2;
import velredor.com.velredor.event.SceneSelectChangeEvent;
import velredor.com.velredor.event.home.StartSceneMangeEvent;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.base.MvpView;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.scene.Scene;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneMangeActivity extends BaseActivity implements MvpView {
    private SceneAdapter2 adapter;
    /**
     * Handed to the adapter in initRecyclerView; buildItems appends to it, and the caller then
     * notifies the adapter.
     */
    private List<SceneAdapter2.SceneItem> items = new ArrayList<>();

    private TextView deleteButton;
    private CompositeDisposable disposables = new CompositeDisposable();

    private void initRecyclerView() {
        SRecyclerView recyclerView = (SRecyclerView) find(R.id.recyclerview);
        adapter = new SceneAdapter2(items);
        recyclerView.setAdapter(adapter);
        deleteButton = (TextView) find(R.id.delete_tv);
    }

    /**
     * Builds rows in scene order. The first row is a type 1 header, scenes whose iCanDel is not 1
     * become type 2, and scenes equal to 1 become type 3. A second header is inserted once, just
     * before the first type 3 row. For iCanDel values 0, 1, 1 the rows are header, 2, header, 3,
     * 3. A null list adds nothing, not even the first header.
     */
    private void buildItems(List<Scene> scenes) {
        if (scenes == null) {
            return;
        }

        items.add(new SceneAdapter2.SceneItem(1, "默认场景"));
        boolean addedNewCate = false;
        for (Scene scene : scenes) {
            int type = scene.iCanDel != 1 ? 2 : 3;
            if (scene.iCanDel == 1) {
                if (!addedNewCate) {
                    addedNewCate = true;
                    items.add(new SceneAdapter2.SceneItem(1, "新建场景"));
                }
            }
            items.add(new SceneAdapter2.SceneItem(type, scene));
        }
    }

    /**
     * On success the rows are removed through adapter.deleteSelected instead of by fetching the
     * list again.
     */
    private void onDeleteResult(boolean res, Throwable throwable) {
        closeProgressDialog();
        if (res) {
            ToastUtil.showToastText("删除场景成功");
            adapter.deleteSelected();
        } else {
            // A false reply comes here with the blank placeholder exception, whose null message
            // gives the default text.
            showToast(throwable.getMessage(), "删除场景失败");
        }
    }

    /**
     * A null or empty selection does nothing. Otherwise the IDs are sent in one request behind a
     * progress dialog, both outcomes go to onDeleteResult, and the subscription is kept in
     * disposables.
     */
    private void deleteScenes(List<Scene> scenes) {
        if (scenes == null || scenes.isEmpty()) {
            return;
        }

        List<Integer> sceneIds = new ArrayList<>();
        for (Scene scene : scenes) {
            sceneIds.add(scene.sceneId);
        }
        showProgressDialog();
        Disposable doOn = new RepositoryBuilder().build().multiDelScene(sceneIds)
                .subscribe(ok -> onDeleteResult(ok, new Exception()), error -> onDeleteResult(false, error));
        disposables.add(doOn);
    }

    private void bindListeners() {
        deleteButton.setOnClickListener(v -> deleteScenes(adapter.getSelectedScenes()));
    }

    /**
     * Sticky, so an event posted before this activity registered is delivered on registration; it
     * is removed after use so a later registration does not replay it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(StartSceneMangeEvent event) {
        buildItems(event.scenes);
        adapter.notifyDataSetChanged();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_mange);
        setTitle("管理场景");
        setToolbarBack(true);
        initRecyclerView();
        bindListeners();
        // Registration comes after initRecyclerView because sticky delivery can call initData at
        // once, and initData needs the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Re-evaluated on every selection change, so the button is enabled only while something is
     * selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectChange(SceneSelectChangeEvent event) {
        deleteButton.setEnabled(!adapter.getSelectedScenes().isEmpty());
    }

    @Override
    public void showGenericError() {
        ViewErrorHandler.onLoadFinished(this);
    }

    @Override
    public void showToast(String contentMessage, String errorMessage) {
        ViewErrorHandler.showErrorToast(this, contentMessage, errorMessage);
    }

    @Override
    public void showNetworkError() {
        ViewErrorHandler.onRefreshed(this);
    }

    @Override
    public void showContent() {
        ViewErrorHandler.onReset(this);
    }

    @Override
    public void showError(Throwable error) {
        ViewErrorHandler.handleError(this, error);
    }

    @Override
    public void showLoading() {
        ViewErrorHandler.onRetry(this);
    }

    @Override
    public void showEmptyView() {
        ViewErrorHandler.onLoadStarted(this);
    }


}
