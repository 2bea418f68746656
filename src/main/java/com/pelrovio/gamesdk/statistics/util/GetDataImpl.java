/*
 * Sends the activation statistics GET request and reads its reply, blocking the calling thread.
 * sendGETRequest adds a seconds timestamp and the encoded parameters, routes the URL through
 * HttpUtility.route and sets a User-Agent. On HTTP 200 it may mark activation as done through Util
 * and returns the body stream, which readJsonMy joins into one string and closes. Failures yield
 * null.
 */
package com.pelrovio.gamesdk.statistics.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.net.HttpUtility;
import com.pelrovio.gamesdk.net.service.SystemService;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class GetDataImpl {
	private static GetDataImpl mDataImpl;
	private final String TAG = String.valueOf(getClass());
	private Context context;

	private GetDataImpl(Context context) {
		this.context = context;
	}

	/**
	 * Single shared instance; the context passed on the first call is the one kept, and later
	 * arguments are ignored.
	 */
	public static GetDataImpl getInstance(Context context) {
		if (mDataImpl == null) {
			mDataImpl = new GetDataImpl(context);
		}
		return mDataImpl;
	}

	public String activateGame(String url, Map<String, String> params,
			boolean isFirstOpen) {
		InputStream is = sendGETRequest(url, params, isFirstOpen);
		// Null means there was no 200 response or the request failed; otherwise this is the body
		// text, and readJsonMy has already closed the stream.
		return (is == null) ? null : readJsonMy(is);
	}

	/**
	 *
	 * @param url  打开链接
	 * @param params  参数
	 * @param isFirstOpen 是否是第一次打开
	 */

	// http提交统计
	public InputStream sendGETRequest(String url, Map<String, String> params, boolean isFirstOpen) {
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			StringBuilder builder = new StringBuilder(url);
			builder.append("?");
			// 获取精确到秒的时间戳
			String time = System.currentTimeMillis() + "";
			// A 13-digit millisecond value keeps its first 10 digits, i.e. whole seconds, so
			// 1000000000123 becomes 1000000000.
			time = time.substring(0, 10);
			builder.append("t=" + time + "&");

			for (Map.Entry<String, String> m : params.entrySet()) {
				builder.append(m.getKey()).append("=").append(URLEncoder.encode(m.getValue())).append("&");
			}
			Log.i("pelrovio", "url : " + builder);
			// Drops the trailing "&"; with no params "url?t=1000000000&" becomes
			// "url?t=1000000000". The URL logged above still ends in "&".
			builder.deleteCharAt(builder.length() - 1);
			URL requestUrl = new URL(HttpUtility.route(builder.toString()));
			conn = (HttpURLConnection) requestUrl.openConnection();
			// The cast requires PelrovioBaseInfo.gContext to be an Activity. Above JELLY_BEAN_MR1
			// the device's WebView agent gets the suffix; otherwise a fixed literal agent is sent.
			if (CommonFunctionUtils.getAPIVersion((Activity) PelrovioBaseInfo.gContext) > Build.VERSION_CODES.JELLY_BEAN_MR1) {
				String oldAgentString = WebSettings.getDefaultUserAgent(PelrovioBaseInfo.gContext);
				String newAgentString = oldAgentString + "; JXTW";
				conn.setRequestProperty("User-Agent", newAgentString);
			} else {
				conn.setRequestProperty(
						"User-Agent",
						"Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
			}
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			SystemService.getInstance().upInfoToServerThread(TAG, "first open the game, responsecede : " + conn.getResponseCode());
			// The flag is set to "yes" only on a 200 reply and only when isFirstOpen is true,
			// which stops Util.activate from reporting again.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				SystemService.getInstance().upInfoToServerThread(TAG, "first open the game success");
				if (isFirstOpen)
					Util.setActivateFlag("yes", this.context);
				is = conn.getInputStream();
			}
		} catch (Exception e) {
		}
		// Every exception ends here as a null stream; a connection left without a stream is closed.
		if (is == null && conn != null)
			conn.disconnect();
		return is;
	}

	/**
	 * @param is:如果有从InputStream读取。
	 * @return OK json 成功的字符串
	 */
	public static String readJsonMy(InputStream is) {
		if (is == null)
			return null;
		BufferedReader bufferReader = null;
		StringBuilder sb = new StringBuilder();
		String line = "";
		String result = null;
		try {

			bufferReader = new BufferedReader(new InputStreamReader(is));
			try {
				// Lines are joined without separators, so "a\nb" reads as "ab"; an IOException
				// mid-read keeps the text read so far.
				while ((line = bufferReader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			result = sb.toString();

		} catch (Exception me) {

		} finally {
			if (bufferReader != null) {
				try {
					bufferReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
