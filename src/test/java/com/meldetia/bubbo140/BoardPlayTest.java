/*
 * Drives the game board through taps and direct calls inside Robolectric. The tests check what a
 * clear does: which boxes drop and refill, the score and its panel, sounds, added time, and the
 * redeal when no move is left. Each test paints Host's checkerboard onto the activity's own board
 * array, places a small group, then taps it or calls checkMatch and turnMatched directly. Because
 * the array is the live one, later reads see the game's changes without fetching it again.
 * Host.idle moves the main looper's clock. Tests use it to pass the 200 ms gap between accepted
 * taps, or to let panels and dialogs close.
 */
package com.meldetia.bubbo140;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BoardPlayTest {

    @Test
    public void tapOnGroupClearsDropsRefillsAndScores() throws Exception {
        MainActivity activity = Host.start();
        // The copy is taken before clearGroupOfThree paints its reds and yellows, so its bottom
        // row holds checkerboard colours, not the groups.
        int[][] before = Host.copy(Host.checkerboard(activity));
        Host.clearGroupOfThree(activity);
        int[][] board = Host.board(activity);

        for (int column = 0; column < 10; column++) {
            for (int row = 0; row < 14; row++) {
                if (column == 0 || column == 1 || column == 2) {
                    // The red row is gone: each box above fell one row, one new box on top.
                    assertTrue(row == 0 ? Host.dealt(board[row][column])
                            : board[row][column] == before[row - 1][column]);
                } else if (row < 13 || column < 7) {
                    // Bottom-right cells in columns 7 to 9 are skipped because they hold the
                    // yellow group, which the copy never saw; every other cell outside the cleared
                    // columns must be untouched.
                    assertEquals(before[row][column], board[row][column]);
                }
            }
        }
        // A clear starts the pop sound, and Host makes every clip ten minutes long, so it is still
        // playing here.
        assertTrue(activity.bubble_pop.isPlaying());
        // Kept so that this player's release can be checked after the next clear replaces
        // activity.bubble_pop.
        MediaPlayer firstPop = activity.bubble_pop;
        GridView grid = activity.findViewById(R.id.gv_gamebaord);
        // Grid child positions are row * 10 + column: position 131 is the cleared cell at row 13,
        // column 1, which animates, while 135 at column 5 was not cleared and has no animation.
        assertNotNull(grid.getChildAt(13 * 10 + 1).getAnimation());
        assertNull(grid.getChildAt(13 * 10 + 5).getAnimation());
        // Three plain boxes score 3, with no combo or item multiplier.
        assertEquals("3", Host.text(activity, R.id.tv_total_score));
        assertEquals("SCORE\n+ 3", Host.text(activity, R.id.msg_box_content));
        View panel = activity.findViewById(R.id.lo_add_score_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Taps in the next 200 ms do nothing; then the yellow group clears.
        Host.tap(activity, 13, 8);
        // board is the activity's live array, so this read sees the state after the ignored tap.
        assertEquals(Constants.YELLOW, board[13][8]);
        Host.idle(200);
        Host.tap(activity, 13, 8);
        // The yellow group of three adds another 3: 3 + 3 = 6.
        assertEquals("6", Host.text(activity, R.id.tv_total_score));
        // The first pop sound is released once the second takes its place.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPop).getState());
        Host.idle(2000);
        // Two seconds after the last clear the score panel is hidden again.
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void tapOnGroupOfTwoChangesNothing() throws Exception {
        MainActivity activity = Host.start();
        int[][] board = Host.checkerboard(activity);
        // On the checkerboard (5,5) is purple and (5,6) is blue, and every neighbour of the pair
        // is purple or blue, so making both red gives a group of exactly two.
        board[5][5] = board[5][6] = Constants.RED;
        int[][] before = Host.copy(board);
        // One second of countdown runs first, so progress is below the 60000 start, and any added
        // time would show rather than be capped.
        Host.idle(1000);
        ProgressBar time = activity.findViewById(R.id.pb_gametime);
        int timeBefore = time.getProgress();

        Host.tap(activity, 5, 6);
        assertArrayEquals(before, board);
        assertEquals("0", Host.text(activity, R.id.tv_total_score));
        assertEquals(timeBefore, time.getProgress());
        // No pop player was ever created, so a group of two plays no sound.
        assertNull(activity.bubble_pop);
    }

    @Test
    public void timeItemAddsCappedTimeAndBonusItemDoublesScore() throws Exception {
        MainActivity activity = Host.start();
        int[][] board = Host.checkerboard(activity);
        board[13][0] = board[13][1] = Constants.RED;
        board[13][2] = Constants.TIME_ITEM_RED;
        // No time has passed since start, so this clear happens with the full 60000 ms left.
        Host.tap(activity, 13, 0);
        assertEquals("capped", 60000, Host.field(activity, "currentGameTime"));
        assertTrue(activity.bonus_effect.isPlaying());

        // Twenty seconds bring the countdown well under the cap, so the next time bonus is not
        // clipped; they also pass the 200 ms tap gap.
        Host.idle(20000);
        board = Host.checkerboard(activity);
        board[13][0] = board[13][1] = Constants.GREEN;
        board[13][2] = Constants.TIME_ITEM_GREEN;
        int timeBefore = (Integer) Host.field(activity, "currentGameTime");
        // Tapping the item itself clears its group just as tapping a plain box does.
        Host.tap(activity, 13, 2);
        // Below the cap, a time item adds 5000 ms.
        assertEquals(timeBefore + 5000, Host.field(activity, "currentGameTime"));

        Host.idle(200);
        board = Host.checkerboard(activity);
        board[13][0] = board[13][1] = Constants.RED;
        board[13][2] = Constants.BONUS_ITEM_RED;
        Host.tap(activity, 13, 0);
        // The bonus item doubles the three-cell clear to 6, so the total is 3 + 3 + 6 = 12.
        assertEquals("ITEM BONUS! x2\n+ 6", Host.text(activity, R.id.msg_box_content));
        assertEquals("12", Host.text(activity, R.id.tv_total_score));
        assertTrue(activity.bonus_effect.isPlaying());
    }

    @Test
    public void moveLeavingNoGroupDealsAgainAndSaysSo() throws Exception {
        MainActivity activity = Host.start();
        // The refill is random and can itself make a group: try until a move leaves none.
        for (int tries = 0; tries < 20 && !Host.latestDialog().isShowing(); tries++) {
            Host.idle(200);
            // Each try repaints the checkerboard and clears a red row of three; the drop leaves no
            // group unless the three new top boxes form one.
            int[][] board = Host.checkerboard(activity);
            board[13][0] = board[13][1] = board[13][2] = Constants.RED;
            Host.tap(activity, 13, 0);
        }
        Dialog dialog = Host.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("NO MORE MOVES!\n RESET GAME BOARD!", Host.text(dialog, R.id.msg_box_content));
        // Every one of the 140 cells holds a dealt code after the redeal, so nothing of the
        // checkerboard's purple remains.
        for (int[] row : Host.board(activity)) {
            for (int code : row) {
                assertTrue("newly dealt", Host.dealt(code));
            }
        }
        // isNoMoreMoves reports false for the newly dealt board.
        assertFalse(activity.isNoMoreMoves());
        // The message closes by itself within 1200 ms.
        Host.idle(1200);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameKindIsOneColourWithItsBonusAndTimeItems() {
        MainActivity activity = Host.launch();
        // Each row is one kind: a colour code, its bonus item code and its time item code. For
        // example, checkSameKind(1, 99) is true and checkSameKind(1, 93) is false.
        int[][] kinds = {{1, 94, 99}, {2, 93, 98}, {3, 92, 97}, {4, 91, 96}, {5, 90, 95}};
        for (int[] kind : kinds) {
            for (int target : kind) {
                for (int[] other : kinds) {
                    for (int code : other) {
                        // kind == other compares the row arrays by reference, so only codes from
                        // the same row count as one kind, in both argument orders.
                        assertEquals(target + " / " + code, kind == other,
                                activity.checkSameKind(target, code));
                    }
                }
                assertFalse(activity.checkSameKind(target, Constants.MATCHED));
            }
        }
        // MATCHED never matches anything, not even itself.
        assertFalse(activity.checkSameKind(Constants.MATCHED, Constants.MATCHED));
    }

    @Test
    public void floodFillCountsThroughItemsAndStopsAtEdges() throws Exception {
        MainActivity activity = Host.launch();
        int[][] board = Host.checkerboard(activity);
        // From the top-left corner through a bonus and a time item.
        board[0][0] = board[0][1] = board[2][2] = Constants.RED;
        board[1][1] = Constants.BONUS_ITEM_RED;
        board[2][1] = Constants.TIME_ITEM_RED;
        // A green L in the bottom-right corner checks that the search stays inside the board at
        // its last row and column.
        board[13][9] = board[12][9] = board[13][8] = Constants.GREEN;

        // The matched marks must be cleared before each search, or cells marked by an earlier
        // search are skipped.
        activity.resetGameGridMatched();
        // checkMatch takes the column, then the row. From row 0, column 0, the path (0,0), (0,1),
        // (1,1), (2,1), (2,2) links five cells, two of them items.
        assertEquals(5, activity.checkMatch(0, 0, 0, Constants.RED));
        activity.resetGameGridMatched();
        // Starting on the time item at row 2, column 1, with the item's own code, still reaches
        // the plain reds.
        assertEquals("from an item", 5, activity.checkMatch(1, 2, 0, Constants.TIME_ITEM_RED));
        activity.resetGameGridMatched();
        assertEquals(3, activity.checkMatch(9, 13, 0, Constants.GREEN));
        // With no reset between searches, the group's cells are already marked, so a second search
        // from its cell at row 13, column 8 finds 0.
        assertEquals("each cell counted once", 0, activity.checkMatch(8, 13, 0, Constants.GREEN));
    }

    @Test
    public void clearedCellsFillFromAboveAndRefillTheTop() throws Exception {
        MainActivity activity = Host.launch();
        int[][] board = Host.checkerboard(activity);
        // A U: column 0 keeps its row 11 box between two cleared cells, column 1 loses three.
        board[10][0] = board[12][0] = Constants.RED;
        board[10][1] = board[11][1] = board[12][1] = Constants.RED;
        int[][] before = Host.copy(board);
        activity.resetGameGridMatched();
        // The U links (10,0), (10,1), (11,1), (12,1) and (12,0); the blue box at (11,0) is not
        // part of it.
        assertEquals(5, activity.checkMatch(0, 10, 0, Constants.RED));

        // turnMatched drops the marked cells and scores them directly, without a tap.
        activity.turnMatched();
        assertEquals(before[13][0], board[13][0]);
        // Column 0's row 11 box falls past the cleared row 12 and lands there.
        assertEquals(before[11][0], board[12][0]);
        assertEquals(before[13][1], board[13][1]);
        for (int row = 0; row < 13; row++) {
            if (row < 2) {
                assertTrue(Host.dealt(board[row][0]));
            } else if (row < 12) {
                // Above the gap, column 0 shifts down by its two cleared cells.
                assertEquals(before[row - 2][0], board[row][0]);
            }
            if (row >= 3) {
                // Column 1 shifts down by its three cleared cells.
                assertEquals(before[row - 3][1], board[row][1]);
            } else {
                assertTrue(Host.dealt(board[row][1]));
            }
        }
        // Five cells reach the x2 combo tier: 5 × 2 = 10.
        assertEquals("five refilled, combo x2", "10", Host.text(activity, R.id.tv_total_score));
    }

    @Test
    public void comboTiersAndItemBonusMultiplyTheClearedCount() throws Exception {
        MainActivity activity = Host.launch();
        // These are the expected panels for each clear in turn; each one's last word is the points
        // that clear adds.
        String[] panels = {"SCORE\n+ 4", "COMBO BONUS x2\n+ 10", "COMBO BONUS x3\n+ 30",
                "COMBO BONUS x4\n+ 80", "ITEM BONUS! x2\nCOMBO BONUS x2\n+ 20"};
        // Cell counts for each clear; the last is five cells with one bonus item among them.
        int[] sizes = {4, 5, 10, 20, 5};
        int total = 0;
        for (int k = 0; k < sizes.length; k++) {
            // The checkerboard is repainted over the refilled board before each group, so leftover
            // refills cannot join it.
            int[][] board = Host.checkerboard(activity);
            for (int cell = 0; cell < sizes[k]; cell++) {
                // Cells fill row 13 from the left, then row 12, so 20 cells cover the bottom two
                // rows, and every group includes the tapped cell at row 13, column 0.
                board[13 - cell / 10][cell % 10] = Constants.RED;
            }
            if (k == 4) {
                // The bonus at row 13, column 4 doubles on top of the x2 combo: 5 × 2 × 2 = 20.
                board[13][4] = Constants.BONUS_ITEM_RED;
            }
            Host.tap(activity, 13, 0);
            String panel = Host.text(activity, R.id.msg_box_content);
            assertEquals(panels[k], panel);
            // The running totals are 4, 14, 44, 124 and 144.
            total += Integer.parseInt(panel.substring(panel.lastIndexOf(' ') + 1));
            assertEquals(String.valueOf(total), Host.text(activity, R.id.tv_total_score));
            // Waits out the 200 ms gap so that the next tap is accepted.
            Host.idle(200);
        }
    }
}
