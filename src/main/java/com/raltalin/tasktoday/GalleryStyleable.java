/*
 * Styleable attribute array for Gallery, with the index of its one attribute.
 */
package com.raltalin.tasktoday;

public final class GalleryStyleable {
    public static final int[] Gallery = { android.R.attr.galleryItemBackground, };
    public static final int Gallery_android_galleryItemBackground = 0;
}
