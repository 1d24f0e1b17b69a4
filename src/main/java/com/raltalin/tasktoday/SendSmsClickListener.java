/*
 * Starts an ACTION_SENDTO intent with an smsto: URI built from the shown user's cell phone, so a
 * messaging app opens addressed to that number.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SendSmsClickListener implements View.OnClickListener {
	final InfoPeople infoPeople;

	SendSmsClickListener(InfoPeople people) {
		this.infoPeople = people;
	}

	public void onClick(View v) {
		Uri uri = Uri.parse("smsto:" + infoPeople.user.getCellPhone());
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
		infoPeople.startActivity(smsIntent);
	}
}
