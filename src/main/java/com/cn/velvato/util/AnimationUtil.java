/*
 * Builds 500 ms vertical slide animations measured in the view's own height. moveToViewLocation
 * slides in from one height below to its place, moveToViewBottom does the reverse, and both share
 * move.
 */
package com.cn.velvato.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in from the bottom, or out to the bottom.
 */
public class AnimationUtil {

	public static Animation moveToViewLocation() {
		return move(1.0f, 0.0f);
	}

	public static Animation moveToViewBottom() {
		return move(0.0f, 1.0f);
	}

	private static Animation move(float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}
}
