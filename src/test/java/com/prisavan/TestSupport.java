/*
 * Shared setup for the app's Robolectric tests. signIn starts the stub server, points App.baseUrl
 * at it, clears static state and writes signed-in preferences. main then starts MainActivity with
 * a generated exam, so it must be called after signIn. tap and barEntry drive views the way a user
 * would.
 */
package com.prisavan;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.bkw_builderstw.R;

import com.prisavan.activities.MainActivity;
import com.prisavan.utils.PrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import start.AppDriver;
import stubserver.StubServer;

/** Starts the server replacement, resets the app's shared state and signs a user in, as sign-in would. */
public class TestSupport {
    /** Exam 1003 as the server sends it, with the given template (bar types 1, 2, 4, 6). */
    public static String exam(int templateId) {
        // templateId is inserted as a JSON number. Courses 101 and 102 are the ones the ad tests
        // look for in courseList.
        return "{\"categoryId\":\"1003\",\"templateId\":" + templateId + ",\"courseList\":[{\"id\":\"101\"},{\"id\":\"102\"}],"
                + "\"appTabbarList\":[{\"title\":\"首页\",\"type\":\"1\"},{\"title\":\"班级\",\"type\":\"2\"},"
                + "{\"title\":\"精选课程\",\"type\":\"4\"},{\"title\":\"我的\",\"type\":\"6\"}]}";
    }

    /** A finger's tap on the view: down, then up in the same place. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time and are placed at (10, 10) within the view. The up
        // event comes 50 ms later, well under the platform's long-press timeout, so the pair reads
        // as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The main screen's bottom-bar entry at the position. */
    public static View barEntry(MainActivity activity, int position) {
        RecyclerView bar = activity.findViewById(R.id.mainbar_rv);
        // findViewByPosition gives null for a position the layout manager has not laid out.
        return bar.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Returns the application context, with the stub server listening on StubServer.PORT.
     */
    public static Context signIn() throws IOException {
        StubServer.start(StubServer.PORT);
        App.baseUrl = "http://localhost:" + StubServer.PORT;
        // These static fields are cleared so that values left by an earlier test cannot carry over
        // into this one.
        App.pendingTab = -1;
        App.pendingCourseId = -1;
        App.pendingExam = null;
        App.pendingClassCourse = null;
        App.offlineMode = false;
        App.adChanged = false;
        MainActivity.homeSelectCourse = null;
        MainActivity.defaultCourse = null;
        StubServer.adRecords.clear();
        Context app = RuntimeEnvironment.getApplication();
        // These keys make the app start as user 10001. Tests read back nickname "学员" and username
        // "13800000000", the latter as a phone number.
        new PrefsHelper(app, null, Context.MODE_PRIVATE).edit().putBoolean("login_state", true)
                .putString("uid", "10001").putString("sessionid", "s1").putString("nickname", "学员")
                .putString("username", "13800000000").apply();
        return app;
    }

    /** MainActivity started with the exam of the given template and the showtag, its answers settled. */
    public static ActivityController<MainActivity> main(int templateId, int showtag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("homeSelectCourse", exam(templateId)).putExtra("showtag", showtag);
        // setup takes the activity through create, start and resume. The ten steps then give 1 s
        // of looper clock and about 200 ms of real time for the server's first answers.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        for (int i = 0; i < 10; i++) AppDriver.step();
        return controller;
    }
}
