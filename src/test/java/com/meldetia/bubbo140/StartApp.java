package com.meldetia.bubbo140;

import android.app.Dialog;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, from its manifest (BubboApplication, then
 * MainActivity) and prints what the screen shows. Not part of the test suite: the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Host.launch();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        GridView grid = activity.findViewById(R.id.gv_gamebaord);
        System.out.println("Board, 14 rows of 10 (1 red, 2 blue, 3 green, 5 yellow, 90-94 bonus, 95-99 time):");
        StringBuilder row = new StringBuilder();
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            row.append(String.format("%3d", (Integer) grid.getAdapter().getItem(position)));
            if (position % 10 == 9) {
                System.out.println(row);
                row.setLength(0);
            }
        }
        Dialog title = Host.latestDialog();
        System.out.println("Over it, the title screen (showing: " + title.isShowing() + "): high score "
                + Host.text(title, R.id.title_screen_highscore) + ", buttons START and SHARE");
    }
}
