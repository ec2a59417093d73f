/*
 * Drives a two-step head-picture pick: a camera capture or a gallery pick is started through the
 * held Activity, and its result comes back through handleResult. That result starts a square crop,
 * and the crop result gives a file path that observers learn of through SELECTED. The host
 * Activity must pass its onActivityResult request codes into handleResult, and cameraFile carries
 * the target file across these separate launches. After detach the Activity is null, so any later
 * launch throws.
 */
package com.welsadex.news.ui.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.welsadex.frame.Observable;
import com.welsadex.util.DownloadUtils;
import com.welsadex.util.Logger;

import java.io.File;

public class SelectHeadModel extends Observable {
	public static final String TAG = "com.welsadex.news.ui.model.SelectHeadModel";

	public enum UpdateType {
		SELECTED
	}

	public static final int CAMERA_REQUEST_CODE = 100;
	public static final int PICK_REQUEST_CODE = 101;
	public static final int CROP_REQUEST_CODE = 102;

	private Activity activity;

	/**
	 * Set by both takePhoto and cropImage, so after a crop has started it points to the crop
	 * output file, which handleSelectedImage falls back to.
	 */
	private File cameraFile;

	private String picturePath;

	public SelectHeadModel(Activity activity) {
		this.activity = activity;
	}

	public void takePhoto() {
		cameraFile = DownloadUtils.createImageFile();
		Intent openCameraIntent = new Intent();
		openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE);
	}

	public void pickPhoto() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(openAlbumIntent, PICK_REQUEST_CODE);
	}

	public void handleResult(int requestCode, Intent data) {
		switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				// A null cameraFile means no capture was started from this instance, so there is
				// nothing to crop.
				if (cameraFile != null)
					cropImage(Uri.fromFile(cameraFile));
				break;
			case PICK_REQUEST_CODE:
				if (data != null)
					cropImage(data.getData());
				break;
			case CROP_REQUEST_CODE:
				if (data != null)
					handleSelectedImage(data);
				break;
		}
	}

	public String getPicturePath() {
		return picturePath;
	}

	private void handleSelectedImage(Intent data) {
		Uri selectedImage = data.getData();
		Logger.log(TAG, "selectedImage = " + selectedImage);
		// Cleared first so a failed crop never leaves the previous path showing; the Uri path is
		// tried, then the crop output file if it exists on disk.
		picturePath = null;
		if (null != selectedImage) {
			picturePath = selectedImage.getPath();
		}
		if (TextUtils.isEmpty(picturePath) && null != cameraFile && cameraFile.exists()) {
			picturePath = cameraFile.getAbsolutePath();
			Logger.log(TAG, "mResultPicturePath = " + picturePath);
		}
		// Observers are notified only when some path was found; an empty result is dropped without
		// notice.
		if (!TextUtils.isEmpty(picturePath)) {
			notifyObservers(UpdateType.SELECTED);
		}
	}

	private void cropImage(Uri uri) {
		// A fresh file is made for each crop, so the output is written apart from the input, which
		// may be the earlier camera file.
		cameraFile = DownloadUtils.createImageFile();
		Logger.log(TAG, "mCameraFile = " + cameraFile);

		Intent intent = new Intent("com.android.camera.action.CROP", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	public void detach() {
		activity = null;
	}

}
