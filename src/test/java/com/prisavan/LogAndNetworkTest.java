/*
 * Tests two things. FileLogger appends warn and error lines to a per-day text file under ytklog in
 * the app's external files folder and keeps only the newest fifteen such files. NetworkReceiver
 * reports the active network type to a listener. FileLogger.enabled is static and gates logcat
 * output, so setUp resets it together with today's file.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.bkw_builderstw.R;

import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.NetworkReceiver;
import com.prisavan.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class LogAndNetworkTest {
    private Context app;
    private File logDir;
    private File today;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.signIn();
        // The log folder is located through the xUtils application object, where FileLogger
        // writes.
        logDir = new File(org.xutils.x.app().getExternalFilesDir(""), "ytklog");
        today = new File(logDir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        // Deleting today's file means each test counts only its own lines.
        today.delete();
        FileLogger.enabled = false;
    }

    private String log() throws Exception {
        // The lines carry Chinese labels, so the file is read as UTF-8.
        return new String(Files.readAllBytes(today.toPath()), "UTF-8");
    }

    @Test
    public void warnAndErrorAppendLinesToTheDaysFileAndTheOthersReachLogcatOnlyWhenEnabled() throws Exception {
        FileLogger.warn("TagW", "first");
        FileLogger.error("TagE", "second");
        FileLogger.info("TagI", "quiet");
        // There are two lines, not three, because info never reaches the file.
        String[] lines = log().split("\n");
        assertEquals(2, lines.length);
        // A line is a second-precision timestamp, the level label, the tag and the message,
        // separated by spaces.
        assertTrue(lines[0].matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} warn的日志 TagW first"));
        assertTrue(lines[1].endsWith(" error的日志 TagE second"));
        assertTrue(ShadowLog.getLogsForTag("TagI").isEmpty());

        FileLogger.enabled = true;
        FileLogger.info("TagI", "loud");
        // An empty message is logged as "msg is null".
        FileLogger.debug("TagD", "");
        assertEquals("loud", ShadowLog.getLogsForTag("TagI").get(0).msg);
        assertEquals("msg is null", ShadowLog.getLogsForTag("TagD").get(0).msg);
        // Enabling logging only adds logcat output; the file still holds the two earlier lines.
        assertEquals(2, log().split("\n").length);
    }

    @Test
    public void onlyTheFifteenNewestTextFilesStayAfterAWrite() throws Exception {
        logDir.mkdirs();
        for (File f : logDir.listFiles()) f.delete();
        // Seventeen dated text files plus one .log file, which the trim must ignore.
        for (int day = 1; day <= 17; day++) {
            new File(logDir, String.format("200001%02d.txt", day)).createNewFile();
        }
        new File(logDir, "20000100.log").createNewFile();
        // The write adds today's file, making 18 text files. Trimming to 15 removes the three
        // earliest, 20000101 to 20000103, and the .log file stays, so 16 names remain.
        FileLogger.warn("Tag", "trim");
        List<String> names = new ArrayList<>(Arrays.asList(logDir.list()));
        assertEquals(16, names.size());
        assertTrue(names.contains("20000100.log"));
        assertTrue(names.contains(today.getName()));
        assertFalse(names.contains("20000103.txt"));
        assertTrue(names.contains("20000104.txt"));
    }

    @Test
    public void anExamWithoutCoursesIsLoggedAndSendsTheUserToPickAnExam() throws Exception {
        new PrefsHelper(app, null, Context.MODE_PRIVATE).edit()
                .putString("App_category", "{\"categoryId\":\"1003\",\"courseList\":[]}").apply();
        // Start-up finds no course in the cached exam, logs that to the file and sends the user to
        // exam selection.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(log().contains("error的日志 VolleyHttpUtil -----------homeSelectCourse is null"));
        assertEquals(SelectExaminActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A mobile network that is available but disconnected.
     */
    private static NetworkInfo disconnected() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void networkChangesReachTheListenerWithTheNetworkTypeUntilUnregistered() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Integer> types = new ArrayList<>();
        // The receiver registers itself in its constructor, and each reported type is collected in
        // order.
        NetworkReceiver receiver = new NetworkReceiver(app, types::add);
        // The app's own action makes the receiver report at once. Robolectric's default active
        // network is mobile.
        app.sendBroadcast(new Intent("cn.bkw_builderstw"));
        AppDriver.step();
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Mobile goes down and Wi-Fi becomes the active network, so TYPE_WIFI is reported.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, disconnected());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.step();
        // With no connected active network, -1 is reported.
        shadowOf(manager).setActiveNetworkInfo(disconnected());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.step();
        // Wi-Fi carries the traffic while mobile data stays up behind it, then on a device without a mobile radio
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.step();
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.step();
        // There is one report per broadcast: mobile, Wi-Fi, -1 for no network, then Wi-Fi twice,
        // whether or not mobile is present.
        assertEquals(Arrays.asList(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, -1,
                ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIFI), types);

        receiver.unregister();
        // A second unregister is harmless, and no later broadcast reaches the listener.
        receiver.unregister();
        app.sendBroadcast(new Intent("cn.bkw_builderstw"));
        AppDriver.step();
        assertEquals(5, types.size());
    }

    @Test
    public void theMainScreensReceiverTellsTheUserOfAMobileOrLostNetwork() {
        // The main screen registers its own receiver, which answers with toasts.
        TestSupport.main(0, 1);
        app.sendBroadcast(new Intent("cn.bkw_builderstw"));
        AppDriver.step();
        // On the default mobile network the user gets the mobile-network text, and a lost network
        // gives the error text.
        assertEquals(app.getString(R.string.mobile_network), ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(disconnected());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.step();
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
