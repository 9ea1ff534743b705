/*
 * Plays whole rounds through the title screen and the end dialog in Robolectric: starting the
 * countdown, running it out, storing the high score, starting the next game, sharing, and ending a
 * round on pause or back. Host.start presses the title's start button, and Host.runOutOfTime idles
 * until the activity's isGameEnded flag is set. After that, Host.latestDialog returns the end
 * dialog. Clearing one red group of three before time runs out gives each round a known score of
 * 3.
 */
package com.meldetia.bubbo140;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {

    /**
     * Returns the countdown's remaining milliseconds as the progress bar shows them.
     */
    private static int time(MainActivity activity) {
        return ((ProgressBar) activity.findViewById(R.id.pb_gametime)).getProgress();
    }

    /** The text of the ACTION_SEND that the share chooser was started with. */
    private static String sharedText(MainActivity activity) {
        // getNextStartedActivity takes the recorded intent off Robolectric's queue, so each call
        // sees the next activity started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Bubbo140", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void startClosesTitleAndCountsDownWithTheClockPlaying() {
        MainActivity activity = Host.launch();
        Dialog title = Host.latestDialog();
        title.findViewById(R.id.btn_title_screen_start_game).performClick();
        assertFalse(title.isShowing());
        // A round starts with 60000 ms on the clock and a score of 0.
        assertEquals(60000, time(activity));
        assertEquals("0", Host.text(activity, R.id.tv_total_score));
        assertTrue(activity.clock_bg.isPlaying());
        assertTrue(activity.clock_bg.isLooping());
        // The first tick lands within 10 ms, and each tick takes off 100 ms: 60000, then 59900,
        // then 59800 after 100 ms more.
        Host.idle(10);
        assertEquals(59900, time(activity));
        Host.idle(100);
        assertEquals(59800, time(activity));
    }

    @Test
    public void titleShareOpensChooserWithTheGameText() {
        MainActivity activity = Host.launch();
        Host.latestDialog().findViewById(R.id.btn_title_screen_share).performClick();
        assertTrue(sharedText(activity).startsWith("BUBBO140 - THE BEST BUBBLE PUZZLE GAME"));
    }

    @Test
    public void timeUpStopsClockSavesHighScoreAndShowsEndDialog() throws Exception {
        MainActivity activity = Host.start();
        Host.clearGroupOfThree(activity);
        Host.runOutOfTime(activity);
        assertFalse(activity.clock_bg.isPlaying());
        // The round's 3 beats the empty store, so it is saved as the high score.
        assertEquals(3, BubboSharedPreference.getHighScore(activity));
        Dialog end = Host.latestDialog();
        assertTrue(end.isShowing());
        assertEquals("3", Host.text(end, R.id.msg_box_score));
        assertEquals("3", Host.text(end, R.id.msg_box_highscore));
        View next = end.findViewById(R.id.btn_msg_box_next_game);
        assertFalse(next.isEnabled());
        // The next-game button stays disabled for the end dialog's first 1500 ms.
        Host.idle(1500);
        assertTrue(next.isEnabled());
    }

    @Test
    public void lowerScoreLeavesTheStoredHighScore() throws Exception {
        // The stored 50 is higher than the round's 3.
        BubboSharedPreference.setHighScore(null, 50);
        MainActivity activity = Host.start();
        Host.clearGroupOfThree(activity);
        Host.runOutOfTime(activity);
        assertEquals(50, BubboSharedPreference.getHighScore(activity));
        assertEquals("50", Host.text(Host.latestDialog(), R.id.msg_box_highscore));
    }

    @Test
    public void nextGameStartsAFreshRoundAlsoWhenTheAdIsAsked() throws Exception {
        MainActivity activity = Host.start();
        // The third next game asks the ad stand-in first; no ad loads, so the round starts.
        for (int game = 1; game <= 3; game++) {
            Host.clearGroupOfThree(activity);
            Host.runOutOfTime(activity);
            // Waits out the 1500 ms before the next-game button is enabled.
            Host.idle(1500);
            Dialog end = Host.latestDialog();
            end.findViewById(R.id.btn_msg_box_next_game).performClick();
            assertFalse(end.isShowing());
            assertEquals("0", Host.text(activity, R.id.tv_total_score));
            assertEquals(60000, time(activity));
            for (int[] row : Host.board(activity)) {
                for (int code : row) {
                    assertNotEquals("the checkerboard's purple is dealt away", Constants.PURPLE, code);
                }
            }
        }
    }

    @Test
    public void endDialogShareOpensChooserWithTheRoundScore() throws Exception {
        MainActivity activity = Host.start();
        Host.clearGroupOfThree(activity);
        Host.runOutOfTime(activity);
        // The end dialog's share text carries the round's score of 3.
        Host.latestDialog().findViewById(R.id.btn_msg_box_share).performClick();
        assertTrue(sharedText(activity).endsWith("I scored 3 just now! How about you?"));
    }

    @Test
    public void pauseEndsTheRoundAndBackAlsoClosesTheScreen() {
        // The controller is kept so that the activity can be paused through its lifecycle.
        ActivityController<MainActivity> screen = Host.launchController();
        Host.latestDialog().findViewById(R.id.btn_title_screen_start_game).performClick();
        Host.idle(1000);
        // Pausing mid-round ends it: 100 ms later the latest dialog is the end dialog, with its
        // score field.
        screen.pause();
        Host.idle(100);
        assertNotNull(Host.latestDialog().findViewById(R.id.msg_box_score));

        MainActivity activity = Host.start();
        Host.idle(1000);
        // Back both finishes the activity and still shows the end dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Host.idle(100);
        Dialog end = Host.latestDialog();
        assertTrue(end.isShowing());
        assertNotNull(end.findViewById(R.id.msg_box_score));
    }

    @Test
    public void highScoreBeatenInARoundShowsOnTheNextLaunch() throws Exception {
        // The high score saved in one activity's round is read by the title of a new launch, so it
        // persists between launches.
        MainActivity first = Host.start();
        Host.clearGroupOfThree(first);
        Host.runOutOfTime(first);
        first.finish();
        Host.launch();
        assertEquals("3", Host.text(Host.latestDialog(), R.id.title_screen_highscore));
    }

    @Test
    public void messageDialogUsesDefaultThemeAndStaysUntilTappedForItsListener() {
        MainActivity activity = Host.launch();
        // The listener's next-game callback dismisses the dialog it is given.
        AlertUtil.showDialog(activity, "HELLO", new AlertUtil.DialogCloseListener() {
            @Override
            public void onNextGameClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onShareClick() {
            }
        });
        Dialog dialog = Host.latestDialog();
        assertEquals("HELLO", Host.text(dialog, R.id.msg_box_content));
        // Unlike the full-screen title, this dialog floats, as the default theme makes it.
        assertTrue(dialog.getWindow().isFloating());
        // A minute passing leaves the dialog open, so it does not close by itself.
        Host.idle(60000);
        assertTrue(dialog.isShowing());
        // Tapping the message closes the dialog; the listener here is what dismisses it, in
        // onNextGameClick.
        dialog.findViewById(R.id.msg_box_content).performClick();
        assertFalse(dialog.isShowing());
    }
}
