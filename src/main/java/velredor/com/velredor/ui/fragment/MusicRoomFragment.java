/*
 * Builds a tabbed music room from a ViewPager of child fragments and a TabLayout with custom tab
 * views, and keeps the first tab's title in step with user-info events from EventBus. addTabs
 * fills fragments and tabTitles in parallel, so index i of each matches pager page i and tab i;
 * createView calls it before initViews so the pager adapter and populateTabs see the finished
 * lists. Swipes move the tab selection through TabLayoutOnPageChangeListener, and tab taps move
 * the page through bindTabSelection. The fragment registers with EventBus in createView and
 * unregisters in onDestroy.
 */
package velredor.com.velredor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.event.NotifyKGUserInfo;
import com.velredor.support.kg.KGRequestSigner;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicRoomFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    private void addTabs() {
        fragments.add(new NetRadioFragment2());
        tabTitles.add("音乐");
        if (!AppUtils.isKnownDevicePrefix(RoomParamsHolder.getParams().channelId)) {
            fragments.add(new NetRadioFragment());
            tabTitles.add("网络电台");
            fragments.add(new KidsRadioFragment());
            tabTitles.add("儿童");
        } else if (Host.compareVersion(RoomParamsHolder.getParams().hostVersion, "1.6.6.17") > -1) {
            fragments.add(new KidsRadioFragment());
            tabTitles.add("儿童");
        }
        fragments.add(new StoryTellingFragment());
        tabTitles.add("语言节目");
        fragments.add(new CloudNewsFragment());
        tabTitles.add("新闻资讯");
    }

    private void bindTabSelection() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initViews(View v) {
        viewPager = v.findViewById(R.id.view_pager);
        tabLayout = v.findViewById(R.id.tab_layout);
        // getItem hands back the instances built in addTabs rather than creating new ones, so page
        // i is the fragment at index i.
        viewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }


            @Override
            public int getCount() {
                return fragments.size();
            }

        });
        // Keeps the tab strip's selection in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Runs after the adapter is set; tabs are added in title order, so tab positions match
        // page positions.
        populateTabs();

    }

    private void populateTabs() {
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // The custom layout must contain title_tv, which both this loop and
            // updateMusicTabTitle look up.
            tab.setCustomView(R.layout.tab_room);
            tabLayout.addTab(tab);
            View tabView = tab.getCustomView();
            TextView titleTv = tabView.findViewById(R.id.title_tv);
            titleTv.setText(tabTitles.get(i));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_room_music, container, false);
        addTabs();

        initViews(v);
        bindTabSelection();

        // The check stops EventBus from throwing on a second registration if createView runs again
        // for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return v;
    }

    public void updateMusicTabTitle(String sp) {
        // Returns quietly when the view is not built yet or tab 0 has no custom view or title
        // field.
        if (tabLayout == null) {
            return;
        }

        if (tabLayout.getTabAt(0) == null || tabLayout.getTabAt(0).getCustomView() == null) {
            return;
        }
        TextView titleTextView =tabLayout.getTabAt(0).getCustomView().findViewById(R.id.title_tv);
        if (titleTextView == null) {
            return;
        }
        // A null or empty name restores the default first-tab title.
        titleTextView.setText(TextUtils.isEmpty(sp) ? "音乐" : sp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyKGUserInfo notifyKGUserInfo) {
        // Events from other devices are ignored; only those whose sendId equals this room's host
        // id change the title.
        if (!notifyKGUserInfo.bean.sendId.equals(RoomParamsHolder.getParams().getBaDeviceHostId())) {
            return;
        }
        // An empty userId passes an empty string, which resets the tab to its default title;
        // otherwise the name getServiceName returns for serviceProvider is shown.
        updateMusicTabTitle(TextUtils.isEmpty(notifyKGUserInfo.kgUserInfo.userId) ? "" :
                KGRequestSigner.getServiceName(notifyKGUserInfo.kgUserInfo.serviceProvider));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
