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

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果显示Fragment
 */
public class SearchResultFragment extends BaseFragment {

    /**
     * The fragment list and tab titles stay index aligned: tab i shows title i and opens fragment
     * i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Called from createView, so each new view appends another pair to these lists unless they are
     * rebuilt.
     */
    private void initFragments() {
        // 音乐
        SearchMusicFragment searchMusicFragment = new SearchMusicFragment();
        fragments.add(searchMusicFragment);
        tabTitles.add("音乐");

        // 有声
        SearchAlbumFragment searchAlbumFragment = new SearchAlbumFragment();
        fragments.add(searchAlbumFragment);
        tabTitles.add("有声");
    }

    /**
     * 事件绑定, 切换 FragmentPage
     */
    private void bindTabSelection() {
        // Only selection is acted on; page swipes drive the tabs through the page change listener
        // added in initViews.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {

            }
        });
    }

    private void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

        // 初始化窗口内容
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

        });
        // 添加 分页改变事件，监听分页
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Tabs must be added after the adapter is set and after initFragments has filled the
        // titles.
        addTabItems();

        // 修改分类后间隙
        TabIndicatorUtil.applyTabMargins(tabLayout, 60, 60);
    }

    private void addTabItems() {
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab newTab = tabLayout.newTab();

            // The custom view must be set before the tab is added and before its title view is
            // looked up.
            newTab.setCustomView(R.layout.tab_search_result);

            tabLayout.addTab(newTab);

            // 设置标题
            TextView titleTv = newTab.getCustomView().findViewById(R.id.title_tv);
            titleTv.setText(tabTitles.get(i));
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        initFragments();
        initViews(rootView);
        bindTabSelection();
        return rootView;
    }

}
