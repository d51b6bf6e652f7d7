package com.cn.velvato.http;

import android.net.Uri;

import com.cn.velvato.config.NetConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Every request of the app goes through one client, to the server named by the system property
 * "jydefense.server" (default: NetConfig's host); the path of the given URL is kept.
 */
public class HttpUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.post(serverUrl(url), params, handler);
	}

	public static String serverUrl(String url) {
		Uri defaultUri = Uri.parse(NetConfig.URL);
		String server = System.getProperty("jydefense.server",
				defaultUri.getScheme() + "://" + defaultUri.getEncodedAuthority());
		Uri uri = Uri.parse(url);
		String query = uri.getEncodedQuery();
		return server + uri.getEncodedPath() + (query == null ? "" : "?" + query);
	}

	public static class JsonHttpResponseUtil extends JsonHttpResponseHandler {
	}
}
