package com.bradaza.gcframework.global;

import com.bradaza.gcframework.utils.CountdownTimer;

import java.util.ArrayList;

/**
 *时间检测的 定时器 管理 类
 */
public class GCTimeDetectionGlobalManager {
    /**
     * Created lazily on first call and shared by all callers.
     */
    private static GCTimeDetectionGlobalManager Instance = null;
    /**
     * 定时器数组
     */
    private ArrayList<CountdownTimer> INSTARRAY = new ArrayList<>();

    /**
     * 引用唯一实例
     */
    public static GCTimeDetectionGlobalManager getInstance() {
        if (Instance == null) {
            Instance = new GCTimeDetectionGlobalManager();
        }

        return Instance;
    }

    /**
     * 时间检测停止
     */
    public void timeDetectionCancel() {
        if (INSTARRAY != null && INSTARRAY.size() > 0) {
            for (int i = 0; i < INSTARRAY.size(); i++) {
                INSTARRAY.get(i).cancel();
            }
            INSTARRAY.clear();
        }
    }

    /**
     * 将定时器加入数组
     *
     * @param mGcTimeDetectionUtil 定时器
     */
    public void setGcTimeDetectionUtil(CountdownTimer mGcTimeDetectionUtil) {

        if (INSTARRAY == null) {
            INSTARRAY = new ArrayList<>();
        }

        INSTARRAY.add(mGcTimeDetectionUtil);
    }
}
