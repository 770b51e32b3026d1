/*
 * Fires one request in onCreate and, whatever the result, hands off to the ad screen and finishes.
 */
package com.prisavan.loginandregister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.PrefsHelper;

import java.util.HashMap;

/**
 * The app's start: asks the server for the boot ads (pageType "0") and opens the boot-ad screen with them, headed
 * for the main screen when signed in, else for sign-in.
 */
public class LaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> info = new HashMap<>();
        info.put("type", "1");
        info.put("market", App.market);
        info.put("uid", App.getUser(this).getUid());
        info.put("pageType", "0");
        // On failure openAds gets null, so the app moves on even without a network.
        HttpUtil.request(this, requestTag, App.baseUrl + "/userInfo/getAdList", "启动广告", info,
                this::openAds, error -> openAds(null));
    }

    /**
     * banner is the raw answer text, or null after a failure, and the ad screen decides what to
     * make of it. login_state, false when absent, picks where the ad screen heads next.
     */
    private void openAds(String banner) {
        boolean signedIn = new PrefsHelper(this, null, Context.MODE_PRIVATE).getBoolean("login_state", false);
        Intent intent = new Intent(this, AdvertisementOneActivity.class);
        intent.putExtra("act", signedIn ? "main" : "login");
        intent.putExtra("banner", banner);
        startActivity(intent);
        // Finishing keeps Back from returning to this screen.
        finish();
    }
}
