/*
 * Main-thread runnable that hands a newly loaded drawable, which may be null, to the callback
 * along with its position and URL.
 */
package com.raltalin.tasktoday.image2;

import android.graphics.drawable.Drawable;

class LoadedImageDelivery implements Runnable {

	private final Drawable drawable;
	private final String url;
	private final Integer position;
	private final ImageLoadCallback callback;
	final ImageLoader loader;
	
	LoadedImageDelivery(ImageLoader loader,ImageLoadCallback callback,
	        Integer position,final Drawable drawable,final String url)  {
		this.loader = loader;
		this.callback = callback;
		this.position = position;
		this.drawable = drawable;
		this.url = url;
	}
	
	@Override
	public void run(){
		// Skipped when the loader has been disabled, in the same way as the cached-delivery path.
		if(loader.enabled){
			callback.onImageLoaded(position, drawable, url);
		}
	}

}
