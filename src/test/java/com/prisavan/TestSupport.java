package com.prisavan;

import android.content.Context;

import com.prisavan.utils.PrefsHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubserver.StubServer;

/** Starts the server replacement and signs a user in, as the app's sign-in would leave the default store. */
public class TestSupport {
    public static Context signIn() throws IOException {
        StubServer.start(StubServer.PORT);
        Context app = RuntimeEnvironment.getApplication();
        new PrefsHelper(app, null, Context.MODE_PRIVATE).edit().putBoolean("login_state", true)
                .putString("uid", "10001").putString("sessionid", "s1").putString("nickname", "学员")
                .putString("username", "13800000000").apply();
        return app;
    }
}
