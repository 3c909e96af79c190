package com.soltador.promo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.soltador.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Load the {@link Bitmap} for the promo app image or the target app icon.
 * 
 */
class LoadNetworkImage extends AsyncTask<String, Void, Bitmap> {

	/**
	 * Callback when the Bitmap is loaded.
	 */
	interface OnComplete {
		void onFinished(Bitmap bitmap, String error);
	}

	private OnComplete onComplete;

	/**
	 * errorMessage stays null on success, so a null error with a null bitmap means the download did
	 * not decode.
	 */
	private String dirName, errorMessage;

	/**
	 * Constructor for {@link LoadNetworkImage}
	 * 
	 * @param onComplete The OnComplete implementation to call onFinished() when the execution finished
	 * @see OnComplete#onFinished(Bitmap, String)
	 * @see #load(AppsVO, int)
	 * @see #load(TargetVO)
	 */
	public LoadNetworkImage(OnComplete onComplete) {
		this.onComplete = onComplete;
	}

	/**
	 * Load the Image bitmap from the ImageUrl or Cache asynchronously.
	 * 
	 * @param vo The {@link AppsVO} object
	 * @param pos The position of the image to load.
	 */
	public void load(AppsVO vo, int pos) {
		// The app name picks the cache subfolder, keeping images of different apps apart.
		dirName = vo.appName;
		execute(PromoUtils.getPromoAppImage(vo, pos));
	}

	/**
	 * Load the Image bitmap from the PromoIconUrl or Cache asynchronously.
	 * 
	 * @param vo The {@link TargetVO} object
	 */
	public void load(TargetVO vo) {
		dirName = vo.appName;
		execute(PromoUtils.getTargetAppIcon(vo));
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	}

	/**
	 * If network url load image from inputstream and save it to cache folder.<br>
	 * If Cache load image from cache folder.
	 */
	protected Bitmap loadBitmap(String... urlStr) {
		try {
			URL url = new URL(urlStr[0]);
			Logger.print("CrossPromo", "Trying to load URL: " + url + " (" + PromoUtils.getHashCode(url) + ")");
			// The cache file name comes from a hash of the URL, so a changed URL is downloaded
			// again instead of served stale.
			File file = new File(PromoUtils.getCacheDirectory(dirName), PromoUtils.getHashCode(url));
			if (file.exists()) {
				Logger.print("CrossPromo", "is present in Cache? YES");
				// A cached file is used only while fresh and decodable; otherwise control falls
				// through and the download overwrites it.
				if (!PromoUtils.isExpired(file)) {
					Logger.print("CrossPromo", "is Cache Expired? NO");
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					if (bitmap != null) {
						Logger.print("CrossPromo", "is valid Bitmap? YES");
						return bitmap;
					}
					Logger.print("CrossPromo", "is valid Bitmap? NO");
				} else {
					Logger.print("CrossPromo", "is Cache Expired? YES");
				}
			} else {
				Logger.print("CrossPromo", "is present in Cache? NO");
				// Creating the file first means a failed download can leave an empty file; next
				// time it fails to decode and is fetched again.
				file.createNewFile();
			}

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// Downloaded beside the cached file, which it replaces only once complete.
			File download = new File(file.getPath() + ".tmp");
			con.setDoInput(true);
			con.connect();
			// The streams close and the connection is released however the copy ends.
			try (InputStream input = con.getInputStream();
					FileOutputStream fileOutputStream = new FileOutputStream(download)) {
				Logger.print("CrossPromo", "save to cache");
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				while ((bufferLength = input.read(buffer)) > -1) {
					fileOutputStream.write(buffer, 0, bufferLength);
				}
			} finally {
				con.disconnect();
			}
			download.renameTo(file);
			Logger.print("CrossPromo", "create bitmap from file");
			// Decoding from the saved file instead of the stream checks that the cached copy
			// itself is readable; it returns null for non-image data.
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (IOException e) {
			Logger.printE("CrossPromo", e.getMessage());
			Logger.print(e);
			errorMessage = e.getMessage();
		} catch (Exception e) {
			Logger.printE("CrossPromo", e.getMessage());
			Logger.print(e);
			errorMessage = e.getMessage();
		}
		return null;
	}

	
	@Override
	protected void onPostExecute(Bitmap result) {
		deliverBitmap(result);
	}

	/**
	 * Deliver the image bitmap and error message if any to the callback.
	 */
	protected void deliverBitmap(Bitmap bitmap) {
		// Runs on the main thread, and the callback may receive a null bitmap with a null error.
		if (onComplete != null) {
			onComplete.onFinished(bitmap, errorMessage);
		}
	}
}
