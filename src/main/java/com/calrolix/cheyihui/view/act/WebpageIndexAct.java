/*
 * Hosts one bridge-enabled web view as the home screen and routes messages between the loaded
 * portal page and native features. The page calls the "mobileTerminalCallback" handler with JSON
 * holding a moduleName and a data array, and each name is dispatched to a native action such as
 * login, opening the track or alarm screens, scanning a code or locating the device. Answers go
 * back either through the jsCallback kept from the latest page call (scan and location) or by
 * pushing JSON to the page's "javascriptHandler" (notifications, vehicle switches, scan results).
 * Broadcasts from the receiver registered in initView and the first complete page load also push
 * notifications to the page, so initListener must have created the web view before either can run.
 */
package com.calrolix.cheyihui.view.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.basemapdesn.entity.LocationInfo;
import com.calrolix.ffb.basemapdesn.listener.LocationListener2;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.login.LoginRetryHandler;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.desnutilslib.util.CacheUtil;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.calrolix.ffb.jsbridge.BridgeHandler;
import com.calrolix.ffb.jsbridge.BridgeWebView;
import com.calrolix.ffb.jsbridge.BridgeWebViewClient;
import com.calrolix.ffb.jsbridge.JsCallback;
import com.calrolix.ffb.libamap.AmapLocationHelper;
import com.calrolix.ffb.libamap.util.CoordinateConverter2;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.date.DateRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.AppUtils;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.zbar.lib.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页框首页（主页）
 */
public class WebpageIndexAct extends BaseAct implements LocationListener2 {
	private final String logTag = "WebpageIndexAct";
	/**
	 * Set in initListener and used by the receiver and the notify methods, which therefore must
	 * not run before initListener.
	 */
	BridgeWebView webView;
	/**
	 * Replaced on every page bridge call, so scan and location answers go to whichever module
	 * called last; null until the page first calls.
	 */
	private JsCallback jsCallback;
	private ProgressBar progressBar;
	/**
	 * True from initView until the first time progress reaches 100, so stored notifications are
	 * replayed to the page once.
	 */
	private boolean firstPageLoad;

	@Override
	public void onRefresh(int requestCode) {

	}

	/**
	 * Registers a receiver for the "com.calrolix.action.Notification" action and starts the
	 * location helper with this activity as its listener, so onLocation receives fixes once
	 * handleGetLocation asks for one.
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.act_web_page_index);
		firstPageLoad = true;
		// The receiver is held only in this local variable.
		SwitchVehicleBroadcastReceiver receiver = new SwitchVehicleBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calrolix.action.Notification");
		registerReceiver(receiver, filter);
		AmapLocationHelper.getInstance().init(this, true, this);
	}

	@Override
	public void initListener() {
		webView = (BridgeWebView) findViewById(R.id.bwv_mail_index);
		webView.setVisibility(View.VISIBLE);
		progressBar = new ProgressBar(baseContext, null, android.R.attr.progressBarStyleHorizontal);
		// Full width and 7 pixels tall at position 0,0, so the bar sits over the top edge of the
		// page.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 7, 0, 0));
		Drawable drawable = baseContext.getResources().getDrawable(R.drawable.progress_bar_states);
		progressBar.setProgressDrawable(drawable);
		webView.addView(progressBar);
		//设置webView属性
		WebSettings webSettings = webView.getSettings();
		webSettings.setDatabaseEnabled(true);
		// Geolocation permission data is kept in the app-private "database" directory.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setGeolocationEnabled(true);
		// Every load goes to the network instead of the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Together with onCreateWindow below, this lets window.open calls from the page reach the
		// chrome client.
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.requestFocus();
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		BridgeWebViewClient webViewClient = new BridgeWebViewClient(webView) {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Map-app links with the "baidumap" or "bdapp" scheme are launched through
				// shouldInterceptRequest; returning true stops the web view from trying to load
				// them itself.
				if (!TextUtils.isEmpty(url) && Uri.parse(url).getScheme() != null
						&& (Uri.parse(url).getScheme().trim().equalsIgnoreCase("baidumap") ||
						Uri.parse(url).getScheme().trim().equalsIgnoreCase("bdapp"))) {
					shouldInterceptRequest(view, url);
					return true;
				}

				// A "tel:" link opens the dialer instead of loading in the page.
				if (!TextUtils.isEmpty(url) && Uri.parse(url).getScheme() != null && Uri.parse(url).getScheme().trim().equalsIgnoreCase("tel")) {
					dialPhone(url);
					return true;
				}
				// All other URLs take the bridge client's own handling.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (!TextUtils.isEmpty(url) && Uri.parse(url).getScheme() != null && (Uri.parse(url).getScheme().trim().equalsIgnoreCase("baidumap") ||
						Uri.parse(url).getScheme().trim().equalsIgnoreCase("bdapp"))) {
					try {
						Intent intent = new Intent();
						Uri uri = Uri.parse(url.replace("bdapp", "baidumap"));
						intent.setData(uri);
						startActivity(intent);
					} catch (Exception e) {
						// The web view may ask from its own thread, so the toast is shown on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivityContext(), "请安装百度地图", Toast.LENGTH_LONG).show();
							}
						});
						e.printStackTrace();
					}
					// Returning null hands the request back to the web view's normal loading.
					return null;
				}
				return super.shouldInterceptRequest(view, url);
			}
		};
		webView.setWebViewClient(webViewClient);
		// Created once and reused for every new-window request; its client sends the popup's first
		// navigation into the main web view and cancels it in the popup, so new-window links open
		// in the main page.
		final WebView popupWebView = new WebView(getActivityContext());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				popupWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						webView.loadUrl(url);
						return true;
					}
				});
				((WebView.WebViewTransport) resultMsg.obj).setWebView(popupWebView);
				resultMsg.sendToTarget();
				return true;
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Every origin is granted location access without keeping the grant (the last
				// argument is false).
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.debug("newProgress*100", newProgress + "");

				// At 100 the bar hides; any lower value shows it again, so each later navigation
				// brings the bar back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);//加载完毕进度条消失
					webView.setVisibility(View.VISIBLE);
					if (firstPageLoad) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								User lastUser = LoginSession.getLastLoginUser(getApplicationContext());

								// A user id of "-1" is the placeholder handleLogin builds before
								// any login succeeds, so such a user is skipped.
								if (lastUser != null && !lastUser.getUserId().equals("-1")) {
									// Server name, prefix, URL and login type of the last user are
									// copied into the shared AppConstants values that later logins
									// read.
									AppConstants.appName = lastUser.getServiceName();
									AppConstants.appAlias = lastUser.getServerPrefix();
									AppConstants.baseUrl = lastUser.getServiceUrl();
									AppConstants.userType = lastUser.getLoginType();
									CacheUtil spHelper = CacheUtil.getInstance(view.getContext());
									// Keys are the user id plus a suffix, e.g. user "42" reads
									// "42alarmNotification"; any non-empty value makes the page
									// get that notification now that it has loaded.
									String alarmNotification = spHelper.getString(lastUser.getUserId() + "alarmNotification");
									String moveCarNotification = spHelper.getString(lastUser.getUserId() + "moveCarNotification");
									if (!TextUtils.isEmpty(alarmNotification)) {
										try {
											notifyAlarm();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									if (!TextUtils.isEmpty(moveCarNotification)) {
										try {
											notifyMoveCar();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

							}
						});
						// Cleared right after posting the runnable, so later loads reaching 100
						// skip the replay.
						firstPageLoad = false;
					}
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}

			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}
		});
		Map<String, String> cookieMap = new HashMap<String, String>();
		String ua = webSettings.getUserAgentString();
		// Every request from this view carries the default user agent plus the " desn_android"
		// suffix.
		ua = ua + " desn_android";
		webSettings.setUserAgentString(ua);
		// Loaded after the clients and the user agent are set, so the first request already uses
		// them.
		webView.loadUrl("https://m.portal.example/");
		webView.registerHandler("mobileTerminalCallback", new BridgeHandler() {

			@Override
			public void handle(String data, JsCallback jsCallback) {
				Log.i(logTag, "testObjcCallback called");
				// Kept so that asynchronous results (scan, location) can answer this call later.
				WebpageIndexAct.this.jsCallback = jsCallback;
				try {
					// Expected shape is {"moduleName":"Scan","data":[...]}; a missing key throws
					// and the message is dropped by the catch below, and an unknown module name
					// does nothing.
					JSONObject jsonObject = new JSONObject(data);
					String moduleName = jsonObject.getString("moduleName");
					JSONArray dataJson = jsonObject.getJSONArray("data");
					if (moduleName.equals("Login")) {
						handleLogin(dataJson);
					} else if (moduleName.equals("DriveRecord")) {
						handleDriveRecord(dataJson);
					} else if (moduleName.equals("MoveCar")) {
						handleMoveCar(dataJson);
					} else if (moduleName.equals("BurglarAlarm")) {
						handleBurglarAlarm(dataJson);
					} else if (moduleName.equals("ResetPassword")) {
						handleResetPassword(dataJson);
					} else if (moduleName.equals("Scan")) {
						handleScan(dataJson);
					} else if (moduleName.equals("LogOut")) {
						logout();
					} else if (moduleName.equals("GetLocation")) {
						handleGetLocation(dataJson);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void loadData() {


	}

	public class SwitchVehicleBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The "notification" extra picks the action: a vehicle switch is forwarded with
				// its data, the other two push a notification with no data.
				String notification = intent.getStringExtra("notification");
				if (notification.equals("switchVehicleNotification")) {
					CarInfo car = intent.getParcelableExtra("carInfo");
					if (car != null) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("moduleName", "SwitchVehicle");
						JSONArray jsonArray = new JSONArray();
						JSONObject jsonObjectData = new JSONObject();
						// The page receives
						// {"moduleName":"SwitchVehicle","data":[{"plateNumber":...,"macId":...}]}
						// built from the car's user name and SIM id.
						jsonObjectData.put("plateNumber", car.getUser_name());
						jsonObjectData.put("macId", car.getSim_id());
						jsonArray.put(jsonObjectData);
						jsonObject.put("data", jsonArray);
						String json = jsonObject.toString();
						webView.callHandler("javascriptHandler", json, new JsCallback() {
							@Override
							public void onResult(String responseData) {
								Log.i(logTag, "testJavascriptHandler responded: " + responseData);
							}
						});
					}
				} else if (notification.equals("alarmNotification")) {
					notifyAlarm();
				} else if (notification.equals("moveCarNotification")) {
					notifyMoveCar();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Marks the app and stored preferences as logged out, sends the server logout, stops the
	 * socket and resets the car tree, then restarts this activity on a cleared task, which reloads
	 * the portal page.
	 */
	public void logout(){
		app.setLoggedOut(true);
		logoutRequest();
		AppPreferences.saveLogout(getActivityContext(), true);
		AppPreferences.peekInstance().setEnabled(false);
		SocketManager.getInstance().stop(getActivityContext());
		CarTreeListAct.resetState();
		activityHelper.clearTaskAndStart(WebpageIndexAct.class);
	}

	/**
	 * 注销请求（服务器）
	 */
	public void logoutRequest() {
		// The result is not used: both callbacks are empty.
		DateRequest.requestDate(getApplicationContext(), "LoginOut", new NetCallback.Listener() {
			@Override
			public void onSuccess(List beanList) {

			}

			@Override
			public void onError(NetworkReasonEnums networkReason, String errDesc) {

			}
		});
	}


	/**
	 * Because of the break, only the first entry is used and an empty array does nothing.
	 */
	private void handleDriveRecord(JSONArray dataJson) throws JSONException {
		int length = dataJson.length();

		if (length > 0) {
			for (int k = 0; k < length; k++) {
				JSONObject dataJsonObject = dataJson.getJSONObject(k);
				String car_id = dataJsonObject.getString("macId");
				CarInfo car = new CarInfo();
				car.setSim_id(car_id);

				AppPreferences.saveUserValue(getActivityContext(), car_id);
				CarInfoUtils.setCurrentCar(getActivityContext(), car);
				Intent intent;
				// The Google map setting opens the JavaScript track screen; any other map type
				// opens the fragment track screen.
				if (MapSettings.currentMapType.equals(MapSettings.googleMapType)) {
					intent = new Intent(baseContext, GoogleJSTrackAct.class);
				} else{
					intent = new Intent(baseContext, TrackFragAct.class);
				}
				baseContext.startActivity(intent);
				break;
			}
		}
	}

	private void handleMoveCar(final JSONArray dataJson) {
		// dataJson is not read; a login is made and its user's mds value is passed to the move-car
		// screen. Errors other than a wrong password show nothing.
		LoginRetryHandler.login(baseContext, new NetCallback.Listener() {
			@Override
			public void onSuccess(List beanList) {
				// The first element of a successful result is taken as the logged-in user.
				User lUser = (User) beanList.get(0);
				AppPreferences.saveId(baseContext, lUser.getUserId());
				Intent intent = new Intent();
				intent.putExtra("mds", lUser.getMds());
				startActivityWithExtras(getActivityContext(), WebpageMoveCarAct.class, intent);
			}

			@Override
			public void onError(NetworkReasonEnums networkReason, String errDesc) {
				switch (networkReason) {
					case PWDERR: {
						ToastUtil.show(baseContext, baseContext.getString(R.string.userName_psw_erro));
						break;
					}
				}
			}
		});
	}

	private void handleLogin(JSONArray dataJson) throws JSONException {
		int length = dataJson.length();
		if (length > 0) {
			for (int k = 0; k < length; k++) {
				JSONObject dataJsonObject = dataJson.getJSONObject(k);
				String userName = dataJsonObject.getString("userName");
				String psd = dataJsonObject.getString("pwd");

				// Unlike the other handlers there is no break, so each entry builds a User with
				// placeholder id "-1" and the current AppConstants server values, then starts its
				// own login.
				new User(baseContext, "-1", userName, psd, AppConstants.baseUrl, AppConstants.appName, "init", AppConstants.appAlias, AppConstants.userType, true, true);

				LoginRetryHandler.login(baseContext, new NetCallback.Listener() {
					@Override
					public void onSuccess(List beanList) {
						User lUser = (User) beanList.get(0);
						AppPreferences.saveId(baseContext, lUser.getUserId());
					}

					@Override
					public void onError(NetworkReasonEnums networkReason, String errDesc) {
						switch (networkReason) {
							case PWDERR: {
								ToastUtil.show(baseContext, baseContext.getString(R.string.userName_psw_erro));
								break;
							}
						}
					}
				});
			}
		}
	}

	private void handleResetPassword(JSONArray dataJson) throws JSONException {
		int length = dataJson.length();

		if (length > 0) {
			for (int k = 0; k < length; k++) {
				JSONObject dataJsonObject = dataJson.getJSONObject(k);
				String newPsd = dataJsonObject.getString("newPassword");
				// Only the stored password of the last logged-in user changes; with no saved user
				// nothing happens.
				User lUser = LoginSession.getLastLoginUser(baseContext);
				if (lUser != null) {
					lUser.setPsw(newPsd);
					LoginSession.saveLastLoginUser(baseContext, lUser);
				}
				// Only the first entry is used.
				break;
			}
		}
	}

	private void handleBurglarAlarm(JSONArray dataJson) throws JSONException {
		int length = dataJson.length();

		if (length > 0) {
			for (int k = 0; k < length; k++) {
				JSONObject dataJsonObject = dataJson.getJSONObject(k);
				String car_id = dataJsonObject.getString("macId");
				CarInfo car = new CarInfo();
				car.setSim_id(car_id);
				// Same current-car setup as handleDriveRecord, keyed by the first entry's macId,
				// before opening the alarm centre.
				AppPreferences.saveUserValue(getActivityContext(), car_id);
				CarInfoUtils.setCurrentCar(getActivityContext(), car);
				Intent intent = new Intent(baseContext, AlarmCenterAct.class);
				baseContext.startActivity(intent);
				break;
			}
		}
	}

	private void handleScan(JSONArray dataJson) {
		Intent intent = new Intent();
		intent.setClass(baseContext, CaptureActivity.class);
		// Request code 1 is the case onActivityResult handles; dataJson is not read.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

	/*
	客户端调原生获取经纬度
	 */
	private void handleGetLocation(JSONArray dataJson) {
		// The fix arrives later in onLocation and is answered through the stored jsCallback.
		AmapLocationHelper.getInstance().startLocation();
	}

	/*
	向客户端发送移车通知
	 */
	private void notifyMoveCar() throws JSONException {
		// Sends {"moduleName":"Notification","data":[{"messageType":1}]}; notifyAlarm sends the
		// same shape with messageType 0.
		JSONObject outerJsonObject = new JSONObject();
		outerJsonObject.put("moduleName", "Notification");
		JSONArray dataArray = new JSONArray();
		JSONObject dataJsonObject = new JSONObject();
		dataJsonObject.put("messageType", 1);
		dataArray.put(dataJsonObject);
		outerJsonObject.put("data", dataArray);
		String json = outerJsonObject.toString();
		webView.callHandler("javascriptHandler", json, new JsCallback() {
			@Override
			public void onResult(String responseData) {
				Log.i(logTag, "testJavascriptHandler responded: " + responseData);
			}
		});
	}

	/*
	向客户端发送报警消息通知
	 */
	private void notifyAlarm() throws JSONException {
		JSONObject outerJsonObject = new JSONObject();
		outerJsonObject.put("moduleName", "Notification");
		JSONArray dataArray = new JSONArray();
		JSONObject dataJsonObject = new JSONObject();
		dataJsonObject.put("messageType", 0);
		dataArray.put(dataJsonObject);
		outerJsonObject.put("data", dataArray);
		String json = outerJsonObject.toString();
		webView.callHandler("javascriptHandler", json, new JsCallback() {
			@Override
			public void onResult(String responseData) {
				Log.i(logTag, "testJavascriptHandler responded: " + responseData);
			}
		});
	}

	//调用拨号程序
	private void dialPhone(String phoneNum) {
		Intent intent = null;
		try {
			// A value containing "tel" is parsed as is, so "tel:10086" stays unchanged while
			// "10086" becomes "tel:10086"; ACTION_DIAL opens the dialer without placing the call.
			Uri data = phoneNum.contains("tel") ? Uri.parse(phoneNum) : Uri.parse("tel:" + phoneNum);
			intent = new Intent(Intent.ACTION_DIAL, data);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	客户端扫描的二维码返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		// The scanned text is sent twice: as the answer to the stored page call and as a push to
		// "javascriptHandler".
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					try {
						JSONObject outerJsonObject = new JSONObject();
						outerJsonObject.put("moduleName", "ScanCallBack");
						JSONArray dataArray = new JSONArray();
						JSONObject dataJsonObject = new JSONObject();
						// Status 0 goes with a scan that returned RESULT_OK; the code text comes
						// from the "result" extra.
						dataJsonObject.put("status", 0);
						dataJsonObject.put("codeContent", bundle.getString("result"));
						dataArray.put(dataJsonObject);
						outerJsonObject.put("data", dataArray);
						String json = outerJsonObject.toString();
						if (jsCallback != null) {
							jsCallback.onResult(json);
						}
						webView.callHandler("javascriptHandler", json, new JsCallback() {
							@Override
							public void onResult(String responseData) {
								Log.i(logTag, "testJavascriptHandler responded: " + responseData);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	/**
	 * Back first walks the page history and leaves it to the activity only when the web view has
	 * nothing to go back to.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Marks the app as in the foreground each time this screen resumes.
		AppUtils.setAppInBackground(getActivityContext(), false);
	}

	@Override
	public void onLocation(LocationInfo locationInfo) {
		if (locationInfo != null) {
			try {
				CoordinateConverter2 coordinateConverter = new CoordinateConverter2();
				// The fix is converted by CoordinateConverter2 into a map with "lat" and "lon"
				// keys; each value is sent as a string, and a missing one becomes "null".
				HashMap<String, Double> latlngMap = coordinateConverter.transformCoordinate(locationInfo.lat, locationInfo.lon);
				JSONObject outerJsonObject = new JSONObject();
				outerJsonObject.put("moduleName", "GetLocationCallBack");
				JSONArray dataArray = new JSONArray();
				JSONObject dataJsonObject = new JSONObject();
				dataJsonObject.put("latitude",""+latlngMap.get("lat"));
				dataJsonObject.put("longitude",""+latlngMap.get("lon"));
				dataJsonObject.put("address",""+locationInfo.address);
				dataArray.put(dataJsonObject);
				outerJsonObject.put("data", dataArray);
				String json = outerJsonObject.toString();
				// The location is answered only through the stored callback; with no earlier page
				// call the fix is dropped.
				if (jsCallback != null) {
					jsCallback.onResult(json);
					Log.e("GetLocationCallBack",json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
