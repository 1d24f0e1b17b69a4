/*
 * Main-thread step that, after a background call which only returns 1, picks the owner's users
 * with a non-blank photo URL, fills photoUsers and photoUrls from them and starts loadPhotos when
 * any were found.
 */
package com.raltalin.tasktoday.ui;

import android.os.AsyncTask;

import com.raltalin.tasktoday.model.User;

import java.util.ArrayList;

class BrowsePhotoTask extends AsyncTask {
	final BrowseByPhotoActivity owner;

	BrowsePhotoTask(BrowseByPhotoActivity browseByPhotoActivity) {
		super();
		owner = browseByPhotoActivity;
	}

	@Override
	protected void onPreExecute() {
	}

	protected Object loadData(String... params) {
		return 1;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object code) {
		super.onPostExecute(code);

		if (code != null) {
			if (owner.users.size() > 0) {
				for (User user : (ArrayList<User>) owner.users) {
					String url = user.getPhotoUrl();
					// E.g. users A (url "a"), B ("  ") and C (null) leave photoUsers = [A] and
					// photoUrls = ["a"].
					if (url == null || url.trim().equals(""))
						continue;
					owner.photoUsers.add(user);

				}

				int photoCount = owner.photoUsers.size();
				if (photoCount > 0) {
					owner.photoUrls = new String[photoCount];

					for (int i = 0; i < photoCount; i++) {
						User user = (User) owner.photoUsers.get(i);
						owner.photoUrls[i] = user.getPhotoUrl();
					}

				}

				// photoUrls stays null when no user has a URL, so nothing is loaded.
				if (owner.photoUrls != null && owner.photoUrls.length > 0) {
					owner.loadPhotos();
				}

			}

		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadData((String[]) params);
	}

}
