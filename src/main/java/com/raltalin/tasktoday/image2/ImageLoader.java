/*
 * Loads images for list positions, starting one new thread per request. It keeps a URL-keyed
 * soft-reference cache in memory and, when external storage is mounted, a file cache in a photo
 * folder there. Results are wrapped in delivery runnables and posted to the handler, which is
 * bound to the thread that created the loader. The load tasks read the enabled, visible and range
 * fields to decide whether to load at all.
 */
package com.raltalin.tasktoday.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {
	/**
	 * Monitor that load tasks wait on while enabled is false.
	 */
	Object lock = new Object();
	boolean enabled = true;
	boolean visible = true;
	int rangeStart = 0;
	/**
	 * Inclusive range of positions for which a task loads; the task's range check reads it.
	 */
	int rangeEnd = 0;

	/**
	 * Built with no looper argument, so the loader must be created on a thread that has a looper,
	 * normally the main thread, and deliveries then run there.
	 */
	final  Handler handler = new Handler();

	/**
	 * Values are soft references, so the system may clear a drawable under memory pressure, and
	 * the next request then reloads it.
	 */
	private Map cache = Collections.synchronizedMap(new HashMap());

	public static Drawable loadDrawable(String url) throws IOException {
		Drawable d = null;
		Log.d("chinesemenu", url);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// UrlFileNames derives the cached file's name from the URL.
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "TaskTodayUserPhoto" + "/" + UrlFileNames.toFileName(url));
			if (!file.exists()  ) {
				File file_path = new File(Environment.getExternalStorageDirectory()
								+ "/" + "TaskTodayUserPhoto");
				if (!file_path.exists()) {
					file_path.mkdirs();
				}
				// the download goes to a file of its own and takes the photo's name only when complete, so a
				// load of the same URL beside it never decodes a file still being written
				File part = File.createTempFile(file.getName(), null, file_path);
				try {
					URL urls = new URL(url);
					// The content of the URL is cast to InputStream and then copied to the
					// temporary file in 1024-byte chunks.
					InputStream is = (InputStream) urls.getContent();
					DataInputStream dis = new DataInputStream(is);
					FileOutputStream fos = new FileOutputStream(part);
					byte[] buffer = new byte[1024];
					int len = 0;
					try {
						while ((len = dis.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
					} finally {
						dis.close();
						fos.close();
					}
				} catch (IOException e) {
					// a failed download leaves no file behind, so the next load tries the network again
					part.delete();
					throw e;
				}
				part.renameTo(file);
				// the cached file now exists, so this decodes it from disk
				d = loadDrawable(url);
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decoding with inSampleSize 2 halves the width and the height, so a 400 by 300
				// photo is held as 200 by 150, a quarter of the pixels.
				opts.inSampleSize = 2;
				Bitmap bit = BitmapFactory
						.decodeFile(file.getPath(), opts);
				d = new BitmapDrawable(bit);
			}
		} else {
			// Without mounted storage, nothing is cached on disk, and the image is decoded at full
			// size straight from the stream.
			URL urls = new URL(url);
			InputStream is = (InputStream) urls.getContent();
			d = Drawable.createFromStream(is, "src");
			is.close();
		}
		return d;
	}

	void loadAndDeliver(String url, Integer position,
			ImageLoadCallback callback) {
		// A cache hit whose reference has been cleared falls through to a fresh load.
		if (cache.containsKey(url)) {
			SoftReference ref = (SoftReference) cache.get(url);
			Drawable d = (Drawable) ref.get();
			if (d != null) {
				handler.post(new CachedImageDelivery(ImageLoader.this, callback,
						position, d, url));
				return;
			}
		}
		Drawable d = null;
		try {
			d = loadDrawable(url);
			// A null drawable is not cached but is still posted as a success, so the callback can
			// receive null.
			if (d != null) {
				cache.put(url, new SoftReference(d));
			}
			handler.post(new LoadedImageDelivery(ImageLoader.this, callback, position, d, url));
		} catch (IOException e) {
			// Failures are posted as well, so the callback learns of them on the handler's thread.
			handler.post(new ImageFailureDelivery(ImageLoader.this, callback, position));
			e.printStackTrace();
		}
	}

	public void load(Integer index, String url, ImageLoadCallback callback) {
		// Each call starts its own thread, and nothing here limits how many threads run at once.
		Thread thread = new Thread(new ImageLoadTask(ImageLoader.this, url, index, callback));
		thread.start();
	}

}
