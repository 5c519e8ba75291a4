/*
 * Wraps the Universal Image Loader singleton with display options that cache in memory only, not
 * on disk. Constructors offer the default look, rounded corners, a custom displayer, or a custom
 * displayer with one fallback image. Each initializes the shared ImageLoader, and displayImage
 * without a listener fades a URI in only on its first successful load.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NormalImageLoader {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public NormalImageLoader(Context context) {
		// createDefault takes the library's default configuration, while the displayer
		// constructors build one through the Builder.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}

	public NormalImageLoader(Context context, int round) {
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(round)).build();
	}

	public NormalImageLoader(Context context, BitmapDisplayer bitmapDisplayer) {
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.displayer(bitmapDisplayer).build();
	}
	
	public NormalImageLoader(Context context, BitmapDisplayer bitmapDisplayer, int emptyIimage) {
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader.init(configuration);
		// The same drawable resource is shown both for an empty URI and for a failed load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(emptyIimage).showImageOnFail(emptyIimage)
				.displayer(bitmapDisplayer).build();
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
		// The caller's listener replaces the fade-in listener, so no first-display animation runs
		// on this path.
		imageLoader.displayImage(sdcardUrl,
				iv, options, listener);
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Kept apart from CacheSDImageLoader's list, so an image first shown through that class
		 * still fades in the first time it comes through here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only loads with a non-null bitmap get here, so a failed load never marks its URI
				// as shown.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
