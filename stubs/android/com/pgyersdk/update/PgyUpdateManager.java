// Stand-in for the update SDK, written for this app: asks the app's server for the newest version.
package com.pgyersdk.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class PgyUpdateManager {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * One GET to <server>/update (server: the system property "jydefense.server", as for the app's
	 * requests); the listener hears on the calling thread's looper whether the offered versionCode
	 * is newer than the app's. providerAuthority is not needed, as no file is installed here.
	 */
	public static void register(final Context context, String providerAuthority,
			final UpdateManagerListener listener) {
		String server = System.getProperty("jydefense.server", "http://203.0.113.2:7918");
		client.get(server + "/update", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				int current;
				try {
					current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					throw new IllegalStateException(e);
				}
				if ("0".equals(response.optString("code")) && data != null
						&& data.optInt("versionCode") > current) {
					listener.onUpdateAvailable(response.toString());
				} else {
					listener.onNoUpdateAvailable();
				}
			}
		});
	}
}
