/*
 * Launches the app in Robolectric and checks the first screen: the application class from the
 * manifest, a 140-cell board of dealt codes, and the title dialog drawn over it.
 */
package com.meldetia.bubbo140;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsBoardUnderFullScreenTitleWithHighScore() {
        MainActivity activity = Host.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BubboApplication);

        GridView grid = activity.findViewById(R.id.gv_gamebaord);
        // Fourteen rows of ten give 140 grid children.
        assertEquals(140, grid.getChildCount());
        for (int position = 0; position < 140; position++) {
            int code = (Integer) grid.getAdapter().getItem(position);
            assertTrue("code " + code, Host.dealt(code));
        }

        Dialog title = Host.latestDialog();
        assertTrue(title.isShowing());
        // No round has been played in this test, so the stored high score reads 0.
        assertEquals("0", Host.text(title, R.id.title_screen_highscore));
        WindowManager.LayoutParams window = title.getWindow().getAttributes();
        // Both window dimensions match the parent, and the decor is as wide as the activity's, so
        // the title covers the whole screen.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.height);
        assertEquals(activity.getWindow().getDecorView().getWidth(),
                title.getWindow().getDecorView().getWidth());
    }
}
