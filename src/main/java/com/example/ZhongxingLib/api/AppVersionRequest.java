/*
 * Asks the version service whether the given app version is the latest. The app name and version
 * go into the query, and the platform is fixed to android. On a success flag, the "data" array is
 * parsed with Gson. Its first entry is stored through VersionUtils.saveAppVersion, and then the
 * whole list is handed to the listener. Network failures are forwarded unchanged.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.ResponseListener;
import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.utils.VersionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppVersionRequest {

	/**
	 * 检查软件更新接口
	 * 
	 * @param context
	 *            上下文参数
	 * @param app
	 *            应用程序名称
	 * @param version
	 *            版本
	 * @param l
	 *            请求接口回调函数
	 */
	public static void checkAppVersion(final Context context, String app,
			String version, final ResponseListener l) {
		String url = String
				.format("http://vipapi.tracker-platform.example/GetDateServices.asmx/getIsLastAppVersion?appName=%s&platform=android&version=%s",
						app, version);
		new NetRequester(context).get(url, false, true, false,
				new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getBoolean("success")) {
								JSONArray dataArray = jsonObject
										.getJSONArray("data");
								List<IsLastAppVersion> versionList = new ArrayList<IsLastAppVersion>();
								Gson gson = new Gson();
								Type ilav = new TypeToken<Collection<IsLastAppVersion>>() {
								}.getType();
								versionList = gson.fromJson(dataArray.toString(),
										ilav);
								// Only a true success flag with at least one entry calls the
								// listener. A false flag, an empty array or a parse exception ends
								// the callback without notifying it.
								if (versionList.size() > 0) {
									IsLastAppVersion apk = versionList.get(0);
									// The first entry is saved before the listener is called, so
									// code run from the listener comes after the save call.
									VersionUtils.saveAppVersion(context, apk);
									l.onSuccess(versionList);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(NetworkReasonEnums networkReasonEnums, String info) {
						l.onFailure(networkReasonEnums, info);
					}
				});
	}

}
