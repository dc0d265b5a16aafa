/*
 * Hosts five child list fragments in a swipeable pager under a row of tab buttons, and passes
 * every selection made on those pages up to one outside listener. Each page reports back to this
 * fragment through its own callback, and this fragment forwards the item to mCallBack if one is
 * set. A tab tap or a settled swipe moves the pager and then restyles the tabs to mark the current
 * page. Singer and album filter pop views are added on top through this fragment's manager and
 * back stack, which the back button also pops.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategoryDetailInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ViewPagerFrameLayout;

import java.util.ArrayList;

/**
 * Implementing all five page callbacks lets this one fragment be the listener for every page in
 * the pager.
 */
public class BACloudMusicContentView extends Fragment implements BACloudMusicTopListContentView.Callback, BACloudMusicSingerContentView.Callback, BACloudMusicAlbumContentView.Callback, BACloudMusicSongCategroyCategoryView.Callback, BACloudMusicSongMenuCategoryView.Callback {

    /**
     * Receives items chosen on any page plus the search-box and settings taps. Each call is made
     * only when mCallBack is non-null.
     */
    public interface Callback{
        void cloudMusicContentViewDidSelectTopInfo(BACloudSourceTopInfoDataHolder topInfoDataHolder);
        void cloudMusicContentViewDidSelectSinger(BACloudSourceSingerInfoDataHolder singerInfoDataHolder);
        void cloudMusicContentViewDidSelectAlbum(BACloudSourceAlbumInfoDataHolder albumInfoDataHolder);
        void cloudMusicContentViewDidSelectCategory(BACloudSourceCategoryDetailInfoDataHolder categoryDetailInfoDataHolder);
        void cloudMusicContentViewDidSelectSongMenu(BACloudSourceSongMenuCategoryInfoDataHolder songMenuCategoryInfoDataHolder);
        void cloudMusicContentViewSearchEditTextDidAction(BACloudMusicContentView cloudMusicContentView);
        void cloudMusicContentViewSettingBtnDidAction(BACloudMusicContentView cloudMusicContentView);
    }

    private View cloudMusicContentView;
    private Button topSongListBtn;
    private Button newSongListBtn;
    private Button singerListBtn;
    private Button albumListBtn;
    private Button songMenuBtn;
    private ImageButton settingBtn;
    private ImageButton backBtn;
    private EditText editText;
    private ViewPager cloudMusicContentViewPager;
    /**
     * Page order for the pager; the index here is the pager position that the tab click handlers
     * and the switch in refreshTitleView rely on: 0 top list, 1 song category, 2 song menu, 3
     * singer, 4 album. Reordering the adds below without updating both places makes tabs open or
     * highlight the wrong page.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private BACloudMusicTopListContentView topListContentView;
    private BACloudMusicSingerContentView singerContentView;
    private BACloudMusicAlbumContentView albumContentView;
    private BACloudMusicSongCategroyCategoryView songCategroyMusicView;
    private BACloudMusicSongMenuCategoryView songMenuCategoryView;
    /**
     * When null, page selections and the search and settings taps are dropped silently.
     */
    public BACloudMusicContentView.Callback mCallBack;

    public void setmCallBack(BACloudMusicContentView.Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BACloudMusicContentView() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view returned from this
        // method.
        cloudMusicContentView = inflater.inflate(R.layout.ba_cloud_music_content_view, container, false);

        topSongListBtn = (Button) cloudMusicContentView.findViewById(R.id.cloud_music_content_view_top_list_btn);
        newSongListBtn = (Button) cloudMusicContentView.findViewById(R.id.cloud_music_content_view_new_song_list_btn);
        singerListBtn = (Button) cloudMusicContentView.findViewById(R.id.cloud_music_content_view_singer_list_btn);
        albumListBtn = (Button) cloudMusicContentView.findViewById(R.id.cloud_music_content_view_album_list_btn);
        songMenuBtn = (Button) cloudMusicContentView.findViewById(R.id.cloud_music_content_view_song_menu_list_btn);
        backBtn = (ImageButton) cloudMusicContentView.findViewById(R.id.cloud_music_content_view_back_image_btn);
        settingBtn = (ImageButton) cloudMusicContentView.findViewById(R.id.cloud_music_content_view_setting_image_btn);
        editText = (EditText) cloudMusicContentView.findViewById(R.id.cloud_music_content_view_edit_text_view);
        cloudMusicContentViewPager = (ViewPager) cloudMusicContentView.findViewById(R.id.cloud_music_content_view_pager);

        // New page fragments are built on every onCreateView, and each gets this fragment as its
        // listener so its selections come back through the methods at the bottom.
        topListContentView = new BACloudMusicTopListContentView();
        topListContentView.setmCallBack(BACloudMusicContentView.this);

        songCategroyMusicView = new BACloudMusicSongCategroyCategoryView();
        songCategroyMusicView.setmCallBack(BACloudMusicContentView.this);

        songMenuCategoryView = new BACloudMusicSongMenuCategoryView();
        songMenuCategoryView.setmCallBack(BACloudMusicContentView.this);

        singerContentView = new BACloudMusicSingerContentView();
        singerContentView.setmCallBack(BACloudMusicContentView.this);

        albumContentView = new BACloudMusicAlbumContentView();
        albumContentView.setmCallBack(BACloudMusicContentView.this);

        // mFragmentList is a field that outlives the view, and onCreateView can run again, for
        // example when the view is recreated from the back stack. Without the clear, the list
        // would grow to 10 and getCount would report pages the tabs cannot reach.
        mFragmentList.clear();
        mFragmentList.add(topListContentView);
        mFragmentList.add(songCategroyMusicView);
        mFragmentList.add(songMenuCategoryView);
        mFragmentList.add(singerContentView);
        mFragmentList.add(albumContentView);

        // Each tab smooth-scrolls to its fixed index and restyles at once. getCurrentItem already
        // returns the new index right after setCurrentItem, so the highlight changes before the
        // animation ends.
        topSongListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cloudMusicContentViewPager.setCurrentItem(0, true);
                refreshTitleView();
            }
        });
        newSongListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cloudMusicContentViewPager.setCurrentItem(1, true);
                refreshTitleView();
            }
        });
        songMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cloudMusicContentViewPager.setCurrentItem(2, true);
                refreshTitleView();
            }
        });
        singerListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cloudMusicContentViewPager.setCurrentItem(3, true);
                refreshTitleView();
            }
        });
        albumListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cloudMusicContentViewPager.setCurrentItem(4, true);
                refreshTitleView();
            }
        });

        // The child fragment manager nests the pages under this fragment, so they go with its
        // lifecycle. The adapter simply serves positions and count from mFragmentList.
        cloudMusicContentViewPager.setAdapter(new FragmentPagerAdapter(this.getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        cloudMusicContentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A state of 2 equals ViewPager.SCROLL_STATE_SETTLING. A finished swipe therefore
                // restyles the tabs as the page snaps into place, when the current item already
                // holds the target page. Tab-driven smooth scrolls also pass through this state,
                // which just reapplies the same styles.
                if (state == 2) {//滑动后的定位状态
                    refreshTitleView();
                }
            }
        });
        // The first page shown is the top list; no restyle is run here.
        cloudMusicContentViewPager.setCurrentItem(0);
        // A limit of 5 covers the four pages beside the current one, so all five stay created and
        // keep their loaded content while the user switches tabs.
        cloudMusicContentViewPager.setOffscreenPageLimit(5);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This pops the same back stack that the singer and album pop views are pushed
                // onto. If a pop view is open, back closes it first instead of leaving this
                // screen.
                getFragmentManager().popBackStack();
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null){
                    mCallBack.cloudMusicContentViewSettingBtnDidAction(BACloudMusicContentView.this);
                }
            }
        });
        // The search box acts only as a button. The keyboard is hidden on every touch event, and
        // returning true consumes the event so the EditText never takes focus for typing. The
        // callback fires only on ACTION_UP, so one tap sends a single action rather than one per
        // DOWN and MOVE.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
                if (mCallBack != null){
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mCallBack.cloudMusicContentViewSearchEditTextDidAction(BACloudMusicContentView.this);
                    }
                }
                return true;
            }
        });

        // An empty listener still makes the root clickable. Taps that no child handles are
        // consumed here instead of reaching views beneath this fragment.
        cloudMusicContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return ViewPagerFrameLayout.wrap(cloudMusicContentView);
    }

    /**
     * Resets all five tabs to white text with a clear background, then highlights the tab matching
     * the pager's current index. For example, with item 3 current, only singerListBtn ends up
     * green with the underline drawable. Below API 16 (JELLY_BEAN) only the text color changes. It
     * must run after onCreateView has assigned the button fields.
     */
    public void refreshTitleView(){
        topSongListBtn.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorWhite));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            topSongListBtn.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ba_clear_corner_radius));
        }
        newSongListBtn.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorWhite));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            newSongListBtn.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ba_clear_corner_radius));
        }
        songMenuBtn.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorWhite));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            songMenuBtn.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ba_clear_corner_radius));
        }
        singerListBtn.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorWhite));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            singerListBtn.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ba_clear_corner_radius));
        }
        albumListBtn.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorWhite));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            albumListBtn.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ba_clear_corner_radius));
        }

        // The cases follow the page order in mFragmentList. Any other index hits default and
        // leaves every tab unhighlighted.
        switch (cloudMusicContentViewPager.getCurrentItem()){
            case 0:{
                topSongListBtn.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorLightGreenBackground));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    topSongListBtn.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ba_under_line_select_button));
                }
            }break;
            case 1:{
                newSongListBtn.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorLightGreenBackground));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    newSongListBtn.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ba_under_line_select_button));
                }
            }break;
            case 2:{
                songMenuBtn.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorLightGreenBackground));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    songMenuBtn.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ba_under_line_select_button));
                }
            }break;
            case 3:{
                singerListBtn.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorLightGreenBackground));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    singerListBtn.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ba_under_line_select_button));
                }
            }break;
            case 4:{
                albumListBtn.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorLightGreenBackground));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    albumListBtn.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ba_under_line_select_button));
                }
            }break;
            default:break;
        }
    }

    /**
     * This and the other select methods below pass the child's item upward unchanged. Each is a
     * no-op when no outer callback is set.
     */
    @Override
    public void songCategoryMusicViewDidSelect(BACloudSourceCategoryDetailInfoDataHolder categoryListDataHolder) {
        if (mCallBack != null){
            mCallBack.cloudMusicContentViewDidSelectCategory(categoryListDataHolder);
        }
    }

    @Override
    public void topListContentViewDidSelectTopInfo(BACloudSourceTopInfoDataHolder dataHolder) {
        if (mCallBack != null){
            mCallBack.cloudMusicContentViewDidSelectTopInfo(dataHolder);
        }
    }

    @Override
    public void singerContentViewDidSelectSinger(BACloudSourceSingerInfoDataHolder dataHolder) {
        if (mCallBack != null){
            mCallBack.cloudMusicContentViewDidSelectSinger(dataHolder);
        }
    }

    /**
     * The singer filter view is added on top of this screen's pop-view container via this
     * fragment's own manager, not the child manager. With an unnamed back stack entry, the back
     * button or a system back removes it again.
     */
    @Override
    public void singerContentViewRequestAddSingerScreenPopView(BACloudMusicSingerScreenPopView singerScreenPopView) {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.add(R.id.cloud_music_content_view_screen_content_view, singerScreenPopView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void albumContentViewDidSelectAlbum(BACloudSourceAlbumInfoDataHolder albumInfoDataHolder) {
        if (mCallBack != null){
            mCallBack.cloudMusicContentViewDidSelectAlbum(albumInfoDataHolder);
        }
    }

    @Override
    public void songMenuMusicViewDidSelect(BACloudSourceSongMenuCategoryInfoDataHolder categoryInfoDataHolder) {
        if (mCallBack != null){
            mCallBack.cloudMusicContentViewDidSelectSongMenu(categoryInfoDataHolder);
        }
    }

    /**
     * Same flow as the singer filter view: added into the same container, with an open transition
     * and a back stack entry so a later pop closes it.
     */
    @Override
    public void albumContentViewRequestAddAlbumScreenPopView(BACloudMusicAlbumScreenPopView albumScreenPopView) {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.add(R.id.cloud_music_content_view_screen_content_view, albumScreenPopView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
