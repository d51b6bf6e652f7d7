// Stand-in for the update SDK, written for this app: what PgyUpdateManager.register reports to.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

	/** result: the server's whole answer, {"code":"0","data":{versionCode, versionName, releaseNote, downloadURL}}. */
	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	/** The version in an answer passed to onUpdateAvailable. */
	public static AppBean getAppBeanFromString(String result) {
		try {
			JSONObject data = new JSONObject(result).getJSONObject("data");
			return new AppBean(data.optInt("versionCode"), data.optString("versionName"),
					data.optString("releaseNote"), data.optString("downloadURL"));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Opens the download URL, e.g. in the browser. */
	public static void startDownloadTask(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
