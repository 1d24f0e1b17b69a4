package com.raltalin.tasktoday.image;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.image2.ImageLoadCallback;
import com.raltalin.tasktoday.image2.ImageLoader;
import com.raltalin.tasktoday.model.Post;

import java.util.HashMap;

/**
 * Shows the post's attached pictures as a strip of thumbnails in a Gallery above a large
 * ImageSwitcher. Clicking a thumbnail fades the large view to that image.
 */
public class ImageViewerActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory, ImageLoadCallback {

	HashMap viewCache;
	private Gallery gallery;
	private GalleryAdapter adapter;
	private ImageSwitcher imageSwitcher;
	/**
	 * -1 matches no gallery position, so the first click on any item always loads its image.
	 */
	private int selectedPosition = -1;
	private Post post;

	/**
	 * Both the thumbnail count and the switcher images come from this array, one entry per
	 * attachment of the post. A gallery position is used directly as an index into it. An entry
	 * stays null, and tab_more shows, until its picture has loaded.
	 */
	Drawable[] images;
	
	private void initViews() {

		images = new Drawable[post.getAttachments().size()];
		gallery = (Gallery) findViewById(R.id.gallery);
		adapter = new GalleryAdapter(this, this, images.length);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		gallery.setSelection(0);
		gallery.setOnItemClickListener(this);

		imageSwitcher = (ImageSwitcher) findViewById(R.id.imageswitcher);
		// The factory has to be set before setImageResource, because the switcher builds its child
		// views through makeView.
		imageSwitcher.setFactory(this);
		imageSwitcher.setImageResource(R.drawable.tab_more);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		ImageLoader loader = new ImageLoader();
		for (int i = 0; i < images.length; i++) {
			loader.load(i, post.getAttachments().get(i).getUrl(), this);
		}
	}

	/**
	 * The ImageSwitcher calls this for each of its two child views. Each one fills the switcher on
	 * black and keeps the whole image visible.
	 */
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewer);
		// The sender has to put a Serializable Post under the key "data".
		post = (Post) getIntent().getSerializableExtra("data");
		initViews();
	}

	public void onImageLoaded(Integer position, Drawable drawable, String url) {
		images[position] = drawable;
		adapter.notifyDataSetChanged();
		// Until a thumbnail is clicked, the large view shows the first picture.
		if (position == Math.max(selectedPosition, 0)) {
			imageSwitcher.setImageDrawable(drawable);
		}
	}

	public void onLoadFailed(Integer position) {
	}

	public void onItemSelected(AdapterView parent, View v, int position,
			long id) {
	};

	public void onNothingSelected(AdapterView parent) {
	};

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Clicking the current thumbnail again does nothing, so the fade does not replay.
		if (this.selectedPosition != position) {
			this.selectedPosition = position;
			if (images[position] != null) {
				imageSwitcher.setImageDrawable(images[position]);
			}
		}
	}

}
