/*
 * Launches the menu from the package's launcher intent rather than by class name, clicks both
 * buttons and checks the extras each passes to Game001Activity. The last intent, for stage 2, then
 * opens a game to check the image version's title and first tiles.
 */
package jp.elletor.sushi2048;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherMenuStartsEitherVersionOfTheGame() throws Exception {
        // Resolves the launcher entry from the manifest, so the test also checks which activity is
        // launched.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("jp.elletor.sushi2048");
        Activity menu = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch)
                .setup().get();
        DisplayMetrics metrics = menu.getResources().getDisplayMetrics();

        Intent game = null;
        int stage = 0;
        // stage counts up with the ids, so stage01 must start stage 1 and stage02 stage 2.
        for (int id : new int[] {R.id.stage01, R.id.stage02}) {
            stage++;
            Button button = menu.findViewById(id);
            assertEquals(stage == 1 ? "通常版" : "おすし版", button.getText().toString());
            button.performClick();
            // Each call takes the oldest started intent off the queue, so each click's intent is
            // read once.
            game = shadowOf(menu).getNextStartedActivity();
            assertEquals(Game001Activity.class.getName(), game.getComponent().getClassName());
            assertEquals(metrics.widthPixels, game.getIntExtra("width", 0));
            assertEquals(metrics.heightPixels, game.getIntExtra("height", 0));
            assertEquals(stage, game.getIntExtra("stage", 0));
        }

        Game001Activity sushi = Robolectric.buildActivity(Game001Activity.class, game).setup().get();
        assertEquals("2048\nおすし版", Game001ActivityTest.text(sushi, R.id.title01));
        int shown = 0;
        for (int i = 0; i < 16; i++) {
            ImageView tile = Game001ActivityTest.cell(sushi, "number", i);
            if (tile.getVisibility() == View.VISIBLE) {
                shown++;
                // A new game holds only 2s, and a 2 is drawn as image001.
                assertEquals(R.drawable.image001, shadowOf(tile.getDrawable()).getCreatedFromResId());
            }
        }
        assertEquals(2, shown);
    }
}
