/*
 * Wraps the Universal Image Loader singleton with preset display options that cache both in memory
 * and on disk, and each constructor can add placeholders or a displayer. Each constructor
 * initializes the shared ImageLoader, in most cases with a 200 MB disk cache, before building the
 * options, so an instance must exist before any display or load call. The display and load calls
 * that take no listener attach one that fades each URI in only the first time it loads.
 */
package com.jalrebex.wuke.utils.imageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CacheSDImageLoader {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * 200 * 1024 * 1024 = 209715200 bytes, which still fits in an int.
	 */
	private final int maxSize = 200 * 1024 * 1024; // 缓存图片的最大空间

	public CacheSDImageLoader(Context context) {
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).diskCacheSize(maxSize).build();
		// The loader is a process-wide singleton, so this configuration is shared with every other
		// wrapper that initializes it; Universal Image Loader keeps the first configuration it
		// receives and ignores later init calls.
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	public CacheSDImageLoader(Context context, int showImageForEmptyUri,
			int showImageOnFail) {
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).diskCacheSize(maxSize).build();
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(showImageForEmptyUri)
				.showImageOnFail(showImageOnFail).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	public CacheSDImageLoader(Context context, int showImageForEmptyUri,
			int showImageOnFail, BitmapDisplayer bitmapDisplayer) {
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).diskCacheSize(maxSize).build();
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(showImageForEmptyUri)
				.showImageOnFail(showImageOnFail).cacheInMemory(true)
				.cacheOnDisk(true).displayer(bitmapDisplayer).build();
	}

	public CacheSDImageLoader(Context context, BitmapDisplayer bitmapDisplayer) {
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).diskCacheSize(maxSize).build();
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(bitmapDisplayer).build();
	}

	/**
	 * Uses the caller's configuration and options as given, so no disk cache size is forced here.
	 */
	public CacheSDImageLoader(Context context, ImageLoaderConfiguration conf,
			DisplayImageOptions opts) {
		imageLoader.init(conf);
		options = opts;
	}

	public void displayImage(final String sdcardUrl, final ImageView iv) {
		imageLoader.displayImage(sdcardUrl,
				iv, options, animateFirstListener);
	}

	/**
	 * load图片
	 * 
	 * @param sdcardUrl
	 * @param iv
	 * @param listener
	 */
	public void displayImage(final String sdcardUrl, final ImageView iv,
			final ImageLoadingListener listener) {
		imageLoader.displayImage(sdcardUrl,
				iv, options, listener);
	}

	/**
	 * load图片
	 * 
	 * @param sdcardUrl
	 * @param listener
	 */
	public void loadImage(final String sdcardUrl,
			ImageLoadingListener listener) {
		// Fetches the image without a target view and passes the result only to the listener.
		imageLoader.loadImage(sdcardUrl, options, listener);
	}
	
	/**
	 * load图片
	 * @param sdcardUrl
	 */
	public void loadImage(final String sdcardUrl) {
		imageLoader.loadImage(sdcardUrl, options, animateFirstListener);
	}
	
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by all instances of this class for the
		 * life of the process; the synchronized wrapper serializes each contains and add call.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI already in the list skips the animation, so the same image shown again in
				// another view appears without fading; a null bitmap records nothing.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the view in over 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
