/*
 * Shows a paged list of albums for one category and plays an album when it is tapped. The
 * category, its sibling categories and the source kind arrive in a sticky GoCtgDetail event, which
 * must be handled before the views are built, because initViews reads categoryList and initSpinner
 * reads selectedCategory. Pull-to-refresh and load-more both go through loadPage, which picks the
 * news or story-telling request from sourceType. Both result handlers fill the shared items list
 * that the adapter renders, 20 per page. A play's outcome can come either from the network reply
 * or from a PlayMediaEventResponse, and playHelper lets only one of them be handled.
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
import velredor.com.velredor.event.GoCtgDetail;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.velredor.api.AlbumSetConverter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.CategroyAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.LoadStateView;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.PlayMediaEventResponse;

import com.velredor.android.baapi.bean.albumSet.NewsAlbumSet;
import com.velredor.android.baapi.bean.albumSet.StoryTellingSet;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.telling.CategroyGroup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

public class CategroyFragment extends BaseFragment implements CategroyAdapter.OnCategoryClickListener, LoadStateView {
    private SmartRefreshLayout refreshLayout;
    private CategroyAdapter adapter;
    private Spinner spinner;
    private List<CategroyGroup.TellingCatrgroy> categoryList;
    private CategroyGroup.TellingCatrgroy selectedCategory;
    private String sourceType;

    /**
     * startRequest and finishRequest on this guard, both keyed "playMedia", decide whether a play
     * may start and which of its results gets handled.
     */
    private RequestGuard playHelper = new RequestGuard();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the last page that loaded successfully; only the load handlers and loadFirstPage
     * change it, and load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * The adapter shares this list, so the handlers change it in place and then notify the adapter
     * instead of giving it a new list.
     */
    private List<CategroyAdapter.CategoryItem> items = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_kid_categroy, container, false);
        // Registering here, before initViews, lets the pending sticky GoCtgDetail set sourceType,
        // selectedCategory and categoryList, which the view setup reads.
        EventBus.getDefault().register(this);

        initViews(view);
        // Fires the refresh listener, which loads page 1.
        refreshLayout.autoRefresh();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(GoCtgDetail event) {
        sourceType = event.mediaSrc;
        selectedCategory = event.data;
        categoryList = event.categoryDataList;
        // Removing the sticky event keeps it from being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in createView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadPage(int page) {
        // Any sourceType other than these two cases starts no request.
        switch (sourceType) {
            case "cloudNews":
                loadNewsAlbums(page);
                break;
            case "cloudStoryTelling":
                loadStoryTelling(page);
                break;
        }
    }

    private void loadStoryTelling(int page) {
        // Asks for 20 sets of the selected category. doFinally stops both the refresh and the
        // load-more animation, on success and on error, because the same call serves both
        // gestures.
        addDisposable(new RepositoryBuilder()
                .build()
                .getStoryTellings(selectedCategory.id, 1, page, 20)
                .doFinally(() -> finishStoryLoading())
                .subscribe(storyTellingSets -> onStoryTellingLoaded(page, storyTellingSets.datas), e -> onStoryTellingError(e)));
    }

    private void finishStoryLoading() throws Exception {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    private void onStoryTellingLoaded(int page, List<StoryTellingSet> storyTellingSets) throws Exception {
        // A short page marks the end of the list; for example, 13 results is fewer than 20, so the
        // footer stops offering more.
        refreshLayout.setNoMoreData(storyTellingSets.size() < 20);
        this.page = page;
        // Page 1 replaces the list; any later page is appended to it.
        if (1 == page) items.clear();
        for (StoryTellingSet storyTellingSet : storyTellingSets) {
            // The story-telling id is a string and is parsed here, so a non-numeric id throws
            // NumberFormatException.
            items.add(new CategroyAdapter.CategoryItem(AlbumSetConverter.toSection(storyTellingSet), storyTellingSet.mediaName, storyTellingSet.pic, storyTellingSet.listenNum, Long.parseLong(storyTellingSet.id)));
        }
        if (1 == page) adapter.notifyDataSetChanged();
        else {
            int len = storyTellingSets.size();
            // Only the appended range is announced; for example, with 20 items already shown and
            // 20 more arriving, items.size() is 40 and the insert starts at 40 - 20 = 20 with a
            // count of 20.
            adapter.notifyItemRangeInserted(items.size() - len, len);
        }
    }

    private void onStoryTellingError(Throwable e) throws Exception {
        ViewErrorHandler.showErrorToast(null, e.getMessage(), "获取专辑列表失败");
    }

    private void loadNewsAlbums(int page) {
        // Same paging and end-of-list rule as the story-telling request, but the news id is passed
        // to the item as it is.
        addDisposable(new RepositoryBuilder().build()
                .getNewsAlbums(selectedCategory.id, 1, page, 20)
                .doFinally(() -> tryLazyLoad())
                .subscribe(newsAlbumSets -> onNewsAlbumsLoaded(page, newsAlbumSets.datas), e -> onNewsAlbumsError(e)));
    }

    /**
     * Stops both animations, because either a refresh or a load-more may have started this
     * request.
     */
    private void tryLazyLoad() throws Exception {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }
    private void onNewsAlbumsLoaded(int page, List<NewsAlbumSet> newsAlbumSets) throws Exception {
        refreshLayout.setNoMoreData(newsAlbumSets.size() < 20);
        this.page = page;
        if (1 == page) items.clear();
        for (NewsAlbumSet newsAlbumSet : newsAlbumSets) {
            items.add(new CategroyAdapter.CategoryItem(AlbumSetConverter.toNews(newsAlbumSet), newsAlbumSet._getName(), newsAlbumSet.pic, newsAlbumSet.listenNum, newsAlbumSet.id));
        }

        if (1 == page) adapter.notifyDataSetChanged();
        else {
            int len = newsAlbumSets.size();
            adapter.notifyItemRangeInserted(items.size() - len, len);
        }

    }

    private void onNewsAlbumsError(Throwable e) throws Exception {
        ViewErrorHandler.showErrorToast(null, e.getMessage(), "获取专辑列表失败");
    }

    private void initViews(View view) {
        SRecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        // The adapter receives the shared items list and this fragment as its click listener.
        adapter = new CategroyAdapter(items, this);
        recyclerview.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> loadFirstPage(layout));
        refreshLayout.setOnLoadMoreListener(layout -> loadNextPage(layout));

        List<String> accountNames = new ArrayList<>();
        // Spinner positions match categoryList indices one for one, and onItemSelected depends on
        // that when it maps a position back to a category.
        for (CategroyGroup.TellingCatrgroy tellingCatrgroy : categoryList) {
            accountNames.add(tellingCatrgroy.categoryName);
        }
        initSpinner(accountNames, view);

        view.findViewById(R.id.back_iv).setOnClickListener(v -> onBackClick(v));
    }

    private void loadFirstPage(RefreshLayout layout) {
        page = 1;
        loadPage(1);
    }

    /**
     * The page counter advances only once the next page has loaded.
     */
    private void loadNextPage(RefreshLayout layout) {
        // If pages 1 and 2 have loaded, page is 2 and this asks for 3. If page 3 fails, page stays
        // 2, so the next load-more tries page 3 again.
        loadPage(page + 1);
    }

    private void onBackClick(View v) {
        getActivity().onBackPressed();
    }

    private void initSpinner(final List<String> names, View view) {
        spinner = view.findViewById(R.id.spinner);
        ViewGroup.LayoutParams layoutParams = spinner.getLayoutParams();
        // Sets the spinner width to 90dp, converted to pixels.
        layoutParams.width = AppUtils.dpToPxInt(90.0F);
        view.findViewById(R.id.spinner_layout).setOnClickListener(view1 -> onSpinnerClick(view1));

        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), R.layout.item_spnner_home, names);
        arrayAdapter.setDropDownViewResource(R.layout.layout_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        // The dropdown opens 55dp below the spinner.
        int offset = AppUtils.dpToPxInt(55.0F);
        spinner.setDropDownVerticalOffset(offset);
        // Preselects the current category; if its name is not among the names, the spinner keeps
        // its default position.
        int selectedIndex = names.indexOf(selectedCategory.categoryName);
        if (selectedIndex != -1) spinner.setSelection(selectedIndex);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Comparing names keeps the initial or repeated selection of the current category
                // from reloading; a different category replaces selectedCategory, and autoRefresh
                // then reloads page 1.
                if (!names.get(position).equals(selectedCategory.categoryName)) {
                    selectedCategory = categoryList.get(position);
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Limit the dropdown height through the Spinner's private popup field
        try {
            // Reads the spinner's internal popup to cap the dropdown at 180dp. If the field is
            // missing, inaccessible or not a ListPopupWindow, the exception is printed and the
            // default height stays.
            Field mPopup = Spinner.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) mPopup.get(spinner);
            int height = AppUtils.dpToPxInt(180.0F);
            popupWindow.setHeight(height);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void onSpinnerClick(View view) {
        // Lets taps anywhere on the spinner row open the dropdown.
        spinner.performClick();
    }

    @Override
    public void onCategoryClick(Media media) {
        playMedia(media);
    }

    private void playMedia(Media item) {
        // When the guard refuses, onPlayBlocked reports a failure through onPlayResult instead of
        // starting a second request.
        if (!playHelper.startRequest("playMedia", disposables, this::onPlayBlocked)) return;
        showProgressDialog();
        Disposable disposable = new RepositoryBuilder().build()
                .playMedia(item)
                .doFinally(this::closeProgressDialog)
                .subscribe(result -> onPlayResult(result.success), e -> onPlayError(e));
        // The disposable is kept in the same container that was passed to the guard.
        disposables.add(disposable);
    }

    private void onPlayBlocked(String tag) {
        onPlayResult(false);
    }

    private void onPlayError(Throwable e) throws Exception {
        onPlayResult(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playResponse(PlayMediaEventResponse response) throws JSONException {
        // A play counts as successful only if resultCode is 0 and the JSON in arg has playResult
        // equal to "success". A missing key makes getString throw JSONException.
        boolean played = response.response.resultCode == 0 && "success".equals(new JSONObject(response.response.arg).getString("playResult"));
        onPlayResult(played);
    }

    /**
     * Both the network reply and the event can report the same play; finishRequest lets only the first
     * close the dialog and show a toast.
     */
    private void onPlayResult(boolean played) {
        if (!playHelper.finishRequest("playMedia")) return;
        closeProgressDialog();
        // Only a failed play shows a toast; a success closes the dialog silently.
        if (!played) ToastUtil.showToastText("播放失败");
    }
}
