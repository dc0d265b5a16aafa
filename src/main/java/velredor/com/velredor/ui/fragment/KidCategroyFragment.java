/*
 * Lists children's album sets for one category in a paged, pull-to-refresh list, and plays an
 * album when the adapter reports a tap. The category key and the full key list come from a sticky
 * GoKidCategroyEvent, which is delivered while createView registers and before initViews builds
 * the spinner from them. Refresh and load-more both call loadAlbums, which asks for pages of 20
 * that onAlbumsLoaded merges. Play requests pass through the "playMedia" key of RequestGuard, and
 * replies from the request or from a PlayMediaEventResponse all end in onPlayResult.
 */
package velredor.com.velredor.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import velredor.com.velredor.R;
import velredor.com.velredor.api.AlbumSetConverter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.GoKidCategroyEvent;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.KidCategroyAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.PlayMediaEventResponse;

import com.velredor.android.baapi.bean.PageResult;
import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.velredor.android.baapi.bean.media.Media;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class KidCategroyFragment extends BaseFragment implements KidCategroyAdapter.OnCategoryAlbumListener {
    private Spinner categorySpinner;
    private KidCategroyAdapter albumAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page merged into albums; load-more asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private List<ChildrenAlbumSet> albums = new ArrayList<>();
    private String categoryKey;
    private List<String> categoryKeys;
    private RequestGuard mediaHelper = new RequestGuard();
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_kid_categroy, container, false);
        // Registering from the main thread delivers the sticky GoKidCategroyEvent at once through
        // initData, which sets categoryKey and categoryKeys before initViews reads them.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initViews(root);
        // autoRefresh triggers onRefresh, which loads page 1 for categoryKey.
        refreshLayout.autoRefresh();
        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(GoKidCategroyEvent event){
        categoryKey = event.key;
        categoryKeys = event.keys;
        // The sticky event is removed once read, so a later instance does not pick up this
        // category again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void loadAlbums(String type, int pageIndex){
        // doFinally calls finishRefresh on success and on error alike, so the header or footer
        // always stops. pageIndex is captured per call, so each reply is merged for the page it
        // asked for.
        addDisposable(new RepositoryBuilder()
                .build()
                .getChildrenAlbums(type, pageIndex, 20)
                .doFinally(this::finishRefresh)
                .subscribe(result -> onAlbumsLoaded(pageIndex, result)));
    }

    private void finishRefresh() throws Exception {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void onAlbumsLoaded(int pageIndex, PageResult<ChildrenAlbumSet> result) throws Exception {
        List<ChildrenAlbumSet> list = result.datas;
        if(list == null){
            return;
        }
        int size = list.size();
        // A page shorter than 20 marks the end. For example, 13 items turns off further load-more,
        // while exactly 20 leaves it on.
        refreshLayout.setNoMoreData(size < 20);
        // Page 1 replaces the whole list and redraws it; later pages are appended and announced as
        // an inserted range.
        if(1 == pageIndex){
            albums.clear();
        }
        albums.addAll(list);

        if(1 == pageIndex){
            albumAdapter.notifyDataSetChanged();
        }else{
            // The range starts at the old size: with 40 albums held and 20 new ones, albums.size()
            // is 60, so items 40 to 59 are inserted.
            albumAdapter.notifyItemRangeInserted(albums.size() - size, size);
        }
        // Recorded only after a page with non-null data is merged, so a load-more that fails asks
        // for the same page next time.
        this.pageIndex = pageIndex;
    }



    private void initViews(View root){
        SRecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setDivider();
        albumAdapter = new KidCategroyAdapter(albums, this);
        recyclerView.setAdapter(albumAdapter);

        refreshLayout = root.findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(activity);
        // Clears the last-update text shown in the refresh header.
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        refreshLayout.setEnableLoadMore(true);

        initCategorySpinner(categoryKeys, root);
        root.findViewById(R.id.back_iv).setOnClickListener(this::onBackClick);
    }

    private void onRefresh(RefreshLayout refreshlayout){
        loadAlbums(categoryKey, 1);
    }

    private void onLoadMore(RefreshLayout refreshlayout){
        loadAlbums(categoryKey, pageIndex + 1);
    }

    private void onBackClick(View view){
        getActivity().onBackPressed();
    }



    private void initCategorySpinner(List<String> categories, View root){
        categorySpinner = root.findViewById(R.id.spinner);
        // A tap anywhere on the surrounding layout opens the spinner's dropdown through
        // onSpinnerClick.
        root.findViewById(R.id.spinner_layout).setOnClickListener(this::onSpinnerClick);
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.item_spnner_home, categories);
        adapter.setDropDownViewResource(R.layout.layout_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
        categorySpinner.setDropDownVerticalOffset(AppUtils.dpToPxInt(55));
        // Preselects the incoming category; if it is not in the list, the spinner keeps its
        // default first position.
        int index = categoryKeys.indexOf(categoryKey);
        if(index != -1){
            categorySpinner.setSelection(index);
        }
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the category already shown, including the selection the spinner reports
                // after setup, does not reload.
                if(!categoryKeys.get(position).equals(categoryKey)){
                    refreshLayout.autoRefresh();
                    categoryKey = categoryKeys.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        try{
            // Reads Spinner's private mPopup field to cap the dropdown at 180 dp. If the field is
            // missing or has another type, the error is printed and the dropdown keeps its default
            // height.
            Field field = Spinner.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ListPopupWindow w = (ListPopupWindow) field.get(categorySpinner);
            w.setHeight(AppUtils.dpToPxInt(180));
        }catch (NoClassDefFoundError | ClassCastException |NoSuchFieldException | IllegalAccessException e){
            e.printStackTrace();
        }
    }

    private void onSpinnerClick(View v){
        categorySpinner.performClick();
    }

    @Override
    public void onPlayAlbum(ChildrenAlbumSet item) {
        playAlbumMedia(AlbumSetConverter.toChildMedia(item));
    }

    private void playAlbumMedia(Media media) {
        // A refused start reports failure through onPlayBlocked.
        if (!mediaHelper.startRequest("playMedia", disposables, this::onPlayBlocked)) {
            return;
        }
        showProgressDialog();
        // doFinally closes the progress dialog whatever the outcome; onPlayResult also closes it
        // when finishRequest accepts the result.
        Disposable disposable = new RepositoryBuilder()
                .build()
                .playMedia(media)
                .doFinally(this::closeProgressDialog)
                .subscribe(res -> onPlayResult(res.success), this::onPlayError);
        disposables.add(disposable);
    }

    private void onPlayBlocked(String reason) {
        onPlayResult(false);
    }

    private void onPlayError(Throwable error) throws Exception {
        onPlayResult(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playResponse(PlayMediaEventResponse event) throws JSONException {
        // Playback counts as successful only with resultCode 0 and playResult "success" in the arg
        // JSON; a malformed arg throws JSONException.
        onPlayResult(event.response.resultCode == 0 && "success".equals(new JSONObject(event.response.arg).getString("playResult")));
    }

    private void onPlayResult(boolean ok) {
        // Results that finishRequest rejects are dropped; an accepted failure closes the dialog
        // and shows the playback-failed toast.
        if (!mediaHelper.finishRequest("playMedia")) {
            return;
        }
        closeProgressDialog();
        if (!ok) {
            ToastUtil.showToastText("播放失败");
        }
    }


}
