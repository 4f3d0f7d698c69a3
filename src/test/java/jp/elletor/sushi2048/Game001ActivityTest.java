/*
 * Robolectric tests that drive Game001Activity through its intent extras and real touch events,
 * then read back its int[] board data01 and its layout views. open builds the activity for a fixed
 * 320×470 screen, swipe sends a down then a move event, waitForSpawn runs delayed main-looper
 * tasks, and cell maps a board index to the view named by row and column. Each test writes data01
 * directly before swiping, so it starts from a known board. MainActivityTest and
 * Result001ActivityTest reuse these helpers.
 */
package jp.elletor.sushi2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Game001ActivityTest {
    /**
     * A tenth of each size, 32 and 47 pixels, is the swipe threshold that the short-move test
     * probes from both sides.
     */
    static final int WIDTH = 320;
    static final int HEIGHT = 470;

    static Game001Activity open(int stage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game001Activity.class);
        intent.putExtra("width", WIDTH);
        intent.putExtra("height", HEIGHT);
        intent.putExtra("stage", stage);
        return Robolectric.buildActivity(Game001Activity.class, intent).setup().get();
    }

    /** Touches down, then moves by (dx, dy) pixels, as a finger does. */
    static void swipe(Game001Activity game, float dx, float dy) {
        // Both events start at (160, 300), so only the move's offset decides the direction; no
        // ACTION_UP is sent.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 300, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160 + dx, 300 + dy, 0));
    }

    static void waitForSpawn() {
        // Right after a swipe the new tile's cell is still blank, and it is filled only once this
        // wait runs the delayed task. The same wait lets the next swipe count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The board cell of index i (row i/4, column i%4), e.g. "textnumber" and 5 give textnumber22. */
    static <T extends View> T cell(Game001Activity game, String name, int i) {
        // Row and column are 1-based in the id, e.g. index 14 gives 14/4+1 = 4 and 14%4+1 = 3, so
        // "number43".
        int id = game.getResources().getIdentifier(name + (i / 4 + 1) + (i % 4 + 1), "id", game.getPackageName());
        return game.findViewById(id);
    }

    static String text(Game001Activity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void newGameShowsTitleScoresAndTwoTwos() {
        // commit writes synchronously, so the stored 300 is there when onCreate reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("DataSave", Context.MODE_PRIVATE)
                .edit().putInt("HIGHSCORE", 300).commit();
        Game001Activity game = open(1);

        assertEquals("2048\n通常版", text(game, R.id.title01));
        assertEquals("HIGH\nSCORE\n300", text(game, R.id.highscore01));
        assertEquals("SCORE\n0", text(game, R.id.score01));
        int twos = 0;
        for (int i = 0; i < 16; i++) {
            TextView number = cell(game, "textnumber", i);
            ImageView tile = cell(game, "number", i);
            if (number.getText().toString().equals("2")) {
                twos++;
                assertEquals(View.VISIBLE, tile.getVisibility());
            } else {
                assertEquals("", number.getText().toString());
                assertEquals(View.INVISIBLE, tile.getVisibility());
            }
        }
        assertEquals(2, twos);
    }

    /**
     * A board for a right swipe and what it leaves: row 0 merges both pairs, row 1 only the right
     * pair, row 2 slides over a gap and merges the middle pair, row 3 merges the left pair. The
     * new tiles merge no further. Score +28.
     */
    static final int[] BEFORE = {2, 2, 2, 2,  0, 4, 2, 2,  4, 4, 0, 8,  4, 4, 8, 16};
    /**
     * The gain is the sum of the new tiles: 4+4 in row 0, 4 in row 1, 8 in row 2 and 8 in row 3
     * make 28.
     */
    static final int[] AFTER = {0, 0, 4, 4,  0, 0, 4, 4,  0, 0, 8, 8,  0, 8, 8, 16};

    /** Index of the cell that holds column c of row r of BEFORE when it is turned to a direction. */
    static int turned(String direction, int r, int c) {
        // Column 3 of a BEFORE row is always put on the edge the swipe points to, e.g. "down" maps
        // c = 3 to index 12 + r on the bottom row, and "up" maps it to index r on the top row.
        switch (direction) {
            case "right": return r * 4 + c;
            case "left": return r * 4 + 3 - c;
            case "down": return c * 4 + r;
            default: return (3 - c) * 4 + r;
        }
    }

    /** Checks that board is expected plus one new 2 or 4 on a cell that expected leaves empty. */
    static int assertOneSpawned(int[] expected, int[] board) {
        int spawned = -1;
        for (int i = 0; i < 16; i++) {
            if (expected[i] == 0 && board[i] != 0) {
                assertEquals(-1, spawned);
                assertTrue(board[i] == 2 || board[i] == 4);
                spawned = i;
            } else {
                assertEquals(expected[i], board[i]);
            }
        }
        assertTrue(spawned >= 0);
        return spawned;
    }

    @Test
    public void swipesSlideAndMergeEachTileOnceInEveryDirection() {
        Game001Activity game = open(1);
        String[] directions = {"right", "left", "down", "up"};
        // 100 pixels is over both thresholds, 32 and 47.
        float[][] moves = {{100, 0}, {-100, 0}, {0, 100}, {0, -100}};
        for (int d = 0; d < 4; d++) {
            int[] before = new int[16];
            int[] after = new int[16];
            for (int i = 0; i < 16; i++) {
                before[turned(directions[d], i / 4, i % 4)] = BEFORE[i];
                after[turned(directions[d], i / 4, i % 4)] = AFTER[i];
            }
            // Only the board is replaced; the score carries over, so after the d-th direction it
            // reads 28 × (d + 1).
            game.data01 = before;
            swipe(game, moves[d][0], moves[d][1]);

            String message = directions[d];
            assertEquals(message, "SCORE\n" + 28 * (d + 1), text(game, R.id.score01));
            int spawned = assertOneSpawned(after, game.data01);
            // The spawned tile is already in data01 but not yet drawn.
            assertEquals(message, "", ((TextView) cell(game, "textnumber", spawned)).getText().toString());
            waitForSpawn();
            for (int i = 0; i < 16; i++) {
                TextView number = cell(game, "textnumber", i);
                assertEquals(message, game.data01[i] == 0 ? "" : "" + game.data01[i], number.getText().toString());
            }
        }
    }

    @Test
    public void swipesThatCannotMoveAreShortOrComeTooSoonAreIgnored() {
        Game001Activity game = open(1);
        // A lone 2 in the top right corner cannot move right, so that swipe changes nothing and
        // adds no tile.
        int[] board = {0, 0, 0, 2,  0, 0, 0, 0,  0, 0, 0, 0,  0, 0, 0, 0};
        game.data01 = board.clone();

        swipe(game, 100, 0);
        assertArrayEquals("nothing can move right", board, game.data01);
        // 31 and 47 − 1 = 46 pixels, each one short of its threshold.
        swipe(game, -(WIDTH / 10 - 1), 0);
        swipe(game, 0, HEIGHT / 10 - 1);
        assertArrayEquals("short moves", board, game.data01);

        // Exactly 32 pixels counts, so the threshold is reached at equality.
        swipe(game, -WIDTH / 10, 0);
        int[] left = {2, 0, 0, 0,  0, 0, 0, 0,  0, 0, 0, 0,  0, 0, 0, 0};
        assertOneSpawned(left, game.data01);
        int[] moved = game.data01.clone();
        // No waitForSpawn came after the left move, so this swipe is dropped although the 2 at
        // index 0 could move right.
        swipe(game, 100, 0);
        assertArrayEquals("too soon", moved, game.data01);
    }

    /** Row 3's two 1024s merge into a 2048, which leaves the board. */
    @Test
    public void stage2DrawsTileImagesAndRemoves2048() {
        Game001Activity game = open(2);
        // Only row 3 can move right: 1024, 1024, 8, 16 becomes 2048, 8, 16, and the 2048 is then
        // cleared, scoring 2048.
        game.data01 = new int[] {2, 4, 8, 16,  32, 64, 128, 256,  512, 1024, 2, 4,  1024, 1024, 8, 16};
        swipe(game, 100, 0);

        // The new tile lands on index 12 or 13, but without waitForSpawn it is not drawn, so both
        // cells stay invisible.
        int[] drawn = {2, 4, 8, 16,  32, 64, 128, 256,  512, 1024, 2, 4,  0, 0, 8, 16};
        int[] images = {R.drawable.image001, R.drawable.image002, R.drawable.image003, R.drawable.image004,
                R.drawable.image005, R.drawable.image006, R.drawable.image007, R.drawable.image008,
                R.drawable.image009, R.drawable.image010};
        for (int i = 0; i < 16; i++) {
            ImageView tile = cell(game, "number", i);
            if (drawn[i] == 0) {
                assertEquals("cell " + i, View.INVISIBLE, tile.getVisibility());
            } else {
                assertEquals("cell " + i, View.VISIBLE, tile.getVisibility());
                // A tile 2^k uses image k, e.g. 16 has 4 trailing zeros and maps to image004; 1024
                // maps to image010.
                int image = images[Integer.numberOfTrailingZeros(drawn[i]) - 1];
                assertEquals("cell " + i, image, shadowOf(tile.getDrawable()).getCreatedFromResId());
            }
        }
        assertEquals("SCORE\n2048", text(game, R.id.score01));
    }

    @Test
    public void returnClosesTheGameAndDropsTheTileImages() {
        Game001Activity game = open(2);
        // After the return button, every one of the 16 tile views has no drawable left.
        game.findViewById(R.id.return01).performClick();
        assertTrue(game.isFinishing());
        for (int i = 0; i < 16; i++) {
            assertNull("cell " + i, ((ImageView) cell(game, "number", i)).getDrawable());
        }
    }
}
