/*
 * A broadcast receiver whose onReceive takes no action on the delivered intent, plus a private
 * helper that returns an empty string for any bundle.
 */
package com.cn.velvato.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JpushBroadCastReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	private static String printBundle(Bundle bundle) {

		return "";
	}

}
