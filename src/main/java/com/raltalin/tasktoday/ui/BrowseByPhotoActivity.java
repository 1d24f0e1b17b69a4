/*
 * Full-screen grid of user photos. onCreate takes the user list from the "userList" extra and
 * starts BrowsePhotoTask, which keeps users with a photo URL in photoUsers, copies their URLs into
 * photoUrls in the same order and calls loadPhotos; that clears the adapter and runs
 * LoadPhotosRunnable on a new thread. Tapping a cell opens InfoPeople with the user at that
 * position.
 */
package com.raltalin.tasktoday.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.raltalin.tasktoday.InfoPeople;
import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.image2.BaseActivity;
import com.raltalin.tasktoday.image2.PhotoGridAdapter;
import com.raltalin.tasktoday.model.User;

import java.util.ArrayList;

public class BrowseByPhotoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {


	ArrayList users = new ArrayList();
	/**
	 * Kept in the same order as photoUrls, which addAllPhotos adds to the grid, so position i
	 * refers to the same user in both.
	 */
	ArrayList photoUsers = new ArrayList();

	String[] photoUrls;
	PhotoGridAdapter photoAdapter;
	GridView gridView;
	private String emptyText = "";

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags and feature requests must come before setContentView, so they precede it
		// here.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book);
		users = (ArrayList) this.getIntent().getSerializableExtra("userList");
		gridView = (GridView) findViewById(R.id.gridview);
		photoAdapter = new PhotoGridAdapter(this, gridView);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(this);
		ActivityStack.getInstance().addActivity(this);
		BrowsePhotoTask browsePhotoTask= new BrowsePhotoTask(this);
		browsePhotoTask.execute(new String[] { "" });
	}

	public void addAllPhotos() {
		for (int i = 0; i < photoUrls.length; i++) {
			photoAdapter.addUser("", "", photoUrls[i]);
		}

	}



	@Override
	protected void onMessageReceived(int taskId) {
		switch (taskId) {
			case 65537: {
				photoAdapter.notifyDataSetChanged();
			}
			break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		if (photoUrls != null && photoUrls.length > 0) {
			Intent intent = new Intent(this, InfoPeople.class);
			User user = (User) photoUsers.get(index);
			intent.putExtra("data", user);
			startActivity(intent);

		}

	}
   final void loadPhotos() {
		photoAdapter.clear();
		new Thread(new LoadPhotosRunnable(this)).start();
	}

}
