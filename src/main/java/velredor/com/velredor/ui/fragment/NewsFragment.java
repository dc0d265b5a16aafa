/*
 * Shows news categories in a three-column grid and plays the set a user picks. On lazy load it
 * fetches category sets from the repository, flattens them into adapter rows (one title row per
 * type, then up to three set rows) and refreshes the adapter built over the same list. Adapter
 * callbacks either post bus events for the collection, recently-played and category-detail
 * screens, or start playback. Playback goes through a RequestGuard keyed "playMedia": a request
 * starts only if none is running, and whichever of result, error, cancel or bus response settles
 * it first closes the dialog and may show a failure toast.
 */
package velredor.com.velredor.ui.fragment;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.R;
import velredor.com.velredor.api.AlbumSetConverter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.GoCtgDetail;
import velredor.com.velredor.event.StartRecentlyEvent;
import velredor.com.velredor.event.home.StartCollectionEvent;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.NewsAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.PlayMediaEventResponse;

import com.velredor.android.baapi.bean.albumSet.NewsCategorySet;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.telling.CategroyGroup;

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

public class NewsFragment extends BaseFragment implements NewsAdapter.NewsActionListener {

    /**
     * Pairs startRequest and finishRequest on the "playMedia" key so only one play request runs at
     * a time and it is settled once.
     */
    private RequestGuard playManager = new RequestGuard();
    /**
     * Holds the play subscriptions and is also handed to the guard in startRequest.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Rows built by showNewsCategories. The adapter is given this list, and onCategoryMore scans
     * it for title rows.
     */
    private List<NewsAdapter.NewsItem> items = new ArrayList<>();
    private NewsAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_net_radio, container, false);
        initView(view);
        return view;
    }

    private void loadNewsCategories() {
        // A successful result builds rows through showNewsCategories. An error is only logged and
        // leaves the rows unchanged.
        new RepositoryBuilder().build().getNewsCategories()
                .subscribe((Consumer<List<NewsCategorySet>>) this::showNewsCategories, NewsFragment::logError);
    }

    /**
     * Example: types A,A,A,A,B give title A, three A set rows (the fourth A is dropped), title B,
     * one B set row. Only adjacent equal types share a title, so a type that comes back later gets
     * a second title. Rows are appended, so a second call adds to the existing ones. Each ctg.type
     * must be non-null because equals is called on it. lasetType starts null, so the first
     * category always opens a title.
     */
    private void showNewsCategories(List<NewsCategorySet> newsCategories) throws Exception {
        String lasetType = null;
        int count = 0;
        // each new type gets a title row (2), followed by at most three set rows (3)
        for (NewsCategorySet ctg : newsCategories) {
            if (!ctg.type.equals(lasetType)) {
                NewsAdapter.NewsItem title = new NewsAdapter.NewsItem(2, ctg);
                items.add(title);

                lasetType = ctg.type;
                count = 0;
            }
            if (count < 3) {
                items.add(new NewsAdapter.NewsItem(3, ctg));
                ++count;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static void logError(Throwable e) throws Exception {
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // Log.
        Log.e("sample_user", String.valueOf(e.getMessage()));
    }

    @Override
    protected void onLazyLoad() {
        // Categories are fetched only when the fragment's lazy-load hook fires, not in createView.
        loadNewsCategories();
    }

    private void initView(View view) {
        setupRecyclerView(view);
    }

    /**
     * True only for an in-range position whose view type is 3 (a set row). Negative or
     * past-the-end positions give false, so callers can probe position - 1 and position + 1 at the
     * list edges.
     */
    private Boolean isSectionItem(int position) {
        if (position < 0) {
            return false;
        }

        if (position > adapter.getItemCount() - 1) {
            return false;
        }

        return 3 == adapter.getItemViewType(position);
    }

    private void setupRecyclerView(View view) {
        SRecyclerView recyclerView = view.findViewById(R.id.recyclerview);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // getChildAdapterPosition can return -1 for a view with no adapter position.
                // isSectionItem rejects that, so the view gets no offset.
                int position = parent.getChildAdapterPosition(view);
                if (!isSectionItem(position)) {
                    return;
                }

                // only the middle one of three adjacent set rows gets side spacing
                if (!isSectionItem(position + 1) || !isSectionItem(position - 1)) {
                    return;
                }

                // Example: set rows at 5, 6, 7 between title rows. Only 6 has set rows on both
                // sides, so it gets 3dp left and right. With just two set rows, neither qualifies.
                // Runs never exceed three because each type keeps at most three set rows.
                outRect.right = AppUtils.dpToPxInt(3.0F);
                outRect.left = AppUtils.dpToPxInt(3.0F);
            }
        });

        // The decoration reads adapter only during layout, so creating the adapter after adding
        // the decoration is fine.
        adapter = new NewsAdapter(items, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onMyCollect() {
        EventBus.getDefault().post(new StartCollectionEvent("cloudNewsAlbumSet"));
    }

    @Override
    public void onRecentListen() {
        EventBus.getDefault().post(new StartRecentlyEvent("cloudNews"));
    }

    @Override
    public void onAlbumPlay(NewsCategorySet date) {
        // The tapped category set is converted to a Media and sent through the guarded play path.
        Media media = AlbumSetConverter.toNews(date);
        playMedia(media);
    }

    @Override
    public void onCategoryMore(NewsCategorySet currentCategory) {
        CategroyGroup.TellingCatrgroy category = new CategroyGroup.TellingCatrgroy();
        category.categoryName = currentCategory.type;
        // parentId must be numeric. Integer.parseInt throws NumberFormatException otherwise, here
        // and in the loop below.
        category.id = Integer.parseInt(currentCategory.parentId);

        List<CategroyGroup.TellingCatrgroy> allCategories = new ArrayList<>();
        // Builds one entry per title row, in list order, so the detail screen receives every
        // loaded type, not just the tapped one.
        for (NewsAdapter.NewsItem newsItem : items) {
            if (2 == newsItem.viewType) {
                CategroyGroup.TellingCatrgroy item = new CategroyGroup.TellingCatrgroy();
                NewsCategorySet catrgroy = (NewsCategorySet) newsItem.data;
                item.id = Integer.parseInt(catrgroy.parentId);
                item.categoryName = catrgroy.type;
                allCategories.add(item);
            }
        }

        // postSticky keeps the event so a subscriber that registers after this post still receives
        // it.
        EventBus.getDefault().postSticky(new GoCtgDetail(allCategories, category, "cloudNews"));
    }

    private void playMedia(Media media) {
        // startRequest returning false means a play request under the same key is still running, so a
        // second tap is ignored.
        if (!playManager.startRequest("playMedia", disposables, this::onPlayCancelled)) {
            return;
        }
        // The dialog is shown only once the guard has accepted the request.
        showProgressDialog();

        // doFinally closes the dialog on success or error, and onPlayFinished may close it again.
        // The subscribe result reports res.success, which the guard may already have settled
        // through the bus response.
        Disposable subscribe = new RepositoryBuilder()
                .build()
                .playMedia(media)
                .doFinally(this::closeProgressDialog)
                .subscribe(res -> onPlayFinished(res.success), this::onPlayError);
        // The subscription is tracked in disposables, the same container handed to startRequest.
        disposables.add(subscribe);
    }

    private void onPlayCancelled(String key) {
        // A cancel from the guard counts as a failed play.
        onPlayFinished(false);
    }

    private void onPlayError(Throwable e) throws Exception {
        // Any error from the play call counts as a failed play.
        onPlayFinished(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playResponse(PlayMediaEventResponse response) throws JSONException {
        // Success needs resultCode 0 and arg parsed as JSON whose "playResult" equals "success". A
        // malformed arg or a missing key throws JSONException out of this handler.
        onPlayFinished(response.response.resultCode == 0 && "success".equals(new JSONObject(response.response.arg).getString("playResult")));
    }

    private void onPlayFinished(boolean success) {
        // finishRequest returning false means this request was already settled by another path (bus
        // response, error or cancel). That way the dialog and the failure toast are handled once.
        if (!playManager.finishRequest("playMedia")) {
            return;
        }
        closeProgressDialog();

        if (!success) {
            // The failure toast is shown only for a request the guard has just settled.
            ToastUtil.showToastText("播放失败");
        }
    }


}
