/*
 * Checks the status of one recharge order by its orderId and reports only pass or fail. The body
 * is parsed inside onSuccess without starting a thread. A true success flag calls onResult with
 * null, because no payload is read. A false flag maps errorCode to a message and reports
 * RETURNFALSE, and unparsable JSON reports DATA_ERROR.
 */
package com.example.ZhongxingLib.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnnetlib.util.SessionErrorCode;
import com.example.ZhongxingLib.R;

import org.json.JSONObject;

/**
 * 描述：充值状态请求
 */
public class RechargeStatusRequest {

	/**
	 * 充值状态
	 */
	public static void requestRechargeStatus(final Context context, String orderId,
			final DataCallback callback) {
		String uri = String.format("/GetDateServices.asmx/GetDate?method=GetRechargeStatus&orderId=%s",orderId);
		NetRequester netRequester = new NetRequester(context);
		netRequester.get(uri, true, false, false, new RequestCallback() {

			@Override
			public void onSuccess(String serviceData) {
				try {
					JSONObject object = new JSONObject(serviceData);
					if (object.getBoolean("success")) {
						// Callers receive null here; success is signalled only by onResult being
						// called.
						callback.onResult(null);

					} else {
						// A missing errorCode throws here, so the case is reported as DATA_ERROR
						// instead of RETURNFALSE.
						String errorCode = object.getString("errorCode");
						String errorString = SessionErrorCode
								.getErrorString(context, errorCode);
						if (TextUtils.isEmpty(errorString)) {
							errorString = String.format(context
									.getString(R.string.str_get_fail),
									context.getString(R.string.str_please_try_again));
						}
						onFailure(NetworkReasonEnums.RETURNFALSE, errorString);
					}
				} catch (Exception e) {
					onFailure(NetworkReasonEnums.DATA_ERROR,
							context.getString(R.string.str_data_format_error));
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(NetworkReasonEnums errorType, String info) {
				callback.onError(errorType, info);
			}

		});
	}

}
