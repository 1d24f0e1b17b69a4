/*
 * Builds the Gallery thumbnails for ImageViewerActivity straight from that activity's images
 * array. The constructor replaces the activity's viewCache and reads the theme's item background
 * once. getView then makes a 136 by 88 ImageView showing the loaded drawable, or tab_more if none
 * has loaded. When a picture loads, the activity calls notifyDataSetChanged, so getView runs again
 * and the placeholder is replaced.
 */
package com.raltalin.tasktoday.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.raltalin.tasktoday.GalleryStyleable;
import com.raltalin.tasktoday.R;

import java.util.HashMap;

/**
 * Supplies one fixed-size thumbnail for each entry in the activity's images.
 */
class GalleryAdapter extends BaseAdapter  {
	
	  /** The parent context */
    private Context context;
    
    final ImageViewerActivity activity;
    
    /**
     * Only sizes the new view cache; the item count comes from images.length.
     */
    private int itemCount;

	int backgroundResId;

    /** Simple Constructor saving the 'parent' context. */
    public GalleryAdapter(ImageViewerActivity activity, Context context, int size) {
    	this.activity = activity;
        this.context = context;
		this.itemCount = size;
        this.activity.viewCache = new HashMap(itemCount);
        TypedArray styledAttributes = activity.obtainStyledAttributes(GalleryStyleable.Gallery);
	     
		backgroundResId = styledAttributes.getResourceId(GalleryStyleable.Gallery_android_galleryItemBackground, 0);
		// The TypedArray must be recycled after the last read from it.
		styledAttributes.recycle();
    }

	@Override
	public int getCount() {
		return activity.images.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = (ImageView) activity.viewCache.get(position);
		
        if (i == null) {
            i = new ImageView(context);

            if (activity.images[position] != null) {
                i.setImageDrawable(activity.images[position]);
            } else {
                i.setImageResource(R.drawable.tab_more);
            }
            i.setScaleType(ImageView.ScaleType.FIT_XY);
            // FIT_XY stretches each picture to exactly 136 by 88 pixels without keeping its aspect
            // ratio.
            i.setLayoutParams(new Gallery.LayoutParams(136, 88));
            i.setBackgroundResource(backgroundResId);
        }
        return i;
	}

	
}
