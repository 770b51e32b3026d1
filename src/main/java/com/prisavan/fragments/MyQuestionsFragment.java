/*
 * A tab built through a factory that records whether to show a back control.
 */
package com.prisavan.fragments;

import android.os.Bundle;

public class MyQuestionsFragment extends TabFragment {
    public static MyQuestionsFragment newInstance(boolean showBack) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        // Arguments survive the fragment being recreated, which fields set in a constructor would
        // not.
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        fragment.setArguments(args);
        return fragment;
    }
}
