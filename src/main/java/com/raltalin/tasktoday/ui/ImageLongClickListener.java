/*
 * Long-press handler for the feedback photos: it records the pressed view's id as the owner's
 * selectedId and, for ids 1 to 10, makes the delete icon stored for that position visible; other
 * ids only update selectedId.
 */
package com.raltalin.tasktoday.ui;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {

	final FeedBackActivity owner;

	ImageLongClickListener(FeedBackActivity feedBackActivity) {
		owner=feedBackActivity;
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		owner.selectedId = id;
		switch (id) {
		case 1:
			owner.photoView1.setVisibility(View.VISIBLE);
			break;
		case 2:
			owner.photoView2.setVisibility(View.VISIBLE);
			break;
		case 3:
			owner.photoView3.setVisibility(View.VISIBLE);
			break;
		case 4:
			owner.photoView4.setVisibility(View.VISIBLE);
			break;
		case 5:
			owner.photoView5.setVisibility(View.VISIBLE);
			break;
		case 6:
			owner.photoView6.setVisibility(View.VISIBLE);
			break;
		case 7:
			owner.photoView7.setVisibility(View.VISIBLE);
			break;
		case 8:
			owner.photoView8.setVisibility(View.VISIBLE);
			break;
		case 9:
			owner.photoView9.setVisibility(View.VISIBLE);
			break;
		case 10:
			owner.photoView10.setVisibility(View.VISIBLE);
			break;

		}

		// Returning false reports the long press as not consumed.
		return false;
	}

}
