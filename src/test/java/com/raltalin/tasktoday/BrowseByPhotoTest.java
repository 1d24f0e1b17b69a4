package com.raltalin.tasktoday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Intent;
import android.os.Environment;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;

import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.ui.BrowseByPhotoActivity;

import companyserver.CompanyServer;

/** J35: from the org chart to the grid of photos (loaded from the server), and a tap to that person's details. */
@RunWith(RobolectricTestRunner.class)
public class BrowseByPhotoTest {

    @Test
    public void photoGridAndTapToDetails() {
        Harness.startServer();
        Harness.signIn("bob@demo.com", "secret2");
        TabOrganizationChart chart = Robolectric.buildActivity(TabOrganizationChart.class).setup().get();
        Harness.waitFor(() -> chart.findViewById(R.id.lly_byPhoto).getVisibility() == View.VISIBLE);
        chart.findViewById(R.id.lly_byPhoto).performClick();
        BrowseByPhotoActivity photos = CoreScreens.started(chart, BrowseByPhotoActivity.class);
        GridView grid = photos.findViewById(R.id.gridview);
        Harness.waitFor(() -> grid.getChildCount() == 4 && loaded(grid));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent details = shadowOf(photos).getNextStartedActivity();
        assertEquals(InfoPeople.class.getName(), details.getComponent().getClassName());
        assertEquals("u3", ((User) details.getSerializableExtra("data")).getUserId());
    }

    /** J35 with the photos kept on the SD card: a download that failed (server down) is fetched again later. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedDownloadIsFetchedAgain() throws Exception {
        CompanyServer server = Harness.startServer();
        Harness.signIn("bob@demo.com", "secret2");
        // loads the native graphics and their JNI constants on this thread: loader threads doing it at once crash the host
        BitmapFactory.decodeFile(File.createTempFile("none", ".png").getPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TabOrganizationChart chart = Robolectric.buildActivity(TabOrganizationChart.class).setup().get();
        Harness.waitFor(() -> chart.findViewById(R.id.lly_byPhoto).getVisibility() == View.VISIBLE);
        server.stop();
        chart.findViewById(R.id.lly_byPhoto).performClick();
        GridView down = CoreScreens.started(chart, BrowseByPhotoActivity.class).findViewById(R.id.gridview);
        File dir = new File(Environment.getExternalStorageDirectory(), "TaskTodayUserPhoto");
        Harness.waitFor(() -> down.getChildCount() == 4 && dir.exists());
        Thread.sleep(500);
        CompanyServer back = CompanyServer.start(URI.create(server.base()).getPort());
        chart.findViewById(R.id.lly_byPhoto).performClick();
        GridView grid = CoreScreens.started(chart, BrowseByPhotoActivity.class).findViewById(R.id.gridview);
        Harness.waitFor(() -> grid.getChildCount() == 4 && loaded(grid));
        back.stop();
    }

    /** Every cell shows a downloaded photo (120 px; the placeholder rc_item_bg is 48 px). */
    private static boolean loaded(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            Drawable bg = grid.getChildAt(i).findViewById(R.id.sItemIcon).getBackground();
            if (bg == null || bg.getIntrinsicWidth() <= 48) {
                return false;
            }
        }
        return true;
    }
}
