/*
 * Holds the SDK's fixed display texts in a map keyed by ConfigKeys constants and answers lookups
 * through getValue. The map is filled once, when the single instance is built. CHANNEL_ID is the
 * one key not read from the map: its value is fetched from GCGlobalConfig on every call, so it
 * follows later changes to the channel id. Several values are fragments that callers join into
 * longer messages, such as a label followed by a reason.
 */
package com.bradaza.gcframework.config;

import com.bradaza.gcframework.global.GCGlobalConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's display texts by ConfigKeys key. CHANNEL_ID is not a text: it gives the channel id of
 * the SDK settings.
 */
public class ConfigStore {
    /**
     * Created lazily by getInstance and never reset, so the texts last for the life of the
     * process.
     */
    private static ConfigStore instance;
    /**
     * Written only in the constructor, before getInstance hands the instance out; all later code
     * only reads it.
     */
    private final Map<String, String> texts = new HashMap<>();

    /**
     * Synchronized so that two threads arriving first at the same time cannot build two stores.
     * Every later call returns the same object.
     */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get a store. Some entries are pieces meant to be
     * concatenated: CHANNEL_FAILED_HINT and ERROR_REASON_LABEL begin with a full-width comma, and
     * INIT_ERROR, LOGIN_ERROR and FLOAT_CALLBACK_ERROR end with a colon so a reason can follow.
     */
    private ConfigStore() {
        texts.put(ConfigKeys.INIT, "初始化");
        texts.put(ConfigKeys.SUCCESS, "成功");
        texts.put(ConfigKeys.FAILED, "失败");
        texts.put(ConfigKeys.REPEATED, "重复调用");
        texts.put(ConfigKeys.TEST_MODE, "当前为测试模式");
        texts.put(ConfigKeys.LAUNCH_CHECK_FAILED, "请从游戏启动页启动游戏");
        texts.put(ConfigKeys.CHANNEL_LIST_EMPTY, "渠道列表为空");
        texts.put(ConfigKeys.CHANNEL_FAILED_HINT, "，请检查渠道配置");
        texts.put(ConfigKeys.BASE_INIT_SUCCESS, "基础初始化成功");
        texts.put(ConfigKeys.INIT_SUCCESS_MSG, "初始化成功");
        texts.put(ConfigKeys.INIT_FALLBACK_MSG, "初始化成功（未连接服务器）");
        texts.put(ConfigKeys.INIT_ERROR, "初始化出错：");
        texts.put(ConfigKeys.EXCEPTION_ERROR, "程序异常");
        texts.put(ConfigKeys.ERROR_MSG_PREFIX, "游戏");
        texts.put(ConfigKeys.ERROR_MSG_SUFFIX, "重复初始化");
        texts.put(ConfigKeys.CONFIG_MISSING_TITLE, "配置缺失");
        texts.put(ConfigKeys.CONFIG_MISSING_MESSAGE, "无法获取SDK配置，请检查网络后重新启动游戏");
        texts.put(ConfigKeys.LOGIN_DISABLED_TITLE, "公告");
        texts.put(ConfigKeys.LOGIN_ERROR, "登录出错：");
        texts.put(ConfigKeys.LOGIN_FAILED, "登录失败");
        texts.put(ConfigKeys.NOT_INITIALIZED, "SDK尚未初始化");
        texts.put(ConfigKeys.NOT_INIT_MESSAGE, "SDK尚未初始化，请先初始化");
        texts.put(ConfigKeys.CHANNEL_LIST_MISSING, "未找到渠道列表");
        texts.put(ConfigKeys.CHANNEL_LABEL, "渠道");
        texts.put(ConfigKeys.ERROR_REASON_LABEL, "，原因：");
        texts.put(ConfigKeys.CHANNEL_LOGIN_CANCELED, "渠道登录已取消");
        texts.put(ConfigKeys.LOGIN_TYPE_INVALID, "登录类型无效");
        texts.put(ConfigKeys.ACCOUNT_DATA_INVALID, "账号数据不完整");
        // PROMPT_TITLE, ALERT_TITLE and LOGOUT_TITLE hold the same text but are separate entries,
        // so editing one leaves the others unchanged.
        texts.put(ConfigKeys.PROMPT_TITLE, "提示");
        texts.put(ConfigKeys.PROMPT_MESSAGE_ERROR, "提示信息有误");
        texts.put(ConfigKeys.NOT_LOGGED_IN, "用户未登录");
        texts.put(ConfigKeys.LOGOUT_SUCCESS, "登出成功");
        texts.put(ConfigKeys.LOGOUT_FAILED, "登出失败");
        texts.put(ConfigKeys.LOGOUT_CANCELED, "登出已取消");
        texts.put(ConfigKeys.LOGOUT_MSG, "您的账号已下线");
        texts.put(ConfigKeys.CHANNEL_NOT_CONFIGURED, "未配置渠道");
        texts.put(ConfigKeys.CHANNEL_NOT_FOUND_MESSAGE, "未找到渠道");
        texts.put(ConfigKeys.CHANNEL_TYPE_MISSING, "缺少渠道类型");
        texts.put(ConfigKeys.DEVICE_LOGOUT_SUCCESS, "退出成功");
        texts.put(ConfigKeys.DEVICE_LOGOUT_ERROR, "退出失败");
        texts.put(ConfigKeys.FLOAT_CALLBACK_ERROR, "悬浮窗回调异常：");
        texts.put(ConfigKeys.LOAD_ERROR, "页面加载失败");
        texts.put(ConfigKeys.ALERT_TITLE, "提示");
        texts.put(ConfigKeys.DIALOG_TITLE, "SDK示例");
        texts.put(ConfigKeys.CONFIRM, "确定");
        texts.put(ConfigKeys.SUCCESS_MSG, "成功");
        texts.put(ConfigKeys.FAILED_MSG, "失败");
        texts.put(ConfigKeys.CANCEL_MSG, "取消");
        texts.put(ConfigKeys.USER_NAME_HINT, "请输入用户名");
        texts.put(ConfigKeys.EMPTY_NAME_MSG, "用户名不能为空");
        texts.put(ConfigKeys.LOGIN_ITEM_GUEST, "账号登录");
        texts.put(ConfigKeys.LOGIN_ITEM_ACCOUNT, "其他登录");
        texts.put(ConfigKeys.LOGIN_ITEM_FAILED, "登录失败");
        texts.put(ConfigKeys.LOGIN_ITEM_CANCEL, "取消登录");
        texts.put(ConfigKeys.PAY_ITEM_SUCCESS, "支付成功");
        texts.put(ConfigKeys.PAY_ITEM_FAILED, "支付失败");
        texts.put(ConfigKeys.PAY_ITEM_CANCEL, "取消支付");
        texts.put(ConfigKeys.PAY_ITEM_OTHER, "其他");
        texts.put(ConfigKeys.LOGOUT_TITLE, "提示");
        texts.put(ConfigKeys.LOGOUT_MESSAGE, "确定退出游戏吗？");
        texts.put(ConfigKeys.LOGOUT_POSITIVE, "退出");
        texts.put(ConfigKeys.LOGOUT_NEGATIVE, "取消");
        texts.put(ConfigKeys.UPDATE_MESSAGE, "发现新版本，是否更新？");
        texts.put(ConfigKeys.UPDATE_POSITIVE, "更新");
        texts.put(ConfigKeys.UPDATE_NEGATIVE, "稍后");
        texts.put(ConfigKeys.AD_ITEM_SHOWN, "广告展示");
        texts.put(ConfigKeys.AD_ITEM_CLICKED, "广告点击");
        texts.put(ConfigKeys.AD_ITEM_COMPLETED, "广告播放完成");
        texts.put(ConfigKeys.AD_ITEM_VIDEO_CLOSED, "视频未播完关闭");
        texts.put(ConfigKeys.AD_ITEM_REWARDED, "发放奖励");
        texts.put(ConfigKeys.AD_ITEM_ERROR, "广告出错");
    }

    /**
     * CHANNEL_ID is tested before the map is consulted, so a map entry for that key would never be
     * returned. Any other key not put in the constructor, including null, gives null.
     */
    public String getValue(String key) {
        // The equals call is made on the constant, so a null key falls through to the map instead
        // of throwing.
        if (ConfigKeys.CHANNEL_ID.equals(key)) {
            return GCGlobalConfig.getInstance().getChannelId();
        }
        return texts.get(key);
    }
}
