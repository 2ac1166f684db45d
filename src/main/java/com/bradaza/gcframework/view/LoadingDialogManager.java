/*
 * A process-wide singleton keeps one ProgressDialog. show and dismiss both post to the given
 * activity's UI thread, so the dialog field is only touched there, in posting order.
 */
package com.bradaza.gcframework.view;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One loading dialog at a time, shown and dismissed on the UI thread from any thread.
 */
public class LoadingDialogManager {
    private static LoadingDialogManager instance;
    private ProgressDialog dialog;

    public static synchronized LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    public void show(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second show while a dialog is up does nothing, and an activity that is
                // finishing gets no dialog.
                if (dialog == null && !activity.isFinishing()) {
                    dialog = new ProgressDialog(activity);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }

    public void dismiss(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    // Cleared so the next show builds a fresh dialog, possibly on another
                    // activity.
                    dialog = null;
                }
            }
        });
    }
}
