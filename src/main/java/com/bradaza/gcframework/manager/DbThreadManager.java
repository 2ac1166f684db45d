/*
 * Serializes database work on one daemon thread. submit() queues an insert or update described by
 * a GCDbThreadBean, and execute() queues any other task on the same thread, so all tasks run
 * strictly in submission order and never at the same time.
 */
package com.bradaza.gcframework.manager;

import com.bradaza.gcframework.bean.db.GCDbThreadBean;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.utils.GCLogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Applies database writes off the UI thread, one at a time and in the order they came.
 */
public class DbThreadManager {
    private static DbThreadManager instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "gc-db");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized DbThreadManager getInstance() {
        if (instance == null) {
            instance = new DbThreadManager();
        }
        return instance;
    }

    /** Inserts or updates the bean's row, as its action type says. */
    public void submit(final GCDbThreadBean threadBean) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any action type other than DB_ACTION_UPDATE is treated as an insert.
                    if (threadBean.getActionType() == ConfigConstants.DB_ACTION_UPDATE) {
                        DbManager.getInstance().update(threadBean.getGcDbBaseBean());
                    } else {
                        DbManager.getInstance().insert(threadBean.getGcDbBaseBean());
                    }
                } catch (Exception e) {
                    GCLogUtil.e(ConfigConstants.LOG_TAG, e);
                }
            }
        });
    }

    public void addTask(GCDbThreadBean threadBean) {
        submit(threadBean);
    }

    /** Runs other database work in the same queue, after the writes already queued. */
    public void execute(Runnable task) {
        // A task passed here that throws ends the worker thread; the single-thread executor starts
        // a replacement, so later tasks still run in order.
        executor.execute(task);
    }
}
