/*
 * Drives the BA program's scene, party and talk-back screens under Robolectric against a running
 * host, reached through the host and room fields and the await and editText helpers that
 * BaHostTest supplies. Nothing answers at once, so each step polls with await until an adapter, a
 * toast or the host's own state shows the result. The scene tests share addScene, which creates
 * the scene Morning through the add dialog and hands back the scene list once it holds exactly
 * that one row. Later steps tap or edit that row.
 */
package com.torbevan.velredor.velredor.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.torbevan.velredor.velredor.BAChannelActivity;
import com.torbevan.velredor.velredor.BaHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupInfo;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupOpenInfoDataHolder;
import com.torbevan.velredor.velredor.mainpage.BAMainActivity;
import com.torbevan.velredor.velredor.playinfo.BAAudioPlayInfoSceneListActivity;
import com.velredor.android.baapi.BaApi;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The BA program's scenes, party and talk-back screens against the stand-in host. */
public class BASettingGroupsTest extends BaHostTest {

    @Test
    public void sceneIsCreatedListedAndRun() throws Exception {
        // setup() runs create, start and resume, so the screen has already asked the host for its
        // scenes when addScene starts.
        BASettingSceneActivity activity = Robolectric.buildActivity(BASettingSceneActivity.class).setup().get();
        addScene(activity);

        // A second activity reads the scenes from the host on its own, so a count of 1 here shows
        // the scene was stored, not only drawn on the first screen.
        BAAudioPlayInfoSceneListActivity player = Robolectric.buildActivity(BAAudioPlayInfoSceneListActivity.class).setup().get();
        ListView list = player.findViewById(R.id.audio_play_info_collection_list_view_list_view);
        await("scene offered", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // performItemClick with the first row's view and position 0 calls the list's item listener
        // the way a tap on that row does.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The wait ends only when the latest toast is the screen's run-confirmation text, which it
        // shows after the host's answer.
        await("scene run", () -> "场景已执行".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sceneSavedBeforeItsActionsArriveStaysOpenUntilTheyDo() throws Exception {
        BASettingSceneActivity activity = Robolectric.buildActivity(BASettingSceneActivity.class).setup().get();
        ListView scenes = addScene(activity);

        // Opening the row adds an edit fragment, and executePendingTransactions commits it now so
        // that its save button can be found on the next line.
        scenes.performItemClick(scenes.getAdapter().getView(0, null, scenes), 0, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        View save = activity.findViewById(R.id.setting_scene_edit_title_save_btn);
        save.performClick(); // the host's action list has not arrived yet
        ListView actions = activity.findViewById(R.id.setting_scene_edit_select_action_list_view);
        // The first save came before the action list adapter existed, so this waits for the host's
        // actions to arrive while the edit screen is still open.
        await("actions listed", () -> actions.getAdapter() != null);
        // The second save, made once the actions are listed, must end with the edit-success toast.
        save.performClick();
        await("actions saved", () -> "动作编辑成功。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sceneLeftBeforeItsActionsFailToArriveClosesQuietly() throws Exception {
        BASettingSceneActivity activity = Robolectric.buildActivity(BASettingSceneActivity.class).setup().get();
        ListView scenes = addScene(activity);
        // While this thread holds the host object's monitor, any host work that locks the same
        // object cannot run until the block ends.
        synchronized (host) { // the host is busy and answers nothing
            scenes.performItemClick(scenes.getAdapter().getView(0, null, scenes), 0, 0);
            activity.getSupportFragmentManager().executePendingTransactions();
            // The scene is left at once, so the action-list request can only fail after its screen
            // has gone.
            activity.findViewById(R.id.setting_scene_edit_back_btn).performClick();
            long failed = System.currentTimeMillis() + 6000; // past the program's 5 s wait for an answer
            // The condition looks only at the clock, so the test passes if the late failure raises
            // nothing during these six seconds.
            await("action list fetch failed", () -> System.currentTimeMillis() > failed);
        }
    }

    @Test
    public void partySwitchOpensTheParty() throws Exception {
        BASettingPartyActivity activity = Robolectric.buildActivity(BASettingPartyActivity.class).setup().get();
        View partySwitch = activity.findViewById(R.id.setting_party_content_view_switch_btn);
        // The switch is clicked only once the room grid has an adapter, which means the room list
        // has arrived.
        await("rooms listed", () -> ((android.widget.GridView) activity.findViewById(R.id.setting_party_grid_view)).getAdapter() != null);
        partySwitch.performClick();
        // The switch shows the open party as its selected state.
        await("party open", partySwitch::isSelected);
    }

    @Test
    public void talkGroupIsCreatedAndOpened() throws Exception {
        // The content extra is set to normal and passed through the intent, so the activity has it
        // at creation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BASettingTalkBackActivity.class).putExtra("content", "normal");
        BASettingTalkBackActivity activity = Robolectric.buildActivity(BASettingTalkBackActivity.class, intent).setup().get();
        // The create button's handler is called directly with a null first argument, a one-room
        // list holding the inherited room, and the name Kids, so the create form's views are not
        // used.
        activity.talkBackCreateContentViewContentViewCreateBtnDidAction(null, new ArrayList<>(Collections.singletonList(room)), "Kids");
        ListView groups = activity.findViewById(R.id.setting_talk_back_group_list_list_view);
        await("talk group listed", () -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);

        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        // A one-element array lets the fetch callback inside the lambda store its answer, because
        // a lambda can capture only effectively final locals.
        BATalkGroupOpenInfoDataHolder[] state = new BATalkGroupOpenInfoDataHolder[1];
        String talkId = ((BATalkGroupInfo) groups.getAdapter().getItem(0)).talkID;
        // Each poll first checks the answer from the previous fetch and then starts a new one. A
        // failed fetch stores null, so polling goes on until the host reports BA_TALK_STATE_OPEN.
        await("talk open on the host", () -> {
            if (state[0] != null && state[0].talkState == BADataKeyValuePairModual.BA_TALK_STATE.BA_TALK_STATE_OPEN) return true;
            // The callback may run after this poll returns false, and the next poll reads what it
            // stored.
            BADataCenter.getInstance().fetchTalkState(room, talkId, (data, ok, error) -> state[0] = ok ? (BATalkGroupOpenInfoDataHolder) data : null);
            return false;
        });
    }

    @Test
    public void talkOpenedByAnotherClientInvitesTheRoomAndItsTalkingViewClosesWhenTheClientEndsIt() throws Exception {
        // The room opened from the channel list, which found the host: the host then pushes to the program.
        BAChannelActivity channels = Robolectric.buildActivity(BAChannelActivity.class).setup().get();
        ListView list = channels.findViewById(R.id.channel_list_view);
        // The test waits until the channel list has at least three rows before it taps the second
        // one.
        await("rooms listed", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        // getChildAt(1) is the laid-out view of the second row, passed with position 1 and id 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent[] started = new Intent[1];
        // getNextStartedActivity hands each started intent over only once, so the assignment
        // inside the condition keeps it for building the next activity.
        await("main opened", () -> (started[0] = shadowOf(channels).getNextStartedActivity()) != null);
        // BAMainActivity is built from the captured intent, so it receives the extras the channel
        // screen put in.
        BAMainActivity main = Robolectric.buildActivity(BAMainActivity.class, started[0]).setup().get();

        // The whole-house talk, as the main program's talk screen opens it.
        new BaApi("127.0.0.1", host.hostId).forceSetTalkStat("open", null);
        // Each poll takes the next started intent. An intent for any activity other than
        // BASettingTalkBackActivity is used up and the poll repeats.
        await("talk invite", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && BASettingTalkBackActivity.class.getName().equals(started[0].getComponent().getClassName()));
        // The invite names the whole-house talk with the talkId extra 0.
        assertEquals("0", started[0].getStringExtra("talkId"));

        BASettingTalkBackActivity talk = Robolectric.buildActivity(BASettingTalkBackActivity.class, started[0]).setup().get();
        // The talking grid is present only while the talk is open.
        await("talking view open", () -> talk.findViewById(R.id.setting_talk_back_talking_grid_grid_view) != null);
        new BaApi("127.0.0.1", host.hostId).forceSetTalkStat("close", null);
        await("talking view closed", () -> talk.findViewById(R.id.setting_talk_back_talking_grid_grid_view) == null);
    }

    /** Adds the scene "Morning" on the scenes screen and waits until the host lists it. */
    private ListView addScene(BASettingSceneActivity activity) throws Exception {
        View add = activity.findViewById(R.id.setting_scene_list_add_scene_btn);
        // The test waits until the add button has a click listener, so the click is not made
        // before the screen has wired it.
        await("add button ready", add::hasOnClickListeners);
        add.performClick();
        // The click shows an AlertDialog, and getLatestDialog returns the one just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // editText finds the dialog's text field inside its decor view.
        editText(dialog.getWindow().getDecorView()).setText("Morning");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView scenes = activity.findViewById(R.id.music_play_info_scene_info_list_view);
        // A count of exactly 1 relies on the host holding no scenes before this call.
        await("scene listed", () -> scenes.getAdapter() != null && scenes.getAdapter().getCount() == 1);
        return scenes;
    }
}
