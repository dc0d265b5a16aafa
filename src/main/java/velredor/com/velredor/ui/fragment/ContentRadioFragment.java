/*
 * Shows a paged list of radio album sets for the category delivered by a sticky
 * StartRadioCtgEvent. A spinner switches between type or content categories. For the "省市台"
 * category, the list is filtered by an area looked up from the device IP or picked on another
 * screen. Pull-to-refresh loads page 1 and load-more loads page + 1 through loadAlbums, whose
 * onPageResult updates albums, the adapter and page. Tapping an album starts a play request
 * through playHelper. It is settled by whichever of the request error, the guard callback or a
 * PlayMediaEventResponse reaches onPlayFinished first.
 */
package velredor.com.velredor.ui.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.AlbumSetConverter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.StartRadioCtgEvent;
import velredor.com.velredor.event.StartSelectProvince;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.RadioListAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.LoadStateView;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.PlayMediaEventResponse;

import com.velredor.android.baapi.bean.Area;
import com.velredor.android.baapi.bean.PageResult;
import com.velredor.android.baapi.bean.albumSet.NetRadioAlbumSet;
import com.velredor.android.baapi.bean.fm.Category;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.banet.ApiClient;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentRadioFragment extends BaseFragment implements RadioListAdapter.OnAlbumClickListener, LoadStateView {
    /**
     * Keyed by "playMedia": playMedia gives up when startRequest returns false, and onPlayFinished
     * acts only when finishRequest returns true.
     */
    private RequestGuard playHelper = new RequestGuard();
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Comes from the sticky event and later from the spinner; a type of 2 puts the spinner on
     * contentCategories and highlights the content tab.
     */
    private Category currentCategory;
    private List<Category> typeCategories;
    private List<Category> contentCategories;
    private TextView ctgTypeTv;
    private TextView ctgContentTv;
    private Spinner contentSpinner;
    private SmartRefreshLayout refreshLayout;
    /**
     * Number of the last page loaded successfully; starts at 1 and changes only in onPageResult.
     */
    private int page = 1;
    private RadioListAdapter radioAdapter;
    private List<NetRadioAlbumSet> albums = new ArrayList<>();
    /**
     * Null until an area is located or picked; while null, loadAlbums sends 0 as the area id.
     */
    private Area area;
    private View provinceLayout;
    private TextView provinceTv;
    private TextView selectProvinceTv;
    /**
     * Full area list, filled by matchArea; while it is empty, picking "省市台" in the spinner runs
     * locateArea again.
     */
    private List<Area> areas = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_content_radio, container, false);
        // Registering before initViews matters: EventBus hands the sticky StartRadioCtgEvent to
        // initData on registration, and initViews already reads currentCategory and the category
        // lists.
        EventBus.getDefault().register(this);
        initViews(view);
        tryLazyLoad();

        // "省市台" needs an area first, so its first load comes from applyArea after locateArea
        // succeeds; if locating fails, only the province row is hidden and nothing loads.
        if ("省市台".equals(currentCategory.name)){
            locateArea();
        }else {
            refreshLayout.autoRefresh();
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(StartRadioCtgEvent event) {
        this.currentCategory = event.currentCtg;
        this.typeCategories = event.typeCtgs;
        this.contentCategories = event.contentCtgs;
        // Removing the sticky event stops a later registration from receiving the same categories
        // again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectedArea(Area area) {
        provinceTv.setText(area.name);
        this.area = area;
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void tryLazyLoad() {
        ctgTypeTv.setOnClickListener(v -> onCtgTypeClick(v));
        ctgContentTv.setOnClickListener(v -> onCtgContentClick(v));
        selectProvinceTv.setOnClickListener(v -> onSelectProvinceClick(v));

    }

    private void onCtgTypeClick(View v) {
        // The type tab only reacts while the current category has type 2; it then switches the
        // spinner to typeCategories.
        if (2 != currentCategory.type) {
            return;
        }
        setupSpinner(this.typeCategories);
        updateTabColors(false);
    }

    private void onCtgContentClick(View v) {
        // Mirror of onCtgTypeClick: only reacts while the type is not 2, and switches the spinner
        // to contentCategories.
        if (2 == currentCategory.type) {
            return;
        }
        setupSpinner(this.contentCategories);
        updateTabColors(true);
    }

    private void onSelectProvinceClick(View v) {
        // Hands the current area and the loaded area list to the province picker; the choice comes
        // back through selectedArea.
        EventBus.getDefault().postSticky(new StartSelectProvince(area, areas));
    }

    private void initViews(View rootView) {
        SRecyclerView recycler = rootView.findViewById(R.id.recyclerview);

        radioAdapter = new RadioListAdapter(albums, this);
        recycler.setAdapter(radioAdapter);

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);
        ClassicsFooter footer = new ClassicsFooter(activity);
        refreshLayout.setRefreshFooter(footer);
        // A refresh always restarts at page 1 with whatever currentCategory holds when it fires.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            onRefreshFirstPage(refreshLayout);
        });

        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshlayout -> {
            onLoadNextPage(refreshlayout);
        });

        contentSpinner = rootView.findViewById(R.id.spinner);
        rootView.findViewById(R.id.spinner_layout).setOnClickListener(v -> onSpinnerClick(v));
        // Starts on the list opposite to the current category's type, matching the tab colours set
        // at the end of this method.
        setupSpinner(2 == currentCategory.type ? contentCategories : typeCategories);

        rootView.findViewById(R.id.back_iv).setOnClickListener(v -> onBackClick(v));

        provinceLayout = rootView.findViewById(R.id.province_layout);
        provinceTv = rootView.findViewById(R.id.province_tv);
        selectProvinceTv = rootView.findViewById(R.id.select_province_tv);
        AppUtils.setCompoundDrawable(provinceTv, R.drawable.vd_location, 8, 1);

        // With no content categories, the whole type/content tab row is hidden.
        boolean gone = contentCategories == null || contentCategories.isEmpty();
        rootView.findViewById(R.id.ctg_layout).setVisibility(gone ? View.GONE : View.VISIBLE);
        this.ctgTypeTv = rootView.findViewById(R.id.ctg_type_tv);
        this.ctgContentTv = rootView.findViewById(R.id.ctg_content_tv);
        boolean isContentViewSelected = 2 == currentCategory.type;
        updateTabColors(isContentViewSelected);
    }

    private void onRefreshFirstPage(RefreshLayout refreshLayout) {
        loadAlbums(1, currentCategory);
    }

    private void onLoadNextPage(RefreshLayout refreshlayout) {
        // The next page is requested without touching page; onPageResult sets it only on success.
        loadAlbums(page + 1, currentCategory);
    }

    private void onSpinnerClick(View v) {
        contentSpinner.performClick();
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    /**
     * true highlights the content tab and greys the type tab; false does the reverse.
     */
    private void updateTabColors(Boolean ctg) {
        ctgContentTv.setTextColor(getResources().getColor(ctg ? R.color.colorAccent : R.color.groy9));
        ctgTypeTv.setTextColor(getResources().getColor(!ctg ? R.color.colorAccent : R.color.groy9));
    }

    private void setupSpinner(List<Category> types) {
        ArrayAdapter<Category> typeAdapter = new ArrayAdapter<Category>(activity, R.layout.item_spnner_home, types);
        typeAdapter.setDropDownViewResource(R.layout.layout_spinner_dropdown_item);
        contentSpinner.setAdapter(typeAdapter);
        contentSpinner.setDropDownVerticalOffset(AppUtils.dpToPxInt(55.0F));

        // indexOf depends on Category.equals; the selection is restored only when the current
        // category is in the list.
        int currentIndex = types.indexOf(currentCategory);
        if (currentIndex != -1) {
            contentSpinner.setSelection(currentIndex);
        }
        contentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reselecting the current category does nothing, so no reload happens.
                if (!types.get(position).equals(currentCategory)) {
                    if ("省市台".equals(types.get(position).name)) {//选择了省市台
                        // Both the chosen area and the area list are needed; if either is missing,
                        // locateArea fetches both and shows the row and refreshes in applyArea.
                        if (area == null || areas.isEmpty()) {
                            locateArea();
                        } else {
                            provinceLayout.setVisibility(View.VISIBLE);
                            refreshLayout.autoRefresh();
                        }
                    } else {
                        provinceLayout.setVisibility(View.GONE);
                        refreshLayout.autoRefresh();
                    }
                    // currentCategory is assigned after refreshLayout.autoRefresh(). The refresh listener
                    // reads currentCategory when it fires, so the load depends on it firing after
                    // this line.
                    currentCategory = types.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Reaches Spinner's private mPopup field to cap the dropdown at 180dp; if the field is
        // missing or is not a ListPopupWindow, the error is printed and the default height stays.
        try {
            Field mPopup = Spinner.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) mPopup.get(contentSpinner);
            popupWindow.setHeight(AppUtils.dpToPxInt(180.0F));
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void loadAlbums(int page, Category category) {
        int areaId = area != null ? area.id : 0;
        new RepositoryBuilder()
                .build()
                .getNetRadioAlbums(category.type, "" + category.id, page, 20, areaId)
                .doFinally(() -> finishLoading())
                .subscribe(pageResult -> onPageResult(page, pageResult), e -> showErrorToast(e.getMessage(), "获取专辑列表失败"));
    }

    private void finishLoading() throws Exception {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    private void onPageResult(int page, PageResult<NetRadioAlbumSet> result) throws Exception {
        // Only a hasNextPage of exactly 1 keeps load-more enabled; any other value marks the end
        // of the list.
        refreshLayout.setNoMoreData(1 != result.hasNextPage);
        if (1 == page) {
            albums.clear();
        }
        albums.addAll(result.datas);

        // Page 1 replaces the list, so the whole adapter is notified; later pages are appended.
        // Example: with 20 albums shown and 20 more arriving, oldSize is 40 − 20 = 20, so
        // positions 20 to 39 are inserted.
        if (1 == page) {
            radioAdapter.notifyDataSetChanged();
        } else {
            int oldSize = albums.size() - result.datas.size();
            radioAdapter.notifyItemRangeInserted(oldSize, result.datas.size());
        }
        // If loading page 3 fails, page stays 2, so the next load-more asks for page 3 again.
        this.page = page;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onAlbumClick(NetRadioAlbumSet album) {
        playMedia(AlbumSetConverter.toNetRadio(album));
    }

    @SuppressLint("CheckResult")
    private io.reactivex.Flowable<List<Area>> requestAreas() {
        return new RepositoryBuilder()
                .build()
                .getAreas();
    }

    @SuppressLint("CheckResult")
    private void locateArea() {
        // zipWith waits for both the IP lookup and the area list, and matchArea combines them. The
        // work runs on the IO scheduler and the result is delivered on the main thread.
        ApiClient.getApi()
                .getUrlContent("http://cloud.vendor.example/ossapi/audiotml/getAreaByIp.json")
                .zipWith(requestAreas(), (resp, areas) -> matchArea(resp, areas))
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(area -> applyArea(area), e -> onLocateError(e));
    }

    /**
     * Stores the area list as a side effect. It returns a fresh Area instead of null when no
     * province is found or none matches, so applyArea still shows the row and refreshes.
     */
    private Area matchArea(String resp, List<Area> areas) throws Exception {
        this.areas = areas;
        String province = parseProvince(resp);
        if (TextUtils.isEmpty(province)) {
            return new Area();
        }

        for (Area area : areas) {
            // Exact, case-sensitive match against the province after the suffixes are stripped.
            if (area.name.equals(province)) {
                return area;
            }
        }
        return new Area();
    }

    private void applyArea(Area area) throws Exception {
        this.area = area;
        provinceLayout.setVisibility(View.VISIBLE);
        provinceTv.setText(this.area.name);
        refreshLayout.autoRefresh();
    }

    private void onLocateError(Throwable e) throws Exception {
        provinceLayout.setVisibility(View.GONE);
        showErrorToast(e.getMessage(), "获取省市数据失败");
    }

    private String parseProvince(String resp) throws JSONException {
        JSONObject respJson = new JSONObject(resp);
        JSONObject dataJson = respJson.getJSONObject("data");
        // A missing "data" or "province" key makes getJSONObject or getString throw JSONException,
        // which reaches onLocateError through the zip.
        if (dataJson == null) {
            return null;
        }

        String province = dataJson.getString("province");
        if (TextUtils.isEmpty(province)) {
            return null;
        }
        // Every 省 and 市 character is removed, so a province name ending in 省 compares equal to an
        // area name without it.
        return province.replace("省", "").replace("市", "");
    }

    private void playMedia(Media media) {
        // When the guard refuses, onPlayBlocked ends the attempt as a failure.
        if (!playHelper.startRequest("playMedia", compositeDisposable, s -> onPlayBlocked(s))) {
            return;
        }
        showProgressDialog();
        // The subscription joins compositeDisposable, the same container passed to the guard.
        io.reactivex.disposables.Disposable disposable = new RepositoryBuilder()
                .build()
                .playMedia(media)
                .doFinally(() -> closeProgressDialog())
                .subscribe(success -> onPlayFinished(success.success), e -> onPlayError(e));
        compositeDisposable.add(disposable);
    }

    private void onPlayBlocked(String tag) {
        onPlayFinished(false);
    }

    private void onPlayError(Throwable e) throws Exception {
        onPlayFinished(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playResponse(PlayMediaEventResponse response) throws JSONException {
        // Success needs resultCode 0 and a "playResult" of "success" in the arg JSON; an arg that
        // is not valid JSON throws JSONException out of this subscriber.
        boolean success = response.response.resultCode == 0 && "success".equals(new JSONObject(response.response.arg).getString("playResult"));
        onPlayFinished(success);
    }

    private void onPlayFinished(boolean success) {
        // The play attempt can end by three paths: the response event, an error, or the guard's
        // callback. finishRequest makes only the first one close the dialog and show a toast.
        if (!playHelper.finishRequest("playMedia")) {
            return;
        }
        closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }
}
