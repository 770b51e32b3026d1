/*
 * Builds a Toast from the given context, sets its text and duration, and returns it unshown for
 * the caller to show.
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.Toast;

/** The app's toast. */
public class ToastUtil extends Toast {
    public ToastUtil(Context context) {
        super(context);
    }

    public static ToastUtil create(Context context, String text, int duration) {
        ToastUtil toast = new ToastUtil(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
