/*
 * Replaces the activity's content with one ImageView and steps through the logo names, posting
 * each next step to a main-thread Handler after the delay so the sequence never blocks. The
 * Handler belongs to the singleton, which is why release() cancels any sequence in progress.
 */
package com.bradaza.gcframework.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bradaza.gcframework.global.GCGlobalConfig;

import java.util.List;

/**
 * Shows the splash logos GCGlobalConfig.getLogoArray() names (drawables of the host app) on the
 * splash activity, one after another for LOGO_TIME each, then calls onFinished.
 */
public class GcSplashHelper {
    static final long LOGO_TIME = 1500;
    private static GcSplashHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface GcSplashCompleteCallback {
        void onFinished();
    }

    public static synchronized GcSplashHelper getInstance() {
        if (instance == null) {
            instance = new GcSplashHelper();
        }
        return instance;
    }

    public void showSplash(Activity activity, GcSplashCompleteCallback callback) {
        ImageView logoView = new ImageView(activity);
        logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        activity.setContentView(logoView);
        showLogo(activity, logoView, GCGlobalConfig.getInstance().getLogoArray(), 0, callback);
    }

    private void showLogo(final Activity activity, final ImageView logoView, final List<String> logos, final int index, final GcSplashCompleteCallback callback) {
        // An empty list ends at once, so onFinished runs synchronously inside showSplash(). With
        // three logos it runs about 4500 ms later, after three 1500 ms steps.
        if (index >= logos.size()) {
            callback.onFinished();
            return;
        }
        // Each name is resolved among the app's drawables; getIdentifier returns 0 when none
        // matches.
        logoView.setImageResource(activity.getResources().getIdentifier(logos.get(index), "drawable", activity.getPackageName()));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLogo(activity, logoView, logos, index + 1, callback);
            }
        }, LOGO_TIME);
    }

    /** Stops the logos still to come; onFinished is then not called. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
