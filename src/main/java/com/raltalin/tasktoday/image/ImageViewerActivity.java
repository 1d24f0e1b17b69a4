package com.raltalin.tasktoday.image;

import android.app.Activity;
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
import com.raltalin.tasktoday.model.Post;

import java.util.HashMap;

/**
 * Shows a strip of thumbnails in a Gallery above a large ImageSwitcher. Clicking a thumbnail fades
 * the large view to that image.
 */
public class ImageViewerActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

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
	 * Both the thumbnail count and the switcher images come from this array. A gallery position is
	 * used directly as an index into it.
	 */
	int[] imageResIds = new int[] { R.drawable.tab_more, R.drawable.tab_more,
			R.drawable.tab_more, R.drawable.tab_more, };
	
	private void initViews() {

		gallery = (Gallery) findViewById(R.id.gallery);
		adapter = new GalleryAdapter(this, this, imageResIds.length);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		gallery.setSelection(0);
		gallery.setOnItemClickListener(this);

		imageSwitcher = (ImageSwitcher) findViewById(R.id.imageswitcher);
		// The factory has to be set before setImageResource, because the switcher builds its child
		// views through makeView.
		imageSwitcher.setFactory(this);
		imageSwitcher.setImageResource(imageResIds[0]);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
	}

	/**
	 * The ImageSwitcher calls this for each of its two child views. Each one fills the switcher on
	 * black and keeps the whole image visible.
	 */
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewer);
		initViews();
		// The sender has to put a Serializable Post under the key "data". Without it, post is
		// null.
		post = (Post) getIntent().getSerializableExtra("data");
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
			imageSwitcher.setImageResource(imageResIds[position]);
		}
	}

}
