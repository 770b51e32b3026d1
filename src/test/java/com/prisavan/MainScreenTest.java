/*
 * Robolectric tests of MainActivity covering several areas: the bottom bar built from the cached
 * or fetched exam, and which fragment each tab type puts in main_content_fl under each template.
 * They also cover the default course, offline mode, exiting with back, and what the screen holds
 * while alive. TestSupport.main(template, tag) starts a signed-in screen with a given template and
 * starting tag. Several checks read static state (App.currentTab, MainActivity.homeSelectCourse
 * and defaultCourse) that carries over between screens.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.bkw_builderstw.R;

import com.growingio.android.sdk.collection.GrowingIO;
import com.prisavan.activities.FreeCollarActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.view.MyScrollView;
import com.gensee.vod.VodSite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import start.AppDriver;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.signIn();
    }

    private static Fragment shown(MainActivity activity) {
        // Three steps let pending fragment transactions and posted work run before the content
        // area is read.
        for (int i = 0; i < 3; i++) AppDriver.step();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    @Test
    public void tappingAnotherBarEntrySwitchesTheTabAndTappingTheShownOneScrollsToTop() {
        MainActivity main = TestSupport.main(0, 1).get();
        MyScrollView scroll = shown(main).getView().findViewById(R.id.home_scrollview);
        // Scrolls the home tab down, so that tapping its own entry has somewhere to return from.
        scroll.scrollTo(0, 500);
        assertEquals(500, scroll.getScrollY());
        // Entry 0 is already shown, so the tap scrolls it to the top instead of switching tabs.
        TestSupport.barEntry(main, 0).performClick();
        for (int i = 0; i < 5; i++) {
            AppDriver.step();
            scroll.computeScroll(); // the frame's draw, which Robolectric skips, runs the smooth scroll
        }
        assertEquals(0, scroll.getScrollY());

        // A different entry switches tabs: entry 2 shows FeaturedCourseFragment titled with its
        // bar label, and the selected mark moves to that entry.
        TestSupport.barEntry(main, 2).performClick();
        Fragment featured = shown(main);
        assertTrue(featured instanceof FeaturedCourseFragment);
        assertEquals("精选课程", featured.getArguments().getString("title"));
        assertTrue(TestSupport.barEntry(main, 2).findViewById(R.id.bar_title).isSelected());
        assertFalse(TestSupport.barEntry(main, 0).findViewById(R.id.bar_title).isSelected());
    }

    @Test
    public void withoutAnExtraTheFirstStartAsksForTheExamAndCachesItAndTheSecondFindsTheCache() {
        // With no extra and no cached exam, the first start fetches the exam, shows home and
        // caches the exam under App_category.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppDriver.waitFor(() -> shown(first) instanceof HomeFragment));
        assertEquals(4, ((RecyclerView) first.findViewById(R.id.mainbar_rv)).getAdapter().getItemCount());
        assertTrue(new PrefsHelper(app, null, Context.MODE_PRIVATE).getString("App_category", "").contains("1003"));

        // The second start reads the cache and builds the same four-entry bar.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, ((RecyclerView) second.findViewById(R.id.mainbar_rv)).getAdapter().getItemCount());
    }

    @Test
    public void aCachedExamWithoutATabBarIsReadAgainTwiceThenReported() {
        // A cached exam with courses but no tab bar data; start-up ends in the unknown-error
        // toast.
        new PrefsHelper(app, null, Context.MODE_PRIVATE).edit()
                .putString("App_category", "{\"categoryId\":\"1003\",\"courseList\":[{\"id\":\"101\"}]}").apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(app.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStartForACourseBeforeAnyCourseIsKnownOrSavedPicksItOnceTheExamIsThere() {
        // Asks for category 1003 and course 102 before any exam is cached.
        Intent intent = new Intent(app, MainActivity.class).putExtra("categoryId", "1003").putExtra("courseId", "102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(AppDriver.waitFor(() -> shown(main) instanceof HomeFragment));

        // An offline start with the same extras sets defaultCourse to 102, now that the exam is
        // known.
        Robolectric.buildActivity(MainActivity.class, intent.putExtra("offlineTag", true)).setup();
        assertEquals("102", MainActivity.defaultCourse.getId());
    }

    @Test
    public void showFragmentPutsEachTypesFragmentForEachTemplate() {
        // Each case is a template, a tab type and the fragment class it must show. A type maps to
        // different fragments in different templates: type 1 is HomeFragment, ModuleHomeFragment1,
        // FindFragment and HomeFragmentTwo in templates 0, 1, 3 and 4. Types 4 and 10 both give
        // FeaturedCourseFragment in template 0.
        Object[][] cases = {
                {0, 1, HomeFragment.class}, {0, 2, ClassFragment.class}, {0, 4, FeaturedCourseFragment.class},
                {0, 5, MyClassFragment.class}, {0, 6, MyFragment.class}, {0, 7, LiveFragmentNew.class},
                {0, 8, MyQuestionsFragment.class}, {0, 9, PublicClassFragment.class}, {0, 10, FeaturedCourseFragment.class},
                {0, 11, HomeVideoModuleFragment.class}, {0, 12, QuestionBankCourseFragment.class},
                {0, 13, HomeLiveModuleFragment.class}, {0, 15, StudyFragment.class}, {0, 19, QuestionBankFragment.class},
                {1, 1, ModuleHomeFragment1.class}, {1, 4, FeaturedCourseOneFragment.class}, {1, 6, MineFragment.class},
                {3, 1, FindFragment.class}, {3, 4, FeaturedCourseTowFragment.class}, {3, 6, MTowMineFragment.class},
                {4, 1, HomeFragmentTwo.class}, {4, 6, MyBKTKFragment.class}};
        MainActivity main = null;
        int template = -1;
        for (Object[] c : cases) {
            // Cases are grouped by template, so a new main screen is started only when the
            // template changes.
            if ((int) c[0] != template) {
                template = (int) c[0];
                main = TestSupport.main(template, 1).get();
            }
            main.showFragment((int) c[1]);
            assertEquals("template " + c[0] + " type " + c[1], c[2], shown(main).getClass());
            assertEquals((int) c[1], App.currentTab);
        }
        main = TestSupport.main(0, 1).get();
        // The home tab's arguments carry the selected course list, which holds course 101.
        assertTrue(shown(main).getArguments().getString("courseListBean").contains("101"));
        main.showFragment(2);
        assertEquals(0, shown(main).getArguments().getInt("isClass", -1));
        main.showFragment(11);
        assertEquals("1003", shown(main).getArguments().getString("categoryId"));
        assertEquals(-1, shown(main).getArguments().getInt("courseId"));

        // Type 3 puts no fragment in place. It opens FreeCollarActivity with the category and
        // leaves currentTab at 11, the last type shown.
        main.showFragment(3);
        Intent freeCollar = shadowOf(main).getNextStartedActivity();
        assertEquals(FreeCollarActivity.class.getName(), freeCollar.getComponent().getClassName());
        assertEquals("1003", freeCollar.getStringExtra("categoryId"));
        assertEquals(11, App.currentTab);
    }

    @Test
    public void theDefaultTabIsTheFirstEntryWhenTheTagIsNotInTheBar() {
        // Tag 7 is not in template 0's bar, so the first entry, home, is shown and selected. Tag 6
        // is in the bar.
        MainActivity main = TestSupport.main(0, 7).get();
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(TestSupport.barEntry(main, 0).findViewById(R.id.bar_title).isSelected());

        main = TestSupport.main(0, 6).get();
        assertTrue(shown(main) instanceof MyFragment);
    }

    @Test
    public void theSavedDefaultCourseIsChosenOnlyWhileItIsInTheList() {
        // The default course is kept in the per-user store named for user 10001.
        PrefsHelper userStore = new PrefsHelper(app, "user_10001", Context.MODE_PRIVATE);
        userStore.edit().putString("default_course", "{\"id\":\"102\"}").apply();
        // Course 102 is in exam 0's list, so it is selected.
        TestSupport.main(0, 1);
        assertEquals("102", App.getInstance().selectedCourse.getId());

        // Course 999 is not in the list, so selection falls back to 101.
        userStore.edit().putString("default_course", "{\"id\":\"999\"}").apply();
        TestSupport.main(0, 1);
        assertEquals("101", App.getInstance().selectedCourse.getId());
    }

    @Test
    public void getTemplateIdInstallsAnEmptyTemplateZeroExamWhenThereIsNone() {
        MainActivity main = TestSupport.main(3, 1).get();
        // Clears the static exam to reach getTemplateId's empty case.
        MainActivity.homeSelectCourse = null;
        assertEquals(0, main.getTemplateId());
        assertNotNull(MainActivity.homeSelectCourse);
        // The installed exam has a null course list, not an empty one.
        assertNull(MainActivity.homeSelectCourse.getCourseList());
    }

    @Test
    public void theClassEntryShowsTheServersRedDot() {
        MainActivity main = TestSupport.main(0, 1).get();
        // The red dot arrives from the server asynchronously, and only on entry 1.
        assertTrue(AppDriver.waitFor(() -> TestSupport.barEntry(main, 1).findViewById(R.id.bar_red_dot).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, TestSupport.barEntry(main, 0).findViewById(R.id.bar_red_dot).getVisibility());
    }

    @Test
    public void aNewIntentRebuildsTheBarWithItsShowtag() {
        ActivityController<MainActivity> controller = TestSupport.main(0, 1);
        new PrefsHelper(app, null, Context.MODE_PRIVATE).edit().putString("App_category", TestSupport.exam(0)).apply();
        // The new intent rebuilds the bar. Showtag 6 is entry 3, and its fragment is MyFragment.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("showtag", 6));
        assertTrue(shown(controller.get()) instanceof MyFragment);
        assertTrue(TestSupport.barEntry(controller.get(), 3).findViewById(R.id.bar_title).isSelected());
    }

    @Test
    public void offlineModeShowsTheStaticBarAndSwitchesBetweenHomeAndMine() {
        // Comparing the request count before and after proves that offline mode makes no server
        // request.
        int before = StubServer.requestCount();
        Intent intent = new Intent(app, MainActivity.class).putExtra("offlineTag", true);
        // Offline, the static bar replaces the list and the mine tab is shown first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(shown(main) instanceof MyFragment);
        assertTrue(main.findViewById(R.id.main_mybar_ll).isSelected());

        main.findViewById(R.id.main_homebar_ll).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.main_homebar_iv).isSelected());
        assertFalse(main.findViewById(R.id.main_mybar_ll).isSelected());
        main.findViewById(R.id.main_mybar_ll).performClick();
        assertTrue(shown(main) instanceof MyFragment);
        assertTrue(main.findViewById(R.id.main_mybar_tv).isSelected());
        assertEquals(before, StubServer.requestCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndOnceMoreOnlyWarns() throws InterruptedException {
        MainActivity main = TestSupport.main(0, 1).get();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Sleeping past the two-second window turns the next press into another first press, which
        // warns again and does not exit.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());

        // A pending jump is set so the exit can be seen clearing it.
        new PrefsHelper(app, null, Context.MODE_PRIVATE).edit().putBoolean("has_jump_param", true).apply();
        // This press comes within two seconds of the previous one, so it finishes the screen, sets
        // VodSite.released, kills the process and drops the pending jump flag.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(VodSite.released);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(new PrefsHelper(app, null, Context.MODE_PRIVATE).getBoolean("has_jump_param", true));
    }

    @Test
    public void theMainScreenBindsTheDeviceAndRunsItsComponentsWhileItLives() {
        ActivityController<MainActivity> controller = TestSupport.main(0, 1);
        // The device id is bound to user 10001 on the stub server asynchronously, and the same id
        // is set as the SDK's user id.
        assertTrue(AppDriver.waitFor(() -> "10001".equals(StubServer.gioBindings.get(App.getDeviceId(app) == null ? "" : App.getDeviceId(app)))));
        assertEquals("10001", GrowingIO.getInstance().getUserId());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof com.prisavan.utils.NetworkReceiver));

        // Destroying the screen unregisters its NetworkReceiver, so none remains registered with
        // the application.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof com.prisavan.utils.NetworkReceiver));
    }
}
