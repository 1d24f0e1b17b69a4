/*
 * Places loaded photos into grid cells on the main thread, and finds each cell by the position it
 * was tagged with in the adapter. On failure it falls back to the default background.
 */
package com.raltalin.tasktoday.image2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltalin.tasktoday.R;

class GridImageCallback implements ImageLoadCallback {

	final PhotoGridAdapter adapter;
	
	GridImageCallback(PhotoGridAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onImageLoaded(Integer position,final Drawable drawable,final String imageUrl) {
		// The lookup returns null when the cell for that position has scrolled away or has been
		// reused for another position, and the image is then dropped.
		View view = adapter.gridView.findViewWithTag(position);
		if (view != null && drawable != null) {
			ImageView photo = (ImageView) view.findViewById(R.id.sItemIcon);
			photo.setBackgroundDrawable(drawable);
			int curWidth = photo.getWidth();
			// The photo becomes as tall as its current width plus 15 pixels, so a cell 100 wide
			// gets a height of 115.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, curWidth + 15);
			photo.setLayoutParams(params);
		}
		adapter.gridView.invalidate();
	}

	@Override
	public void onLoadFailed(Integer position) {
		View view = adapter.gridView.findViewWithTag(position);
			if (view != null) {
				ImageView photo = (ImageView) view.findViewById(
								R.id.sItemIcon);
				photo.setBackgroundResource(R.drawable.rc_item_bg);
			}

	}

}
