/*
 * Builds analytics reports for a game SDK and queues them for upload. Each public data method
 * fills one shared JsonObject with device fields, role fields and its own event fields. The
 * JsonObject starts from the base controller's public parameters. The method then hands it to
 * sendDataThread, which writes it as a log row through DbThreadManager and, when the SDK config
 * enables data, asks DataUploadManager to upload. Account and device login and logout times are
 * kept as single database rows: the set methods write them, and the private get methods turn them
 * into durations for the login and activation reports. Custom events also go to each configured
 * channel class on the UI thread.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.bean.db.GCDbAccountLoginBean;
import com.bradaza.gcframework.bean.db.GCDbDataLogBean;
import com.bradaza.gcframework.bean.db.GCDbDeviceLoginBean;
import com.bradaza.gcframework.bean.db.GCDbThreadBean;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.manager.DataUploadManager;
import com.bradaza.gcframework.manager.DbThreadManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.LauncherCheck;
import com.bradaza.gcframework.helper.SignatureHelper;
import com.bradaza.gcframework.helper.UrlHelper;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.DeviceUtil;
import com.bradaza.gcframework.utils.NetworkUtil;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.bradaza.gcframework.utils.ResolutionUtil;
import com.bradaza.gcframework.utils.TimeUtil;
import com.google.gson.JsonObject;

public class GCDataReportController extends GCBaseController {

	/**
	 * Created once and reused by every report method of this instance. addProperty replaces a key
	 * of the same name, so each report refreshes the device and role fields, and keys set by
	 * earlier reports of other kinds are still in the object when it is sent.
	 */
	private JsonObject sendDataParams;
	
	public GCDataReportController() {
		sendDataParams = super.makePublicParams();
	}
	
	/**
	 * 激活设备数据上报
	 */
	public void dataActivation() {
		// Only device fields are set here, not role ones; onDeviceTime comes from the stored
		// device login row and is 0 when no row exists.
		setDataParamsDevice(sendDataParams);
		sendDataParams.addProperty("manufacturer", DeviceUtil.getManufacturer());
		sendDataParams.addProperty("onDeviceTime", getDeviceOnlineTime());
		sendDataParams.addProperty("distinctId", PreferenceHelper.getPreference("UUID").getString("distinctId"));
		sendDataParams.addProperty("packageSign", SignatureHelper.getSignatureMd5(GCGlobalConfig.getInstance().getActivityContext()));
		sendDataThread(sendDataParams, UrlHelper.activePath());
	}
	
	/**
	 * 账户登录数据上报
	 * @param gameData : logType, accountType, oaId
	 */
	public void dataLogin(final JsonObject gameData) {	
		// Role fields come from global game state here, unlike the other event reports, which take
		// roleLevel and vipLevel from gameData.
		setDataParamsDevice(sendDataParams);
		setDataParamsRole(sendDataParams);
		// gameData must carry logType and accountType: a missing key makes get return null and
		// getAsString throw NullPointerException. The value is sent under the key logtype.
		sendDataParams.addProperty("logtype", gameData.get("logType").getAsString());
		sendDataParams.addProperty("accountType", gameData.get("accountType").getAsString());
		sendDataParams.addProperty("onlineTime", getAccountOnlineTime());
		sendDataParams.addProperty("userGroupLabel", GCGlobalGame.getInstance().getUserGroupLabel());
		sendDataParams.addProperty("age", GCGlobalUser.getInstance().getAge());
		sendDataParams.addProperty("distinctId", PreferenceHelper.getPreference("UUID").getString("distinctId"));
		// oaId is optional and is simply left out of the report when absent.
		if(gameData.get("oaId") != null) {
			sendDataParams.addProperty("oaId", gameData.get("oaId").getAsString());
		}
		sendDataParams.add("loginExtraJson",GCGlobalUser.getInstance().getLoginExtraJson());
		sendDataThread(sendDataParams, UrlHelper.loginBehaviorPath());
	}
	
	
	/**
	 * 游戏自定义事件统计
	 * @param gameData : eventId, eventType, eventData, roleLevel, vipLevel
	 */
	public void dataEvent(final JsonObject gameData) {
		setDataParamsDevice(sendDataParams);
		// roleLevel and vipLevel in gameData must be readable as ints, both for this report and
		// for the channel call below.
		setDataParamsRole(sendDataParams, gameData);
		sendDataParams.addProperty("eventId", gameData.get("eventId").getAsString());
		sendDataParams.addProperty("eventType", gameData.get("eventType").getAsString());
		sendDataParams.addProperty("eventData", gameData.get("eventData").getAsString());
		sendDataThread(sendDataParams, UrlHelper.eventPath());
		//渠道统计事件
		GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				executeChannelData(gameData.get("eventId").getAsString(), 
						gameData.get("eventType").getAsString(), 
						gameData.get("eventData").getAsString(),
						gameData.get("roleLevel").getAsInt(), 
						gameData.get("vipLevel").getAsInt());
			}
		});
	}
	
	/**
	 * 签到功能数据上报
	 * @param gameData : checkLabel, checkDays, roleLevel, vipLevel
	 */
	public void dataSignIn(JsonObject gameData) {
		setDataParamsDevice(sendDataParams);
		setDataParamsRole(sendDataParams, gameData);
		sendDataParams.addProperty("checkLabel", gameData.get("checkLabel").getAsString());
		sendDataParams.addProperty("checkDays", gameData.get("checkDays").getAsInt());
		sendDataThread(sendDataParams, UrlHelper.checkInPath());
	}
	
	/**
	 * 活动数据上报
	 * @param gameData : campaign,campaignMode,action, vipLevel, roleLevel
	 */
	public void dataActivity(JsonObject gameData) {
		setDataParamsDevice(sendDataParams);
		setDataParamsRole(sendDataParams, gameData);
		sendDataParams.addProperty("campaign", gameData.get("campaign").getAsString());
		sendDataParams.addProperty("campaignMode", gameData.get("campaignMode").getAsString());
		sendDataParams.addProperty("action", gameData.get("action").getAsString());
		sendDataThread(sendDataParams, UrlHelper.campaignPath());
	}
	
	/**
	 * 任务数据上报
	 * @param gameData : missionId,action,reason,payMoney,currencyType, roleLevel, vipLevel
	 */
	public void dataTask(JsonObject gameData) {
		setDataParamsDevice(sendDataParams);
		setDataParamsRole(sendDataParams, gameData);
		sendDataParams.addProperty("missionId", gameData.get("missionId").getAsString());
		sendDataParams.addProperty("action", gameData.get("action").getAsString());
		sendDataParams.addProperty("reason", gameData.get("reason").getAsString());
		sendDataParams.addProperty("payMoney", gameData.get("payMoney").getAsInt());
		sendDataParams.addProperty("currencyType", gameData.get("currencyType").getAsString());
		sendDataThread(sendDataParams, UrlHelper.missionPath());
	}
	
	/**
	 * 虚拟物品数据上报
	 * @param gameData : action,item,itemNumber,price,missionId,trueCurrency, roleLevel, vipLevel
	 */
	public void dataVirturalProps(JsonObject gameData) {
		setDataParamsDevice(sendDataParams);
		setDataParamsRole(sendDataParams, gameData);
		sendDataParams.addProperty("action", gameData.get("action").getAsString());
		sendDataParams.addProperty("item", gameData.get("item").getAsString());
		sendDataParams.addProperty("itemNumber", gameData.get("itemNumber").getAsLong());
		sendDataParams.addProperty("price", gameData.get("price").getAsDouble());
		sendDataParams.addProperty("missionId", gameData.get("missionId").getAsString());
		sendDataParams.addProperty("trueCurrency", gameData.get("trueCurrency").getAsInt());
		sendDataThread(sendDataParams, UrlHelper.itemPath());
	}
	
	/**
	 * 虚拟货币数据上报
	 * @param gameData : currencyAmount,reason, roleLevel, vipLevel
	 */
	public void dataVirturalVurrency(JsonObject gameData) {
		setDataParamsDevice(sendDataParams);
		setDataParamsRole(sendDataParams, gameData);
		sendDataParams.addProperty("currencyAmount", gameData.get("currencyAmount").getAsLong());
		sendDataParams.addProperty("reason", gameData.get("reason").getAsString());
		sendDataThread(sendDataParams, UrlHelper.virtualCurrencyPath());
	}
	
	/**
	 * 设置设备信息
	 * @param sendDataParams : brandType,osVersion,platType,resolution,telecomoper,netenvir
	 */
	public void setDataParamsDevice(JsonObject sendDataParams) {
		sendDataParams.addProperty("brandType", DeviceUtil.getBrand());
		sendDataParams.addProperty("osVersion", DeviceUtil.getOsVersion());
		sendDataParams.addProperty("platType", ConfigConstants.PLAT_TYPE);	
		sendDataParams.addProperty("resolution", ResolutionUtil.getResolution());
		sendDataParams.addProperty("telecomoper", NetworkUtil.getTelecomOperator());
		sendDataParams.addProperty("netenvir", NetworkUtil.getNetworkType().toString());
	}
	
	/**
	 * 
	 * @param sendDataParams : userId,roleId,roleName,gameServerId,roleLevel,vipLevel
	 */
	public void setDataParamsRole(JsonObject sendDataParams) {
		// Takes roleLevel and vipLevel from global game state; the two-argument overload below
		// takes them from gameData instead and fails if either key is missing.
		sendDataParams.addProperty("userId", GCGlobalUser.getInstance().getGcOpenid());
		sendDataParams.addProperty("roleId", GCGlobalGame.getInstance().getRoleId());
		sendDataParams.addProperty("roleName", GCGlobalGame.getInstance().getRoleName());
		sendDataParams.addProperty("gameServerId", GCGlobalGame.getInstance().getGameServerId());
		sendDataParams.addProperty("roleLevel", GCGlobalGame.getInstance().getUserLevel());
		sendDataParams.addProperty("vipLevel", GCGlobalGame.getInstance().getVipLevel());
	}
	
	/**
	 * 
	 * @param sendDataParams : userId,roleId,roleName,gameServerId,roleLevel,vipLevel
	 * @param gameData : roleLevel,vipLevel
	 */
	public void setDataParamsRole(JsonObject sendDataParams, JsonObject gameData) {
		sendDataParams.addProperty("userId", GCGlobalUser.getInstance().getGcOpenid());
		sendDataParams.addProperty("roleId", GCGlobalGame.getInstance().getRoleId());
		sendDataParams.addProperty("roleName", GCGlobalGame.getInstance().getRoleName());
		sendDataParams.addProperty("gameServerId", GCGlobalGame.getInstance().getGameServerId());
		sendDataParams.addProperty("roleLevel", gameData.get("roleLevel").getAsInt());
		sendDataParams.addProperty("vipLevel", gameData.get("vipLevel").getAsInt());
	}
	
	/**
	 * 设置账号登录或退出时间
	 * @param gameData : type
	 */
	public void setAccountOnlineTime(JsonObject gameData) {
		
		// A failed lookup is logged and treated like no stored row, so the code goes on to insert
		// a new one.
		GCDbAccountLoginBean gcDbAccountLoginBean = null;
		try {
			gcDbAccountLoginBean = DbManager.getInstance().findFirst(GCDbAccountLoginBean.class);
		} catch (Exception e) {
			GCLogUtil.e(new Object[]{ConfigConstants.TAG, e});
		}
		GCDbThreadBean gcDbThreadBean = new GCDbThreadBean();
		// The table is read with findFirst as a single row: no row, or a row without an id, leads
		// to inserting a new bean; otherwise the found row is updated in place.
		if(gcDbAccountLoginBean == null || gcDbAccountLoginBean.getId() == null) {
			gcDbAccountLoginBean = new GCDbAccountLoginBean();
			gcDbThreadBean.setActionType(ConfigConstants.ACTION_INSERT);
		}	
		else {
			gcDbThreadBean.setActionType(ConfigConstants.ACTION_UPDATE);
		}
		//最新是登录时间
		if(gameData.get("type").getAsString().equals(ConfigConstants.TYPE_LOGIN))	{
			gcDbAccountLoginBean.setLoginTime(TimeUtil.now());

		}
		//最新是退出时间
		else {
			gcDbAccountLoginBean.setLogoutTime(TimeUtil.now());
		}
		gcDbThreadBean.setGcDbBaseBean(gcDbAccountLoginBean);
		// The write is handed to DbThreadManager instead of being done here.
		DbThreadManager.getInstance().submit(gcDbThreadBean);
	}
	
	/**
	 * 设置设备登录或退出时间
	 * @param gameData : type
	 */
	public void setDeviceOnlineTime(JsonObject gameData) {
		
		GCDbDeviceLoginBean gcDbDeviceLoginBean = null;
		try {
			gcDbDeviceLoginBean = DbManager.getInstance().findFirst(GCDbDeviceLoginBean.class);
		} catch (Exception e) {
			GCLogUtil.e(new Object[]{ConfigConstants.TAG, e});
		}
		
		GCDbThreadBean gcDbThreadBean = new GCDbThreadBean();
		if(gcDbDeviceLoginBean == null || gcDbDeviceLoginBean.getId() == null) {
			gcDbDeviceLoginBean = new GCDbDeviceLoginBean();
			gcDbThreadBean.setActionType(ConfigConstants.ACTION_INSERT);
		}	
		else {
			gcDbThreadBean.setActionType(ConfigConstants.ACTION_UPDATE);
		}
		//最新是登录时间
		if(gameData.get("type").getAsString().equals(ConfigConstants.TYPE_LOGIN_DEVICE))	{
			gcDbDeviceLoginBean.setLoginTime(TimeUtil.now());
		}
		//最新是退出时间
		else {
			gcDbDeviceLoginBean.setLogoutTime(TimeUtil.now());
		}
		gcDbThreadBean.setGcDbBaseBean(gcDbDeviceLoginBean);
		DbThreadManager.getInstance().submit(gcDbThreadBean);
	}
	
	/**
	 * 计算设备在线时间
	 */
	private Long getDeviceOnlineTime() {
		
		GCDbDeviceLoginBean gcDbDeviceLoginBean = null;
		try {
			gcDbDeviceLoginBean = DbManager.getInstance().findFirst(GCDbDeviceLoginBean.class);
		} catch (Exception e) {
			GCLogUtil.e(new Object[]{ConfigConstants.TAG, e});
		}
		if(gcDbDeviceLoginBean == null || gcDbDeviceLoginBean.getId() == null) {
			return 0l;
		}
		
		// The duration is logout minus login, used only when a logout was recorded and the result
		// is positive. For example, login 2000 and logout 5000 give 3000, while login 5000 and
		// logout 2000 give -3000 and so return 0.
		if(gcDbDeviceLoginBean.getLogoutTime() > 0) {
			Long onlineTime = gcDbDeviceLoginBean.getLogoutTime() - gcDbDeviceLoginBean.getLoginTime();
			if(onlineTime > 0)
				return onlineTime;
		}
		return 0l;
	}
	
	/**
	 * 计算账号在线时间
	 */
	private Long getAccountOnlineTime() {
		
		GCDbAccountLoginBean gcDbAccountLoginBean = null;
		try {
			gcDbAccountLoginBean = DbManager.getInstance().findFirst(GCDbAccountLoginBean.class);
		} catch (Exception e) {
			GCLogUtil.e(new Object[]{ConfigConstants.TAG, e});
		}
		if(gcDbAccountLoginBean == null || gcDbAccountLoginBean.getId() == null) {
			return 0l;
		}
		
		// Same rule as the device duration: 0 with no row, no logout, or a logout earlier than the
		// login.
		if(gcDbAccountLoginBean.getLogoutTime() > 0) {
			Long onlineTime = gcDbAccountLoginBean.getLogoutTime() - gcDbAccountLoginBean.getLoginTime();
			if(onlineTime > 0)
				return onlineTime;
		}
		return 0l;
	}
	
	
	
	/**
	 * 数据上报方法封装
	 * @param dataLog 上报数据
	 * @param serverUrl 数据类型
	 */
	private void sendDataThread(final JsonObject dataLog, final String serverUrl) {
		GCLogUtil.d(new Object[]{serverUrl+"---data:"+dataLog});
		// Every report is first stored as a log row whose dataType is the server path, so it is
		// kept even when upload is switched off.
		GCDbDataLogBean dataLogBean = new GCDbDataLogBean();
		dataLogBean.setData(dataLog.toString());
		dataLogBean.setDataType(serverUrl);
		
		GCDbThreadBean threadBean = new GCDbThreadBean();
		threadBean.setActionType(ConfigConstants.ACTION_INSERT);
		threadBean.setGcDbBaseBean(dataLogBean);
		DbThreadManager.getInstance().submit(threadBean);
		
		//如果配置上报功能开启，执行上报方法。
		if(GCGlobalConfig.getInstance().getGCSdkConfigBean() != null && GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableData().equals(ConfigConstants.ENABLE_DATA_VALUE))
			DataUploadManager.getInstance().upload(ConfigConstants.UPLOAD_TYPE_DATA);
	}
	

	private void executeChannelData(String eventId, String eventType, String eventData,
			int roleLevel, int vipLevel)  {
		
		LauncherCheck launcherCheck = new LauncherCheck();
		// When the launcher check fails, no channel receives the event.
		if(!launcherCheck.check())
			return;
		
		// channelList must be present in the channel config as a comma-separated list of names.
		// Each name is put into CHANNEL_CLASS_FORMAT, so "x,y" yields two classes tried in order.
		// Spaces are not trimmed, so "x, y" passes " y".
		String channelListText = GCGlobalConfig.getInstance().getChannelConfig().get("channelList").getAsString();
		
		String[] dataChannels = channelListText.split(",");
		if(dataChannels.length > 0)
			for (int i = 0; i < dataChannels.length; i++) {
				String channelName = dataChannels[i];
				String className = String.format(ConfigConstants.CHANNEL_CLASS_FORMAT, channelName);
				// A channel whose class cannot be loaded or created, or whose cast or sdkDataEvent
				// throws, is logged and skipped; the loop goes on to the next channel.
				try {
					// Each channel class needs a public no-argument constructor, and a new
					// instance is created for every event.
					GCChannelBaseAccess channelAccess = (GCChannelBaseAccess)Class.forName(className).newInstance();
					channelAccess.sdkDataEvent(eventId, eventType, eventData, roleLevel, vipLevel);
				} catch (IllegalAccessException e) {
					GCLogUtil.e(ConfigConstants.TAG, e);
				} catch (InstantiationException e) {
					GCLogUtil.e(ConfigConstants.TAG, e);
				} catch (ClassNotFoundException e) {
					GCLogUtil.e(ConfigConstants.TAG, e);
				} catch (Exception e) {
					GCLogUtil.e(ConfigConstants.TAG, e);
				}		
		}
	}
}
