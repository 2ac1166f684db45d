/*
 * Lists the stored rows on the database queue and posts each one encrypted on its own HTTP thread.
 * When a post succeeds, the row's delete is queued back onto the database queue. The sending set
 * ties the two sides together: an id enters it before its post and leaves it after the delete or
 * the failure.
 */
package com.bradaza.gcframework.manager;

import com.bradaza.gcframework.bean.db.GCDbDataLogBean;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.helper.HttpHelper;
import com.bradaza.gcframework.helper.UrlHelper;
import com.bradaza.gcframework.utils.CryptoUtil;
import com.bradaza.gcframework.utils.GCLogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends the stored data reports to the data server (UrlHelper.getValidDataUrl() plus each row's
 * data type) and removes each row the server took. The work is queued behind the database writes
 * already made, so a report stored just before upload() is sent by it.
 */
public class DataUploadManager {
    private static DataUploadManager instance;
    // Ids of the rows on their way to the server, so that an upload started meanwhile skips them.
    private final Set<Long> sending = Collections.synchronizedSet(new HashSet<Long>());

    public static synchronized DataUploadManager getInstance() {
        if (instance == null) {
            instance = new DataUploadManager();
        }
        return instance;
    }

    public void upload(final int type) {
        DbThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String dataUrl = UrlHelper.getValidDataUrl();
                // Only UPLOAD_TYPE_DATA is handled; any other type, or no valid data URL, makes
                // the call do nothing.
                if (type != ConfigConstants.UPLOAD_TYPE_DATA || dataUrl == null) {
                    return;
                }
                try {
                    for (final GCDbDataLogBean row : DbManager.getInstance().findAll(GCDbDataLogBean.class)) {
                        // add() returns false for an id already present. For example, if upload()
                        // runs twice in quick succession, the second listing finds rows 1 and 2
                        // still in flight and skips them.
                        if (!sending.add(row.getId())) {
                            continue;
                        }
                        // Posts run concurrently, one per row, so their replies can arrive in any
                        // order.
                        HttpHelper.getInstance().post(dataUrl + "/" + row.getDataType(), CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, row.getData()),
                                ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
                                    @Override
                                    public void onSuccess(String dataJsonString) {
                                        // On the database queue, so that no listing sees the row once its id is released.
                                        DbThreadManager.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                DbManager.getInstance().delete(row);
                                                sending.remove(row.getId());
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(String errorString) {
                                        // The id is freed at once, so the row, still stored, goes
                                        // out again on the next upload().
                                        sending.remove(row.getId());
                                        GCLogUtil.d("data upload failed, kept for the next upload: " + errorString);
                                    }
                                });
                    }
                } catch (Exception e) {
                    // An exception here ends the listing early; posts already started still finish
                    // and clean up.
                    GCLogUtil.e(ConfigConstants.LOG_TAG, e);
                }
            }
        });
    }
}
