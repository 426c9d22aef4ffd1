/*
 * Performs a blocking HTTP GET and returns the response body as one string. create builds the task
 * and stores the URL only if the inherited network check passes. getResponse, fetch and call each
 * run the whole request again and return responseBody, so the task can also be submitted to an
 * executor as a Callable.
 */
package com.calrolix.ffb.basemapdesn.http;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * HttpRequestTask
 * <p/>
 * http请求的默认实现。
 */
public class HttpRequestTask extends NetworkTask implements Callable {

	private URL url; // 目标URL

	private String requestMethod; // 请求方法

	private int responseCode = 0; // 返回 responseCode

	private String responseBody = ""; // 返回内容

	private int errorCode = -1; // 错误码

	/**
	 * 创建一个http请求
	 *
	 * @param context   上下文环境
	 * @param requestUrl 请求URL
	 * @param method    请求方法 GET,POST
	 * @throws MalformedURLException
	 */
	private HttpRequestTask(Context context, final String requestUrl, final String method) throws MalformedURLException {
		// When the network is unavailable, url stays null; execute then fails inside its try
		// block, and the caught exception leaves responseBody at its previous value, the empty
		// string on first use.
		if (!isNetworkAvailable(context)) {
			// 网络不可用
			return;
		}
		// 初始化URL
		this.url = new URL(requestUrl);
		this.requestMethod = method;
	}

	/**
	 * 创建一个http请求
	 *
	 * @param context 上下文环境
	 * @param url  URL
	 * @return
	 * @throws MalformedURLException
	 */
	public static HttpRequestTask create(Context context, final String url) throws MalformedURLException {
		return new HttpRequestTask(context, url, "GET");
	}

	/**
	 * 解析返回请求流为字符串
	 *
	 * @param is 网络输入获取的流数据
	 * @return 字符串
	 */
	private String readStream(final InputStream is) {
		// Lines are joined without their line breaks and decoded with the platform default
		// charset; an IOException discards what was read and returns the empty string.
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line;
		StringBuilder sb = new StringBuilder();

		try {
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}

	/**
	 * 配置连接参数
	 *
	 * @param conn
	 * @throws ProtocolException
	 */
	private void configureConnection(HttpURLConnection conn) throws ProtocolException {
		if (conn != null) {
			// 设置请求方法
			conn.setRequestMethod(requestMethod);
			// 设置读取超时时间
			conn.setReadTimeout(10 * 1000);
			// 设置连接超时时间
			conn.setConnectTimeout(15 * 1000);
			// 设置输入流
			conn.setDoInput(true);
			conn.setRequestProperty("Content-Type", "text/json; charset=utf-8");
		}
	}

	/**
	 * 执行http请求
	 */
	private void execute() {
		HttpURLConnection conn = null;
		InputStream is = null;

		try {
			conn = (HttpURLConnection) url.openConnection();

			configureConnection(conn);

			// 获取返回码
			responseCode = conn.getResponseCode();

			// Non-200 responses still read their body from the error stream, so callers receive
			// error text the same way as a success body.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 获取返回的数据
				is = conn.getInputStream();
				responseBody = readStream(is);
			} else {
				is = conn.getErrorStream();
				responseBody = readStream(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// The connection is released even when reading throws.
				conn.disconnect();
			}
		}
	}

	public String getResponse() {
		execute();
		return responseBody;
	}

	public String fetch() {
		return getResponse();
	}

	@Override
	public Object call() {
		return fetch();
	}

}
