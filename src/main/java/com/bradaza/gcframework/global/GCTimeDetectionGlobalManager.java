/*
 * Keeps one shared list of countdown timers so that every timer registered through
 * setGcTimeDetectionUtil can be stopped together by timeDetectionCancel.
 */
package com.bradaza.gcframework.global;

import com.bradaza.gcframework.utils.CountdownTimer;

import java.util.ArrayList;

/**
 *时间检测的 定时器 管理 类
 */
public class GCTimeDetectionGlobalManager {
    private static GCTimeDetectionGlobalManager instance = null;
    /**
     * 定时器数组
     */
    private ArrayList<CountdownTimer> timers = new ArrayList<>();

    /**
     * 引用唯一实例
     */
    public static GCTimeDetectionGlobalManager getInstance() {
        if (instance == null) {
            // The instance is created on the first request and reused on every later one.
            instance = new GCTimeDetectionGlobalManager();
        }

        return instance;
    }

    /**
     * 时间检测停止
     */
    public void timeDetectionCancel() {
        if (timers != null && timers.size() > 0) {
            for (int i = 0; i < timers.size(); i++) {
                timers.get(i).cancel();
            }
            // Clearing after cancelling means a later cancel call does not touch these timers
            // again, and timers added afterwards start a fresh list.
            timers.clear();
        }
    }

    /**
     * 将定时器加入数组
     *
     * @param timer 定时器
     */
    public void setGcTimeDetectionUtil(CountdownTimer timer) {

        if (timers == null) {
            timers = new ArrayList<>();
        }

        timers.add(timer);
    }
}
