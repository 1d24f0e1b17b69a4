/*
 * Signs in through the real Login screen and runs the LoadingActivity it starts for a result by
 * hand, then waits for the User table to fill. Robolectric only records started activities, so the
 * test builds LoadingActivity from the recorded intent and passes its result code and intent back
 * to Login. One stored user is then checked field by field.
 */
package com.raltalin.tasktoday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.widget.EditText;

import com.raltalin.tasktoday.data.sqlite.dao.UserDao;
import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.util.UserUtils;

/** J2's contact sync: after signing in through Login, ContactListTask fills the empty User table from the server. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

    @Test
    public void signInFillsTheUserTable() {
        Harness.startServer();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_organization)).setText("demo");
        ((EditText) login.findViewById(R.id.login_user_edit)).setText("dave@demo.com");
        ((EditText) login.findViewById(R.id.login_passwd_edit)).setText("secret4");
        login.findViewById(R.id.login_login_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, request.intent).setup().get();
        Harness.waitFor(loading::isFinishing);
        // This hands Login the sign-in result that a device would deliver after LoadingActivity
        // finished; the table fill is awaited only after it.
        shadowOf(login).receiveResult(request.intent, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());

        // 4 is the whole user list of the in-process server, so the wait ends only once the sync
        // has stored every user.
        Harness.waitFor(() -> new UserDao().count() == 4);
        User bob = new User();
        bob.setUserId("u2");
        bob = new UserDao().select(bob);
        assertEquals("李波", bob.getUserName());
        assertEquals("bob@demo.com", bob.getEmail());
        // The title line joins position and department with a comma.
        assertEquals("Engineer,R&D", UserUtils.userTitleLine(bob));
        // The contact list carries no photo url, so the details screen fetches the phones on the first open.
        assertEquals("", bob.getPhotoUrl());
    }
}
