/*
 * Provides a search screen with a toolbar SearchView, a stored search history list and a child
 * area for results. Every submission, whether typed, chosen from the suggestion row or tapped in
 * history, ends in submitSearch, which records the keyword, swaps the info layout for a
 * SearchResultFragment on the first search and posts a sticky SearchEvent. History lives in
 * PublicPreferences under searchHistory as a JSON string array, newest first; historyList is
 * loaded from it when the view is built and is updated on delete and clear. The SearchView exists
 * only after onCreateOptionsMenu, so the query and suggestion listeners are bound there.
 */
package velredor.com.velredor.ui.fragment;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.SearchHistoryAdapter;
import velredor.com.velredor.event.home.SearchEvent;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.SRecyclerView;

import com.alibaba.fastjson.JSON;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchFragment extends BaseFragment implements SearchHistoryAdapter.SearchHistoryListener {

    private SearchView searchView;
    private SRecyclerView recyclerView;
    private List<String> historyList = new ArrayList<>();
    private View infoLayout;
    private TextView clearHistoryText;

    static {
        // Result is not used.
        Arrays.asList(new String[]{"空心", "爱的故事(上)", "毒液", "Despacito",
                "起风了", "林俊杰", "央广中国之声",
                "二货一箩筐"});
    }

    public SearchFragment() {
        // Result is not used.
        new ArrayList<>();
    }

    /**
     * Example: a stored [a, b, c] plus keyword b becomes [b, a, c]; once there are 51 entries, the
     * last (oldest) one is dropped.
     */
    private void saveSearchHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> oldHistorys = loadSearchHistory();
        if (oldHistorys == null) {
            oldHistorys = new ArrayList<>();
        }

        //去重
        oldHistorys.remove(keyword);
        //最新的放到第一位
        oldHistorys.add(0, keyword);

        //最多50条
        if (oldHistorys.size() > 50) {
            oldHistorys = oldHistorys.subList(0, 50);
        }
        PublicPreferences.getInstance().putString("searchHistory", JSON.toJSONString(oldHistorys));
    }

    private void clearSearchHistory() {
        PublicPreferences.getInstance().removeValue("searchHistory");
        historyList.clear();
        // Storage and the in-memory list are both emptied before the adapter is refreshed, so the
        // screen and the stored history agree.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void removeSearchHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // A null result means nothing is stored, so there is nothing to remove.
        List<String> oldHistorys = loadSearchHistory();
        if (oldHistorys == null) {
            return;
        }
        oldHistorys.remove(keyword);
        PublicPreferences.getInstance().putString("searchHistory", JSON.toJSONString(oldHistorys));
    }

    /**
     * The cursor has the _ID column that SimpleCursorAdapter needs and a name column holding the
     * query behind a four-character prefix. An empty query yields an empty cursor, so the dropdown
     * shows no row.
     */
    private Cursor buildSuggestionCursor(final String query) {
        String columns[] = {
                BaseColumns._ID, "name"
        };
        MatrixCursor c = new MatrixCursor(columns);
        if (TextUtils.isEmpty(query)) {
            return c;
        }
        c.addRow(new String[]{
                String.valueOf(1),
                "搜索： " + query});

        return c;
    }

    private List<String> loadSearchHistory() {
        // An empty or missing value returns null rather than an empty list, which is why callers
        // check for null.
        String histories = PublicPreferences.getInstance().getString("searchHistory", "");
        if (TextUtils.isEmpty(histories)) {
            return null;
        }
        return JSON.parseArray(histories, String.class);
    }

    private void bindQueryListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText == null || newText.trim().length() == 0) {
                    // Blank or whitespace-only text clears the dropdown cursor instead of building
                    // a suggestion.
                    suppressSuggestions = true;
                    if (searchView.getSuggestionsAdapter() != null)
                        searchView.getSuggestionsAdapter().changeCursor(null);// 查询字母为空时，不显示
                } else {
                    suppressSuggestions = false;
                    showSuggestions(newText);
                }
                // Returning false from both callbacks leaves SearchView's default handling in
                // place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                submitSearch(query);
                return false;
            }
        });
    }

    private void setupSearchMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_searcher, menu);

        MenuItem menuItem = menu.findItem(R.id.search);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint("歌曲/专辑/歌手/语言节目");
        AutoCompleteTextView textView = searchView.findViewById(R.id.search_src_text);

        textView.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        textView.setTextColor(getResources().getColor(android.R.color.background_light));
        textView.setThreshold(0);//0个字母时设置匹配
        textView.setTextSize(15);
        // Clearing focus keeps the field from taking input focus as soon as the menu is built.
        searchView.clearFocus();
    }

    private void bindSuggestionListener() {
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionClick(int position) {
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                cursor.moveToPosition(position);
                String suggestion = cursor.getString(cursor.getColumnIndex("name"));
                // Drops the four-character display prefix added in buildSuggestionCursor (two
                // characters, a full-width colon and a space), so a row showing that prefix before
                // Despacito yields Despacito.
                suggestion = suggestion.substring(4, suggestion.length());
                // Submitting here goes through onQueryTextSubmit and so reaches submitSearch.
                searchView.setQuery(suggestion, true);//赋值并提交
                return false;
            }

            @Override
            public boolean onSuggestionSelect(int position) {

                return false;
            }
        });
    }

    /**
     * Set by onQueryTextChange; true while the query is blank, and checked by showSuggestions.
     */
    private boolean suppressSuggestions;

    private void initViews(View v) {
        recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setDivider(R.color.line_groy, 1, AppUtils.dpToPxInt(17), AppUtils.dpToPxInt(17));
        List<String> his = loadSearchHistory();
        historyList.clear();
        if (his != null && !his.isEmpty()) {
            historyList.addAll(his);
        }
        // The adapter holds historyList itself, so delete and clear only change the list and
        // notify.
        recyclerView.setAdapter(new SearchHistoryAdapter(historyList, this));
        TagFlowLayout tagFlowLayout = v.findViewById(R.id.id_flowlayout);

        clearHistoryText = v.findViewById(R.id.clear_history_tv);
        clearHistoryText.setOnClickListener(v1 -> {
            clearSearchHistory();
        });

        infoLayout = v.findViewById(R.id.info_layout);

    }

    /**
     * Last submitted keyword; it stays null until the first search, and onViewCreated uses it to
     * decide whether to show the info layout.
     */
    private String keyword;

    private void submitSearch(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        keyword = text;
        saveSearchHistory(text);
        // Only the first submission replaces the info layout with a results fragment; later ones
        // keep that fragment and only post the event.
        if (infoLayout.getVisibility() != View.GONE) {
            infoLayout.setVisibility(View.GONE);
            showFragment(new SearchResultFragment(), false);
        }
        // Posted sticky so a subscriber that registers after this post still gets the latest
        // keyword; the replace above is committed asynchronously.
        EventBus.getDefault().postSticky(new SearchEvent(keyword));
    }

    private void showSuggestions(String query) {
        if (suppressSuggestions) {
            return;
        }
        // The adapter is created once, on the first non-blank text; after that only the cursor is
        // swapped, and changeCursor closes the old one.
        if (searchView.getSuggestionsAdapter() == null) {
            searchView.setSuggestionsAdapter(new SimpleCursorAdapter(getContext(), R.layout.item_search_hint,
                    buildSuggestionCursor(query),
                    new String[]{"name"},
                    new int[]{R.id.tv}));
        }
        searchView.getSuggestionsAdapter().changeCursor(buildSuggestionCursor(query));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleSafe("");
        setHasOptionsMenu(true);
        initViews(view);
        // The info layout shows only before any search; once a keyword exists it is left as
        // inflated.
        if (TextUtils.isEmpty(keyword)) {
            infoLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.fragment_search, container, false);

    }

    @Override
    public void onDeleteHistory(String s) {
        removeSearchHistory(s);
        historyList.remove(s);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onKeywordClick(String keyword) {
        searchView.setQuery(keyword, true);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        // Uses the child fragment manager, so the result fragment lives inside frame_layout of
        // this fragment.
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            // The activity toolbar, which holds the search menu, is shown while this screen is
            // resumed and hidden again in onStop.
            getActivity().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (getActivity() != null) {
            getActivity().findViewById(R.id.toolbar).setVisibility(View.GONE);
        }
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // setupSearchMenu assigns searchView, which both listener bindings below use, so it must
        // run first.
        setupSearchMenu(menu, inflater);
        bindQueryListener();
        bindSuggestionListener();

    }
}
