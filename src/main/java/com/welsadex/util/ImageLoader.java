/*
 * Loads images into ImageView instances with Picasso and handles image cache files and EXIF
 * rotation. Every loadImage, loadImageResized and loadImageFit variant first passes
 * shouldSkipLoad. It then builds a request on the given context or the FrameApp instance, turning
 * absolute local paths into file URLs through DownloadUtils.toFileUrl. Cache size and clearing
 * cover the picasso-cache directory under the internal cache plus the header cache directory.
 * decodeRotatedBitmap chains decodeFile, readExifRotation and rotateBitmap to return a bitmap
 * turned to its recorded orientation.
 */
package com.welsadex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welsadex.frame.FrameApp;

import java.io.File;

/**
 * 图片加载类
 * 
 * 图片显示框架: Picasso
 */
public class ImageLoader {

	public static final String TAG = ImageLoader.class.getName();

	/**
	 * 图片缓存目录名称
	 */
	private static final String CACHE_DIR_NAME = "picasso-cache";

	public static void loadImage(ImageView imageView, String url) {
		loadImage(null, imageView, url);
	}

	public static void loadImage(Context context, ImageView imageView, String url) {
		// Passing -1 for both resource ids means no placeholder and no error image, since only
		// positive ids are applied.
		loadImage(context, imageView, url, -1, -1);
	}

	public static void loadImage(ImageView imageView, String url, int placeHolderResId, int errorResId) {
		loadImage(null, imageView, url, placeHolderResId, errorResId);
	}

	public static void loadImage(Context context, ImageView imageView, String url, int placeHolderResId, int errorResId) {
		if (shouldSkipLoad(imageView, url)) {
			return;
		}
		RequestCreator creator = Picasso.with(context == null ? FrameApp.getInstance() : context).load(DownloadUtils.toFileUrl(url));
		if (placeHolderResId > 0) {
			creator = creator.placeholder(placeHolderResId);
		}
		if (errorResId > 0) {
			creator = creator.error(errorResId);
		}
		// noFade shows the loaded image without the fade-in transition.
		creator.noFade().into(imageView);
	}

	public static void loadImageResized(ImageView imageView, String url, int targetWidth, int targetHeight) {
		loadImageResized(null, imageView, url, targetWidth, targetHeight);
	}

	public static void loadImageResized(Context context, ImageView imageView, String url, int targetWidth, int targetHeight) {
		if (shouldSkipLoad(imageView, url)) {
			return;
		}
		Picasso.with(context == null ? FrameApp.getInstance() : context).load(DownloadUtils.toFileUrl(url)).resize(targetWidth, targetHeight).noFade().into(imageView);
	}

	public static void loadImageFit(ImageView imageView, String url) {
		loadImageFit(null, imageView, url);
	}

	public static void loadImageFit(Context context, ImageView imageView, String url) {
		if (shouldSkipLoad(imageView, url)) {
			return;
		}
		// fit waits for the view's measured size and scales the image to it; this variant keeps
		// the fade, since noFade is not called.
		Picasso.with(context == null ? FrameApp.getInstance() : context).load(DownloadUtils.toFileUrl(url)).fit().into(imageView);
	}

	private static boolean shouldSkipLoad(ImageView imageView, String url) {
		if (imageView == null) {
			return true;
		}
	
		// A null url clears the current image, while a blank url leaves it untouched; both skip
		// the request.
		if (url == null) {
			imageView.setImageBitmap(null);
			return true;
		}
	
		return "".equals(url.trim());
	}

	private static File getPicassoCacheDir() {
		return new File(FrameApp.getInstance().getApplicationContext().getCacheDir(), CACHE_DIR_NAME);
	}

	public static long getImageCacheSize() {
		// Adds up the same two directories that clearImageCache empties, so the reported size
		// matches what clearing removes.
		return DownloadUtils.sizeOf(getPicassoCacheDir()) + DownloadUtils.sizeOf(DownloadUtils.getHeaderCacheDir());
	}

	/**
	 * 清除图片缓存<br>
	 * 包括Picasso的文件缓存和头像缓存目录<br>
	 */
	public static void clearImageCache() {
		DownloadUtils.clearDirectory(getPicassoCacheDir());
		DownloadUtils.clearDirectory(DownloadUtils.getHeaderCacheDir());
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path 图片绝对路径
	 * @return degree 旋转的角度
	 */
	public static int readExifRotation(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Flip and transpose orientations fall through and yield 0, as does any failure to
			// read the file.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (Exception e) {
			Logger.logError(TAG, e);
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle 被旋转角度
	 * @param bitmap 图片对象
	 * @return bitmap 旋转后的图片
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// 图片旋转矩阵
		Matrix matrix = new Matrix();
		// Rotating by 90 or 270 degrees swaps width and height in the returned bitmap; filter set
		// to true smooths the resampling.
		matrix.postRotate(angle);
		// 得到旋转后的图片
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 从本地读取图片并按EXIF信息旋转
	 * @param path 图片的地址路径
	 * @return 按原始方向显示的图片
	 */
	public static Bitmap decodeRotatedBitmap(String path) {
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeFile(path);
			int degree = readExifRotation(path);
			if (degree != 0){
				Bitmap rotatedImage = rotateBitmap(degree, bm);
				// The unrotated original is recycled once the rotated copy exists, so callers only
				// ever hold the copy.
				bm.recycle();
				bm = rotatedImage;
			}
		} catch (Exception e) {
			Logger.logError(TAG, e);
		} catch (OutOfMemoryError e) {
			Logger.logError(TAG, e);
		}
		return bm;
	}
	
	public static void load(ImageView imageView, String url) {
		loadImage(imageView, url);
	}

	public static void display(ImageView imageView, String url) {
		loadImage(imageView, url);
	}

}
