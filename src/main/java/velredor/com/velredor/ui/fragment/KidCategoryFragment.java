/*
 * Shows a paged list of children's album sets for one category key, lets the user switch the key
 * from a spinner, and plays an album when the adapter reports a tap. The key and the list of keys
 * arrive through a sticky EventBus event handled by initData, which runs when onCreate registers
 * the fragment, so both are set before createView builds the spinner. Pull-to-refresh, load-more
 * and spinner changes all end in loadAlbums. It fetches twenty items per page, merges them into
 * albumSets (the list shared with the adapter) and records the page reached in currentPage.
 */
package velredor.com.velredor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import velredor.com.velredor.R;
import velredor.com.velredor.event.GoKidCategroyEvent;
import velredor.com.velredor.adapter.ChildAlbumAdapter;
import velredor.com.velredor.api.AlbumSetConverter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.velredor.android.baapi.bean.media.Media;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KidCategoryFragment extends BaseFragment implements ChildAlbumAdapter.ChildAlbumListener {
    private ChildAlbumAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page loaded successfully. Load-more asks for currentPage + 1, and this value only
     * advances when a response arrives, so a failed load-more retries the same page.
     */
    private int currentPage = 1;
    /**
     * Backing list owned here and handed to ChildAlbumAdapter; loadAlbums changes it in place and
     * then notifies the adapter.
     */
    private List<ChildrenAlbumSet> albumSets = new ArrayList<ChildrenAlbumSet>();
    private Spinner spinner;
    /**
     * Key of the category being shown. It is set by initData, updated by the spinner and passed to
     * every loadAlbums call.
     */
    private String selectedKey;
    private List<String> keys;

    /**
     * Fills the spinner with keys and preselects selectedKey if it is among them. keys must be
     * non-null here, which holds once initData has run.
     */
    private void initSpinner(final List<String> keys, View content) {
        spinner = (Spinner) content.findViewById(R.id.spinner);
        // The surrounding layout forwards taps to the spinner, so the whole area opens the
        // dropdown.
        content.findViewById(R.id.spinner_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.performClick();
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_spnner_home, keys);
        adapter.setDropDownViewResource(R.layout.layout_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Offsets the dropdown 55 dp vertically, converted to pixels for the current screen
        // density.
        spinner.setDropDownVerticalOffset(AppUtils.dpToPxInt(55.0F));
        // indexOf returns -1 when selectedKey is null or not in keys; in that case the spinner
        // keeps its default first position.
        int index = keys.indexOf(selectedKey);
        if (index != -1) {
            spinner.setSelection(index);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the key already shown does not reload, including a selection event the
                // spinner delivers for its initial position.
                if (!keys.get(position).equals(selectedKey)) {
                    refreshLayout.autoRefresh();
                    selectedKey = keys.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Limit the dropdown height through the spinner's hidden popup field
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);
            popupWindow.setHeight(AppUtils.dpToPxInt(180.0F));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the list, the refresh layout and the spinner. The refresh listener always reloads page
     * 1, and the load-more listener asks for the page after currentPage; both use selectedKey.
     */
    private void initRecyclerView(View successLayout) {
        SRecyclerView rv = (SRecyclerView) successLayout.findViewById(R.id.recyclerview);
        rv.setDivider();
        adapter = new ChildAlbumAdapter(albumSets, this);
        rv.setAdapter(adapter);

        refreshLayout = successLayout.findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(layout -> loadAlbums(selectedKey, 1));
        refreshLayout.setOnLoadMoreListener(layout -> loadAlbums(selectedKey, currentPage + 1));
        refreshLayout.setEnableLoadMore(true);
        // The spinner is set up after refreshLayout exists because its selection listener calls
        // autoRefresh on it.
        initSpinner(keys, successLayout);
        successLayout.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    private void playMedia(Media media) {
        showProgressDialog();
        // The progress dialog opened here is closed by doFinally whether the play call succeeds,
        // reports failure or errors.
        addDisposable(new RepositoryBuilder().build().playMedia(media)
                .doFinally(() -> closeProgressDialog())
                .subscribe(res -> onPlayResult(res.success), throwable -> onPlayResult(false)));
    }

    /**
     * A success flag of false and an error both show the failure toast.
     */
    private void onPlayResult(boolean success) {
        closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_kid_categroy, container, false);
        initRecyclerView(view);
        // Triggers the refresh listener, so the first page for selectedKey loads as soon as the
        // view is built.
        refreshLayout.autoRefresh();
        return view;
    }

    /**
     * Sticky delivery means an event posted before this fragment registered in onCreate still
     * reaches it during registration. Removing the event afterwards keeps later registrations from
     * receiving the same key list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(GoKidCategroyEvent event) {
        selectedKey = event.key;
        keys = event.keys;
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Fetches one page of 20 album sets for key. Page 1 replaces the list and any other page
     * appends to it.
     */
    private void loadAlbums(String key, final int page) {
        addDisposable(
                new RepositoryBuilder().build().getChildrenAlbums(key, page, 20)
                        .doFinally(() -> {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                        })
                        .subscribe(result -> {
                                List<ChildrenAlbumSet> datas = result.datas;
                                // A null page leaves the list, the no-more-data flag and
                                // currentPage unchanged.
                                if (datas == null) {
                                    return;
                                }
                                // oldSize is the size of the new page, not the size of the list
                                // before it.
                                int oldSize = datas.size();
                                // Any hasNextPage value other than 1 marks the end and stops
                                // further load-more.
                                refreshLayout.setNoMoreData(result.hasNextPage != 1);
                                if (1 == page) {
                                    albumSets.clear();
                                }
                                albumSets.addAll(datas);
                                if (1 == page) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Example: with 20 items shown and 20 new ones, albumSets
                                    // grows to 40, and the insert range starts at 40 - 20 = 20
                                    // with a count of 20.
                                    adapter.notifyItemRangeInserted(albumSets.size() - oldSize, oldSize);
                                }
                                currentPage = page;
                        })

        );
    }

    @Override
    public void onPlayAlbum(ChildrenAlbumSet childrenAlbumSet) {
        // Converts the tapped album set into a Media item for the play request.
        playMedia(AlbumSetConverter.toChildMedia(childrenAlbumSet));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before the view is created, is what delivers the sticky
        // GoKidCategroyEvent to initData in time for createView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
