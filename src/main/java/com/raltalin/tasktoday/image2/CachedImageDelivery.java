/*
 * Main-thread runnable that hands a drawable found in the loader's soft-reference cache to the
 * callback, along with its grid position and URL.
 */
package com.raltalin.tasktoday.image2;

import android.graphics.drawable.Drawable;

class CachedImageDelivery implements Runnable {

	private final Drawable drawable;
	private final String url;
	private final Integer position;
	private final ImageLoadCallback callback;
	final ImageLoader loader;
	
	CachedImageDelivery(ImageLoader loader,ImageLoadCallback callback,
	        Integer position,final Drawable drawable,final String url)  {
		this.loader = loader;
		this.callback = callback;
		this.position = position;
		this.drawable = drawable;
		this.url = url;
	}
	
	@Override
	public void run(){
		// Nothing is delivered once the loader has been switched off, so a result that arrives
		// after that point does not reach the callback.
		if(loader.enabled){
			callback.onImageLoaded(position, drawable, url);
		}
	}

}
