/*
 * Gives every screen the same plumbing. Messages posted to the handler run handleMessage on the
 * main thread, and requests are tagged with the screen's class name. One loading dialog is created
 * lazily and reused. onDestroy dismisses the dialog and drops queued messages, so subclasses that
 * override it must call super.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prisavan.view.DialogBuilder;
import com.prisavan.view.ToastUtil;

/**
 * Base of the app's screens: the activity as context, a main-looper handler that hands messages to
 * handleMessage, the tag its requests carry, and the loading, toast and confirm helpers.
 */
public class BaseActivity extends FragmentActivity {
    protected Context context;
    protected Context mContext;
    /**
     * The simple class name, passed as the Volley tag of this screen's requests, for example
     * "LaunchActivity".
     */
    protected String requestTag = getClass().getSimpleName();
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields point at the activity itself, and both stay null until super.onCreate has
        // run in a subclass.
        context = mContext = this;
    }

    protected void handleMessage(Message msg) {
    }

    public void showLoading(boolean cancelable) {
        // Built on first use and kept, so repeated calls show the same dialog instead of stacking
        // new ones.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        loadingDialog.setCancelable(cancelable);
        // A finishing activity gets no dialog, so no window is opened for a screen that is going
        // away.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        ToastUtil.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showConfirmDialog(String title, String message, String text1, DialogBuilder.OnDialogButtonListener listener1,
                                  String text2, DialogBuilder.OnDialogButtonListener listener2) {
        new DialogBuilder(this).setTitle(title).setMessage(message)
                .setButton(text1, listener1).setButton(text2, listener2).show();
    }

    /**
     * A hook for request callbacks; the base version only hides the loading dialog.
     */
    public void onRequestFinished() {
        dismissLoading();
    }

    public void refresh() {
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        // Drops pending messages, so handleMessage never runs for a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
