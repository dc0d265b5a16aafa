/*
 * Shows a children's catalogue as a three-column grid, built from child categories fetched on lazy
 * load and flattened into one list: a type 2 header holding each category key, followed by type 3
 * items for that category's album sets. An item decoration spaces adjacent album-set cells
 * horizontally. Adapter click callbacks either post EventBus navigation events or convert an album
 * set to media and start playback. Playback is bracketed by a request guard under the tag
 * "playMedia": the repository result, its error, a blocked start and the MAIN-thread
 * PlayMediaEventResponse all end in handlePlayResult.
 */
package velredor.com.velredor.ui.fragment;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.R;
import velredor.com.velredor.api.AlbumSetConverter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.GoKidCategroyEvent;
import velredor.com.velredor.event.StartRecentlyEvent;
import velredor.com.velredor.event.home.StartCollectionEvent;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.KidAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.PlayMediaEventResponse;

import com.velredor.android.baapi.bean.ChildCategroy;
import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.velredor.android.baapi.bean.media.Media;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class KidFragment extends BaseFragment implements KidAdapter.OnKidActionListener {

    /**
     * Flat backing list shared with the adapter; showCategories appends to it and
     * onCategoryClicked scans it, casting type 2 data to String.
     */
    private List<KidAdapter.KidItem> items = new ArrayList<>();
    private KidAdapter adapter;
    /**
     * Tracks the pending play by tag; startRequest in playMedia and finishRequest in
     * handlePlayResult bracket each play.
     */
    private RequestGuard requestGuard = new RequestGuard();
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_net_radio,container,false);
        initViews(view);
        return view;
    }

    @Override
    protected void onLazyLoad() {
        // Only a success handler is passed to this subscription.
        addDisposable(new RepositoryBuilder().build().getChildCategories()
                .subscribe(this::showCategories));
    }

    /**
     * Appends without clearing the list. For example, category "A" with two sets adds [header A,
     * set, set].
     */
    private void showCategories(List<ChildCategroy> childCategroies) throws Exception {
        for (ChildCategroy childCategroy : childCategroies) {
            items.add(new KidAdapter.KidItem(2, childCategroy.key));
            for (ChildrenAlbumSet set : childCategroy.sets) {
                items.add(new KidAdapter.KidItem(3, set));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        setupRecyclerView(view);
    }

    /**
     * Returns false outside 0 to count-1, so the decoration can query pos-1 and pos+1 at either
     * end of the list, and for -1 when a view has no adapter position.
     */
    private boolean isAlbumSetPosition(int pos){
        if(pos < 0){
            return false;
        }
        if(pos > adapter.getItemCount()-1){
            return false;
        }
        int type = adapter.getItemViewType(pos);
        return 3 == type;
    }

    private void setupRecyclerView(View view) {
        SRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int pos = parent.getChildAdapterPosition(view);
                        if(!isAlbumSetPosition(pos)){
                            return;
                        }
                        // Neighbours are judged in adapter order. For sets at 4, 5 and 6, position
                        // 5 gets 1dp on each side, 4 gets 2dp on the right and 6 gets 2dp on the
                        // left.
                        if(isAlbumSetPosition(pos+1) && isAlbumSetPosition(pos-1)){
                            outRect.right = AppUtils.dpToPxInt(1f);
                            outRect.left = AppUtils.dpToPxInt(1f);
                        }else if(isAlbumSetPosition(pos+1)){
                            outRect.right = AppUtils.dpToPxInt(2f);
                        }else{
                            outRect.left = AppUtils.dpToPxInt(2f);
                        }

                    }
                });
        // The adapter holds the same items list that showCategories later fills.
        adapter = new KidAdapter(items,this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onMyCollectClicked() {
        EventBus.getDefault().post(new StartCollectionEvent("childrenAlbumSet"));
    }

    @Override
    public void onRecentlyListenClicked() {
        EventBus.getDefault().post(new StartRecentlyEvent("children"));
    }

    @Override
    public void onAlbumPlayClicked(ChildrenAlbumSet albumSet) {
        Media media = AlbumSetConverter.toChildMedia(albumSet);
        playMedia(media);
    }

    @Override
    public void onCategoryClicked(String key) {
        // Collects every category key in list order. The event is posted sticky, so a subscriber
        // registered after the post still receives it.
        List<String> categories = new ArrayList<>();
        for (KidAdapter.KidItem item : items) {
            if(item.type == 2){
                categories.add((String) item.data);
            }
        }
        EventBus.getDefault().postSticky(new GoKidCategroyEvent(key,categories));
    }

    private void playMedia(Media media){
        // Refuses a second play while one is pending; the refused call is reported as a failed
        // play.
        if (!requestGuard.startRequest("playMedia", disposables, this::onPlayBlocked)) {
            return;
        }
        showProgressDialog();
        // doFinally closes the dialog on success or error; handlePlayResult closes it too, but
        // only when it finishes a pending request.
        Disposable disposable = new RepositoryBuilder().build().playMedia(media)
                .doFinally(this::closeProgressDialog)
                .subscribe(res -> handlePlayResult(res.success), this::onPlayError);
        disposables.add(disposable);
    }

    // ==================== 播放 ====================

    private void onPlayBlocked(String tag) {
        handlePlayResult(false);
    }

    private void onPlayError(Throwable throwable) throws Exception {
        handlePlayResult(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playResponse(PlayMediaEventResponse response) throws JSONException {
        // Success needs result code 0 and an arg JSON whose "playResult" is "success"; an arg that
        // is not valid JSON, or lacks that key, throws JSONException here.
        boolean success = response.response.resultCode == 0
                && "success".equals(new JSONObject(response.response.arg).getString("playResult"));
        handlePlayResult(success);
    }

    private void handlePlayResult(boolean success){
        // Returns early when no play is pending, so a late response or a second result for the
        // same play does nothing.
        if (!requestGuard.finishRequest("playMedia")) return;
        closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("播放失败");
            return;
        }
    }
}
