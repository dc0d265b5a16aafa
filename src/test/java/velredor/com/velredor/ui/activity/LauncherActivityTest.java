/*
 * Checks the launcher's first-launch routing under Robolectric. Before each case, the stored
 * consent flag and token are cleared. The activity is then built through setup, and the test
 * checks three things: the stored flag, the next started activity, and whether the launcher
 * finishes. Agreeing stores consent and goes to login when no token is stored. Disagreeing closes
 * without storing anything. Stored consent together with a token skips the notice and goes
 * straight to the main screen.
 */
package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.TouchTextView;
import velredor.com.velredor.R;

/** The program's start: the manifest's App, then LauncherActivity's privacy notice. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void noConsentNoToken() {
        // The preferences object outlives a test; each case starts from a first launch.
        PublicPreferences.getInstance().removeValue("Key_User_Agree");
        PublicPreferences.getInstance().removeValue("token");
    }

    private LauncherActivity launch() {
        // setup() runs create, start and resume, so by the time this returns, any routing the
        // launcher does on its own has already happened.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        return controller.get();
    }

    @Test
    public void agreeStoresConsentAndOpensLoginWithoutToken() {
        LauncherActivity activity = launch();
        activity.findViewById(R.id.agree).performClick();

        assertTrue(PublicPreferences.getInstance().getBoolean("Key_User_Agree", false));
        // Robolectric records started activities instead of launching them; the intent's component
        // names the screen that would open next.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeClosesWithoutStoringConsent() {
        LauncherActivity activity = launch();
        // The type argument is needed only because findViewById is generic here; performClick
        // works on any View.
        activity.<TouchTextView>findViewById(R.id.disagree).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(PublicPreferences.getInstance().getBoolean("Key_User_Agree", false));
        // A null next activity proves that disagreeing started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void launchAfterAgreeSkipsTheNoticeAndOpensMainWithToken() {
        // Both values must be stored before launch(), because the launcher decides during setup
        // whether to show the notice at all.
        PublicPreferences.getInstance().putBoolean("Key_User_Agree", true);
        PublicPreferences.getInstance().putString("token", "t1");
        LauncherActivity activity = launch();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
