package com.raltalin.tasktoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void showsFormAndChecksEmptyFields() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_login_btn).getVisibility());
        assertTrue(((TextView) login.findViewById(R.id.tv_version)).getText().toString()
                .startsWith(login.getString(R.string.version)));

        ((EditText) login.findViewById(R.id.edt_organization)).setText("");
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals(login.getString(R.string.login_error_org), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edt_organization)).setText("demo");
        ((EditText) login.findViewById(R.id.login_user_edit)).setText("alice@demo.com");
        ((EditText) login.findViewById(R.id.login_passwd_edit)).setText("");
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals(login.getString(R.string.login_error_content), ShadowToast.getTextOfLatestToast());
    }
}
