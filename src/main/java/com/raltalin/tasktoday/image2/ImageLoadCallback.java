/*
 * Receiver for image loader results, keyed by the position passed to load.
 */
package com.raltalin.tasktoday.image2;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {

	public void onImageLoaded(Integer position, Drawable drawable, String url);
	
	public void onLoadFailed(Integer position);
}
