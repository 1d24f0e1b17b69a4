package com.raltalin.tasktoday;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class WorkPhoneListener implements View.OnClickListener {
	final InfoPeople infoPeople;

	WorkPhoneListener(InfoPeople people) {
		this.infoPeople = people;
	}

	/**
	 * ACTION_DIAL with a tel: URI opens the dialer with the shown user's work phone number.
	 */
	public void onClick(View v) {
		Uri uri = Uri.parse("tel:" + infoPeople.user.getWorkPhone());
		Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
		infoPeople.startActivity(dialIntent);
	}
}
