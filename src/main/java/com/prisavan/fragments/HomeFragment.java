/*
 * A tab that adds one write to the app's default preferences store.
 */
package com.prisavan.fragments;

import android.content.Context;

import com.prisavan.App;
import com.prisavan.utils.PrefsHelper;

public class HomeFragment extends TabFragment {
    /** Stores whether the app may show notifications ("1") or not ("0"), where the notice prompt reads it. */
    public void setNoticeAuthority(String isOpen) {
        // Goes through the application instance rather than the fragment. apply writes in the
        // background, and later reads see the new value at once.
        new PrefsHelper(App.getInstance(), null, Context.MODE_PRIVATE).edit().putString("isOpenNoticeAuthority", isOpen).apply();
    }
}
