package com.raltalin.tasktoday.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.BitmapUtil;
import com.raltalin.tasktoday.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Runs one bitmap job chosen by type: 14 fetches and decodes an icon, 7 shrinks a photo in place,
 * 5 deletes a file. Other values do nothing.
 */
public class BitmapTask extends AsyncTask
{
	private Context context;
	private HashMap bitmapCache;

	private BaseAdapter adapter;
	private int type;
	private String path;

	private Bitmap bitmap;

	private boolean forceRefresh;
	/**
	 * Leaves context, cache and adapter null, so this form only suits types 7 and 5. Type 14
	 * dereferences all three.
	 */
	public BitmapTask(int type, String path)
	{
		this(null, null, null, type, path, false);
	}

	public BitmapTask(Context context, HashMap bitmapCache, BaseAdapter adapter, int type, String path, boolean forceRefresh) 
	{
		this.context = context;
		this.bitmapCache = bitmapCache;
		
		this.adapter = adapter;
		this.type = type;
		this.path = path;
		this.forceRefresh = forceRefresh;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		switch (type)
		{
			// copy the file into the cache dir and decode it
			case 14:
			{
				// The local name is the cache dir plus "icon_" plus the last path segment. For
				// example ".../img/b.png" becomes "<cache>/icon_b.png", so paths ending in the
				// same name share one file.
				String fileName = path.substring(path.lastIndexOf("/") + 1);
				String localPath = String.format("%s/%s_%s", context.getCacheDir().getAbsolutePath(), "icon", fileName);
				// forceRefresh downloads even when a local copy exists. Otherwise the existing
				// file is reused.
				if(forceRefresh)
				{
					FileUtil.downloadFile(path, localPath);
				}
				else
				{
					File localFile = new File(localPath);
					if(!localFile.exists())
					{
						FileUtil.downloadFile(path, localPath);
					}
				}
				bitmap = BitmapUtil.decodeFile(localPath);
				break;
			}
			// scale the photo down and save it back as JPEG
			case 7:
			{
				Bitmap result = BitmapUtil.decodeFile(path);
				// A photo that cannot be decoded is left as it is.
				if(result == null)
				{
					break;
				}
				Bitmap temp = BitmapUtil.scaleBitmap(result, 1024, 1280);
				// A null from scaleBitmap keeps the decoded original, which is still written back
				// below.
				if(temp != null)
				{
					result = temp;
				}
				FileOutputStream fos = null;
				try 
				{
					// Overwrites the source file itself with a JPEG at quality 80. The JPEG is made in
					// memory first, so a failed compress leaves the source as it was.
					ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
					if(result.compress(Bitmap.CompressFormat.JPEG, 80, jpeg))
					{
						fos = new FileOutputStream(path);
						jpeg.writeTo(fos);
					}
				}
				catch(Exception e)
				{
					AppLog.logError("BitmapTask", e.getMessage() == null ? e.toString() : e.getMessage());
				}
				finally
				{
					if(null != fos)
					{
						try {
							fos.close();
						} catch (IOException e) {
							AppLog.logError("BitmapTask", e.getMessage() == null ? e.toString() : e.getMessage());
						}
					}
					// The bitmap is never handed on, so it is recycled here whether or not the
					// write succeeded.
					if(null != result)
					{
						result.recycle();
					}
				}
				break;
			}
			// delete the temporary photo
			case 5:
			{
				File tmpFile = new File(path);
				if(tmpFile.exists()) 
				{
					if(!tmpFile.delete())
					{
						AppLog.logError("BitmapTask", "tmpFile cann't be deleted");
					}
				}
				break;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		AppLog.logInfo("BitmapTask", "BitmapTask post to UI and mCurrentPath = " + path);
		switch(type)
		{
			case 14:
			{
				// Runs on the UI thread. The cache is keyed by the original path, not the local
				// file, and the adapter is told to redraw after the put.
				bitmapCache.put(path, bitmap);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
