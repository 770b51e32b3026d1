/*
 * Wraps AlertDialog.Builder in a chain of setters and counts setButton calls, so the first button
 * goes in the negative slot and every later one in the positive slot. show builds and displays the
 * dialog in one step. Each button's listener receives the pressed slot constant and that slot's
 * Button view.
 */
package com.prisavan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Builds the app's message dialog with up to two buttons; a button closes the dialog after its listener. */
public class DialogBuilder {
    private final AlertDialog.Builder builder;
    /**
     * Counts setButton calls. A third call replaces the positive button rather than adding another
     * one.
     */
    private int buttons;

    public interface OnDialogButtonListener {
        void onButtonClick(int which, android.view.View view);
    }

    public DialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /** The first button is the negative (left) one, the second the positive. */
    public DialogBuilder setButton(String text, OnDialogButtonListener listener) {
        DialogInterface.OnClickListener click = (dialog, which) -> {
            if (listener != null) {
                listener.onButtonClick(which, ((AlertDialog) dialog).getButton(which));
            }
        };
        if (buttons++ == 0) {
            builder.setNegativeButton(text, click);
        } else {
            builder.setPositiveButton(text, click);
        }
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }
}
