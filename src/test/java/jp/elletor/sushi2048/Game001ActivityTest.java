package jp.elletor.sushi2048;

import static org.junit.Assert.assertEquals;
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
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 300, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160 + dx, 300 + dy, 0));
    }

    static void waitForSpawn() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The board cell of index i (row i/4, column i%4), e.g. "textnumber" and 5 give textnumber22. */
    static <T extends View> T cell(Game001Activity game, String name, int i) {
        int id = game.getResources().getIdentifier(name + (i / 4 + 1) + (i % 4 + 1), "id", game.getPackageName());
        return game.findViewById(id);
    }

    static String text(Game001Activity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void newGameShowsTitleScoresAndTwoTwos() {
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
}
