/*
 * Dialog that hosts a WebView built in code and loads a given URL in it. onCreate builds a
 * vertical layout, optionally a title bar showing the page title with a close button, then the
 * WebView, and posts the first load. PageWebViewClient keeps every navigation inside the same
 * WebView, and on a load error it shows a toast and closes the dialog. The back key steps back
 * through page history, through a page script hook or goBack, and closes the dialog once no
 * history is left. Pages can close the dialog through the bridge object named android. webView
 * exists only after onCreate, so loadUrl and onBackPressed need the dialog to have been created.
 */
package com.bradaza.gcframework.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;

/**
 * 网页对话框
 *
 */
public class WebDialog extends Dialog {
    /**
     * URL loaded when the WebView is first built; loadUrl(String) loads a page without changing
     * this field.
     */
    protected String url;
    protected WebViewClient webViewClient;
    /**
     * Null until onCreate runs, which happens when the dialog is first created or shown.
     */
    protected WebView webView;
    protected LinearLayout contentLayout;
    protected RelativeLayout titleBar;
    /**
     * Set only when showTitleBar is true, so onReceivedTitle checks it for null.
     */
    protected TextView titleView;
    protected Activity activity;
    /**
     * When false, no close button exists; the back key, the page's close() call or a load error
     * close the dialog.
     */
    final boolean showTitleBar;
    /**
     * Applies only when the WebView has history: true runs the page's onBackPressed function if it
     * has one, false calls goBack directly.
     */
    final boolean useJsBackHandler;

    public WebDialog(Activity activity, String url) {
        // Defaults: no title bar, and back presses go through the page's script.
        this(activity, url, false, true);
    }

    public WebDialog(Activity activity, String url, boolean showTitleBar, boolean useJsBackHandler) {
        super(activity);
        this.showTitleBar = showTitleBar;
        this.useJsBackHandler = useJsBackHandler;
        this.activity = activity;
        this.url = url;
        // The client is created in the constructor, so its ProgressDialog is built even if the
        // dialog is never shown.
        this.webViewClient = new PageWebViewClient();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this comes before
        // addContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Resizes the window when the soft keyboard opens, so page input fields are not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getContext().setTheme(android.R.style.Theme_Black_NoTitleBar);
        this.contentLayout = new LinearLayout(getContext());
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Added before the WebView, so the title bar sits above it in the vertical layout.
        if (showTitleBar) initTitleBar();
        initWebView();
        addContentView(this.contentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Posted to the WebView's queue so the load runs on its UI thread. Throws NullPointerException
     * if called before onCreate has built webView.
     */
    public void loadUrl(final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    private void initWebView() {
        this.webView = new WebView(getContext());
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.webView.setVisibility(View.VISIBLE);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Shows the script's alert text in a native dialog. result.confirm runs straight
                // away, so the script goes on without waiting for OK.
                new AlertDialog.Builder(getContext()).setTitle(ConfigStore.getInstance().getValue(ConfigKeys.ALERT_TITLE))
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
        });
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.requestFocus();
        // Page scripts reach the bridge as window.android; a subclass in this package can override
        // createJsBridge to expose another object.
        this.webView.addJavascriptInterface(createJsBridge(), "android");
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whichever app handles ACTION_VIEW for the URL; if none
                // exists, startActivity throws ActivityNotFoundException.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                WebDialog.this.activity.startActivity(intent);
            }
        });

        WebSettings settings = this.webView.getSettings();
        settings.setSavePassword(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // The app cache is capped at 1024 * 1024 * 8 = 8,388,608 bytes and kept in a private
        // directory from getDir.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCachePath(getContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The first load is posted, so it runs after initWebView returns and after the WebView is
        // added to the layout on the next line.
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                WebDialog.this.webView.loadUrl(url);
            }
        });
        this.contentLayout.addView(this.webView);
    }

    Object createJsBridge() {
        return new JsBridge();
    }

    /**
     * Builds a RelativeLayout with the page title centered and a × text button at the right edge
     * that cancels the dialog.
     */
    private void initTitleBar() {
        this.titleBar = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.titleView = new TextView(getContext());
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        this.titleView.getPaint().setFakeBoldText(true);
        this.titleView.setLayoutParams(titleTextParams);

        TextView closeButton = new TextView(getContext());
        closeButton.setText("  ×  ");
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        closeButton.setLayoutParams(closeBtnParams);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDialog.this.dismissDialog();
            }
        });

        this.titleBar.addView(this.titleView);
        this.titleBar.addView(closeButton);
        this.titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding values are raw pixels, not dp.
        this.titleBar.setPadding(0, 3, 8, 3);
        this.contentLayout.addView(this.titleBar);
    }

    /**
     * Uses cancel rather than dismiss, so any cancel listener set on the dialog also runs before
     * it closes.
     */
    void dismissDialog() {
        cancel();
    }

    @Override
    public void onBackPressed() {
        // With no page history left, back closes the dialog.
        if (!this.webView.canGoBack()) {
            dismissDialog();
        } else {
            if (useJsBackHandler) {
                this.webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calls the page's global onBackPressed if it defines one, otherwise steps
                        // back one entry in browser history.
                        WebDialog.this.webView.loadUrl("javascript:" + "if(typeof onBackPressed=='function') onBackPressed();" + "else history.go(-1);");
                    }
                });
            } else {
                this.webView.goBack();
            }
        }
    }

    class JsBridge {
        @JavascriptInterface
        public void close() {
            System.out.println("js call sdk close");
            // Lets a page close the dialog by calling android.close(); this goes through cancel,
            // like the close button.
            WebDialog.this.cancel();
        }

        /**
         * Callable from pages but has an empty body, so calls have no effect.
         */
        @JavascriptInterface
        public void showHTML(String title, String content) {
        }
    }

    private class PageWebViewClient extends WebViewClient {
        /**
         * Latest URL caught by shouldOverrideUrlLoading, read later by the posted runnable.
         */
        String lastUrl = "";
        private ProgressDialog progressDialog = new ProgressDialog(WebDialog.this.getContext());

        public PageWebViewClient() {
            // Spinner style with no title, and touches outside it do not close it.
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            this.lastUrl = url;
            WebDialog.this.webView.post(new Runnable() {
                @Override
                public void run() {
                    WebDialog.this.webView.loadUrl(PageWebViewClient.this.lastUrl);
                }
            });
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Every load error closes the dialog; the toast is left out only when the failing URL
            // starts with "aaa".
            if (!failingUrl.startsWith("aaa")) {
                Toast.makeText(WebDialog.this.activity, ConfigStore.getInstance().getValue(ConfigKeys.LOAD_ERROR),
                        Toast.LENGTH_LONG).show();
            }
            WebDialog.this.dismissDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Pages whose URL does not start with "aaa" load normally; for those that do, loading
            // is stopped at once.
            if ((!url.startsWith("aaa")) &&
                    (!url.startsWith("aaa"))) {
                return;
            }

            view.stopLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns on cookie acceptance in the process-wide CookieManager after every finished
            // page.
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }
}
