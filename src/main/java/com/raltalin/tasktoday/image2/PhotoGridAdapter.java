/*
 * Adapter for a grid of user photos. It holds users in a vector, tags each cell with its position
 * and asks its own image loader to fetch the photo. The grid callback then places the result into
 * the cell it finds by that tag. The constructor also installs the scroll listener on the grid.
 */
package com.raltalin.tasktoday.image2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.model.User;

import java.util.Vector;

public class PhotoGridAdapter extends BaseAdapter {

	GridView gridView;
	
	private LayoutInflater inflater;
	
	ImageLoadCallback callback = new GridImageCallback(this);
	AbsListView.OnScrollListener scrollListener = new GridScrollListener(this);

	private Context context;

	private Vector users = new Vector();
	ImageLoader loader;

	public PhotoGridAdapter(Context context, GridView gridView) {
		inflater = LayoutInflater.from(context);
		loader = new ImageLoader();
		this.context = context;
		this.gridView = gridView;
		this.gridView.setOnScrollListener(scrollListener);
	}

	public void clear() {
		users.clear();
	}

	/**
	 * Only the photo URL is kept; the name and zh arguments are not stored on the user.
	 */
	public void addUser(String name, String zh, String photoUrl) {
		User u = new User();
		u.setPhotoUrl(photoUrl);
		users.add(u);
	}

	public int getCount() {
		return users.size();
	}

	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (position >= getCount()) {
			return null;
		}
		return users.get(position);

	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if(item == null){
			item = inflater.inflate(R.layout.book_item_adapter, null);
		}
		User user = (User) users.get(position);
		// The tag must be set before loading starts, because the callback finds this cell by the
		// same position value.
		item.setTag(position);
		ImageView image = (ImageView) item.findViewById(R.id.sItemIcon);
		// The default background is reset first, so a reused cell does not show the previous
		// position's photo while the new one loads.
		image.setBackgroundResource(R.drawable.rc_item_bg);
		String imageurl = user.getPhotoUrl();
		// Null or blank URLs start no load, and the cell keeps the default background.
		if (imageurl != null
				&& !imageurl.trim().equals("")) {
			loader.load(position, imageurl, callback );
		}
		return item;
	}

}
