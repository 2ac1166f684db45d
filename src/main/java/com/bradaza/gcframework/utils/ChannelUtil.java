/*
 * Writes the channel id into the shared global config and shows toasts on the game's activity,
 * posting them so any thread may call.
 */
package com.bradaza.gcframework.utils;

import android.app.Activity;
import android.widget.Toast;

import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * The configured channel id, and short notices to the player.
 */
public class ChannelUtil {

    public static void setChannelId(String channelId) {
        GCGlobalConfig.getInstance().setChannelId(channelId);
    }

    /** A long toast on the game's activity. */
    public static void showMessage(final String message) {
        final Activity activity = GCGlobalConfig.getInstance().getActivityContext();
        // With no activity yet, the message is dropped without any notice.
        if (activity == null) {
            return;
        }
        // Toasts must be made on the UI thread, and the caller may be a worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
