package jp.elletor.sushi2048;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The start menu: 通常版 opens Game001Activity in stage 1 (numbers), おすし版 in stage 2 (images).
 * Game001Activity's return01 comes back here.
 */
public class MainActivity extends AppCompatActivity {
    Button stage01;
    Button stage02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        stage01 = findViewById(R.id.stage01);
        stage02 = findViewById(R.id.stage02);

        stage01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGame(1);
            }
        });
        stage02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGame(2);
            }
        });
    }

    /**
     * Hands the screen size in pixels to Game001Activity, which takes a tenth of it as the swipe
     * threshold.
     */
    private void startGame(int stage){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Intent intent = new Intent(getApplication(), Game001Activity.class);
        intent.putExtra("width", metrics.widthPixels);
        intent.putExtra("height", metrics.heightPixels);
        intent.putExtra("stage", stage);
        startActivity(intent);
    }
}
