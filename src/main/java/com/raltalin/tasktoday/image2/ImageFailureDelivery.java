/*
 * Main-thread runnable that reports a failed image load for a position; unlike the success
 * deliveries, it runs whatever the loader's enabled flag is.
 */
package com.raltalin.tasktoday.image2;

class ImageFailureDelivery implements Runnable{

	private final Integer index;
	private final ImageLoadCallback callback;
	final ImageLoader loader;
	
	ImageFailureDelivery(ImageLoader loader,ImageLoadCallback callback,
	        Integer index) {
		this.loader = loader;
		this.callback = callback;
		this.index = index;
	}
	
	@Override
	public void run() {
		callback.onLoadFailed(index);
	}

}
