/*
 * Gets an avatar image from the gallery or the camera, with results returned to the given Activity
 * under request codes 102 and 104. The camera writes its photo to header.png in HEADERIMAGE_DIR.
 * Helpers then decode an image stream at reduced size, read a photo's EXIF rotation, rotate the
 * bitmap to match and save it as PNG or JPEG. Apart from the Activity the class keeps no state, so
 * calling code chooses the order.
 */
package com.jalrebex.wuke.utils.imageUtils.imageHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从相册或相机取头像，压缩、旋转并保存成待上传的文件
 */
public class GetImageHelper {
	/**
	 * 待上传图片的目录
	 */
	public static String UPLOADIMAGE_DIR1 = Environment.getExternalStorageDirectory()
			+ "/wuke/upload/";
	/**
	 * 相机拍的头像存在这个目录的 header.png
	 */
	public static String HEADERIMAGE_DIR = Environment.getExternalStorageDirectory()
			+ "/wuke/header/";

	// 压缩后图片的最长边不超过这个像素数
	private static final int MAX_SIDE = 800;

	private Activity activity;

	public GetImageHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 选择头像来源：相册结果为 102，拍照结果为 104
	 */
	public void showForUploadHeader() {
		new AlertDialog.Builder(activity).setTitle("设置头像")
				.setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							activity.startActivityForResult(intent, 102);
						} else {
							// mkdirs makes sure the directory exists; the camera app writes the
							// full-size photo to this file rather than returning it in the result.
							File dir = new File(HEADERIMAGE_DIR);
							dir.mkdirs();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "header.png")));
							activity.startActivityForResult(intent, 104);
						}
					}
				}).show();
	}

	/**
	 * 按比例缩小读取图片
	 */
	public Bitmap getBitmapZip(InputStream is) throws IOException {
		// 流只能读一次，先读进内存，量过尺寸再解码
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// The stream is closed here, so callers must not use it again.
		is.close();
		byte[] data = out.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated; for data that is not an image they stay -1, giving sample size 1 and a null
		// result.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		// Doubles the sample size until the longer side fits: 3000x2000 gives 3000, 1500, then
		// 750, so sampleSize is 4 and the bitmap decodes at 750x500.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * 保存图片，路径以 .png 结尾存 PNG，否则存 JPEG
	 */
	public void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (path.endsWith(".png")) {
				// PNG is lossless, so quality 100 has no effect; JPEG uses quality 90.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 读取照片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Normal orientation, flips, a missing tag or an unreadable file all give 0.
		return 0;
	}

	/**
	 * 把图片旋转 degree 度
	 */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// For 90 or 270 degrees the result's width and height are swapped; filtering smooths the
		// rotated pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
