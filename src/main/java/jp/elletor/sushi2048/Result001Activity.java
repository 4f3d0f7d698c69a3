package jp.elletor.sushi2048;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The result screen that Game001Activity opens at game over. It shows the final score from the
 * extra "score"; on its return Game001Activity closes too.
 */
public class Result001Activity extends AppCompatActivity {
    TextView score01;
    Button return01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result001);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        score01 = findViewById(R.id.score01);
        return01 = findViewById(R.id.return01);

        score01.setText("SCORE"+"\n"+getIntent().getIntExtra("score", 0));

        return01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
