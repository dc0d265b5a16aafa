/*
 * Checks that the Me tab shows the stored user name and a badge counting unread alarms and
 * messages, taken from the Room database and the cloud. It also follows the tab through to the
 * messages list, a news article and sent feedback. One CloudServer serves the class, and system
 * properties point the app's base, information and update URLs at it. Rows are written to the
 * database through offMain. Asynchronous results are waited for with idleUntil, and the badge is
 * read by reflection. The database keeps its rows between tests in one process, so the second test
 * counts the unread rows already there before it sets its target.
 */
package velredor.com.velredor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velredor.com.velredor.DeviceStandIns.tapRow;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velredor.banet.bean.FindMessage;
import com.velredor.banet.bean.FireAlarm;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.IntSupplier;

import q.rorbin.badgeview.QBadgeView;
import standin.cloud.CloudServer;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.velredor.R;
import velredor.com.velredor.db.BaDataBase;
import velredor.com.velredor.ui.activity.AboutActivity;
import velredor.com.velredor.ui.activity.FeedBackActivity;
import velredor.com.velredor.ui.activity.WxPublicActivity;
import velredor.com.velredor.ui.activity.MyMessagesActivity;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudServer().start(0);
        System.setProperty("banet.baseUrl", cloud.baseUrl());
        // String.replace swaps every BASE_PATH in the base URL for "/", leaving the server root
        // with a trailing slash to build the other endpoints on.
        String root = cloud.baseUrl().replace(CloudServer.BASE_PATH, "/");
        System.setProperty("velredor.information.url", root + "appapi/information/getNewestInformation");
        // The Me tab's poll also checks for updates; nothing answers here, which it takes as none.
        System.setProperty("velredor.update.url", root + "update/");
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** Room refuses the main thread, so the rows go in from another one. */
    private static void offMain(Runnable job) throws InterruptedException {
        Thread t = new Thread(job);
        t.start();
        // join blocks until the inserts finish, so the rows exist before any screen reads them.
        t.join();
    }

    /**
     * Runs at most 1000 rounds of a 20 ms sleep plus a main-looper drain, about 20 s. The sleep
     * lets background threads progress, and the drain runs what they posted back. It then asserts
     * the final value, so a timeout reports the expected value against the last one seen.
     */
    private static void idleUntil(int expected, IntSupplier value) throws InterruptedException {
        for (int i = 0; i < 1000 && value.getAsInt() != expected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, value.getAsInt());
    }

    @Test
    public void meTabShowsUserAndUnreadCountAndReadingOneLowersIt() throws Exception {
        // The tab's nickname comes from this stored user JSON.
        PublicPreferences.getInstance().putString("user", "{\"userName\":\"Alice\",\"userAccountId\":\"10001\"}");
        PublicPreferences.getInstance().putBoolean("pushOff", true);
        FindMessage unread = new FindMessage();
        unread.id = 1;
        unread.title = "notice";
        FindMessage read = new FindMessage();
        read.id = 2;
        // Marked read, so it is left out of the badge count.
        read.isReaded = 1;
        FireAlarm alarm = new FireAlarm();
        // No read flag is set on the alarm, so it counts as unread. The badge target is 2: message
        // 1 plus this alarm.
        alarm.fireAlarmId = 7;
        alarm.fireAlarmInfo = "smoke";
        offMain(() -> {
            BaDataBase.getInstance().findMessageDao().insertFindMessages(Arrays.asList(unread, read));
            BaDataBase.getInstance().fireAlarmDao().insertFireAlarms(Collections.singletonList(alarm));
        });

        // Any BaseActivity hosts the tab; MainActivity would also open the IoT link and the update check.
        WxPublicActivity main = Robolectric.buildActivity(WxPublicActivity.class).setup().get();
        MeFragment me = new MeFragment();
        // commitNow attaches the fragment at once, so getView() is non-null below.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.setUserVisibleHint(true);
        assertEquals("Alice", ((TextView) me.getView().findViewById(R.id.nickname_tv)).getText().toString());
        QBadgeView badge = badge(me);
        idleUntil(2, badge::getBadgeNumber);

        me.getView().findViewById(R.id.my_message_layout).performClick();
        MyMessagesActivity messages = Robolectric.buildActivity(MyMessagesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = messages.findViewById(R.id.messages_rv);
        // Three rows: both messages, read or not, plus the alarm.
        idleUntil(3, () -> list.getAdapter().getItemCount());
        list.measure(0, 0);
        // A RecyclerView binds no view holders until it is measured and laid out, so without this
        // the position lookup below returns null.
        list.layout(0, 0, 1080, 1920);
        // Alarms are listed first: opening the alarm marks it read.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Opening the alarm takes the badge from 2 to 1.
        idleUntil(1, badge::getBadgeNumber);
    }

    @Test
    public void meTabShowsCloudFireAlarmAndNewsAndFeedbackReachesTheCloud() throws Exception {
        PublicPreferences.getInstance().putString("user", "{\"userName\":\"Bob\",\"userAccountId\":\"10002\"}");
        PublicPreferences.getInstance().putString("userId", "u-bob");
        PublicPreferences.getInstance().putBoolean("pushOff", false);
        cloud.addFireAlarm("u-bob", 3, "smoke in the kitchen");
        // Stored for another user id, so it must never reach Bob's list.
        cloud.addFireAlarm("u-other", 4, "not Bob's");
        cloud.addInformation("Weekly news", "What is new");
        // The database outlives a test in this process: count what is unread before the tab polls.
        int[] unread = new int[1];
        offMain(() -> unread[0] = BaDataBase.getInstance().fireAlarmDao().getUnreadFireAlarms().size()
                + BaDataBase.getInstance().findMessageDao().getUnreadFindMessages().size());

        WxPublicActivity main = Robolectric.buildActivity(WxPublicActivity.class).setup().get();
        MeFragment me = new MeFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.setUserVisibleHint(true);
        // The messages screen lists what the tab has stored: opened once the tab counts the cloud's two.
        idleUntil(unread[0] + 2, badge(me)::getBadgeNumber);
        me.getView().findViewById(R.id.my_message_layout).performClick();
        MyMessagesActivity messages = Robolectric.buildActivity(MyMessagesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = messages.findViewById(R.id.messages_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Maps the two-text check onto 1 or 0 so idleUntil can wait for it. texts lays the list
        // out again on each call.
        idleUntil(1, () -> texts(list).contains("smoke in the kitchen") && texts(list).contains("Weekly news") ? 1 : 0);
        assertEquals(false, texts(list).contains("not Bob's"));
        // Opening the news item shows its article, as the cloud serves it, on the Find tab.
        PushArticleFragment find = new PushArticleFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        WebView page = find.getView().findViewById(R.id.webview);
        // The page loaded before the tap. The wait below ends when the last loaded URL differs
        // from it.
        String home = shadowOf(page).getLastLoadedUrl();
        tapRow(list, "Weekly news");
        idleUntil(1, () -> home.equals(shadowOf(page).getLastLoadedUrl()) ? 0 : 1);
        // Fetches the loaded URL from the cloud directly, to confirm the page is the article
        // itself.
        try (InputStream article = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(article.readAllBytes(), StandardCharsets.UTF_8).contains("Weekly news"));
        }

        me.getView().findViewById(R.id.about_layout).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.feedback_layout).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_edt)).setText("The volume keys are slow");
        // Clicks the options menu item with id 1, then waits for the screen to finish.
        shadowOf(feedback).clickMenuItem(1);
        idleUntil(1, () -> feedback.isFinishing() ? 1 : 0);
        // The first feedback the cloud received. No other test in this class sends one.
        JSONObject received = cloud.feedbacks().get(0);
        assertEquals("u-bob", received.getString("userId"));
        assertEquals("The volume keys are slow", received.getString("feedbackMsg"));
    }

    private static QBadgeView badge(MeFragment me) throws ReflectiveOperationException {
        // Read by reflection from the private field, so renaming badgeView in MeFragment breaks
        // this helper.
        Field field = MeFragment.class.getDeclaredField("badgeView");
        field.setAccessible(true);
        return (QBadgeView) field.get(me);
    }

    /** The texts of the list's rows as laid out now. */
    private static String texts(RecyclerView list) {
        // Laid out again so the children match the adapter's latest data. Only rows attached
        // within the 1080 by 1920 area are seen.
        list.layout(0, 0, 1080, 1920);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), all);
        return all.toString();
    }

    private static void collect(android.view.View v, StringBuilder all) {
        // Walks the tree depth-first and ends each text with a newline. The callers' contains
        // checks match substrings of this joined text.
        if (v instanceof TextView) all.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), all);
    }
}
