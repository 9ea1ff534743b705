package com.meldetia.bubbo140;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Launches the app in Robolectric as its manifest joins it, and lets a test set the board. */
final class Host {
    private Host() {
    }

    static ActivityController<MainActivity> launchController() {
        // Robolectric reads no sound file: it plays any clip as 10 minutes long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        return controller;
    }

    static MainActivity launch() {
        return launchController().get();
    }

    /** Launches and presses the title screen's start button. */
    static MainActivity start() {
        MainActivity activity = launch();
        latestDialog().findViewById(R.id.btn_title_screen_start_game).performClick();
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the countdown out. View animations move Robolectric's clock, so ticks drift. */
    static void runOutOfTime(MainActivity activity) throws Exception {
        for (int tick = 0; tick < 1000 && !(Boolean) field(activity, "isGameEnded"); tick++) {
            idle(100);
        }
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Object root, int id) {
        TextView view = root instanceof Dialog ? ((Dialog) root).findViewById(id)
                : ((MainActivity) root).findViewById(id);
        return view.getText().toString();
    }

    /** The board array the adapter shows, [row][column]. */
    static int[][] board(MainActivity activity) throws Exception {
        return (int[][]) field(activity, "gameGridData");
    }

    static Object field(MainActivity activity, String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    /**
     * Fills the board with purple and blue in a checkerboard, where no two neighbours match, and
     * returns it for the test to place its groups on.
     */
    static int[][] checkerboard(MainActivity activity) throws Exception {
        int[][] board = board(activity);
        for (int row = 0; row < 14; row++) {
            for (int column = 0; column < 10; column++) {
                board[row][column] = (row + column) % 2 == 0 ? Constants.PURPLE : Constants.BLUE;
            }
        }
        return board;
    }

    /** Clears a red group of three at the bottom left, beside a yellow group that stays. */
    static void clearGroupOfThree(MainActivity activity) throws Exception {
        int[][] board = checkerboard(activity);
        for (int column = 0; column < 3; column++) {
            board[13][column] = Constants.RED;
            board[13][column + 7] = Constants.YELLOW;
        }
        tap(activity, 13, 0);
    }

    /** Whether the code is one genBox deals: red, blue, green, yellow or an item. */
    static boolean dealt(int code) {
        return code == 1 || code == 2 || code == 3 || code == 5 || (code >= 90 && code <= 99);
    }

    static void tap(MainActivity activity, int row, int column) {
        GridView grid = activity.findViewById(R.id.gv_gamebaord);
        int position = row * 10 + column;
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    static int[][] copy(int[][] board) {
        int[][] copy = new int[board.length][];
        for (int row = 0; row < board.length; row++) {
            copy[row] = board[row].clone();
        }
        return copy;
    }
}
