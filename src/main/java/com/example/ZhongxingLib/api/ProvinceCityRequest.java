/*
 * Fetches the province and city list as XML and hands it on as a stream. fetchProvinceCityList
 * requests the XML form. A body that has both root tags is stored in DiskCache under
 * "provinceCity" and then wrapped by toInputStream in a one-element list for the listener. Any
 * other body, or a network failure, reaches the listener's onFailure.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.ResponseListener;
import com.calrolix.ffb.desnutilslib.util.DiskCache;
import com.example.ZhongxingLib.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求省市联动
 * 
 * 
 */
public class ProvinceCityRequest {

	/**
	 * 将省市区XML数据转为InputStream
	 */
	public static InputStream toInputStream(String the) {
		InputStream result = null;
		// A null, empty or whitespace-only string gives a null stream rather than an empty one.
		if (the == null || the.trim().equals("")) {
			return result;
		}
		try {
			// getBytes() uses the platform default charset, so the stream's encoding follows the
			// device setting.
			result = new ByteArrayInputStream(the.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取省市数据接口(网络请求)
	 * 
	 * @param context
	 *            上下文参数
	 * @param l
	 *            请求接口回调函数
	 */
	public static void fetchProvinceCityList(final Context context, final ResponseListener l) {
		new NetRequester(context).get(
				"/GetDateServices.asmx/GetDate?method=GetProvinceAllList&dataFormats=xml",
				false, false, true, new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {

					@Override
					public void onSuccess(String result) {
						// Only a body containing both <root> and </root> is cached and delivered.
						// Any other body is reported as DATA_ERROR.
						if (result.trim().contains("<root>")
								&& result.trim().contains("</root>")) {
							// The raw body is cached before the listener is called, under the key
							// "provinceCity" with a lifetime argument of 604800.
							DiskCache.get(context).put("provinceCity", result, 604800);
							List<InputStream> inputStream = new ArrayList<InputStream>();
							// The list always has exactly one entry, the stream over the whole XML
							// body.
							inputStream.add(toInputStream(result));
							l.onSuccess(inputStream);
						} else {
							l.onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
						}
					}

					@Override
					public void onFailure(NetworkReasonEnums networkReasonEnums, String info) {
						l.onFailure(networkReasonEnums, info);
					}
				});
	}

}
