/*
 * Keeps a cache of user type configurations in SharedPreferences and refreshes it from the server.
 * fetchUserTypeConfigs downloads the data array and turns each element into a UserTypeConfig with
 * Gson, collecting them in one map keyed by name. It saves that map, wrapped in a list, together
 * with a timestamp, then hands the same list to the caller. getUserTypeConfigs reads the cached
 * JSON back into the same shape, and getSaveTime reports when it was written. The preference file
 * name and keys must match between the save and read methods.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetHttpCallback;
import com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.UserTypeConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTypeConfigApi {

	/**
	 * Returns an empty list when nothing has been saved. Parse failures are printed and also leave
	 * the empty list, so callers do not see that exception.
	 */
	public static List<HashMap<String, UserTypeConfig>> getUserTypeConfigs(Context context) {
		// 从本地SharedPreferences读取已保存的配置
		List<HashMap<String, UserTypeConfig>> userTypeConfigs = new ArrayList<HashMap<String, UserTypeConfig>>();
		// Mode 0 is Context.MODE_PRIVATE; the file name must match the one used in
		// saveUserTypeConfigs and getSaveTime.
		SharedPreferences sp = context.getSharedPreferences("UserTypeConfigs", 0);
		String content = sp.getString("UserTypeConfigs", null);
		if (!TextUtils.isEmpty(content)) {
			try {
				userTypeConfigs = parseUserTypeConfigs(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userTypeConfigs;
	}

	public static void fetchUserTypeConfigs(final Context context, final DataCallback callback) {
		String url = String.format("/GetDateServices.asmx/GetDate?method=getUserTypeConfig&version=%s", "");
		NetRequester requester = new NetRequester(context);
		requester.request(url, true, false, false, new NetHttpCallback() {

			@Override
			public void onSuccess(String list) {
				try {
					JSONObject jo = new JSONObject(list);
					boolean success = jo.getBoolean("success");
					if (success) {
						JSONArray carModes = jo.getJSONArray("data");
						int l = carModes.length();
						HashMap<String, UserTypeConfig> configMap = new HashMap<String, UserTypeConfig>();
						List<HashMap<String, UserTypeConfig>> userTypeConfigs = new ArrayList<HashMap<String, UserTypeConfig>>();
						for (int i = 0; i < l; i++) {
							// Each array element must be a JSON object. Anything else throws, the
							// whole reply is reported as DATA_ERROR, and the saved cache is left
							// untouched.
							String objectStr = ((JSONObject) carModes.opt(i)).toString();
							UserTypeConfig typeConfig = parseUserTypeConfig(objectStr);
							// Configs with the same name overwrite each other. For example,
							// elements named A, B, A leave two map entries, and the second A wins.
							configMap.put(typeConfig.name, typeConfig);
						}
						// All configs share one map, so after a fetch the saved and returned list
						// has exactly one element.
						userTypeConfigs.add(configMap);
						// 保存文件
						saveUserTypeConfigs(context, userTypeConfigs, System.currentTimeMillis());
						callback.onSuccess(userTypeConfigs);
					} else {
						String errorCode = jo.getString("errorCode");
						String error = ErrorCodeUtil.getErrorMessage(context, errorCode);
						if (TextUtils.isEmpty(error)) {
							error = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
						}
						onFailure(NetworkReasonEnums.RETURNFALSE, error);
					}
				} catch (Exception e2) {
					onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
					e2.printStackTrace();
				}
			}

			@Override
			public void onFailure(NetworkReasonEnums reason, String e) {
				callback.onFailure(reason, e);
			}

		});

	}
    
	/**
	 * Serializes the whole list to JSON and stores it together with the save time in a single
	 * edit. commit writes synchronously, so both values are on disk when the method returns.
	 */
	public static void saveUserTypeConfigs(Context context, List<HashMap<String, UserTypeConfig>> userTypeConfigs, long saveTime){
		String str = new Gson().toJson(userTypeConfigs);
		SharedPreferences sp = context.getSharedPreferences("UserTypeConfigs", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("UserTypeConfigs", str);
		edit.putLong("save", saveTime);
		edit.commit();
    }
	
	public static long getSaveTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserTypeConfigs", 0);
		// Returns 0 when nothing has ever been saved, for example on first run, so any age check
		// treats the cache as very old.
		long saveTime = sp.getLong("save", 0);
		return saveTime;
	}

	/**
	 * The TypeToken tells Gson the target class. The catch rethrows unchanged, so a parse error
	 * reaches fetchUserTypeConfigs's catch and becomes DATA_ERROR.
	 */
	private static UserTypeConfig parseUserTypeConfig(String userTypeStr) {
		Gson gson = new Gson();
		UserTypeConfig userTypeConfig = null;
		try {
			userTypeConfig = gson.fromJson(userTypeStr, new TypeToken<UserTypeConfig>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
		return userTypeConfig;
	}

	/**
	 * The generic TypeToken keeps the list-of-maps type that erasure would otherwise lose. It must
	 * mirror the shape that saveUserTypeConfigs writes, or cached data will not read back.
	 */
	private static List<HashMap<String, UserTypeConfig>> parseUserTypeConfigs(String carMode) {
		Gson gson = new Gson();
		List<HashMap<String, UserTypeConfig>> userTypeConfigs = null;
		try {
			userTypeConfigs = gson.fromJson(carMode, new TypeToken<List<HashMap<String, UserTypeConfig>>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
		return userTypeConfigs;
	}

}
