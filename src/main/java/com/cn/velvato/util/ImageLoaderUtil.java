/*
 * Shows the image at a URL in an ImageView through Universal Image Loader, cached in memory and on
 * disk and drawn with rounded corners; a null or empty URL is ignored.
 */
package com.cn.velvato.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Loads images from URLs into image views, with rounded corners.
 */
public class ImageLoaderUtil {

	private static DisplayImageOptions options;

	public static void displayImageRoundIcon2(String url, ImageView imageView) {
		if (url == null || url.length() == 0) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		// The loader singleton and the shared static options are set up together on the first
		// call, with a corner radius of 8 dp taken from the first view's screen density.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext()));
			int radius = (int) (8 * imageView.getResources().getDisplayMetrics().density);
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(radius)).build();
		}
		loader.displayImage(url, imageView, options);
	}
}
