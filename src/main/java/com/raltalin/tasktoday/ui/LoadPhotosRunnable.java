package com.raltalin.tasktoday.ui;

/**
 * Fills the photo grid off the UI thread: adds every photo URL to the adapter, then posts 65537,
 * on which the activity refreshes the grid on the UI thread.
 */
class LoadPhotosRunnable implements Runnable {
	final BrowseByPhotoActivity owner;

	LoadPhotosRunnable(BrowseByPhotoActivity owner) {
		this.owner = owner;
	}

	public void run() {
		owner.addAllPhotos();
		owner.postMessage(65537);
	}
}
