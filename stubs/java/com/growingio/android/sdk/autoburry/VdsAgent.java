/*
 * Every hook has an empty body, so the views, dialogs, toasts and intents passed in are left
 * untouched.
 */
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Stand-in for GrowingIO's auto-tracking agent (analytics, not served by any registry here): the app calls these
 * hooks beside its own work; the stand-in tracks nothing.
 */
public class VdsAgent {
    public static void onSetViewVisibility(View view, int visibility) { }

    public static void onNewIntent(Object activity, Intent intent) { }

    public static void onFragmentTransactionReplace(FragmentTransaction transaction, int containerId, Fragment fragment,
                                                    FragmentTransaction result) { }

    public static void onClick(Object listener, View view) { }

    public static void lambdaOnClick(View view) { }

    public static void showToast(Toast toast) { }

    public static void showDialog(Dialog dialog) { }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) { }
}
