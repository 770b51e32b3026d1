/*
 * Drives the real start-up from LaunchActivity for a signed-in user and checks that it ends on the
 * main screen, with a four-entry bar and the home fragment in the content area.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.bkw_builderstw.R;

import com.prisavan.activities.MainActivity;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.loginandregister.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherReachesTheMainScreenWithItsBarAndHomeTab() throws Exception {
        TestSupport.signIn();
        // The returned activity must be the main screen, so a launch that stops on any earlier
        // screen fails the type check below.
        Activity shown = new AppDriver().run(LaunchActivity.class, null, 7000);

        assertTrue(shown instanceof MainActivity);
        RecyclerView bar = shown.findViewById(R.id.mainbar_rv);
        assertEquals(4, bar.getAdapter().getItemCount());
        assertTrue(((FragmentActivity) shown).getSupportFragmentManager().findFragmentById(R.id.main_content_fl) instanceof HomeFragment);
    }
}
