/*
 * Plays a prepared board to game over, then follows the result screen and the high score kept in
 * the "DataSave" preferences. The game only returns a result after the delayed spawn, so each
 * check waits for it.
 */
package jp.elletor.sushi2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Result001ActivityTest {

    /**
     * Swipes right on a board whose right pair in row 0 merges (score 4) and leaves one empty cell,
     * between a 64 and a 128: the new 2 or 4 leaves no move.
     */
    static ShadowActivity.IntentForResult playToGameOver(Game001Activity game) {
        // Row 0 becomes empty, 64, 8, 4, and no other pair of neighbours is equal, before or after
        // the move.
        game.data01 = new int[] {64, 8, 2, 2,  128, 4, 16, 2,  2, 16, 4, 32,  4, 2, 32, 8};
        Game001ActivityTest.swipe(game, 100, 0);
        // The result screen is not started by the swipe itself; only the spawn that fills the last
        // empty cell ends the game.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        Game001ActivityTest.waitForSpawn();
        return shadowOf(game).getNextStartedActivityForResult();
    }

    static SharedPreferences data() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DataSave", Context.MODE_PRIVATE);
    }

    @Test
    public void gameOverSavesTheHighScoreAndShowsTheResult() {
        Game001Activity game = Game001ActivityTest.open(1);
        ShadowActivity.IntentForResult started = playToGameOver(game);

        // Preferences start empty in each test, so this first game's 4 becomes the stored high
        // score.
        assertEquals(4, data().getInt("HIGHSCORE", 0));
        assertEquals(Result001Activity.class.getName(), started.intent.getComponent().getClassName());
        // The result screen is started for result, with request code 1000.
        assertEquals(1000, started.requestCode);
        assertEquals(4, started.intent.getIntExtra("score", 0));

        Result001Activity result = Robolectric.buildActivity(Result001Activity.class, started.intent).setup().get();
        assertEquals("SCORE\n4", ((TextView) result.findViewById(R.id.score01)).getText().toString());
        result.findViewById(R.id.return01).performClick();
        assertTrue(result.isFinishing());

        assertFalse(game.isFinishing());
        // The result returns with RESULT_CANCELED and no data, which is enough to close the game.
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(game.isFinishing());
    }

    @Test
    public void highScoreIsKeptForTheNextGameAndOnlyABetterOneReplacesIt() {
        playToGameOver(Game001ActivityTest.open(1));
        Game001Activity next = Game001ActivityTest.open(1);
        assertEquals("HIGH\nSCORE\n4", Game001ActivityTest.text(next, R.id.highscore01));

        // A stored 100 beats the next game's 4, so it must survive that game over.
        data().edit().putInt("HIGHSCORE", 100).commit();
        playToGameOver(Game001ActivityTest.open(1));
        assertEquals(100, data().getInt("HIGHSCORE", 0));
    }
}
