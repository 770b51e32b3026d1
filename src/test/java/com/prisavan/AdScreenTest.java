/*
 * Robolectric tests of AdvertisementOneActivity, the boot ad screen, which is started with an act
 * extra naming the next screen and a banner extra holding the ads' JSON. The tests steer it
 * through the default PrefsHelper store (the rotation position, the cached exam and the sign-in
 * flag). They read back the ad records collected by the stub server and check the App statics
 * pendingTab, pendingCourseId, bootAdEnabled and isVisitor. AppDriver.step and waitFor give the
 * asynchronous work time to finish between checks.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.bkw_builderstw.R;

import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.loginandregister.AdvertisementOneActivity;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.utils.JumpHelper;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.view.RootAdsViewPager;

import manager.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Map;

import start.AppDriver;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {
    /**
     * There are three ads: 11 leads to page 4 with course 101, 12 to page 16, and 13 to page 9528.
     * The pictures come from the local stub server.
     */
    private static final String ADS = "{\"errcode\":0,\"list\":["
            + "{\"id\":\"11\",\"img\":\"http://localhost:8765/pic/ad1.png\",\"pageId\":\"4\",\"courseId\":\"101\"},"
            + "{\"id\":\"12\",\"img\":\"http://localhost:8765/pic/ad2.png\",\"pageId\":\"16\"},"
            + "{\"id\":\"13\",\"img\":\"http://localhost:8765/pic/ad3.png\",\"pageId\":\"9528\"}]}";
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in, and TestSupport.signIn returns the application context that
        // the stores and intents use.
        app = TestSupport.signIn();
    }

    private ActivityController<AdvertisementOneActivity> ads(String act, String banner) {
        Intent intent = new Intent(app, AdvertisementOneActivity.class).putExtra("act", act).putExtra("banner", banner);
        // Runs the screen's full start-up, so ad selection and the countdown are already under way
        // when the controller comes back.
        return Robolectric.buildActivity(AdvertisementOneActivity.class, intent).setup();
    }

    /**
     * Consumes the next started intent, so a second call sees only a later start. Returns null
     * when nothing was started.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Ad records arrive asynchronously, so this waits until the stub holds at least one and then
     * returns the newest as a field map.
     */
    private static Map<String, String> lastRecord() {
        AppDriver.waitFor(() -> !StubServer.adRecords.isEmpty());
        return StubServer.adRecords.get(StubServer.adRecords.size() - 1);
    }

    @Test
    public void oneAdShowsPerLaunchWithItsPictureTitleAndYearAndTheRotationWraps() {
        // Position 1 selects the second ad, 12, and the screen then stores the next position, 2.
        new PrefsHelper(app, null, Context.MODE_PRIVATE).edit().putInt("CurBootAdPosition", 1).apply();
        AdvertisementOneActivity screen = ads("main", ADS).get();
        RootAdsViewPager pager = screen.findViewById(R.id.root_ad_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.root_ad_pager_indicator).getVisibility());
        assertEquals("建造师考试", ((TextView) screen.findViewById(R.id.id_tv_title)).getText().toString());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年一建二建备考题库",
                ((TextView) screen.findViewById(R.id.id_tv_content)).getText().toString());
        // The picture loads asynchronously, so the check polls until the page holds a bitmap of
        // the expected width.
        assertTrue(AppDriver.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 320));
        assertEquals(2, new PrefsHelper(app, null, Context.MODE_PRIVATE).getInt("CurBootAdPosition", 0));
        // Skipping records the ad on show, which confirms which ad position 1 picked.
        screen.findViewById(R.id.id_jump).performClick();
        assertEquals("12", lastRecord().get("id"));

        // Position 3 is past the last index of three ads, so it wraps to index 0, ad 11, and the
        // stored next position becomes 1.
        new PrefsHelper(app, null, Context.MODE_PRIVATE).edit().putInt("CurBootAdPosition", 3).apply();
        StubServer.adRecords.clear();
        ads("main", ADS).get().findViewById(R.id.id_jump).performClick();
        assertEquals("11", lastRecord().get("id"));
        assertEquals(1, new PrefsHelper(app, null, Context.MODE_PRIVATE).getInt("CurBootAdPosition", 0));
    }

    @Test
    public void theLabelCountsDownAndTheScreenMovesOnByItselfWhileBackIsSwallowed() {
        AdvertisementOneActivity screen = ads("main", ADS).get();
        TextView label = screen.findViewById(R.id.id_jump);
        assertEquals("跳过5s", label.getText().toString());
        // Back is reported as handled, so it cannot leave the screen during the countdown.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Ten steps take one second off the label. Forty steps bring it from 5s to 1s, and 11 more
        // let the countdown finish and start the main screen.
        for (int i = 0; i < 10; i++) AppDriver.step();
        assertEquals("跳过4s", label.getText().toString());
        assertNull(next(screen));
        for (int i = 0; i < 30; i++) AppDriver.step();
        assertEquals("跳过1s", label.getText().toString());
        assertFalse(screen.isFinishing());
        for (int i = 0; i < 11; i++) AppDriver.step();
        assertEquals(MainActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void skippingRecordsEventThreeAndMovesOnAtOnce() {
        AdvertisementOneActivity screen = ads("login", ADS).get();
        // Skipping does not wait for the countdown: the login screen starts straight away and
        // event 3 is recorded.
        screen.findViewById(R.id.id_jump).performClick();
        assertEquals(ChooseLoginModeActivity.class.getName(), next(screen));
        assertEquals("3", lastRecord().get("event"));
    }

    @Test
    public void theNextPageFollowsActAndComesAtOnceWithoutAds() {
        // Each act value names its next screen. An empty ad list skips the ad, so that screen is
        // started during set-up.
        String[][] cases = {{"login", ChooseLoginModeActivity.class.getName()}, {"main", MainActivity.class.getName()},
                {"selectSubject", SelectSubjectActivity.class.getName()}, {"selectExamin", SelectExaminActivity.class.getName()}};
        for (String[] c : cases) {
            assertEquals(c[1], next(ads(c[0], "{\"list\":[]}").get()));
        }
        // An exam handed to the ad screen as homeSelectCourse is passed on in the main screen's
        // intent.
        Intent intent = new Intent(app, AdvertisementOneActivity.class).putExtra("act", "main").putExtra("banner", ADS)
                .putExtra("homeSelectCourse", TestSupport.exam(0));
        AdvertisementOneActivity screen = Robolectric.buildActivity(AdvertisementOneActivity.class, intent).setup().get();
        screen.findViewById(R.id.id_jump).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertTrue(main.getStringExtra("homeSelectCourse").contains("\"categoryId\":\"1003\""));

        // With boot ads switched off, the screen moves on at once even when ads exist. The flag is
        // static, so it is restored for later tests.
        App.bootAdEnabled = false;
        try {
            assertEquals(MainActivity.class.getName(), next(ads("main", ADS).get()));
        } finally {
            App.bootAdEnabled = true;
        }
    }

    @Test
    public void aTappedAdIsRecordedAndLeadsToTheTabItNamesThenTheScreenMovesOnWhenResumed() throws Exception {
        new PrefsHelper(app, null, Context.MODE_PRIVATE).edit().putString("App_category", TestSupport.exam(0)).apply();
        ActivityController<AdvertisementOneActivity> controller = ads("main", ADS);
        // The tapped ad is 11, as pending tab 4 and course 101 show; both values are parsed from
        // the ad's strings into ints.
        TestSupport.tap(controller.get().findViewById(R.id.root_ad_pager));
        assertEquals("2", lastRecord().get("event"));
        AppDriver.waitFor(() -> App.pendingTab != -1);
        assertEquals(4, App.pendingTab);
        assertEquals(101, App.pendingCourseId);
        Intent jump = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());

        // Opening the main screen from that intent lands on the fragment for tab 4, with course
        // 101 in its arguments.
        FragmentActivity main = (FragmentActivity) new AppDriver().start(jump);
        assertTrue(AppDriver.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl) instanceof FeaturedCourseFragment));
        assertEquals(101, main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl).getArguments().getInt("courseId"));

        // After a tap the ad screen stays put until it is resumed, so returning to it is what
        // starts the main screen.
        assertFalse(controller.get().isFinishing());
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), next(controller.get()));
    }

    @Test
    public void aTappedPageSixteenAdMovesOnAtOnceAndASignedOutTapOnlyMovesOn() {
        // Position 1 shows ad 12 for page 16, which moves on at once and leaves no pending tab and
        // no further start.
        new PrefsHelper(app, null, Context.MODE_PRIVATE).edit().putInt("CurBootAdPosition", 1).apply();
        AdvertisementOneActivity screen = ads("main", ADS).get();
        TestSupport.tap(screen.findViewById(R.id.root_ad_pager));
        assertEquals(MainActivity.class.getName(), next(screen));
        for (int i = 0; i < 3; i++) AppDriver.step();
        assertNull(next(screen));
        assertEquals(-1, App.pendingTab);

        // Now signed out, and with the first launch having advanced the position to 2, the tap on
        // ad 13 only moves on to login and posts no record.
        new PrefsHelper(app, null, Context.MODE_PRIVATE).edit().putBoolean("login_state", false).apply();
        StubServer.adRecords.clear();
        screen = ads("login", ADS).get();
        TestSupport.tap(screen.findViewById(R.id.root_ad_pager));
        assertEquals(ChooseLoginModeActivity.class.getName(), next(screen));
        for (int i = 0; i < 5; i++) AppDriver.step();
        assertTrue(StubServer.adRecords.isEmpty());
    }

    @Test
    public void jumpHelperStoresAClassesJumpMadeOutsideTheMainScreenAndPageSixteenOpensNothing() {
        ViewPagerBanner banner = new ViewPagerBanner();
        // Page 9527 with a course, jumped from the application context: the jump is saved in
        // LoginManager and the main screen is started, with no pending tab.
        banner.pageId = "9527";
        banner.categoryId = "1003";
        banner.courseId = "102";
        JumpHelper.getInstance().jump(app, new JumpParam(banner));
        AppDriver.step();
        assertEquals(-1, App.pendingTab);
        assertTrue(LoginManager.getInstance().hasJumpParam(app));
        assertEquals("102", LoginManager.getInstance().getJumpParam(app).getCourseId());
        assertEquals(MainActivity.class.getName(), shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());

        banner.pageId = "16";
        // pendingTab is static and shared, so it is reset before the second jump. Page 16 starts
        // nothing.
        App.pendingTab = -1;
        JumpHelper.getInstance().jump(app, new JumpParam(banner));
        AppDriver.step();
        assertEquals(-1, App.pendingTab);
        assertNull(shadowOf((Application) app).getNextStartedActivity());
    }

    @Test
    public void aTappedClassesAdOpensSubjectSelectionOverTheMainScreenWithAndWithoutACachedExam() {
        String ads = "{\"errcode\":0,\"list\":[{\"id\":\"14\",\"img\":\"http://localhost:8765/pic/ad1.png\","
                + "\"pageId\":\"9527\",\"categoryId\":\"1003\",\"courseId\":\"102\"}]}";
        // The first pass stores null as the cached exam and the second stores exam 0; both must
        // end on subject selection.
        for (String cached : new String[] {null, TestSupport.exam(0)}) {
            new PrefsHelper(app, null, Context.MODE_PRIVATE).edit().putString("App_category", cached).apply();
            AdvertisementOneActivity screen = ads("main", ads).get();
            TestSupport.tap(screen.findViewById(R.id.root_ad_pager));
            // Both the ad screen's start of the main screen and the main screen's start of subject
            // selection come asynchronously, so each is waited for.
            assertTrue(AppDriver.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
            MainActivity main = (MainActivity) new AppDriver().start(shadowOf(screen).getNextStartedActivity());
            assertTrue(AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
            Intent subject = shadowOf(main).getNextStartedActivity();
            assertEquals(SelectSubjectActivity.class.getName(), subject.getComponent().getClassName());
            // Subject selection gets the exam's course list, which includes the ad's course 102,
            // while the main screen stays on its home tab.
            assertTrue(subject.getStringExtra("courseList").contains("102"));
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl) instanceof HomeFragment);
            assertTrue(TestSupport.barEntry(main, 0).findViewById(R.id.bar_title).isSelected());
        }
    }

    @Test
    public void aStoredJumpParamIsFollowedOnceAfterTheTabsForASignedInUserOnly() {
        PrefsHelper store = new PrefsHelper(app, null, Context.MODE_PRIVATE);
        // A pending jump to page 9528, stored the way the main screen would find it after sign-in.
        store.edit().putBoolean("has_jump_param", true).putString("jump_param", "{\"pageId\":\"9528\"}").apply();
        App.isVisitor = true;
        // A visitor's main screen leaves the jump untouched and the flag set.
        TestSupport.main(0, 1);
        assertEquals(-1, App.pendingTab);
        assertTrue(store.getBoolean("has_jump_param", false));

        App.isVisitor = false;
        MainActivity main = TestSupport.main(0, 1).get();
        // For a signed-in user the flag is cleared at start, so the jump is followed only once. It
        // runs after the tabs are in place and opens the class fragment.
        assertFalse(store.getBoolean("has_jump_param", true));
        main.showFragment(1);
        for (int i = 0; i < 3; i++) AppDriver.step();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl) instanceof MyClassFragment);
    }
}
