/*
 * Background fetch of new mail: it starts from the newest stored inbox post, or a new post with id
 * "0" and today's date when none exists, and asks PostSync.loadPost for what follows. Back on the
 * main thread, the "tempRefresh" list in the result map decides whether a notification appears;
 * its count goes into the title, the first post's subject into the text, and tapping it opens
 * TabEmail.
 */
package com.raltalin.tasktoday.service2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.TabEmail;
import com.raltalin.tasktoday.service.PostSync;
import com.raltalin.tasktoday.data.sqlite.dao.PostDao;
import com.raltalin.tasktoday.model.Page;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.ParseException;

class RefreshEmailTask extends AsyncTask {

	final RefreshEmail owner;

	RefreshEmailTask(RefreshEmail refreshEmail) {
		super();
		this.owner = refreshEmail;
	}
	@Override
	protected void onPreExecute() {}
	protected Object loadNewestPost(String... params) {
		// Null when any exception is caught; onPostExecute then does nothing.
		Object result = null;

		try {
			PostDao postDao = new PostDao();
			Post post = postDao.getTheNewestPost("inbox");
			if (post == null) {
				post = new Post();
				post.setId("0");
				post.setDate(DateUtil.formatDate(new Date()));
			}
			PostSync postSync = new PostSync();
			result = postSync.loadPost(post);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Works because RefreshEmail passes a String[] to execute.
		return loadNewestPost((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result != null) {
			// The result must be a map with a Page under "page" and an ArrayList of posts under
			// "tempRefresh"; the casts fail otherwise.
			@SuppressWarnings("unchecked")
			HashMap<String, Object> resultNew = (HashMap<String, Object>) result;
			Page page = new Page(1, 20);
			PostDao postDao = new PostDao();
			ArrayList<Post> tempRefresh = new ArrayList<Post>();
			Page fetchedPage = (Page) resultNew.get("page");

			page.setIsNewNum(fetchedPage.getIsNewNum());
			page.setTotal(fetchedPage.getTotal());

			@SuppressWarnings("unchecked")
			ArrayList<Post> posts = (ArrayList<Post>) resultNew
					.get("tempRefresh");
			if (posts.size() > 0) {
				NotificationManager manager = (NotificationManager) this.owner.context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// For three new posts the title is the newemail string followed by "(3)".
				String title = this.owner.context.getResources().getString(R.string.newemail)
						+ "(" + posts.size() + ")";
				long when = System.currentTimeMillis();// 通知产生的时间
				Notification notification = new Notification(R.drawable.nitify,
						title, when);
				Context appContext = this.owner.context.getApplicationContext();

				CharSequence subject = posts.get(0).getSubject();
				CharSequence body = "";
				Intent notificationIntent = new Intent();
				notificationIntent.setClass(this.owner.context, TabEmail.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						appContext, 0, notificationIntent, 0);
				notification.setLatestEventInfo(appContext, subject, body,
						contentIntent);
				// A fixed id of 1 makes each new notification replace the one already shown
				// instead of stacking.
				manager.notify(1, notification);

			}

		}
	}

}
