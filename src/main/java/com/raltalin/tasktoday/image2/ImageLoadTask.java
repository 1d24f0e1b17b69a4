/*
 * Background job for one image. It waits on the loader's lock while the loader is disabled, then
 * loads and delivers through the loader if the loader is enabled.
 */
package com.raltalin.tasktoday.image2;

class ImageLoadTask implements Runnable {

	private final String url;
	private final Integer position;
	private final ImageLoadCallback callback;
	final ImageLoader loader;
	
	ImageLoadTask(ImageLoader loader,String url,Integer position,ImageLoadCallback callback) {
		this.loader = loader;
		this.url = url;
		this.position = position;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		if(!loader.enabled){
			synchronized (loader.lock) {
			    try {
			      loader.lock.wait();
			    } catch (InterruptedException e) {
			      e.printStackTrace();
			    }
			  }
		}
		if (loader.enabled && loader.visible) {
			loader.loadAndDeliver(url, position, callback);
		}
		if (loader.enabled) {
			// The position is checked against the inclusive range rangeStart to rangeEnd; with
			// both at their default of 0, only position 0 passes.
			if (position <= loader.rangeEnd && position >= loader.rangeStart) {
				loader.loadAndDeliver(url, position, callback);
			}
		}
	}
	

}
