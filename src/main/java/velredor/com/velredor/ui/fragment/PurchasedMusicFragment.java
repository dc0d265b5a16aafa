/*
 * Hosts a two-page purchased-music screen: a ViewPager whose pages are the child fragments in
 * fragments, and a TabLayout whose tabs use a custom title layout. createView inflates the layout,
 * fills the fragment list, then wires pager and tabs, so the adapter already has its pages when it
 * is attached. Swiping the pager moves the tab indicator, and selecting a tab moves the pager and
 * records selectedTab. Subclasses can change the title and the pages through getTitle and
 * addFragments. The MvpView state callbacks each pass this fragment to a ViewErrorHandler method.
 */
package velredor.com.velredor.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.view.TabIndicatorUtil;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.MvpView;
import velredor.com.baselib.base.ViewErrorHandler;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class PurchasedMusicFragment extends BaseFragment implements MvpView {
    /**
     * Backing list for the pager adapter; its order sets page order and must match the two tabs
     * created in addTabs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int selectedTab = 0;
    private TabLayout tabLayout;

    private void setupBackButton(View view){
        View backIcon = view.findViewById(R.id.iv_back);
        backIcon.setOnClickListener(v -> activity.onBackPressed());
    }

    private void setupViews(View view){
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(getTitle());

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        // Pages come straight from fragments, so the page count is its size.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        viewPager.setAdapter(adapter);
        // Keeps the tab indicator in step with swipes; the tab listener below handles the opposite
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setOffscreenPageLimit(2); // 预加载所有页面（单曲、专辑）

        // Tabs are added before margins and titles are applied, since setTabTitle ignores indexes
        // beyond the current tab count.
        addTabs();
        TabIndicatorUtil.applyTabMargins(tabLayout, 60, 60);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                viewPager.setCurrentItem(selectedTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // Titles go into the custom views that addTabs created; index 0 and 1 match the page order
        // from addFragments.
        setTabTitle(0, "付费单曲");
        setTabTitle(1, "数字专辑");
    }

    /**
     * Always creates two tabs, one per page added by addFragments.
     */
    private void addTabs(){
        // 这里使用的是适配数字的布局
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.tab_title_number);
            tabLayout.addTab(tab);
        }
    }

    private void setTabTitle(int index,String title){
        // Out-of-range indexes and tabs without a custom view are skipped silently.
        if (index < 0 || index >= tabLayout.getTabCount()) {
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            View custom = tab.getCustomView();
            if (custom != null) {
                TextView tvTitle = custom.findViewById(R.id.tv_title);
                tvTitle.setText(title);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View containerView = inflater.inflate(R.layout.fragment_music_bought, container, false);
        // addFragments must run before setupViews so the pager adapter sees both pages when it is
        // set.
        addFragments();
        setupViews(containerView);
        setupBackButton(containerView);
        return containerView;
    }

    protected String getTitle() {
        return "已购音乐";
    }

    /**
     * Default pages: purchased songs first, then purchased albums.
     */
    protected void addFragments() {
        fragments.add(new BoughtSongsFragment());
        fragments.add(new BoughtAlbumsFragment());
    }

    /**
     * Each state callback forwards to a ViewErrorHandler method with this fragment; the pairing is
     * fixed here, e.g. showEmptyView calls onLoadStarted and showLoading calls onRetry.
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
    public void showGenericError() {
        ViewErrorHandler.onLoadFinished(this);
    }

    @Override
    public void showToast(String type, String text) {
        ViewErrorHandler.showErrorToast(this, type, text);
    }

    @Override
    public void showNetworkError() {
        ViewErrorHandler.onRefreshed(this);
    }

    @Override
    public void showContent() {
        ViewErrorHandler.onReset(this);
    }

    @Override
    public void showError(Throwable e) {
        ViewErrorHandler.handleError(this, e);
    }
}
