package com.cn.velvato.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities the report form finishes when it closes.
 */
public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();
}
