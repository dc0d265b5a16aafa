/*
 * Shows a paged list of media in a popup, starting from the page passed in. Pull-to-refresh loads
 * the previous page and load-more loads the next one. loadPage sends the request through
 * RepositoryBuilder, and onPageLoaded either prepends or appends the result to mediaItems. The
 * adapter shares mediaItems, so each insert is followed by a range notify. prevPage and nextPage
 * track the pages on either side of the loaded block, and pageResult holds the last page received.
 * The gestures that stop making sense are turned off once page 1 or the last page has been loaded.
 */
package velredor.com.velredor.ui.view;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.ProgramAdapter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.PageResult;
import com.velredor.android.baapi.bean.media.Media;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ProgramListPopup extends PopupWindow {
    private RecyclerView.Adapter adapter;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The most recently loaded page. onPageLoaded compares against it to decide whether new data
     * goes at the end or at the front, and loadPage reuses its pageSize.
     */
    private PageResult<Media> pageResult;
    private List<Media> mediaItems = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private String mediaId;
    private TextView cancelView;
    /**
     * Page numbers the next load-more and refresh will ask for. The listeners read them at gesture
     * time, so they follow updates.
     */
    private int nextPage;
    private int prevPage;
    /**
     * Total item count from the first page, shown in the header.
     */
    private int total;
    private Consumer<Media> callback;

    public ProgramListPopup(Context context, PageResult<Media> pageResult, String mediaId, Consumer<Media> callback) {
        super(context);
        mediaItems.addAll(pageResult.datas);
        total = pageResult.total;
        this.mediaId = mediaId;
        this.pageResult = pageResult;
        // For example, starting on page 3 gives nextPage 4 and prevPage 2.
        nextPage = pageResult.pageNum + 1;
        prevPage = pageResult.pageNum - 1;
        this.callback = callback;

        View contentView = LayoutInflater.from(context).inflate(R.layout.pup_programs, null);

        setContentView(contentView);

        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popupwindow_animation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews(contentView);
        bindListeners();
    }

    private void onPageLoaded(PageResult<Media> newPageResult) {
        // Both indicators are finished whichever gesture started the request, including on
        // failure.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // A failed or empty page shows a toast and leaves the list, page counters and pageResult
        // unchanged.
        if (newPageResult == null || newPageResult.datas.isEmpty()) {
            ToastUtil.showToastText("数据获取失败");
        } else {
            // Rounded up: total 45 with pageSize 20 gives 3, so page 3 counts as the last
            // and is still requested.
            boolean hasNext = newPageResult.pageNum < ((newPageResult.total + newPageResult.pageSize - 1) / newPageResult.pageSize);
            if (!hasNext) {
                refreshLayout.setEnableLoadMore(false);
            }
            // Once page 1 is loaded there is nothing earlier to fetch, so refresh is turned off.
            if (newPageResult.pageNum == 1) {
                refreshLayout.setEnableRefresh(false);
            }
            // The old size is captured before appending, so the notify starts at the old end. For
            // example, 20 items plus a page of 20 notifies the range (20, 20).
            int position = mediaItems.size();
            if (newPageResult.pageNum > pageResult.pageNum) {
                nextPage = newPageResult.pageNum + 1;
                mediaItems.addAll(newPageResult.datas);
                adapter.notifyItemRangeInserted(position, newPageResult.datas.size());
            } else {
                prevPage = newPageResult.pageNum - 1;
                // Earlier pages go at index 0, pushing the existing rows down by the page's size.
                mediaItems.addAll(0, newPageResult.datas);
                adapter.notifyItemRangeInserted(0, newPageResult.datas.size());
            }

            pageResult = newPageResult;
        }
    }

    private void bindListeners() {
        cancelView.setOnClickListener(v -> dismiss());
    }

    private void initViews(View contentView) {
        cancelView = contentView.findViewById(R.id.cancle_tv);
        TextView numView = contentView.findViewById(R.id.num);
        numView.setText(contentView.getContext().getString(R.string.music_num_simple, total));
        SRecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        // With more than five items the list is capped at 446dp. Otherwise it wraps its content.
        recyclerView.setLayoutParams(new SmartRefreshLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mediaItems.size() > 5 ? AppUtils.dpToPxInt(446.0F) : ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setDivider();
        recyclerView.setAdapter(adapter = new ProgramAdapter(mediaItems, mediaId, callback));
        // Looks for the row whose id matches mediaId so the list opens scrolled to it. If there is
        // no match, pos stays -1 and the list is not scrolled. mediaId must be non-null.
        int pos = -1;
        for (int i = 0; i < mediaItems.size(); i++) {
            if (mediaId.equals(mediaItems.get(i)._getId())) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            recyclerView.scrollToPosition(pos);
        }
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(contentView.getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(contentView.getContext()));
        // Same rounded-up page count as in onPageLoaded. For example, page 1 with total 20 and
        // pageSize 20 gives (20 + 19) / 20 = 1, so hasNext is false and load-more starts disabled.
        boolean hasNext = pageResult.pageNum < ((pageResult.total + pageResult.pageSize - 1) / pageResult.pageSize);
        if (!hasNext) {
            refreshLayout.setEnableLoadMore(false);
        }
        if (pageResult.pageNum == 1) {
            refreshLayout.setEnableRefresh(false);
        }

        refreshLayout.setOnRefreshListener(r -> loadPage(prevPage));
        refreshLayout.setOnLoadMoreListener(r -> loadPage(nextPage));
    }

    /**
     * The page number goes first and the page size second, the order in which the request reaches
     * the host (pageNum, pageSize) and in which PlayInfoPresenter asks for the first page. The empty
     * third argument is passed as it stands; both results go to onPageLoaded.
     */
    public void loadPage(int page){
        // An error is sent to onPageLoaded as null, so it takes the same toast path as an empty
        // page. The disposable is collected in disposables.
        Disposable disposable = new RepositoryBuilder().build().getCurrentPlayList(page, pageResult.pageSize, "")
                .subscribe(this::onPageLoaded, throwable -> onPageLoaded(null));

        disposables.add(disposable);
    }

}
