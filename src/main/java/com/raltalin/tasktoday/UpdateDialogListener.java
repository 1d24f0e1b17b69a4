package com.raltalin.tasktoday;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.raltalin.tasktoday.model.CheckVersion;

class UpdateDialogListener implements DialogInterface.OnClickListener {
	final Login login;
	private final CheckVersion version;

	UpdateDialogListener(Login login, CheckVersion version) {
		this.login = login;
		this.version = version;
	}

	/**
	 * Opens the new version's download target with ACTION_VIEW, as the version screen's download
	 * button does.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(version.getTarget());
		intent.setData(uri);
		login.startActivity(intent);
	}

}
