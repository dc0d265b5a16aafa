/*
 * Hosts the timer settings flow as fragments stacked in a single container. The flow runs from the
 * timer list to a timer info screen for a new or existing timer, and from there to a special-day
 * picker, a repeat-day picker or nested levels of a local music browser. Each screen reports
 * through a Callback this activity implements. The activity opens the next screen by adding a
 * fragment with a back-stack entry and closes one by popping. Values picked on the picker screens
 * are passed into settingTimerInfoContentView, and saving a timer reloads settingTimerListView.
 * onAttachFragment restores callbacks and references for fragments the system recreates, and
 * localMusicContentViews tracks the open browser levels so that choosing a file can pop all of
 * them.
 */
package com.torbevan.velredor.velredor.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryNodeDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalMediaInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATimerInfoDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;

import java.util.ArrayList;

public class BASettingTimerActivity extends FragmentActivity
        implements
        BASettingTimerListContentView.Callback,
        BASettingTimerInfoContentView.Callback,
        BASettingTimerSpecialDayContentView.Callback,
        BASettingTimerRepeatDayContentView.Callback,
        BASettingTimerLocalMusicContentView.Callback {

    /**
     * The base list screen, set in onCreate on a fresh start or in onAttachFragment after
     * restoration.
     */
    private BASettingTimerListContentView settingTimerListView;
    /**
     * The most recently opened info screen. Values returned from the pickers are written into
     * whichever screen this holds.
     */
    private BASettingTimerInfoContentView settingTimerInfoContentView = null;


    /**
     * Music browser levels in the order they were opened, used to count how many back-stack
     * entries to pop once a file is chosen.
     */
    private ArrayList<BASettingTimerLocalMusicContentView> localMusicContentViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ba_setting_timer_activity);

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        // Restored fragments are reattached by the fragment manager and wired in onAttachFragment.
        if (savedInstanceState != null) {
            return;
        }

        // The list fragment is added without a back-stack entry, so popBackStack never removes it.
        // With nothing left on the stack, system Back falls through to the activity.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        settingTimerListView = new BASettingTimerListContentView();
        settingTimerListView.setmCallBack(BASettingTimerActivity.this);

        transaction.add(R.id.setting_timer_content_view, settingTimerListView);

        transaction.show(settingTimerListView);

        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Runs for every fragment attached to this activity, both new and restored. Setting the
        // callback again on a fragment created here is harmless.
        if (fragment instanceof BASettingTimerListContentView) {
            settingTimerListView = (BASettingTimerListContentView) fragment;
            settingTimerListView.setmCallBack(BASettingTimerActivity.this);
        } else if (fragment instanceof BASettingTimerInfoContentView) {
            settingTimerInfoContentView = (BASettingTimerInfoContentView) fragment;
            settingTimerInfoContentView.setmCallBack(BASettingTimerActivity.this);
        } else if (fragment instanceof BASettingTimerSpecialDayContentView) {
            ((BASettingTimerSpecialDayContentView) fragment).setmCallBack(BASettingTimerActivity.this);
        } else if (fragment instanceof BASettingTimerRepeatDayContentView) {
            ((BASettingTimerRepeatDayContentView) fragment).setmCallBack(BASettingTimerActivity.this);
        } else if (fragment instanceof BASettingTimerLocalMusicContentView) {
            BASettingTimerLocalMusicContentView localMusicContentView = (BASettingTimerLocalMusicContentView) fragment;
            localMusicContentView.setmCallBack(BASettingTimerActivity.this);
            // The contains check prevents a duplicate entry. The add paths below put the fragment
            // in the list right after commit, and because commit is asynchronous this attach runs
            // afterwards and finds it already present.
            if (!localMusicContentViews.contains(localMusicContentView)) {
                localMusicContentViews.add(localMusicContentView);
            }
        }
    }

    @Override
    public void settingTimerListContentViewModifyTimerDidAction(BASettingTimerListContentView contentView,
                                                                BATimerInfoDataHolder timerInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // A new info screen is created each time and replaces the reference, so picker results go
        // to the screen now on top.
        settingTimerInfoContentView = new BASettingTimerInfoContentView();
        settingTimerInfoContentView.setmCallBack(BASettingTimerActivity.this);
        settingTimerInfoContentView.setTimerInfoDataHolder(timerInfoDataHolder);

        transaction.add(R.id.setting_timer_content_view, settingTimerInfoContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        transaction.addToBackStack(null);

        transaction.commit();
    }

    @Override
    public void settingTimerListContentViewNewTimerDidAction(BASettingTimerListContentView contentView) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        settingTimerInfoContentView = new BASettingTimerInfoContentView();
        settingTimerInfoContentView.setmCallBack(BASettingTimerActivity.this);
        // Passes null where the edit path passes the chosen timer's data holder. The info screen
        // tells new from existing by this value.
        settingTimerInfoContentView.setTimerInfoDataHolder(null);

        transaction.add(R.id.setting_timer_content_view, settingTimerInfoContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        transaction.addToBackStack(null);

        transaction.commit();
    }

    @Override
    public void settingTimerListContentViewBackBtnDidAction(BASettingTimerListContentView contentView) {
        // Leaving from the list screen closes the whole activity.
        this.finish();
    }

    @Override
    public void settingTimerInfoContentViewNewTimerDidAction(BASettingTimerInfoContentView contentView) {
        //1.Refresh timer list
        settingTimerListView.onRefresh();

        //2.remove current controller

        FragmentManager fm = getSupportFragmentManager();

        // Popped rather than removed directly, so the back-stack entry that added it goes too.
        fm.popBackStack();
    }

    @Override
    public void settingTimerInfoContentViewModifyTimerDidAction(BASettingTimerInfoContentView contentView) {
        //1.Refresh timer List
        settingTimerListView.onRefresh();

        //2.remove current controller
        FragmentManager fm = getSupportFragmentManager();

        // Pops the info screen's own entry, returning to the list.
        fm.popBackStack();
    }

    @Override
    public void settingTimerInfoContentViewSpecialDayDidAction(BASettingTimerInfoContentView contentView,
                                                               String specialDay) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Opened from the info screen with its current special-day string, and reports back
        // through timerSpecialDayDidModifySpecialDayAction.
        BASettingTimerSpecialDayContentView settingTimerSpecialDayContentView = new BASettingTimerSpecialDayContentView();
        settingTimerSpecialDayContentView.setmCallBack(BASettingTimerActivity.this);
        settingTimerSpecialDayContentView.setSpecialDay(specialDay);

        transaction.add(R.id.setting_timer_content_view, settingTimerSpecialDayContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        transaction.addToBackStack(null);

        transaction.commit();
    }

    @Override
    public void settingTimerInfoContentViewRepeatDayDidAction(BASettingTimerInfoContentView contentView,
                                                              String repeatDay) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BASettingTimerRepeatDayContentView settingTimerRepeatDayContentView = new BASettingTimerRepeatDayContentView();
        settingTimerRepeatDayContentView.setmCallBack(BASettingTimerActivity.this);
        // Integer.parseInt throws NumberFormatException if repeatDay is null or not a decimal
        // integer string, before any fragment is added.
        settingTimerRepeatDayContentView.setRepeatDay(Integer.parseInt(repeatDay));

        transaction.add(R.id.setting_timer_content_view, settingTimerRepeatDayContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        transaction.addToBackStack(null);

        transaction.commit();
    }

    @Override
    public void settingTimerInfoContentViewRingStoneDidAction(BASettingTimerInfoContentView contentView,
                                                              BALocalMediaInfoDataHolder mediaInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // The first browser level gets a null directory node. Deeper levels get the directory the
        // user selected.
        BASettingTimerLocalMusicContentView localMusicContentView = new BASettingTimerLocalMusicContentView();

        localMusicContentView.setmCallBack(BASettingTimerActivity.this);
        localMusicContentView.setDirectoryNodeDataHolder(null);

        transaction.add(R.id.setting_timer_content_view, localMusicContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        transaction.addToBackStack(null);

        transaction.commit();

        // The fragment is recorded here before it attaches, so the count is correct even if a file
        // is chosen on the first level.
        localMusicContentViews.add(localMusicContentView);
    }

    @Override
    public void timerSpecialDayDidModifySpecialDayAction(BASettingTimerSpecialDayContentView contentView,
                                                         String specialDay) {
        // Assumes an info screen exists, which holds because the pickers are only opened from one.
        settingTimerInfoContentView.modifySpecialDay(specialDay);
    }

    @Override
    public void settingTimerRepeatDayContentViewDidSelectRepeatDay(BASettingTimerRepeatDayContentView contentView,
                                                                   int repeatDay) {
        // The int is turned back into a string by concatenation, for example 31 becomes "31",
        // matching the string that was parsed when the picker opened.
        settingTimerInfoContentView.modifyRepeatDay("" + repeatDay);
    }

    @Override
    public void localMusicContentViewDidSelectDirectory(BALocalDirectoryNodeDataHolder directoryNodeDataHolder) {
        // Each directory the user enters opens one more stacked level with its own back-stack
        // entry, so Back steps out one directory at a time.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BASettingTimerLocalMusicContentView localMusicContentView = new BASettingTimerLocalMusicContentView();

        localMusicContentView.setmCallBack(BASettingTimerActivity.this);
        localMusicContentView.setDirectoryNodeDataHolder(directoryNodeDataHolder);

        transaction.add(R.id.setting_timer_content_view, localMusicContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        transaction.addToBackStack(null);

        transaction.commit();

        // Tracked like the first level, so choosing a file later pops this level too.
        localMusicContentViews.add(localMusicContentView);
    }

    @Override
    public void localMusicContentViewDidSelectMedia(BALocalMediaInfoDataHolder mediaInfoDataHolder) {
        // The choice is passed to the info screen first, then every browser level still shown is
        // popped with its back-stack entry.
        settingTimerInfoContentView.modifyRingStone(mediaInfoDataHolder);

        //销毁所有localMusicContentView
        FragmentManager fm = getSupportFragmentManager();

        // One pop is queued for each level that is still added. For example, a root level and two
        // subfolders give three pops, which return to the info screen. Levels that are no longer
        // added are skipped so no extra entry is popped.
        for (BASettingTimerLocalMusicContentView localMusicContentView : localMusicContentViews) {
            if (localMusicContentView != null && localMusicContentView.isAdded()) {
                fm.popBackStack();
            }
        }
        // Cleared so the next browse starts counting from zero.
        localMusicContentViews.clear();
    }

    @Override
    public void localMusicContentViewBackBtnDidAction(BASettingTimerLocalMusicContentView contentView) {
        FragmentManager fm = getSupportFragmentManager();

        // Removed before popping, so a later file selection does not count this level again.
        localMusicContentViews.remove(contentView);

        fm.popBackStack();
    }
}
