/*
 * Keeps a periodic heartbeat for a game session. A singleton owns one Timer, and startHeartbeat
 * schedules two repeating tasks on it: one posts session details to the heartbeat API, and the
 * other reports elapsed session time as an SDK data event. The heartbeat reply can make the client
 * show a dialog or toast, report a logout event, exit the app and send back the shown message key.
 * cancel stops both tasks until startHeartbeat is called again.
 */
package com.bradaza.gcframework.controller;

import android.util.Log;
import android.widget.Toast;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.request.ApiClient;
import com.bradaza.gcframework.api.ApiMessageClient;
import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.DialogHelper;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.utils.AppExitUtil;
import com.bradaza.gcframework.utils.TimeUtil;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;

public class GCHeartbeatContorller extends GCBaseController{
	
	private static GCHeartbeatContorller instance = null;
	
	
	/**
	 * The method is synchronized and also double-checks inside, and the method lock alone already
	 * serialises creation, so only one instance is made.
	 */
	public static synchronized GCHeartbeatContorller getInstance() {
		if(instance == null)
			synchronized (GCHeartbeatContorller.class) {
				if(instance == null)
					instance = new GCHeartbeatContorller();
			}
		return instance;
	}
	
	/**
	 * A java.util.Timer runs all its tasks on one background thread, so a slow heartbeat delays
	 * the upload task. Each startHeartbeat replaces it, so a later login starts afresh after
	 * cancel() too.
	 */
	private Timer timer = new Timer(); 
	/**
	 * Set on each startHeartbeat and used as the zero point for the elapsed seconds in
	 * hearbeatUpload.
	 */
	private long startTime = 0;
	
	/**
	 * Each call cancels the tasks of the earlier one, so one heartbeat and one upload run. Requires
	 * the SDK config bean to be loaded.
	 */
	public void startHeartbeat() {
		startTime = TimeUtil.now();
		// A cancelled Timer rejects new tasks, so a fresh Timer is built after cancelling the old
		// one.
		timer.cancel();
		timer = new Timer();
		TimerTask task = new TimerTask() {  
			  
            public void run() {  
            	heartbeat();
            }  
		};  
		
		TimerTask taskUpload = new TimerTask() {  
			  
            public void run() {  
            	hearbeatUpload();

            }  
		};  
		// Cycle times are in seconds and are turned into milliseconds; a value of 0 or less skips
		// that task, since Timer.schedule rejects a non-positive period. For example, 30 gives a
		// first run at once and then one every 30000 ms.
		if(GCGlobalConfig.getInstance().getGCSdkConfigBean().getHeartbeat_cycle_time() > 0)
			timer.schedule(task,0, GCGlobalConfig.getInstance().getGCSdkConfigBean().getHeartbeat_cycle_time() * 1000);  
		if(GCGlobalConfig.getInstance().getGCSdkConfigBean().getSession_upload_cycle_time() > 0)
			timer.schedule(taskUpload,0, GCGlobalConfig.getInstance().getGCSdkConfigBean().getSession_upload_cycle_time() * 1000);  
		Log.d(ConfigConstants.TAG, " GCHeartbeatContorller startHeartbeat getHeartbeat_cycle_time: " + GCGlobalConfig.getInstance().getGCSdkConfigBean().getHeartbeat_cycle_time());
		Log.d(ConfigConstants.TAG, " GCHeartbeatContorller startHeartbeat getSession_upload_cycle_time: " + GCGlobalConfig.getInstance().getGCSdkConfigBean().getSession_upload_cycle_time());
	}
	
	public void cancel() {
		timer.cancel();
	}
	
	/**
	 * 心跳扩展上报
	 */
	private void hearbeatUpload() {
		JsonObject params = new JsonObject();
		params.addProperty("eventValue01", GCGlobalUser.getInstance().getSdkSessionId());
		// Elapsed whole seconds since startHeartbeat; for example, 95500 ms gives 95.
		params.addProperty("eventValue02", (TimeUtil.now()- startTime)/1000);
		params.addProperty("eventValue03", GCGlobalConfig.getInstance().getGCSdkConfigBean().getSession_upload_cycle_time());
		GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_HEARTBEAT, "0", params.toString(), GCGlobalGame.getInstance().getUserLevel(), GCGlobalGame.getInstance().getVipLevel());

	}
	
	/**
	 * 心跳接口
	 */
	private void heartbeat() {
		final JsonObject jsonParams = super.makePublicParams();
		jsonParams.addProperty("roleId", GCGlobalGame.getInstance().getRoleId());
		jsonParams.addProperty("gcOpenId", GCGlobalUser.getInstance().getGcOpenid());
		jsonParams.addProperty("age", GCGlobalUser.getInstance().getAge());
		jsonParams.addProperty("channelServerVersion",GCGlobalConfig.getInstance().getChannelServerVersion());
		ApiClient.getInstance().requestHeartbeat(jsonParams, new GCDataCallbackInterface() {
			
			@Override
			public void onSuccess(String dataJsonString) {
				final JsonObject dataJson = 
						GsonHelper.getInstance().fromJson(dataJsonString, JsonObject.class);
				
				// A non-zero errCode is ignored like a failed request, and the next scheduled tick
				// simply asks again.
				if(dataJson.get("errCode").getAsInt() == 0) {
					// Dialogs and toasts are shown on the UI thread, because this callback may
					// arrive on another thread.
					GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// All five fields must be present in the response object, or the get
							// calls throw.
							JsonObject commonJsonObject = dataJson.get(ConfigConstants.RESPONSE_KEY).getAsJsonObject();
							int logout = commonJsonObject.get("logout").getAsInt();
							int promptMode = commonJsonObject.get("promptMode").getAsInt();
							int limitMode = commonJsonObject.get("limitMode").getAsInt();
							String message = commonJsonObject.get("message").getAsString();
							String messageKey = commonJsonObject.get("messageKey").getAsString();
							// A logout value of 1 reports event c01006 with limitMode and a code
							// chosen from it: limitMode 1 sends a2, and any other value sends b1.
							if(logout == 1) {
								JsonObject jsonParams = new JsonObject();
								jsonParams.addProperty("eventValue01",limitMode);
								jsonParams.addProperty("eventValue02",limitMode == 1 ? "a2" : "b1");
								
								GcFramework.getInstance().sdkDataEvent("c01006", "0", jsonParams.toString(), GCGlobalGame.getInstance().getUserLevel(), GCGlobalGame.getInstance().getVipLevel());
							}
							// promptMode 1 shows a dialog, which is a logout dialog when logout is
							// 1; promptMode 2 shows a long toast and exits at once on logout; any
							// other value shows nothing. In both prompting modes a messageKey
							// other than none is sent back, and its reply is ignored.
							if(promptMode == 1) {
								if(logout == 1)
									DialogHelper.showLogoutDialog(message);
								else
									DialogHelper.showConfirmDialog("", message, false);
								if(!"none".equals(messageKey)) {
									JsonObject jsonParams = new JsonObject();
									jsonParams.addProperty("messageKey", messageKey);
									ApiMessageClient.getInstance().sendMessageKey(jsonParams, new GCDataCallbackInterface() {

										@Override
										public void onSuccess(String dataJsonString) {
										}

										@Override
										public void onFailed(String errorString) {
										}
									});
								}
									
							} else if(promptMode == 2) {
								Toast.makeText(GCGlobalConfig.getInstance().getActivityContext(), message, Toast.LENGTH_LONG).show();
								if(logout == 1)
									AppExitUtil.exitApp();
								
								if(!"none".equals(messageKey)) {
									JsonObject jsonParams = new JsonObject();
									jsonParams.addProperty("messageKey", messageKey);
									ApiMessageClient.getInstance().sendMessageKey(jsonParams, new GCDataCallbackInterface() {

										@Override
										public void onSuccess(String dataJsonString) {
										}

										@Override
										public void onFailed(String errorString) {
										}
									});
								}
							}
						}
					});
				}
				
			}
			
			// A failed heartbeat request is dropped, and only the regular schedule tries again.
			@Override
			public void onFailed(String errorString) {
			}
		});
	}

}
