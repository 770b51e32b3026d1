/*
 * Drives MainActivity's ad and notification-permission flows under Robolectric, with requests
 * going to the stub server. Each test signs in first, starts MainActivity through
 * TestSupport.main, and calls the activity's static ad entry points or its notice prompt. It then
 * steps the main looper through AppDriver until the expected dialog, server record, toast or
 * started intent appears. State passes between the app and the tests through static fields on App
 * and MainActivity, StubServer's request records, Robolectric shadows and PrefsHelper preferences,
 * so setUp must reset it before every test.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import cn.bkw_builderstw.R;
import cn.udesk.UdeskSDKManager;

import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.google.gson.Gson;
import com.prisavan.bean.ADMData;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.view.RootAdsViewPager;

import dialog.AdDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import start.AppDriver;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PageAdsAndNoticeTest {
    /**
     * Application context returned by signIn; the tests use it to read preferences and to reach
     * system-service shadows.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.signIn();
        // With the flag set, the next getISClick starts counting page visits afresh;
        // aPageVisitCountsOnceUntilTheClicksAreReset shows that getISClick clears the flag once it
        // takes effect.
        App.resetTabClicks = true;
    }

    /**
     * Five steps give 500 ms of looper clock and roughly 100 ms of real time. This is used where a
     * test checks that nothing happens, so there is no condition to wait for.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) AppDriver.step();
    }

    /**
     * The stub server answers page 1003 with ad 21. Tapping it records event "2", dismisses the
     * dialog, sets App.pendingTab to 6 and starts MainActivity again. A repeat request for the
     * same page must reach the server no more.
     */
    @Test
    public void aPagesFirstVisitShowsItsAdsWhoseTapIsRecordedAndFollowedAndTheSecondAsksNothing() {
        MainActivity main = TestSupport.main(0, 1).get();
        MainActivity.requestAdList("1", "1003", "101", "1.0", "1", main);
        // waitFor gives false after ten seconds instead of throwing, so assertTrue is what turns a
        // timeout into a failure.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RootAdsViewPager pager = dialog.findViewById(R.id.ad_dialog_pager);
        TestSupport.tap(pager);
        // The tap's record reaches the stub server asynchronously, hence waitFor rather than a
        // direct check.
        assertTrue(AppDriver.waitFor(() -> !StubServer.adRecords.isEmpty()));
        assertEquals("21", StubServer.adRecords.get(0).get("id"));
        assertEquals("2", StubServer.adRecords.get(0).get("event"));
        assertFalse(dialog.isShowing());
        assertTrue(AppDriver.waitFor(() -> App.pendingTab == 6));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The count is taken before the repeat call; if the count is unchanged after settling, the
        // second call sent no request.
        int served = StubServer.requestCount();
        MainActivity.requestAdList("1", "1003", "101", "1.0", "1", main);
        settle();
        assertEquals(served, StubServer.requestCount());
    }

    @Test
    public void theAdDialogClosesWithItsCloseControl() {
        MainActivity main = TestSupport.main(0, 1).get();
        MainActivity.requestAdList("1", "1003", "101", "1.0", "1", main);
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.ad_dialog_close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * getISClick is true only on a name's first call since the last reset, so "我的" gives true and
     * then false. "启动页" gives false even on its first call. After the reset, "我的" counts again,
     * the flag is cleared, and the unseen "题库" is true.
     */
    @Test
    public void aPageVisitCountsOnceUntilTheClicksAreReset() {
        assertTrue(MainActivity.getISClick("我的"));
        assertFalse(MainActivity.getISClick("我的"));
        assertFalse(MainActivity.getISClick("启动页"));
        App.resetTabClicks = true;
        assertTrue(MainActivity.getISClick("我的"));
        assertFalse(App.resetTabClicks);
        assertTrue(MainActivity.getISClick("题库"));
    }

    /**
     * A fifth argument of "2" or "" opens no dialog, and neither does an empty list given to
     * showAdDialog, so the latest dialog stays the one from before. An unreachable server ends in
     * the network_error toast.
     */
    @Test
    public void onlyAnErrcodeZeroAnswerWithAdsOpensTheDialogAndANetworkErrorShowsAToast() {
        MainActivity main = TestSupport.main(0, 1).get();
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity.requestAdList("1", "1003", "101", "1.0", "2", main);
        settle();
        // Set just before the request with the empty fifth argument; the assertion after it shows
        // that this call clears the flag.
        App.adChanged = true;
        MainActivity.requestAdList("1", "1003", "101", "1.0", "", main);
        settle();
        assertFalse(App.adChanged);
        MainActivity.showAdDialog(Collections.emptyList(), main);
        assertSame(before, ShadowDialog.getLatestDialog());

        // Port 1 on localhost has no listener in these tests, so the request fails. setUp's signIn
        // restores baseUrl for the next test.
        App.baseUrl = "http://localhost:1";
        MainActivity.requestAdList("1", "1003", "101", "1.0", "3", main);
        assertTrue(AppDriver.waitFor(() -> main.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * showNoticeDialog stores "1" in isOpenNoticeAuthority while notifications are enabled, and
     * "0" after the shadow disables them. close_iv dismisses the dialog and writes
     * notice_closed_time. btn_go opens the app's notification settings for this package.
     */
    @Test
    public void theNoticePromptStoresAPermissionChangeClosesAndOpensTheSettings() {
        MainActivity main = TestSupport.main(0, 1).get();
        PrefsHelper store = new PrefsHelper(app, null, Context.MODE_PRIVATE);
        store.edit().putString("isOpenNoticeAuthority", "0").apply();
        main.showNoticeDialog();
        assertEquals("1", store.getString("isOpenNoticeAuthority", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(store.getString("notice_closed_time", null));

        // Robolectric's NotificationManager shadow reports notifications as enabled until told
        // otherwise, which is why the first call above stored "1".
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        main.showNoticeDialog();
        assertEquals("0", store.getString("isOpenNoticeAuthority", ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // a template whose home tab is no HomeFragment
        store.edit().putString("isOpenNoticeAuthority", "1").apply();
        // Cleared so the prompt cannot fall back on the HomeFragment left by the first activity;
        // the dialog must still show.
        MainActivity.homeFragment = null;
        TestSupport.main(1, 1).get().showNoticeDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A page-9527 ad for the exam (and course) tapped in a page's AdDialog; the confirm dialog shown, if any. */
    private static AlertDialog tapClassesAd(MainActivity main, String categoryId, String courseId) {
        // The current alert dialog is kept so the wait below can tell when a new one appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // courseId is spliced into the JSON as it stands. Callers therefore pass a quoted string
        // such as "\"102\"", or null, which becomes a JSON null.
        MainActivity.showAdDialog(Collections.singletonList(new Gson().fromJson("{\"id\":\"31\",\"pageId\":\"9527\",\"categoryId\":\""
                + categoryId + "\",\"courseId\":" + courseId + "}", ADMData.ListBean.class)), main);
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ad_dialog_pager));
        // The wait ends on either outcome, a started activity or a new alert. Its result is
        // ignored, because each caller asserts which outcome it expects.
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != before);
        // Whichever way the tap goes, the activity must be left showing HomeFragment on tab 1.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl) instanceof HomeFragment);
        assertEquals(1, App.currentTab);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Exam 1003 from TestSupport.exam lists course 102. The tap therefore goes straight to
     * SelectSubjectActivity with the exam and its course list, and clears the pending class course
     * and tab.
     */
    @Test
    public void aClassesAdForAnExamWithClassesOpensSubjectSelectionWithItsCourse() {
        MainActivity main = TestSupport.main(0, 1).get();
        tapClassesAd(main, "1003", "\"102\"");
        Intent subject = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("1003", subject.getStringExtra("categoryId"));
        assertTrue(subject.getStringExtra("courseList").contains("102"));
        assertNull(App.pendingClassCourse);
        assertEquals(-1, App.pendingTab);
    }

    /**
     * Category 2000 is not the exam MainActivity was started with, so a confirm dialog appears.
     * Its negative button enters the chat using the signed-in uid, nickname and username. Without
     * a network it shows network_error instead. Its positive button just closes.
     */
    @Test
    public void aClassesAdForAnExamWithoutClassesOffersCustomerServiceOrClosing() {
        MainActivity main = TestSupport.main(0, 1).get();
        AlertDialog confirm = tapClassesAd(main, "2000", null);
        assertEquals("联系客服", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("我知道了", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // These are the uid, nickname and username that signIn stored in preferences.
        assertEquals("10001", UdeskSDKManager.getInstance().customerId);
        assertEquals("学员", UdeskSDKManager.getInstance().config.defaultUserInfo.get("nick_name"));
        assertEquals("13800000000", UdeskSDKManager.getInstance().config.defaultUserInfo.get("cellphone"));

        // The stub's single instance keeps the last customer id, so it is cleared here; a null
        // afterwards then proves the chat was not entered.
        UdeskSDKManager.getInstance().customerId = null;
        // With no active network info, the app treats itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapClassesAd(main, "2000", null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(UdeskSDKManager.getInstance().customerId);
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        confirm = tapClassesAd(main, "2000", null);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(confirm.isShowing());
    }

    /**
     * Pending tab 6 maps to MyFragment. Resuming shows it once and sets pendingTab back to -1, so
     * a later resume leaves the current tab alone.
     */
    @Test
    public void anyOtherPendingTabIsShownOnceOnResume() {
        ActivityController<MainActivity> controller = TestSupport.main(0, 1);
        App.pendingTab = 6;
        controller.pause().resume();
        settle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content_fl) instanceof MyFragment);
        assertEquals(-1, App.pendingTab);
    }
}
