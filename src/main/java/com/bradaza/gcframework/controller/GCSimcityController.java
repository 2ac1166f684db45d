/*
 * Gathers game values plus device and network facts into org.json records and hands them, as JSON
 * text, to SimcitySender for posting. simcityEvent sends an event batch with device details, and
 * simcityArchiv sends a player snapshot of level, VIP level and virtual currency. Both stop early
 * until GCGlobalConfig reports initialisation, and both normalise the device IMEI through
 * getTheImei. Send results only reach anonymous callbacks that log them, so neither method returns
 * a status.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.request.SimcitySender;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.DeviceIdHelper;
import com.bradaza.gcframework.utils.DeviceUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.NetworkUtil;
import com.bradaza.gcframework.utils.NumberParser;
import com.bradaza.gcframework.utils.ResolutionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: GCSimcityController
 */

public class GCSimcityController extends GCBaseController{

	/**
	 * Builds one event record and posts it through SimcitySender. It returns silently if
	 * the SDK is not initialised. The result is only logged and never reaches the caller.
	 */
	public void simcityEvent(String uid, String playerId, String networkAccess, String now_timestamp, String sdkCfg,
							 String originUser, String sellid, String timezone, String firmwareVer, String advertiserID,
							 String bundleID, String jflag, String pflag, String hwId, String sdkVer, String deviceID,
							 String carrier, JSONArray events, int vipLevel, String roleName)
	{
		if (GCGlobalConfig.getInstance().getIsInitStatus() == false)
		{
			return ;
		}
		JSONObject jsonObject = new JSONObject();
		// JSONObject.put is declared to throw JSONException; a throw stops filling at that key,
		// and the catch below lets the partly filled object still be sent.
		try {
			jsonObject.put("gcSdk_Lite_Version", ConfigConstants.SDK_VERSION);
			jsonObject.put("gameId", "252");
			jsonObject.put("channelId", GCGlobalConfig.getInstance().getChannelId());
			jsonObject.put("deviceIdGc", DeviceIdHelper.getDeviceId());
			jsonObject.put("roleName", roleName);
			jsonObject.put("playerId", playerId);
			jsonObject.put("networkAccess", networkAccess);
			jsonObject.put("jflag", jflag);
			jsonObject.put("firmwareVer", firmwareVer);
			jsonObject.put("vipLevel", vipLevel);
			jsonObject.put("carrier", carrier);
			jsonObject.put("now_timestamp", now_timestamp);
			jsonObject.put("bundleID", bundleID);
			// orderImei carries the normalised IMEI, at most 15 characters or "0" when conversion
			// fails, while the imei key carries getDeviceId(), the same value as deviceIdGc.
			jsonObject.put("orderImei", getTheImei(DeviceIdHelper.getImei()));
			jsonObject.put("imei", DeviceIdHelper.getDeviceId());
			jsonObject.put("osVersion", DeviceUtil.getOsVersion());
			jsonObject.put("teleComoper", NetworkUtil.getTeleCarrier());
			jsonObject.put("netenvir", NetworkUtil.getNetEnvironment().toString());
			jsonObject.put("events", events);
			// eventsLength is 0 for an empty array and -1 for a null one, so the receiver can tell
			// the two cases apart.
			if (events != null) {
				int length = events.length();
				jsonObject.put("eventsLength", length);
			} else {
				jsonObject.put("eventsLength", -1);
			}
			jsonObject.put("sdkVer", sdkVer);
			jsonObject.put("hwId", hwId);
			jsonObject.put("brandType", DeviceUtil.getBrandType());
			jsonObject.put("timezone", timezone);
			jsonObject.put("originUser", originUser);
			jsonObject.put("deviceID", deviceID);
			jsonObject.put("sdkCfg", sdkCfg);
			jsonObject.put("uid", uid);
			jsonObject.put("resolution", ResolutionUtil.getResolution());
			jsonObject.put("pflag", pflag);
			jsonObject.put("single", "1");
			jsonObject.put("sellid", sellid);
			jsonObject.put("platType", ConfigConstants.PLAT_TYPE);
			jsonObject.put("advertiserID", advertiserID);
		}catch (Exception e){
			e.printStackTrace();
		}

		// Runs even if a put above threw, so a partial record can still be posted; the callback
		// only logs and nothing is retried here.
		SimcitySender.getInstance().sendSimcityEvent(jsonObject.toString(),
				new GCDataCallbackInterface() {
					@Override
					public void onFailed(String errorString){
						GCLogUtil.log("sendSimcityEventRequest onFailed:" + errorString);
					}

					@Override
					public void onSuccess(String dataJsonString) {
						GCLogUtil.log("sendSimcityEventRequest onSuccess:" + dataJsonString);
					}
				});

	}

	/**
	 * Sends a player snapshot through SimcitySender.sendSimcityArchiv with the same init guard,
	 * IMEI handling and logging callback as simcityEvent, but with no network or device-model
	 * fields.
	 */
	public void simcityArchiv(String uid, String playerId, long virtualCurrency, int level, int viplevel)
	{
		if (GCGlobalConfig.getInstance().getIsInitStatus() == false)
		{
			return ;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("viplevel", viplevel);
			jsonObject.put("gameId", "252");
			jsonObject.put("virtualCurrency", virtualCurrency);
			jsonObject.put("playerId", playerId);
			jsonObject.put("channelId", GCGlobalConfig.getInstance().getChannelId());
			jsonObject.put("orderImei", getTheImei(DeviceIdHelper.getImei()));
			jsonObject.put("imei", DeviceIdHelper.getDeviceId());
			jsonObject.put("gcSdk_Lite_Version", ConfigConstants.SDK_VERSION);
			jsonObject.put("uid", uid);
			jsonObject.put("single", "1");
			jsonObject.put("platType", ConfigConstants.PLAT_TYPE);
			jsonObject.put("level", level);
		}catch (Exception e){
			e.printStackTrace();
		}

		SimcitySender.getInstance().sendSimcityArchiv(jsonObject.toString(),
				new GCDataCallbackInterface() {
					@Override
					public void onFailed(String errorString){
						GCLogUtil.log("sendSimcityArchivRequest onFailed:" + errorString);
					}

					@Override
					public void onSuccess(String dataJsonString) {
						GCLogUtil.log("sendSimcityArchivRequest onSuccess:" + dataJsonString);
					}
				});

	}

	/**
	 * An all-digit value keeps its first 15 characters, so "1234567890123456" becomes
	 * "123456789012345"; anything else goes through NumberParser.parse in base 16 and
	 * String.valueOf, and a longer result keeps its last 15 characters. Any exception from that
	 * branch yields "0". A null imei throws NullPointerException from isNumeric, which runs
	 * outside the try.
	 */
	public String getTheImei(String imei){

		String result = "0";
		if (isNumeric(imei)){
			if (imei.length()>15){
				result = imei.substring(0,15);
			}else{
				result = imei;
			}
		}else{

			try {
				String imeiDecimal = String.valueOf(NumberParser.parse(imei, 16));
				if (imeiDecimal.length()>15){
					// Keeps the tail: a 20-character result drops its first 5 characters, unlike
					// the digit branch, which keeps the head.
					result = imeiDecimal.substring(imeiDecimal.length()-15, imeiDecimal.length());
				}else{
					result = imeiDecimal;
				}
			}catch (Exception ex){
				result = "0";
			}
		}
		return result;
	}

	/**
	 * True only if every char is an ASCII digit, codes 48 ('0') to 57 ('9'); other Unicode digits
	 * fail.
	 */
	private boolean isNumeric(String str){
		for(int i = str.length(); --i>=0;){
			int chr = str.charAt(i);
			if(chr<48 || chr>57)
				return false;
		}
		return true;
	}
}
