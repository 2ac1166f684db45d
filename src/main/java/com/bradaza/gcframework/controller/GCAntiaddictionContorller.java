/*
 * Decides, each time the game reports a player's anti-addiction state, whether the player keeps
 * playing, is prompted to bind a phone, or is logged out. It first cancels any running ten-minute
 * timer and the offline alarm, then reads the limits from the JSON, filling in defaults for
 * missing fields. Guests are timed from a first-seen timestamp and a count of ten-minute periods.
 * Registered users outside the audit period get the same count, plus a daily reset and an alarm at
 * the offline hour. Timestamps and counts live in a preference file named by the user's openid
 * plus "time_detection", so each call carries on the counts left by earlier calls.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.global.GCTimeDetectionGlobalManager;
import com.bradaza.gcframework.helper.DialogHelper;
import com.bradaza.gcframework.utils.AlarmScheduler;
import com.bradaza.gcframework.utils.CountdownTimer;
import com.bradaza.gcframework.utils.LegacyAlarmScheduler;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.bradaza.gcframework.utils.StringUtil;
import com.bradaza.gcframework.utils.TimeCompareUtil;
import com.google.gson.JsonObject;

/**
 * 防沉迷Controller类
 *
 */
public class GCAntiaddictionContorller {
    /**
     * Preference keys: the two time keys hold start timestamps, and the two detection keys hold
     * how many ten-minute periods have been counted. There is one pair for registered users and
     * one pair for guests.
     */
    private static final String TIME_KEY = "time_key";
    private static final String TIME_VISITOR_KEY = "time_visitor_key";
    private static final String TIME_DETECTION_KEY = "time_detection_key";
    private static final String TIME_DETECTION_VISITOR_KEY = "time_detection_visitor_key";
    /**
     * Suffix appended to the openid to name the per-user preference file, so two accounts on one
     * device keep separate counts.
     */
    private static final String TIME_DETECTION_FILE = "time_detection";
    /**
     * Working copies of the stored counts; each call reloads them from preferences before use, so
     * the stored values are what carry over between calls.
     */
    private int alreadyTime_visitor;
    private int alreadyTime;
    /**
     * Kept as a field rather than a local so the binding callbacks below can read it. An override
     * from one call's JSON stays in place for later calls that omit guestTimeMsg.
     */
    private String guestTimeMsg = "游客超过累计时长下线";

    /**
     * 添加防沉迷实例
     *
     * @param context     上下文实例
     * @param jsonObject　防沉迷参数
     */
    public void addAntiaddiction(Activity context, JsonObject jsonObject) {
        // Game id "252" returns at once, before the config or the input are looked at.
        if ("252".equals(GCGlobalConfig.getInstance().getGameId())) {
            return;
        }
        // Without an SDK config bean, or with anti-addiction not set to the enabled value, nothing
        // is checked. An exception while reading the config is swallowed, and checking goes on.
        try {
            if (GCGlobalConfig.getInstance().getGCSdkConfigBean() == null
                    || !ConfigConstants.ENABLED_VALUE.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableAntiaddiction())) {
                return;
            }
        } catch (Exception e) {
        }

        // Invalid input skips everything and ends in the logout dialog with a null message.
        if (StringUtil.isValid(jsonObject)) {
            try {
                // Both flags default to true, so JSON without them means play is allowed and, for
                // registered users, the audit exemption applies.
                boolean isGameTime = true; //  是否在游戏可游玩时间内
                boolean isAudit = true; //  是否在审核期内
                long currentTime;
                String offlineTime;
                int nonageTime;
                int guestTime;
                int guestSpace;
                String limitTimeMsg;
                String offlineTimeMsg;
                boolean isGuest;
                int limitTime;
                String[] temp;
                // Fallback offline hour and minute; they are replaced from offlineTime before the
                // alarm is scheduled.
                String hour = "22";
                String minutes = "0";
                if (jsonObject.has("isGameTime")) {
                    isGameTime = jsonObject.get("isGameTime").getAsBoolean();
                }
                if (jsonObject.has("isAudit")) {
                    isAudit = jsonObject.get("isAudit").getAsBoolean();
                }
                // Timestamps are treated as milliseconds below: differences are divided by 60 000
                // for minutes and by 86 400 000 for days.
                if (jsonObject.has("currentTime")) {
                    currentTime = jsonObject.get("currentTime").getAsLong();
                } else {
                    currentTime = 0;
                }
                if (jsonObject.has("age")) {
                    jsonObject.get("age").getAsInt();
                }
                if (jsonObject.has("nonageTime")) {
                    nonageTime = jsonObject.get("nonageTime").getAsInt();
                } else {
                    nonageTime = 0;
                }
                if (jsonObject.has("guestTime")) {
                    guestTime = jsonObject.get("guestTime").getAsInt();
                } else {
                    guestTime = 0;
                }
                // Number of days that must pass since the guest's start, once the allowance is
                // used up, before the guest's count starts over; 15 when not given.
                if (jsonObject.has("guestSpace")) {
                    guestSpace = jsonObject.get("guestSpace").getAsInt();
                } else {
                    guestSpace = 15;
                }
                if (jsonObject.has("offlineTime")) {
                    offlineTime = jsonObject.get("offlineTime").getAsString();
                } else {
                    offlineTime = "22:00:00";
                }

                if (jsonObject.has("offlineTimeMsg")) {
                    offlineTimeMsg = jsonObject.get("offlineTimeMsg").getAsString();
                } else {
                    offlineTimeMsg = "到点下线";
                }
                if (jsonObject.has("limitTimeMsg")) {
                    limitTimeMsg = jsonObject.get("limitTimeMsg").getAsString();
                } else {
                    limitTimeMsg = "注册账号超过累计时长下线";
                }

                if (jsonObject.has("guestTimeMsg")) {
                    guestTimeMsg = jsonObject.get("guestTimeMsg").getAsString();
                }

                if (jsonObject.has("isGuest")) {
                    isGuest = jsonObject.get("isGuest").getAsBoolean();
                } else {
                    isGuest = false;
                }

                // Whatever timer and alarm id 0 an earlier call set up are cancelled before the
                // branches below decide afresh what to start. The API-24 scheduler or the legacy
                // one is chosen by SDK level, matching the scheduling call further down.
                GCTimeDetectionGlobalManager.getInstance().timeDetectionCancel();
                if (Build.VERSION.SDK_INT >= 24) {
                    AlarmScheduler.cancelAlarm(context, 0);
                } else {
                    LegacyAlarmScheduler.cancelAlarm(context, 0);
                }
                // A file per openid, so guests and registered users share it but use different
                // keys.
                String visitorPreferenceFileName = GCGlobalUser.getInstance().getGcOpenid() + TIME_DETECTION_FILE;

                if (isGuest) { //  游客
                    // A stored start above zero means this guest was seen before; otherwise the
                    // else branch stores currentTime as the start.
                    if (PreferenceHelper.getPreference(visitorPreferenceFileName).getLong(TIME_VISITOR_KEY, 0) > 0) { // 已记录游客起始时间
                        long visitorTimeStamp = PreferenceHelper.getPreference(visitorPreferenceFileName).getLong(TIME_VISITOR_KEY, 0);
                        // Example: a start 90 minutes before currentTime gives timeDifference 5
                        // 400 000 ms, minutesDifference 90 and visitorSpace 0 days.
                        long timeDifference = currentTime - visitorTimeStamp;
                        int minutesDifference = (int) (timeDifference / (1000 * 60));
                        int visitorSpace = (int) (timeDifference / (1000 * 60 * 60 * 24));
                        // Still inside the guest allowance. limitTime is the number of ten-minute
                        // periods the allowance holds, by integer division: guestTime 60 gives 6,
                        // 65 also gives 6, and 0 gives 0, which prompts at once.
                        if (minutesDifference < guestTime) {
                            limitTime = guestTime / 10;//每10分钟弹一次框
                            alreadyTime_visitor = PreferenceHelper.getPreference(visitorPreferenceFileName).getInt(TIME_DETECTION_VISITOR_KEY, 0);
                            System.out.println("alreadyTime_visitor:" + alreadyTime_visitor);
                            // Once the stored count reaches the limit, the guest is shown the
                            // message and asked to bind a phone. A failed or cancelled binding
                            // ends in the logout dialog; success starts no new timer.
                            if (alreadyTime_visitor >= limitTime) {
                                Toast.makeText(context, guestTimeMsg, Toast.LENGTH_LONG).show();
                                GcFramework.getInstance().guestBindingPhone(context, new GCFrameworkCallback() {
                                    @Override
                                    public void onSuccess(String ret) {

                                    }

                                    @Override
                                    public void onFailed(String ret) {

                                        DialogHelper.showLogoutDialog(guestTimeMsg);
                                    }

                                    @Override
                                    public void onCancel(String ret) {

                                        DialogHelper.showLogoutDialog(guestTimeMsg);
                                    }
                                });
                            } else {
                                // The count is raised and saved before a 600 000 ms (ten-minute)
                                // timer is started with the same file, key and limit. The timer is
                                // handed to the global manager whose timeDetectionCancel runs at
                                // the top of the next call.
                                alreadyTime_visitor += 1;
                                PreferenceHelper.getPreference(visitorPreferenceFileName).putInt(TIME_DETECTION_VISITOR_KEY, alreadyTime_visitor);
                                CountdownTimer countdownTimer = new CountdownTimer(context, 600 * 1000, 600 * 1000, guestTimeMsg, visitorPreferenceFileName, TIME_DETECTION_VISITOR_KEY, limitTime);
                                countdownTimer.start();
                                GCTimeDetectionGlobalManager.getInstance().setGcTimeDetectionUtil(countdownTimer);
                            }
                        } else {
                            // Allowance used up. If more than guestSpace days have passed since
                            // the start (e.g. 16 > 15), the start moves to now and the count is
                            // cleared, giving the guest a fresh allowance.
                            if (visitorSpace > guestSpace) { //  游客实例计时清零,用户累计时长清零,每10分钟弹一次框
                                PreferenceHelper.getPreference(visitorPreferenceFileName).putLong(TIME_VISITOR_KEY, currentTime);
                                limitTime = guestTime / 10;//用户累计时长清零,每10分钟弹一次框
                                PreferenceHelper.getPreference(visitorPreferenceFileName).remove(TIME_DETECTION_VISITOR_KEY); // 游客累计弹框次数清零
                                // Reads back 0 after the remove, so the prompt in this branch
                                // fires only when limitTime is zero or less.
                                alreadyTime_visitor = PreferenceHelper.getPreference(visitorPreferenceFileName).getInt(TIME_DETECTION_VISITOR_KEY, 0);
                                System.out.println("alreadyTime_visitor:" + alreadyTime_visitor);
                                if (alreadyTime_visitor >= limitTime) {
                                    Toast.makeText(context, guestTimeMsg, Toast.LENGTH_LONG).show();
                                    GcFramework.getInstance().guestBindingPhone(context, new GCFrameworkCallback() {
                                        @Override
                                        public void onSuccess(String ret) {

                                        }

                                        @Override
                                        public void onFailed(String ret) {

                                            DialogHelper.showLogoutDialog(guestTimeMsg);
                                        }

                                        @Override
                                        public void onCancel(String ret) {

                                            DialogHelper.showLogoutDialog(guestTimeMsg);
                                        }
                                    });
                                } else {
                                    alreadyTime_visitor += 1;
                                    PreferenceHelper.getPreference(visitorPreferenceFileName).putInt(TIME_DETECTION_VISITOR_KEY, alreadyTime_visitor);
                                    CountdownTimer countdownTimer = new CountdownTimer(context, 600 * 1000, 600 * 1000, guestTimeMsg, visitorPreferenceFileName, TIME_DETECTION_VISITOR_KEY, limitTime);
                                    countdownTimer.start();
                                    GCTimeDetectionGlobalManager.getInstance().setGcTimeDetectionUtil(countdownTimer);
                                }
                            } else {
                                // Allowance used up and the rest period not yet over: the guest is
                                // prompted straight away and no timer is started.
                                Toast.makeText(context, guestTimeMsg, Toast.LENGTH_LONG).show();
                                GcFramework.getInstance().guestBindingPhone(context, new GCFrameworkCallback() {
                                    @Override
                                    public void onSuccess(String ret) {

                                    }

                                    @Override
                                    public void onFailed(String ret) {

                                        DialogHelper.showLogoutDialog(guestTimeMsg);
                                    }

                                    @Override
                                    public void onCancel(String ret) {

                                        DialogHelper.showLogoutDialog(guestTimeMsg);
                                    }
                                });
                            }
                        }
                    } else {
                        // First sighting: the start is stored as currentTime, but the stored count
                        // is not cleared, so any count already in the file carries over.
                        PreferenceHelper.getPreference(visitorPreferenceFileName).putLong(TIME_VISITOR_KEY, currentTime);
                        limitTime = guestTime / 10;//每10分钟弹一次框
                        alreadyTime_visitor = PreferenceHelper.getPreference(visitorPreferenceFileName).getInt(TIME_DETECTION_VISITOR_KEY, 0);
                        System.out.println("alreadyTime_visitor:" + alreadyTime_visitor);
                        if (alreadyTime_visitor >= limitTime) {
                            Toast.makeText(context, guestTimeMsg, Toast.LENGTH_LONG).show();
                            GcFramework.getInstance().guestBindingPhone(context, new GCFrameworkCallback() {
                                @Override
                                public void onSuccess(String ret) {

                                }

                                @Override
                                public void onFailed(String ret) {

                                    DialogHelper.showLogoutDialog(guestTimeMsg);
                                }

                                @Override
                                public void onCancel(String ret) {

                                    DialogHelper.showLogoutDialog(guestTimeMsg);
                                }
                            });
                        } else {
                            alreadyTime_visitor += 1;
                            PreferenceHelper.getPreference(visitorPreferenceFileName).putInt(TIME_DETECTION_VISITOR_KEY, alreadyTime_visitor);
                            CountdownTimer countdownTimer = new CountdownTimer(context, 600 * 1000, 600 * 1000, guestTimeMsg, visitorPreferenceFileName, TIME_DETECTION_VISITOR_KEY, limitTime);
                            countdownTimer.start();
                            GCTimeDetectionGlobalManager.getInstance().setGcTimeDetectionUtil(countdownTimer);
                        }
                    }
                } else if (isAudit) { //  审核期内无限制
                    return;
                } else {
                    // Outside playable hours a registered user gets the offline logout dialog,
                    // with no timer or alarm.
                    if (!isGameTime) {
                        DialogHelper.showLogoutDialog(offlineTimeMsg);
                    } else {
                        // TIME_KEY holds the day's first check. When TimeCompareUtil reports a new
                        // day, the start moves to now and the count is cleared, giving a fresh
                        // daily allowance. A first call just records the start.
                        long lastTime = PreferenceHelper.getPreference(visitorPreferenceFileName).getLong(TIME_KEY, 0);
                        if (lastTime > 0) {
                            boolean isNewDay = TimeCompareUtil.isNewDay(lastTime, currentTime);
                            if (isNewDay) { // 新的一天,重置时长
                                PreferenceHelper.getPreference(visitorPreferenceFileName).putLong(TIME_KEY, currentTime);
                                PreferenceHelper.getPreference(visitorPreferenceFileName).remove(TIME_DETECTION_KEY);
                            }
                        } else {
                            PreferenceHelper.getPreference(visitorPreferenceFileName).putLong(TIME_KEY, currentTime);
                        }
                        // Same ten-minute arithmetic as for guests: nonageTime 90 gives 9 periods,
                        // and 0 sends the user straight to the logout dialog.
                        limitTime = nonageTime / 10;//未成年每10分钟弹一次框
                        alreadyTime = PreferenceHelper.getPreference(visitorPreferenceFileName).getInt(TIME_DETECTION_KEY, 0);
                        System.out.println("alreadyTime:" + alreadyTime);
                        if (alreadyTime >= limitTime) {
                            DialogHelper.showLogoutDialog(limitTimeMsg);
                        } else {
                            alreadyTime += 1;
                            PreferenceHelper.getPreference(visitorPreferenceFileName).putInt(TIME_DETECTION_KEY, alreadyTime);
                            CountdownTimer countdownTimer = new CountdownTimer(context, 600 * 1000, 600 * 1000, limitTimeMsg, visitorPreferenceFileName, TIME_DETECTION_KEY, limitTime);
                            countdownTimer.start();
                            GCTimeDetectionGlobalManager.getInstance().setGcTimeDetectionUtil(countdownTimer);
                            // offlineTime "21:30:00" splits into hour 21 and minutes 30 for the
                            // alarm. A value without a colon throws here, and a non-numeric part
                            // throws in parseInt. Both end in the catch's toast after the timer
                            // has already started.
                            if (offlineTime != null) {
                                temp = offlineTime.split(":");
                                hour = temp[0];
                                minutes = temp[1];
                            }
                            // The alarm uses id 0, the same id cancelled at the top, and carries
                            // the offline message.
                            if (Build.VERSION.SDK_INT >= 24) {
                                AlarmScheduler.scheduleAlarm(context, 0, Integer.parseInt(hour), Integer.parseInt(minutes), 0, 0, offlineTimeMsg, 0);
                            } else {
                                LegacyAlarmScheduler.scheduleAlarm(context, 0, Integer.parseInt(hour), Integer.parseInt(minutes), 0, 0, offlineTimeMsg, 0);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in parsing or scheduling, such as a JSON field of the wrong type,
                // ends in a toast with the default error text.
                Toast.makeText(context, ConfigStore.getInstance().getValue(ConfigKeys.ERROR_MSG_DEFAULT), Toast.LENGTH_LONG).show();
            }
        } else {
            DialogHelper.showLogoutDialog(null);
        }
    }

}
