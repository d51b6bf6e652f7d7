package com.cn.velvato.util;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The photos picked in the report form.
 */
public class Bimp {

	public static ArrayList<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();
}
