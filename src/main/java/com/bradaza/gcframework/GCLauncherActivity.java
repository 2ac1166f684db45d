/*
 * Launcher activity that decides whether to show a privacy consent dialog before starting the
 * game's own activity, whose class name comes from the manifest meta-data key
 * GCGameLauncherActivity. When LauncherCheck reports the launcher disabled, it starts the game
 * straight away. Otherwise it creates one GCChannelBaseAccess per channel in the comma-separated
 * channelList config by reflection and puts the map in GCGlobalConfig. The channel ID, a
 * first-launch flag and two stored agreement versions then decide whether showPrivacyDialog runs.
 * Accepting stores consent and starts the game; refusing exits the app. The dialog's two links
 * open agreement pages picked by game ID and channel ID.
 */
package com.bradaza.gcframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.LauncherCheck;
import com.bradaza.gcframework.utils.AppExitUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.bradaza.gcframework.utils.TimeUtil;
import com.bradaza.gcframework.view.MyClickSpan;
import com.bradaza.gcframework.view.ClickableLinkMovementMethod;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GCLauncherActivity extends Activity{
    /**
     * Stays null if the package lookup fails; every path that starts the game uses it as the
     * target class name.
     */
    private String gameActivityName;
    /**
     * Holds the channel being loaded in the loop, and after it the last entry of channelList.
     */
    private String currentChannel;
    // channels that never show the privacy dialog
    private static final Set<String> excludedChannelIds = new HashSet<String>() {{
        add("2032111025");
    }};
    // channels that use their own agreement pages
    private static final Set<String> specialChannelIds = new HashSet<String>() {{
        add("2032107101");
        add("2032107127");
        add("2032107128");
        add("2032107129");
        add("2032107130");
        add("2032107136");
        add("2032107160");
    }};
    /**
     * Set in onCreate from the channel ID; when false the game starts with no dialog.
     */
    private boolean showPrivacy = false;
    /**
     * Channel name to access object, with null stored for a channel whose class could not be
     * created.
     */
    private Map<String, GCChannelBaseAccess> channelAccessMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window ignores touches, and the flags are added before super.onCreate.
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        getWindow().addFlags(flags);
        super.onCreate(savedInstanceState);
        GCLogUtil.debug("GCLauncherActivity onCreate");
        // No content view is set, so the window stays a black fullscreen backdrop for the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setBackgroundDrawableResource(android.R.color.black);
        PreferenceHelper launcherStatus = PreferenceHelper.getInstance(ConfigConstants.SP_FILE_NAME);
        // Records that this launcher ran; it writes only when the flag is not already true.
        if (!launcherStatus.getBoolean("isGCLauncher", false)) launcherStatus.putBoolean("isGCLauncher", true);

        //适配渠道启动页
        try {
            // Reads the game activity class name from this app's manifest meta-data.
            ApplicationInfo launcherConfig = getPackageManager().getApplicationInfo(AppExitUtil.getAppPackageName(), PackageManager.GET_META_DATA);
            gameActivityName = launcherConfig.metaData.getString("GCGameLauncherActivity");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        LauncherCheck launcherCheck = new LauncherCheck();
        // With the launcher disabled, no channels are loaded and no dialog is shown.
        if (!launcherCheck.isLauncherEnabled()) {
            Intent intent = new Intent();
            intent.setClassName(GCLauncherActivity.this, gameActivityName);
            startActivity(intent);
            finish();
        } else {
            String channelId = GCGlobalConfig.getInstance().getChannelId();
            // channelList is a comma-separated string; for example "a,b" gives two entries, loaded
            // in order.
            String channelListText = GCGlobalConfig.getInstance().getChannelConfig().get("channelList").getAsString();
            String[] channelList = channelListText.split(",");
            if (channelList.length > 0) {
                for (int i = 0; i < channelList.length; i++) {
                    currentChannel = channelList[i];
                    // The class name comes from the format constant filled with the channel name,
                    // and newInstance calls its no-argument constructor.
                    String channelClassName = String.format(ConfigConstants.CHANNEL_ACCESS_CLASS_FORMAT, currentChannel);
                    GCChannelBaseAccess channelAccess = null;
                    try {
                        channelAccess = (GCChannelBaseAccess) Class.forName(channelClassName).newInstance();
                    } catch (IllegalAccessException e) {
                        GCLogUtil.e(ConfigConstants.LOG_TAG, e);
                    } catch (InstantiationException e) {
                        GCLogUtil.e(ConfigConstants.LOG_TAG, e);
                    } catch (ClassNotFoundException e) {
                        GCLogUtil.e(ConfigConstants.LOG_TAG, e);
                    }
                    // The entry is stored even when reflection failed, so a failed channel maps to
                    // null.
                    channelAccessMap.put(currentChannel, channelAccess);
                }
                if (!channelAccessMap.isEmpty()) {
                    // Makes the channel access objects available to the rest of the SDK through
                    // the global config.
                    GCGlobalConfig.getInstance().setGCChannelBaseAccessList(channelAccessMap);
                }
                // The dialog is shown unless the channel is in excludedChannelIds or is longer
                // than five characters and ends in "01801"; for example "2032111025" shows none,
                // while a five-character ID always takes the dialog path.
                if (!excludedChannelIds.contains(channelId)
                        && (channelId.length() <= 5 || !"01801".equals(channelId.substring(channelId.length() - 5)))) {
                    showPrivacy = true;
                }
                // Missing values default to first launch true and both agreement versions 1.
                boolean isFirstEnter = PreferenceHelper.getInstance(ConfigConstants.SP_FILE_NAME).getBoolean("isFirstEnter", true);
                int localCacheVersion = PreferenceHelper.getInstance(ConfigConstants.SP_FILE_NAME).getInt("privacyVersionLocal", 1);
                int remoteCacheVersion = PreferenceHelper.getInstance(ConfigConstants.SP_FILE_NAME).getInt("privacyVersion", 1);
                //判断是否需要弹框
                if (showPrivacy) {
                    // On first launch the dialog is shown whatever the versions are, and onCreate
                    // stops here.
                    if (isFirstEnter) {
                        showPrivacyDialog(channelList, remoteCacheVersion);
                        return;
                    }
                    //判断协议版本是否相等
                    // Both versions default to 1. For example, local 1 and remote 2 shows the
                    // dialog; accepting stores 2, so the next launch goes straight to the game.
                    if (localCacheVersion == remoteCacheVersion) {
                        Intent intent = new Intent();
                        intent.setClassName(GCLauncherActivity.this, gameActivityName);
                        startActivity(intent);
                        finish();
                    } else {
                        showPrivacyDialog(channelList, remoteCacheVersion);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(GCLauncherActivity.this, gameActivityName);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
    /**
     * Shows a non-cancelable consent dialog whose text has two clickable titles; version is the
     * remote agreement version to store on acceptance, and channelList[0] supplies the channel
     * type in privacy links.
     */
    private void showPrivacyDialog(final String[] channelList, final int version) {
        // Dialog building is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GCLauncherActivity.this);
                builder.create();
                builder.setCancelable(false);
                // The layout and view IDs are looked up by name at runtime in this app's package,
                // so those resources must exist under these names.
                View view = View.inflate(GCLauncherActivity.this, getResources().getIdentifier("gc_dialog_permission", "layout", getPackageName()), null);
                TextView permission_ok = view.findViewById(getResources().getIdentifier("permission_ok", "id", getPackageName()));
                TextView permission_refuse = view.findViewById(getResources().getIdentifier("permission_refuse", "id", getPackageName()));
                TextView tv_content = view.findViewById(getResources().getIdentifier("confirm_content", "id", getPackageName()));
                String content = getString(getResources().getIdentifier("gcbase_protocol", "string", getPackageName()));
                SpannableStringBuilder str = new SpannableStringBuilder(content);
                // The protocol string must contain both bracketed titles; otherwise indexOf
                // returns -1 and setSpan rejects the range.
                int xieyiFrom = content.indexOf("《用户协议》");
                final String gameId = GCGlobalConfig.getInstance().getGameId();
                final String channelId = GCGlobalConfig.getInstance().getChannelId();
                // The user agreement link is chosen first by game ID, then by channel ID, with a
                // general page as fallback.
                MyClickSpan myClickSpan = new MyClickSpan(Color.BLUE, Color.BLUE) {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String url = "";
                        // For these six game IDs the choice depends on the channel: three specific
                        // channels, then specialChannelIds, then a default page.
                        if ("321".equals(gameId) || "323".equals(gameId) || "328".equals(gameId) || "330".equals(gameId) || "332".equals(gameId) || "331".equals(gameId)) {
                            if ("2032111001".equals(channelId)) {
                                url = "https://web-cdn.sdkportal.example/USER-LICENSE-SERVICE/zh-CN/lisence-bluepeak.html?";
                            } else if ("2033200222".equals(channelId)) {
                                url = "https://web-cdn.sdkportal.example/USER-LICENSE-SERVICE/zh-CN/lisence.html?";
                            } else if ("2032107126".equals(channelId)) {
                                url = "https://web-cdn.sdkportal.example/USER-LICENSE-SERVICE/zh-CN/harborstar-lisence.html?";
                            } else if (specialChannelIds.contains(channelId)) {
                                url = "http://www.partnersite.example/zkzc.html?";
                            } else {
                                url = "https://web-cdn.sdkportal.example/USER-LICENSE-SERVICE/zh-CN/lisence-greenfield.html?";
                            }
                        } else if ("322".equals(gameId)) {
                            url = "https://web-cdn.sdkportal.example/USER-LICENSE-SERVICE/zh-CN/lisence-northwind.html?";
                        } else if ("2026110721".equals(channelId)) {
                            url = "https://www.gamehub.example/gamePrivacy/privacy.html?gameId=YOUR_GAME_ID&platformId=YOUR_PLATFORM_ID&type=2";
                        } else {
                            url = "https://web-cdn.sdkportal.example/USER-LICENSE-SERVICE/zh-CN/lisence.html?";
                        }
                        // A timestamp parameter is appended so each open requests a distinct URL.
                        url += "&t=" + TimeUtil.getTimestamp();
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                };
                str.setSpan(myClickSpan, xieyiFrom, xieyiFrom + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int privateFrom = content.indexOf("《隐私政策》");
                // Privacy link span, routed like the agreement link, but its default is built
                // before the branches and kept when no branch matches.
                str.setSpan(new MyClickSpan(Color.BLUE, Color.BLUE) {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String url;
                        // The default and several branches add the channel type of the first
                        // configured channel's access object.
                        url = "https://web-cdn.sdkportal.example/USER-LICENSE-SERVICE/zh-CN/privacy.html?g=" + gameId +
                                "&c=" + channelAccessMap.get(channelList[0]).getChannelType();
                        if ("321".equals(gameId) || "323".equals(gameId) || "328".equals(gameId) || "330".equals(gameId) || "332".equals(gameId) || "331".equals(gameId)) {
                            if ("2032111001".equals(channelId)) {
                                url = "https://web-cdn.sdkportal.example/USER-LICENSE-SERVICE/zh-CN/privacy-bluepeak.html?";
                            } else if ("2033200222".equals(channelId)) {
                                url = "https://web-cdn.sdkportal.example/USER-LICENSE-SERVICE/zh-CN/privacy.html?g=" + gameId +
                                        "&c=" + channelAccessMap.get(channelList[0]).getChannelType();
                            } else if ("2032107126".equals(channelId)) {
                                url = "https://web-cdn.sdkportal.example/USER-LICENSE-SERVICE/zh-CN/harborstar-privacy.html?";
                            } else if (specialChannelIds.contains(channelId)) {
                                url = "http://www.partnersite.example/zkys.html?";
                            } else {
                                url = "https://web-cdn.sdkportal.example/USER-LICENSE-SERVICE/zh-CN/privacy-greenfield.html?c=" +
                                        channelAccessMap.get(channelList[0]).getChannelType();
                            }
                        } else if ("322".equals(gameId)) {
                            url = "https://web-cdn.sdkportal.example/USER-LICENSE-SERVICE/zh-CN/privacy-northwind.html?c=" +
                                    channelAccessMap.get(channelList[0]).getChannelType();
                        } else if ("2026110721".equals(channelId)) {
                            url = "https://www.gamehub.example/gamePrivacy/privacy.html?gameId=YOUR_GAME_ID&platformId=YOUR_PLATFORM_ID&type=1";
                        }
                        // The same timestamp parameter is added to whichever privacy URL was
                        // chosen.
                        url += "&t=" + TimeUtil.getTimestamp();
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }, privateFrom, privateFrom + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_content.setText(str);
                // This movement method lets the spans in the TextView receive clicks.
                tv_content.setMovementMethod(new ClickableLinkMovementMethod());
                builder.setView(view);
                AlertDialog dialog = builder.show();
                builder.setCancelable(false);
                permission_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting clears the first-launch flag so later launches compare
                        // versions instead.
                        PreferenceHelper.getInstance(ConfigConstants.SP_FILE_NAME).putBoolean("isFirstEnter", false);
                        // Stores the accepted remote version as local; for example, accepting
                        // version 3 makes both equal 3, so the next launch skips the dialog until
                        // the remote version changes.
                        PreferenceHelper.getInstance(ConfigConstants.SP_FILE_NAME).putInt("privacyVersionLocal", version);
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClassName(GCLauncherActivity.this, gameActivityName);
                        startActivity(intent);
                        finish();
                    }
                });
                permission_refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Refusing dismisses the dialog and exits the app without starting the
                        // game.
                        AppExitUtil.exitApp();
                    }
                });
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
