/*
 * A single shared instance turns a page id into a navigation step. The work is posted to the main
 * looper, and the id is parsed there. Page 16 and ids that are not numbers stop at once. Page 9527
 * either hands the exam to a reachable main screen or is stored through LoginManager. Any other
 * number becomes the pending tab. The paths that reach the end start MainActivity.
 */
package com.prisavan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;

import manager.LoginManager;

/**
 * The app's navigation by page id: a tab type, 9527 (an exam's classes), 9528 (my classes) or 16 (the main screen).
 * It sets the App.pending* fields that MainActivity consumes and opens MainActivity; after page 16 the caller opens
 * it. Page 9527 asks a main screen (the jump's context) for the exam's classes; from elsewhere it is stored for the
 * main screen to follow once its tabs are in place. Callable from any thread: the jump runs on the main thread.
 */
public class JumpHelper {
    private static final JumpHelper INSTANCE = new JumpHelper();

    public static JumpHelper getInstance() {
        return INSTANCE;
    }

    public void jump(Context context, JumpParam param) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int page;
            try {
                // A null or non-numeric page id throws NumberFormatException here, and the jump is
                // dropped silently.
                page = Integer.parseInt(param.getPageId());
            } catch (NumberFormatException e) {
                return;
            }
            // Page 16 sets no pending field and starts nothing here.
            if (page == 16) {
                return;
            }
            if (page == 9527) {
                Context main = context;
                // Unwraps wrappers such as a themed context until a MainActivity turns up or there
                // is nothing left to unwrap.
                while (!(main instanceof MainActivity) && main instanceof ContextWrapper) {
                    main = ((ContextWrapper) main).getBaseContext();
                }
                if (!(main instanceof MainActivity)) {
                    // With no main screen in reach, LoginManager keeps the jump, and MainActivity
                    // is still started below.
                    LoginManager.getInstance().setJumpParam(context, param);
                } else {
                    App.pendingExam = new HomeSelectCourse();
                    App.pendingExam.setCategoryId(param.getCategoryId());
                    // A course id narrows the exam to one course. Without one, any earlier
                    // pendingClassCourse stays as it was.
                    if (!TextUtils.isEmpty(param.getCourseId())) {
                        App.pendingClassCourse = new HomeSelectCourse.CourseListBean();
                        App.pendingClassCourse.setId(param.getCourseId());
                    }
                    ((MainActivity) main).requestClassTabbar(param.getCategoryId());
                    return;
                }
            } else {
                // Any number other than 16 and 9527 is taken as a tab type; for example, "3" sets
                // pendingTab to 3.
                App.pendingTab = page;
                // Only an all-digit course id is kept: "12" sets pendingCourseId to 12, while
                // "abc" leaves it unchanged.
                if (!TextUtils.isEmpty(param.getCourseId()) && TextUtils.isDigitsOnly(param.getCourseId())) {
                    App.pendingCourseId = Integer.parseInt(param.getCourseId());
                }
            }
            Intent intent = new Intent(context, MainActivity.class);
            // Starting an activity from a context that is not an activity needs a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
    }
}
