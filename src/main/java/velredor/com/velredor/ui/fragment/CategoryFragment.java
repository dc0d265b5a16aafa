/*
 * Lists paged album sets for one category of a cloud media source, lets the user switch category
 * from a spinner, and plays an album's media. Category data comes from a sticky GoCtgDetail event.
 * initData receives it when onCreate registers, before createView builds the views, so mediaSrc,
 * selectedCategory and categoryList are filled in once such an event has been posted. Refresh and
 * load-more both go through loadPage, which picks the story-telling or news request by mediaSrc.
 * Each result is turned into AlbumItem rows in albumList, the list the adapter shows.
 */
package velredor.com.velredor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.AlbumAdapter;
import velredor.com.velredor.api.AlbumSetConverter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.GoCtgDetail;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.MvpView;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.albumSet.NewsAlbumSet;
import com.velredor.android.baapi.bean.albumSet.StoryTellingSet;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.telling.CategroyGroup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment extends BaseFragment implements AlbumAdapter.AlbumPlayListener, MvpView {

    private SmartRefreshLayout refreshLayout;
    private AlbumAdapter adapter;
    private List<AlbumAdapter.AlbumItem> albumList = new ArrayList<>();
    private CategroyGroup.TellingCatrgroy selectedCategory;
    private Spinner categorySpinner;

    /**
     * Last page requested. Refresh sets it to 1, load-more raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Only "cloudStoryTelling" and "cloudNews" lead to a request in loadPage. Any other value
     * loads nothing.
     */
    private String mediaSrc;
    /**
     * Same order as the spinner's names, so a spinner position indexes straight into this list.
     */
    private List<CategroyGroup.TellingCatrgroy> categoryList;

    private void initSpinner(final List<String> categoryNames, View rootView) {
        categorySpinner = (Spinner) rootView.findViewById(R.id.spinner);
        ViewGroup.LayoutParams lp = categorySpinner.getLayoutParams();
        lp.width = AppUtils.dpToPxInt(90.0F);
        // Tapping anywhere on the surrounding layout opens the dropdown, not only the spinner
        // itself.
        rootView.findViewById(R.id.spinner_layout).setOnClickListener(v -> {
            categorySpinner.performClick();
        });
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_spnner_home, categoryNames);
        arrayAdapter.setDropDownViewResource(R.layout.layout_spinner_dropdown_item);
        categorySpinner.setAdapter(arrayAdapter);

        categorySpinner.setDropDownVerticalOffset(AppUtils.dpToPxInt(55.0F));
        // Preselects the current category by name. If the name is not in the list, indexOf gives
        // -1 and the spinner keeps its default selection.
        int idx = categoryNames.indexOf(selectedCategory.categoryName);
        if (idx != -1) {
            categorySpinner.setSelection(idx);
        }

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Comparing names keeps a selection of the category already shown from starting
                // another load. The new category is taken from categoryList at the same position,
                // which relies on categoryNames being built in that list's order. autoRefresh then
                // goes through the refresh listener, which resets to page 1.
                if (!categoryNames.get(position).equals(selectedCategory.categoryName)) {
                    selectedCategory = categoryList.get(position);
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            Field  popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(categorySpinner);

            // Limit the dropdown height to 180dp
            popupWindow.setHeight(AppUtils.dpToPxInt(180.0F));
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e)
        {
            // If the field cannot be reached or the popup is not a ListPopupWindow, the trace is
            // printed and the dropdown keeps its default height.
            e.printStackTrace();
        }
    }


    private void initRecyclerView(View rootView) {
        SRecyclerView recyclerView = (SRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setDivider();
        adapter = new AlbumAdapter(albumList, this);
        recyclerView.setAdapter(adapter);


        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        com.scwang.smart.refresh.header.ClassicsHeader classicsHeader = new com.scwang.smart.refresh.header.ClassicsHeader(activity);
        classicsHeader.setLastUpdateText("");
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Resetting here means the next load-more asks for page 2.
            pageIndex = 1;
            loadPage(1);
        });
        // pageIndex is advanced before the request is made, and it is rolled back if the
        // request fails.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadPage(++pageIndex));

        // Names are taken in categoryList order. With no category list, the spinner gets an empty
        // name list.
        final List<String> categoryNames = new ArrayList<>();
        if (categoryList != null) {
            for (CategroyGroup.TellingCatrgroy category : categoryList) {
                categoryNames.add(category.categoryName);
            }
        }
        initSpinner(categoryNames, rootView);

        rootView.findViewById(R.id.back_iv).setOnClickListener(v -> getActivity().onBackPressed());

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_kid_categroy, container, false);
        initRecyclerView(rootView);
        // The first load runs through the refresh listener, so it also resets pageIndex and shows
        // the header.
        refreshLayout.autoRefresh();
        return rootView;
    }

    @Override
    public void onPlayClick(Media item) {
        playMedia(item);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(GoCtgDetail event) {
        mediaSrc = event.mediaSrc;
        selectedCategory = event.data;
        categoryList = event.categoryDataList;
        // Removing the sticky event stops a later registration from receiving the same category
        // data again.
        EventBus.getDefault().removeStickyEvent(event);
    }


    private void playMedia(Media item) {
        // The dialog is closed in doFinally, whether the play request succeeds or fails.
        showProgressDialog();
        Disposable disposable = new RepositoryBuilder().build()
                .playMedia(item)
                .doFinally(this::closeProgressDialog)
                .subscribe(r -> {
                    // A result with success false and an error both end in the same failure toast.
                    onPlayResult(r.success);
                }, e -> {
                    onPlayResult(false);
                });
        disposables.add(disposable);
    }

    private void onPlayResult(boolean success) {
        closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }

    private void loadPage(int page) {
        switch (mediaSrc) {
            case "cloudStoryTelling":
                loadStoryTellingAlbums(page);
                break;
            case "cloudNews":
                loadNewsAlbums(page);
                break;
        }
    }


    /**
     * Field initializers run at construction, so this is ready before playMedia uses it, even
     * though it is declared below that method.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    private void loadNewsAlbums(int page) {
        addDisposable(new RepositoryBuilder().build()
                .getNewsAlbums(selectedCategory.id, 1, page, 20)
                .doFinally(() -> {
                    // This method serves both refresh and load-more, so it finishes both
                    // indicators when the request ends.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                })
                .subscribe(pageResult -> {
                    // Only hasNextPage == 1 means more pages exist. Any other value marks no more
                    // data and stops load-more.
                    boolean end = pageResult.hasNextPage != 1;
                    refreshLayout.setNoMoreData(end);
                    // Page 1 replaces the list, and any later page is appended to it.
                    if (1 == page) {
                        albumList.clear();
                    }
                    for (NewsAlbumSet storyTellingSet : pageResult.datas) {
                        AlbumAdapter.AlbumItem item = new AlbumAdapter.AlbumItem(AlbumSetConverter.toNews(storyTellingSet), storyTellingSet._getName(), storyTellingSet.pic, storyTellingSet.listenNum, storyTellingSet.id);
                        albumList.add(item);
                    }
                    if (1 == page) {
                        adapter.notifyDataSetChanged();
                    } else {
                        int count = pageResult.datas.size();
                        // For example, with 20 rows shown and 20 new rows, the size becomes 40 and
                        // the insert is reported at index 20 with a count of 20.
                        adapter.notifyItemRangeInserted(albumList.size() - count, count);
                    }

                }, e -> {
                    // Rolls back only a load-more that is still the latest page. If page 3 fails
                    // while pageIndex is 3, pageIndex goes back to 2, so the next load-more asks
                    // for page 3 again. A failed page 1 leaves pageIndex at 1.
                    if (page > 1 && page == pageIndex) {
                        pageIndex--;
                    }
                    showToast(e.getMessage(), "获取专辑列表失败");
                }));
    }

    private void loadStoryTellingAlbums(int page) {
        addDisposable(new RepositoryBuilder().build()
                .getStoryTellings(selectedCategory.id, 1, page, 20)
                .doFinally(() -> {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                })
                .subscribe(pageResult -> {
                    boolean end = pageResult.hasNextPage != 1;
                    refreshLayout.setNoMoreData(end);
                    if (1 == page) {
                        albumList.clear();
                    }
                    for (StoryTellingSet storyTellingSet : pageResult.datas) {
                        // Story-telling ids are strings and are parsed to long here, while news
                        // ids are passed as they are.
                        AlbumAdapter.AlbumItem item = new AlbumAdapter.AlbumItem(AlbumSetConverter.toSection(storyTellingSet), storyTellingSet.mediaName, storyTellingSet.pic, storyTellingSet.listenNum, Long.parseLong(storyTellingSet.id));
                        albumList.add(item);
                    }
                    if (1 == page) {
                        adapter.notifyDataSetChanged();
                    } else {
                        int count = pageResult.datas.size();
                        adapter.notifyItemRangeInserted(albumList.size() - count, count);
                    }

                }, e -> {
                    if (page > 1 && page == pageIndex) {
                        pageIndex--;
                    }
                    showToast(e.getMessage(), "获取专辑列表失败");
                }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here delivers any pending sticky GoCtgDetail to initData before createView
        // reads the category fields.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showNetworkError() {
        ViewErrorHandler.onRefreshed(this);
    }

    @Override
    public void showGenericError() {
        ViewErrorHandler.onReset(this);
    }
}
