/*
 * Builds a tabbed audio-content screen: a ViewPager of child fragments paired with a TabLayout
 * whose tabs use a custom title layout. initTabs fills two parallel lists, fragments and titles,
 * where the same index is the same tab. The pager adapter and createTabs then read those lists, so
 * initTabs must run before initViews. The room's channel id and host version from RoomParamsHolder
 * decide which tabs appear. Selecting a tab moves the pager, and a page-change listener moves the
 * tab selection back.
 */
package velredor.com.velredor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.hostchannel.Host;

import java.util.ArrayList;
import java.util.List;

public class RoomMusicFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_room_music, container, false);
        // initViews gives the lists to the adapter and builds one tab per title, so they must be
        // filled first; addTabListener needs tabLayout, which initViews assigns.
        initTabs();
        initViews(view);
        addTabListener();
        return view;
    }

    private void addTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions match page positions because both come from the same index in
                // titles and fragments.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initTabs() {
        fragments.add(new MusicFragment());
        titles.add("泊声音乐");

        // Tab count by case: an unknown channel prefix gives five tabs (music, radio, kids,
        // telling, news); a known prefix where compareVersion returns 0 or more gives four; a
        // known prefix on an older host gives three.
        if (!AppUtils.isKnownDevicePrefix(RoomParamsHolder.getParams().channelId)) {
            fragments.add(new NetRadioFragment());
            titles.add("网络电台");

            fragments.add(new KidFragment());
            titles.add("儿童");
        }
        else if (Host.compareVersion(RoomParamsHolder.getParams().hostVersion, "1.6.6.17") > -1){
            // restricted channels only get the kids tab on host 1.6.6.17 or newer
            fragments.add(new KidFragment());
            titles.add("儿童");
        }

        fragments.add(new TellingFragment());
        titles.add("语言节目");

        fragments.add(new NewsFragment());
        titles.add("新闻资讯");
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        // The adapter returns the stored instances, and getCount equals titles.size, so pages and
        // tabs line up.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // Keeps the selected tab in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        createTabs();
    }

    private void createTabs() {
        for (int i = 0; i < titles.size(); i++) {
            // Each tab inflates tab_room, and its title is written into title_tv rather than set
            // through the tab's own text.
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(R.layout.tab_room);
            tabLayout.addTab(tab);
            TextView titleTV = tab.getCustomView().findViewById(R.id.title_tv);
            titleTV.setText(titles.get(i));
        }
    }
}
