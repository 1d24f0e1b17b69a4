/*
 * Click handler that opens the email compose screen from the people-info screen, passing that
 * screen's user and a compose marker, and asks for a result.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.view.View;

class ComposeFromInfoListener implements View.OnClickListener {

	final InfoPeople people;
	
	ComposeFromInfoListener(InfoPeople p) {
		people = p;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(people,TabEmailCompose.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("compose", "composeFromInfo");
		intent.putExtra("user", people.user);
		// Request code 15 comes back to the people screen's onActivityResult when the compose
		// screen finishes.
		people.startActivityForResult(intent, 15);
	}

}
