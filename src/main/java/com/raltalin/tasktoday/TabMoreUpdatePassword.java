/*
 * Changes the signed-in user's password. It first checks the old, new and confirm fields on the
 * device, then posts the email, old password and new password under request code 10. The JSON
 * status in the reply picks the outcome. On status 1 it shows a toast and closes the screens it
 * can reach through their static instance fields. It also empties the login password field and the
 * stored password, so the user must sign in again. Any other status shows a dialog with the reason
 * the server gave.
 */
package com.raltalin.tasktoday;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.json.JsonParser;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.KeyboardUtil;
import com.raltalin.tasktoday.util.UserPrefs;
import com.raltalin.tasktoday.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TabMoreUpdatePassword extends BaseActivity {
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    private void initViews() {
        oldPasswordInput = (EditText) findViewById(R.id.et_old_pwd);
        newPasswordInput = (EditText) findViewById(R.id.et_new_pwd);
        confirmPasswordInput = (EditText) findViewById(R.id.et_new_pwd_confirm);
    }

    /**
     * Gathers the three password fields so hideKeyboard can dismiss the keyboard for whichever
     * one has focus.
     */
    private ArrayList collectInputs() {
        ArrayList<View> inputs = new ArrayList<View>();
        inputs.add(oldPasswordInput);
        inputs.add(newPasswordInput);
        inputs.add(confirmPasswordInput);
        return inputs;
    }

    /**
     * Reaches other screens only through their static fields, and each one is used only if it is
     * not null. The email and note tabs are reset, and the More tab and main frame are closed.
     * Code 23 also closes Login. Any other code keeps Login open, clears its password field,
     * focuses the user field and empties the stored password. In this class the method is only
     * called with 24.
     */
    private void returnToLogin(int requestCode) {
        if (TabEmail.instance != null) {
            TabEmail.reset();
        }
        if (TabNote.currentInstance != null) {
            TabNote.resetState();
        }
        if (TabMore.instance != null) {
            TabMore.instance.finish();
        }
        if (MainFrame.instance != null) {
            MainFrame.instance.finish();
        }
        if (requestCode == 23) {
            if (Login.instance != null) {
                Login.instance.finish();
            }
        } else {
            if (Login.instance != null && Login.passwordEdit != null) {
                Login.passwordEdit.setText("");
            }
            if (Login.instance != null && Login.userEdit != null) {
                Login.userEdit.requestFocus();
            }
            UserPrefs.setPassword(this, "");
        }
    }

    @Override
    protected Object fetchData(int requestCode) {
        Object result = "";
        List<BasicNameValuePair> nameValuePairs = null;
        switch (requestCode) {
            case 10:
                nameValuePairs = new ArrayList<BasicNameValuePair>();
                // The confirm field is never sent. btn_submit has already checked that it matches
                // the new password.
                nameValuePairs.add(new BasicNameValuePair("Email", UserUtils.CURRENT_USER.getEmail()));
                nameValuePairs.add(new BasicNameValuePair("OriginalPassword", oldPasswordInput.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("NewPassword", newPasswordInput.getText().toString()));
                result = HttpClient.post(ApiUrls.updatePasswordUrl(), nameValuePairs);
                break;
        }
        return result;
    }

    @Override
    protected void onSuccess(Object result, int requestCode) {
        switch (requestCode) {
            case 10:
                AlertDialog.Builder dialog = null;
                // A status of 1 counts as success. Any other status means the reason is read from
                // the same reply.
                if (JsonParser.parseStatus(result.toString()) == 1) {
                    Toast.makeText(this, getString(R.string.password_reset_success), Toast.LENGTH_SHORT).show();
                    // Passing 24 instead of 23 keeps the Login screen alive so the user can sign
                    // in with the new password.
                    returnToLogin(24);
                    finish();
                } else {
                    String error_msg = JsonParser.parseReason(result.toString());
                    dialog = new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle(getString(R.string.password_reset_failed)).setMessage(error_msg);
                    dialog.create().show();
                }
                break;
        }
    }

    public void btn_main_back(View v) {
        finish();
    }

    public void btn_submit(View v) {
        String oldpwd = oldPasswordInput.getText().toString();
        String newpwd = newPasswordInput.getText().toString();
        String newpwd_con = confirmPasswordInput.getText().toString();

        // The checks run in order and only the first one that fails shows a message. Example: old
        // "abc", new "abc12", confirm "abc12" stops at the length check, before the same-password
        // check. Old "x", new "secret1", confirm "secret2" passes the length and same-password
        // checks and stops at the mismatch check.
        if (oldpwd.length() == 0) {
            Toast.makeText(this, getString(R.string.old_pwd_not_null), Toast.LENGTH_SHORT).show();
        } else if (newpwd.length() == 0) {
            Toast.makeText(this, getString(R.string.new_pwd_not_null), Toast.LENGTH_SHORT).show();
        } else if (newpwd_con.length() == 0) {
            Toast.makeText(this, getString(R.string.new_pwd_confirm_not_null), Toast.LENGTH_SHORT).show();
        } else if (newpwd.length() < 6 || newpwd_con.length() < 6) {
            Toast.makeText(this, getString(R.string.passwordmorethan6), Toast.LENGTH_SHORT).show();
        } else if (oldpwd.equals(newpwd)) {
            Toast.makeText(this, getString(R.string.passwordscannotbesame), Toast.LENGTH_SHORT).show();
        } else if (!newpwd.equals(newpwd_con)) {
            Toast.makeText(this, getString(R.string.passwordsnotmatch), Toast.LENGTH_SHORT).show();
        } else {
            // All three fields are passed because any one of them may be the field the keyboard
            // belongs to.
            KeyboardUtil.hideKeyboard(this, collectInputs());
            // Uses code 10, the code fetchData and onSuccess switch on.
            startRequestWithProgress(this, 10, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_more_updatepassword);
        // Keeps the soft keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A zero repeat count makes a held back key finish the screen only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }
}
