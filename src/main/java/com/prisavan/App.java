/*
 * Holds the process-wide state the screens share: static flags and pending-navigation fields that
 * JumpHelper writes for the main screen, the server base URL, and the current exam and course.
 * onCreate must run first, because it sets the instance, starts xUtils and reads the base URL. The
 * main screen pairs initMainComponents with releaseMainComponents and initExtraComponents with
 * releaseExtraComponents. exit uses the attached main activity to close its task before killing
 * the process.
 */
package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import cn.bkw_builderstw.R;

import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.NetworkReceiver;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.view.ToastUtil;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

import org.xutils.x;

/**
 * The application: app-wide state that the screens share, and the components the main screen starts and stops.
 */
public class App extends Application {
    /**
     * Sent as the market parameter of the server requests shown here.
     */
    public static String market = "bkw";
    /** The app's server; set from the base_url setting. */
    public static String baseUrl;
    public static boolean offlineMode;
    public static boolean isVisitor;
    public static boolean isVip;
    public static String vipCourseId = "";
    public static int currentTab;
    /** A tab to show on the next resume of the main screen; -1 = none (9527 = an exam's classes, 9528 = my classes). */
    public static int pendingTab = -1;
    /**
     * A course id to open together with pendingTab; -1 means none. JumpHelper sets it only when
     * the jump's course id is all digits.
     */
    public static int pendingCourseId = -1;
    /**
     * The exam whose classes a page-9527 jump asked for. pendingClassCourse holds the course
     * inside it when the jump named one.
     */
    public static HomeSelectCourse pendingExam;
    public static HomeSelectCourse.CourseListBean pendingClassCourse;
    public static boolean adChanged;
    public static boolean resetTabClicks;
    public static boolean bootAdEnabled = true;
    public static boolean bootAdShowing;
    public static boolean extraComponentsEnabled = true;

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static App instance;

    public HomeSelectCourse homeSelectCourse;
    public HomeSelectCourse.CourseListBean selectedCourse;
    public boolean gioEnabled = true;

    private NetworkReceiver networkReceiver;
    private Activity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // xUtils has to be started before any x.image() binding, such as the ad pager's.
        x.Ext.init(this);
        // Read from resources once per process, so the static field is ready before any screen
        // builds a request URL.
        baseUrl = getString(R.string.base_url);
    }

    public static App getInstance() {
        return instance;
    }

    /** The signed-in user, kept in the default store; empty fields when nobody is signed in. */
    public static User getUser(Context context) {
        // Each call builds a new store wrapper and reads the store as it is at that moment.
        return new User(new PrefsHelper(context, null, Context.MODE_PRIVATE));
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Listens for network changes while the main screen lives: tells the user when the network is lost or mobile. */
    public void initMainComponents() {
        // Releasing first keeps a second call from leaving an earlier receiver registered. It also
        // clears the attached main activity, so attachMainActivity must come after this call.
        releaseMainComponents();
        networkReceiver = new NetworkReceiver(this, networkType -> {
            if (networkType == -1) {
                ToastUtil.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                ToastUtil.makeText(this, R.string.mobile_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void releaseMainComponents() {
        if (networkReceiver != null) {
            networkReceiver.unregister();
            networkReceiver = null;
        }
        mainActivity = null;
    }

    /** Follows the upgrade download that Bugly may run; the main screen unregisters it on destroy. */
    public void initExtraComponents() {
        // Only the three download events are logged: progress as saved and total length,
        // completion, and failure with its code and message.
        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask task) {
                FileLogger.info("App", "upgrade download " + task.getSavedLength() + "/" + task.getTotalLength());
            }

            @Override
            public void onCompleted(DownloadTask task) {
                FileLogger.info("App", "upgrade downloaded");
            }

            @Override
            public void onFailed(DownloadTask task, int code, String message) {
                FileLogger.warn("App", "upgrade download failed " + code + " " + message);
            }
        });
    }

    public void releaseExtraComponents() {
        Beta.unregisterDownloadListener();
    }

    public void attachMainActivity(Activity activity) {
        mainActivity = activity;
    }

    /** Closes the main screen and ends the app's process. */
    public static void exit() {
        if (instance != null && instance.mainActivity != null) {
            // finishAffinity closes every activity of the main screen's task before the process
            // goes.
            instance.mainActivity.finishAffinity();
        }
        // Runs even when no main activity is attached, so exit always ends the process.
        Process.killProcess(Process.myPid());
    }

    /**
     * A read-only view of the sign-in fields. Every getter returns "" rather than null when its
     * key is absent.
     */
    public static class User {
        private final PrefsHelper store;

        User(PrefsHelper store) {
            this.store = store;
        }

        public String getUid() {
            return store.getString("uid", "");
        }

        public String getSessionid() {
            return store.getString("sessionid", "");
        }

        public String getNickname() {
            return store.getString("nickname", "");
        }

        public String getUsername() {
            return store.getString("username", "");
        }
    }
}
