/*
 * A Robolectric test that serves as the app's entry point. It starts the stub server, optionally
 * signs a user in, then lets AppDriver follow the app from LaunchActivity until no new activity
 * starts for 8 seconds of looper time, saving a screenshot of each screen it reaches.
 */
package start;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.prisavan.loginandregister.LaunchActivity;
import com.prisavan.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

/**
 * The app's start command (see README): the server replacement, then the launcher in Robolectric, followed until
 * the screens settle; prints the activity showing and saves a PNG of each screen under target/screens.
 * -Dstart.signedIn=false starts as a signed-out user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer.start(StubServer.PORT);
        Context app = RuntimeEnvironment.getApplication();
        // Only the exact value "false" starts signed out; an absent property or any other value
        // signs user 10001 in.
        if (!"false".equals(System.getProperty("start.signedIn"))) {
            new PrefsHelper(app, null, Context.MODE_PRIVATE).edit().putBoolean("login_state", true)
                    .putString("uid", "10001").putString("sessionid", "s10001").putString("nickname", "学员")
                    .putString("username", "13800000000").apply();
        }
        // The null intent starts LaunchActivity as a launcher would, with no extras. 8000 is the
        // quiet looper time, in milliseconds, that counts as settled.
        Activity shown = new AppDriver().screenshotsTo(new File("target/screens")).run(LaunchActivity.class, null, 8000);
        System.out.println("[start] showing: " + shown.getClass().getName());
    }
}
