/*
 * Opens InfoPeople for a contact stored locally with only a user ID, and checks that the screen
 * fetches the missing details from the server and shows them. It then checks that the five contact
 * rows start dial, SMS and compose intents, and that the photo opens full screen and closes on a
 * touch. Finally it checks that a second open uses the stored details. startServer gives fresh
 * data, and signIn sets up the session that the details request relies on.
 */
package com.raltalin.tasktoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalin.tasktoday.data.sqlite.dao.UserDao;
import com.raltalin.tasktoday.model.User;

import companyserver.CompanyServer;
import companyserver.Store;

/** J34: a person's details from the server, the call, SMS, work, home and mail rows, and the full-screen photo. */
@RunWith(RobolectricTestRunner.class)
public class InfoPeopleTest {

    @Test
    public void detailsRowsAndFullScreenPhoto() {
        CompanyServer server = Harness.startServer();
        Harness.signIn("alice@demo.com", "secret1");
        // Only the user ID is set, so the stored row lacks the details and photo URL that
        // InfoPeople has to fetch.
        User carol = new User();
        carol.setUserId("u3");
        // A stored row without photo (as the contact sync leaves it): the details are fetched.
        new UserDao().insert(new ArrayList<>(Arrays.asList(carol)));
        InfoPeople info = Robolectric.buildActivity(InfoPeople.class, new Intent().putExtra("data", carol)).setup().get();
        // The scroll view turns visible only once the details are shown, so waiting on it covers
        // the background request.
        Harness.waitFor(() -> info.findViewById(R.id.sv_info).getVisibility() == View.VISIBLE);
        assertEquals("陈静", text(info, R.id.tv_name));
        assertEquals("Carol Chen", text(info, R.id.tv_english_name));
        assertEquals("Sales Manager", text(info, R.id.tv_position));
        assertEquals("Sales", text(info, R.id.tv_department));
        assertEquals("carol@demo.com", text(info, R.id.tv_email));

        LinearLayout touch = info.findViewById(R.id.ll_touch);
        // Five rows: four phone-based rows checked in the loop, then the mail row.
        assertEquals(5, touch.getChildCount());
        assertEquals("Call 13800000003", ((TextView) touch.getChildAt(0).findViewById(R.id.tv_touch_info)).getText().toString());
        // actions and uris are parallel arrays: row i must start actions[i] with data uris[i]. The
        // SMS row uses ACTION_SENDTO with an smsto URI; the other three dial.
        String[] actions = { Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_DIAL, Intent.ACTION_DIAL };
        String[] uris = { "tel:13800000003", "smsto:13800000003", "tel:010-62000003", "tel:010-88000003" };
        for (int i = 0; i < 4; i++) {
            touch.getChildAt(i).findViewById(R.id.rl_touch).performClick();
            // Each click's intent is taken at once, since getNextStartedActivity removes it, so
            // the next iteration sees only its own.
            Intent sent = shadowOf(info).getNextStartedActivity();
            assertEquals(actions[i], sent.getAction());
            assertEquals(uris[i], sent.getData().toString());
        }
        touch.getChildAt(4).findViewById(R.id.rl_touch).performClick();
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(TabEmailCompose.class.getName(), mail.getComponent().getClassName());
        // The mail row opens compose with the compose extra set to composeFromInfo.
        assertEquals("composeFromInfo", mail.getStringExtra("compose"));

        // The photo arrives, and a tap on it opens it full screen; a touch there closes it.
        Harness.waitFor(() -> info.findViewById(R.id.iv_image).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.fl_image).performClick();
        InfoPeopleHead full = CoreScreens.started(info, InfoPeopleHead.class);
        assertNotNull(((ImageView) full.findViewById(R.id.iv_head)).getDrawable());
        // A single down event at (10,10), with equal down and event times, is enough to finish the
        // full-screen photo.
        long now = SystemClock.uptimeMillis();
        full.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(full.isFinishing());

        // The fetched details were stored: the next open shows them without asking the server.
        Harness.waitFor(() -> !new UserDao().select(carol).getPhotoUrl().isEmpty());
        // The phone number changes on the server only after the details were stored. The second
        // open still shows 13800000003, which proves it read the local row instead of asking the
        // server again.
        server.store().update("user", Store.where("userID", "u3"), Store.row("cellphone", "13900000003"));
        InfoPeople again = Robolectric.buildActivity(InfoPeople.class, new Intent().putExtra("data", carol)).setup().get();
        Harness.waitFor(() -> again.findViewById(R.id.sv_info).getVisibility() == View.VISIBLE);
        LinearLayout rows = again.findViewById(R.id.ll_touch);
        assertEquals("Call 13800000003", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_touch_info)).getText().toString());
    }

    /**
     * Reads a view's text by ID; each ID passed must belong to a TextView, or the cast throws.
     */
    private static String text(InfoPeople info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }
}
