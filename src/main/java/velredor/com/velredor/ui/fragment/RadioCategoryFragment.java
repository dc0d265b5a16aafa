/*
 * Lists network radio albums for one category with pull-to-refresh and paged loading, and plays an
 * album when it is tapped. The starting category and the two category lists arrive in a sticky
 * StartRadioCtgEvent, which is delivered when the fragment registers in onCreate, before
 * createView reads selectedCategory. A spinner chooses among the categories of the highlighted
 * tab. The "省市台" and "本地台" categories need an area, which comes from an IP-based province lookup
 * zipped with the area list, or from an Area event posted by a picker. Each refresh or load-more
 * goes through loadAlbums, which clears or appends albumSets and notifies the adapter.
 */
package velredor.com.velredor.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import velredor.com.velredor.adapter.RadioAlbumAdapter;
import velredor.com.velredor.api.AlbumSetConverter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.StartRadioCtgEvent;
import velredor.com.velredor.event.StartSelectProvince;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.MvpView;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.Area;
import com.velredor.android.baapi.bean.PlayRes;
import com.velredor.android.baapi.bean.albumSet.NetRadioAlbumSet;
import com.velredor.android.baapi.bean.fm.Category;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.banet.ApiClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioCategoryFragment extends BaseFragment implements RadioAlbumAdapter.RadioAlbumClickListener, MvpView {
    private TextView provinceTv;
    private TextView selectProvinceTv;
    private View provinceLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the subscriptions created by playMedia.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private Spinner categorySpinner;
    /**
     * The page most recently loaded, counted from 1. Refreshes reset it to 1.
     */
    private int pageIndex = 1;

    /**
     * The adapter's backing list. loadAlbums changes it in place, so the adapter built in
     * initViews keeps seeing the current albums.
     */
    private List<NetRadioAlbumSet> albumSets = new ArrayList<>();
    private RadioAlbumAdapter albumAdapter;

    private Category selectedCategory;

    /**
     * These two lists feed the spinner in turn. When the selected category has type 2, the content
     * list is offered; otherwise the type list is.
     */
    private List<Category> typeCategories;
    private List<Category> contentCategories;

    private TextView ctgTypeTv;
    private TextView ctgContentTv;

    private Area selectedArea;
    private List<Area> areas = new ArrayList<>();

    @SuppressLint("CheckResult")
    private void loadProvinceArea() {
        // Match the province reported for the client IP against the known area list
        ApiClient.getApi().getUrlContent("http://cloud.service.example/ossapi/audiotml/getAreaByIp.json")
                .zipWith(this.createAreaSource(), (jsonStr, areaList) -> {
                    // The area list is stored here, inside the zipper, so the province picker and
                    // the later checks in the spinner listener see it even when no area matches.
                    this.areas = areaList;
                    // A JSONException thrown by parseProvince fails the zipped stream, which sends
                    // it to the error handler below, where the province bar is hidden and a toast
                    // is shown.
                    String province = this.parseProvince(jsonStr);
                    // An empty or missing province, or one no area matches, yields an unnamed area
                    // with id 0, the id sent when no area has been chosen.
                    if (TextUtils.isEmpty(province)) {
                        return new Area();
                    }
                    for (Area area : areaList) {
                        if (area.name.equals(province)) {
                            return area;
                        }
                    }
                    return new Area();
                }).compose(RxSchedulers.applyIoMainSchedulers()).subscribe(area -> {
            this.selectedArea = area;
            // The province bar is shown only for the "省市台" category. For "本地台" the area is still
            // stored and used, but the bar stays hidden.
            if (this.selectedCategory != null && "省市台".equals(this.selectedCategory.name)) {
                this.provinceLayout.setVisibility(View.VISIBLE);
            }

            this.provinceTv.setText(this.selectedArea.name);
            // The reload starts only once the area is known, so the album request carries the
            // matched area id, or 0 when no area matched.
            this.refreshLayout.autoRefresh();
        }, error -> {
            // On failure, selectedArea and areas keep their previous values, and no refresh is
            // started from here.
            this.provinceLayout.setVisibility(View.GONE);
            this.showToast(error.getMessage(), "获取省市数据失败");
        });
    }

    @SuppressLint("CheckResult")
    private io.reactivex.Flowable<List<Area>> createAreaSource() {
        // Each call builds a new repository through RepositoryBuilder and returns its area stream,
        // which is zipped with the province lookup.
        return (new RepositoryBuilder()).build().getAreas();
    }

    private void bindClickListeners() {
        this.ctgTypeTv.setOnClickListener((v) -> {
            // The type tab switches lists only while the content list is shown, that is, while the
            // selected category has type 2; the content tab does the reverse. Tapping the tab that
            // is already active does nothing.
            if (2 == this.selectedCategory.type) {
                this.setupCategorySpinner(this.typeCategories);
                this.highlightCtgType(false);
            }

        });
        this.ctgContentTv.setOnClickListener((v) -> {
            if (2 != this.selectedCategory.type) {
                this.setupCategorySpinner(this.contentCategories);
                this.highlightCtgType(true);
            }

        });
        this.selectProvinceTv.setOnClickListener((v) -> {
            // The event is posted as sticky, so a subscriber that registers after the post still
            // receives the current area together with the full list. The user's choice comes back
            // through selectedArea(Area).
            EventBus.getDefault().postSticky(new StartSelectProvince(this.selectedArea, this.areas));
        });
    }

    private void initViews(View view) {
        SRecyclerView radioListView = view.findViewById(R.id.recyclerview);
        radioListView.setDivider();
        this.albumAdapter = new RadioAlbumAdapter(this.albumSets, this);
        radioListView.setAdapter(this.albumAdapter);
        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        final ClassicsHeader classicsHeader = new ClassicsHeader(this.activity);
        classicsHeader.setLastUpdateText("");
        this.refreshLayout.setRefreshHeader(classicsHeader);
        this.refreshLayout.setRefreshFooter(new ClassicsFooter(this.activity));
        // Pull-to-refresh always asks for page 1 of whichever category is selected at that moment.
        this.refreshLayout.setOnRefreshListener(layout -> this.loadAlbums(1, this.selectedCategory));
        // pageIndex is advanced before the request goes out; the success handler sets it to the
        // same page, and a failed load steps it back, so the next pull asks for that page again.
        this.refreshLayout.setOnLoadMoreListener(layout -> this.loadAlbums(++this.pageIndex, this.selectedCategory));
        this.categorySpinner = (Spinner)view.findViewById(R.id.spinner);
        View spinnerLayout = view.findViewById(R.id.spinner_layout);
        spinnerLayout.setOnClickListener((v) -> {
            this.categorySpinner.performClick();
        });
        // categorySpinner must be assigned before this call, since setupCategorySpinner sets the
        // spinner's adapter and selection. selectedCategory must already be set by the sticky
        // event.
        this.setupCategorySpinner(2 == this.selectedCategory.type ? this.contentCategories : this.typeCategories);
        View backIv = view.findViewById(R.id.back_iv);
        backIv.setOnClickListener((v) -> {
            this.activity.onBackPressed();
        });
        this.provinceLayout = view.findViewById(R.id.province_layout);
        this.provinceTv = view.findViewById(R.id.province_tv);
        this.selectProvinceTv = view.findViewById(R.id.select_province_tv);
        AppUtils.setCompoundDrawable(this.provinceTv, R.drawable.vd_location, 8, 1);
        // The category tabs are hidden when the content list is null or empty.
        boolean hideCategoryLayout = this.contentCategories == null || this.contentCategories.isEmpty();

        view.findViewById(R.id.ctg_layout).setVisibility(hideCategoryLayout ? View.GONE : View.VISIBLE);
        this.ctgTypeTv = view.findViewById(R.id.ctg_type_tv);
        this.ctgContentTv = view.findViewById(R.id.ctg_content_tv);
        // Passing true highlights the content tab, which matches the spinner list chosen above for
        // type 2.
        this.highlightCtgType(this.selectedCategory.type == 2);
    }

    private void setupCategorySpinner(final List<Category> categoryList) {
        // Each Category is displayed through its toString, inside the home spinner item layout.
        final ArrayAdapter<Category> arrayAdapter = new ArrayAdapter<>(this.activity, R.layout.item_spnner_home, categoryList);
        arrayAdapter.setDropDownViewResource(R.layout.layout_spinner_dropdown_item);
        this.categorySpinner.setAdapter(arrayAdapter);
        this.categorySpinner.setDropDownVerticalOffset(AppUtils.dpToPxInt(55.0F));
        // indexOf depends on Category.equals. When the selected category is not in this list, the
        // spinner keeps its default selection.
        int index = categoryList.indexOf(this.selectedCategory);
        if (index != -1) {
            this.categorySpinner.setSelection(index);
        }

        this.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Category ctg = categoryList.get(position);
                // Reselecting the current category does nothing, so the initial selection set
                // above does not cause a reload.
                if (!ctg.equals(RadioCategoryFragment.this.selectedCategory)) {
                    if ("省市台".equals(ctg.name)) {
                        // The area is fetched only while selectedArea or the area list is missing,
                        // and loadProvinceArea then shows the bar and refreshes by itself.
                        // Otherwise the bar is shown and the list refreshed directly.
                        if (RadioCategoryFragment.this.selectedArea == null || RadioCategoryFragment.this.areas.isEmpty()) {
                            RadioCategoryFragment.this.loadProvinceArea();
                        } else {
                            RadioCategoryFragment.this.provinceLayout.setVisibility(View.VISIBLE);
                            RadioCategoryFragment.this.refreshLayout.autoRefresh();
                        }
                    } else {
                        // For "本地台" a missing area is fetched, but the refresh below does not wait
                        // for it; when the lookup succeeds, it refreshes again with the found area
                        // id.
                        if ("本地台".equals(ctg.name) && (RadioCategoryFragment.this.selectedArea == null || RadioCategoryFragment.this.areas.isEmpty())) {
                            RadioCategoryFragment.this.loadProvinceArea();
                        }

                        RadioCategoryFragment.this.provinceLayout.setVisibility(View.GONE);
                        RadioCategoryFragment.this.refreshLayout.autoRefresh();
                    }

                    RadioCategoryFragment.this.selectedCategory = categoryList.get(position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Limit the dropdown height through the spinner's private popup field
        try {
            Field field = Spinner.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ListPopupWindow window = (ListPopupWindow)field.get(this.categorySpinner);
            window.setHeight(AppUtils.dpToPxInt(180.0F));
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects a JSON object with a "data" object holding "province". A missing key makes
     * getJSONObject or getString throw JSONException. Every "省" and "市" character is removed, so
     * "广东省" becomes "广东" and can equal an Area name.
     */
    private String parseProvince(String jsonStr) throws JSONException {
        JSONObject dataObj = new JSONObject(jsonStr);
        dataObj = dataObj.getJSONObject("data");
        if (dataObj == null) {
            return null;
        } else {
            String province = dataObj.getString("province");
            if (TextUtils.isEmpty(province)) {
                return null;
            } else {
                province = province.replace("省", "");
                province = province.replace("市", "");
                return province;
            }
        }
    }

    private void playMedia(final Media m) {
        showProgressDialog();
        // doFinally closes the progress dialog whether the play stream completes or fails, and
        // handlePlayResult also closes it on each result.
        io.reactivex.disposables.Disposable result = (new RepositoryBuilder()).build().playMedia(m).doFinally(this::closeProgressDialog)
                .subscribe(res -> this.handlePlayResult(res.success, res), throwable -> this.handlePlayResult(false, null));
        this.disposables.add(result);
    }

    private void handlePlayResult(boolean success, PlayRes res) {
        this.closeProgressDialog();
        if (!success) {
            // Result code 150 gets its own message, saying the room may be in Party state; every
            // other failure gets the generic one.
            if (res != null && res.resultCode == 150) {
                ToastUtil.showToastText("播放失败,房间或处于Party状态");
            } else {
                ToastUtil.showToastText("播放失败");
            }
        }

    }

    private void loadAlbums(int page, Category category) {
        // With no area chosen yet, area id 0 is sent.
        int aid = this.selectedArea != null ? this.selectedArea.id : 0;
        (new RepositoryBuilder()).build().getNetRadioAlbums(category.type, category.id + "", page, 30, aid).doFinally(() -> {
            // Both the refresh and the load-more indicators are finished whichever of them started
            // this call, on success and on error alike.
            this.refreshLayout.finishRefresh(true);
            this.refreshLayout.finishLoadMore(true);
        }).subscribe((p) -> {
            // A hasNextPage value of 1 means more pages exist; any other value turns load-more
            // off.
            this.refreshLayout.setNoMoreData(1 != p.hasNextPage);
            if (1 == page) {
                this.albumSets.clear();
            }

            this.albumSets.addAll(p.datas);
            if (1 == page) {
                this.albumAdapter.notifyDataSetChanged();
            } else {
                int changedCount = p.datas.size();
                // Example: with 30 albums shown, page 2 returns 30 more, so albumSets holds 60 and
                // the insert is reported at position 30 with a count of 30.
                this.albumAdapter.notifyItemRangeInserted(this.albumSets.size() - changedCount, changedCount);
            }

            this.pageIndex = page;
        }, error -> {
            // A failed refresh of page 1 leaves pageIndex alone. The page == pageIndex check also
            // skips the step back when pageIndex has already moved past the failed page.
            if (page > 1 && page == this.pageIndex) {
                this.pageIndex--;
            }
            this.showToast(error.getMessage(), "获取专辑列表失败");
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void onAlbumClick(NetRadioAlbumSet albumSet) {
        this.playMedia(AlbumSetConverter.toNetRadio(albumSet));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_content_radio, container, false);
        this.initViews(v);
        this.bindClickListeners();
        // Area-based categories load the area first, and loadProvinceArea starts the refresh
        // itself, so autoRefresh is called directly only for the other categories.
        if ("省市台".equals(this.selectedCategory.name) || "本地台".equals(this.selectedCategory.name)) {
            this.loadProvinceArea();
        } else {
            this.refreshLayout.autoRefresh();
        }

        return v;
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void initData(StartRadioCtgEvent evt) {
        this.selectedCategory = evt.currentCtg;
        this.typeCategories = evt.typeCtgs;
        this.contentCategories = evt.contentCtgs;
        // Removing the consumed sticky event keeps a later registration from being initialised
        // again with the same category.
        EventBus.getDefault().removeStickyEvent(evt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate delivers the sticky StartRadioCtgEvent at once, which is what
        // gives createView a non-null selectedCategory.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void selectedArea(Area ar) {
        // An Area posted by the picker replaces selectedArea and reloads page 1 with its id.
        this.provinceTv.setText(ar.name);
        this.selectedArea = ar;
        this.refreshLayout.autoRefresh();
    }

    /**
     * true colours the content tab with the accent colour and the type tab grey; false does the
     * reverse.
     */
    private void highlightCtgType(Boolean isAudioType) {
        this.ctgContentTv.setTextColor(this.getResources().getColor(isAudioType ? R.color.colorAccent : R.color.groy9));
        this.ctgTypeTv.setTextColor(this.getResources().getColor(!isAudioType ? R.color.colorAccent : R.color.groy9));
    }

    /**
     * Each MvpView callback passes this fragment to a ViewErrorHandler method. In this class, only
     * showToast is called, by the area and album error handlers, with the error message as the
     * title and a fixed text as the content.
     */
    @Override
    public void showEmptyView() {
        ViewErrorHandler.onLoadStarted(this);
    }

    @Override
    public void showLoading() {
        ViewErrorHandler.onRetry(this);
    }

    @Override
    public void showError(Throwable error) {
        ViewErrorHandler.handleError(this, error);
    }

    @Override
    public void showContent() {
        ViewErrorHandler.onReset(this);
    }

    @Override
    public void showNetworkError() {
        ViewErrorHandler.onRefreshed(this);
    }

    @Override
    public void showToast(String title, String content) {
        ViewErrorHandler.showErrorToast(this, title, content);
    }

    @Override
    public void showGenericError() {
        ViewErrorHandler.onLoadFinished(this);
    }
}
