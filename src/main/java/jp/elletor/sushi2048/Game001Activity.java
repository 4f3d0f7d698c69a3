/*
 * Runs a 4x4 sliding-tile merge game in a portrait Android activity. The board lives in data01. A
 * swipe seen in onTouchEvent and checkTap is first tested by the matching checkAnswer method, then
 * applied by the matching calculate method, which adds merged values to score and redraws through
 * updateScreen. After that, insertnumber drops a new 2 or 4 and redraws again after a 500 ms
 * delay. The flag field blocks further swipes from the moment a move is accepted until that
 * delayed redraw, and updateScreen detects the end of the game, stores a new best score and opens
 * the result activity, whose return finishes this one.
 */
package jp.elletor.sushi2048;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class Game001Activity extends AppCompatActivity {
    ImageView image00;
    TextView title01;
    TextView highscore01;
    TextView score01;
    Button return01;
    /**
     * Banner ad view, loaded once in onCreate with a default request and not used by the game
     * logic.
     */
    private AdView mAdView;
    /**
     * Preferences file DataSave, holding the best score under the key HIGHSCORE; editor is created
     * from it only when a new best is written.
     */
    SharedPreferences data;
    SharedPreferences.Editor editor;

    /**
     * Tile views in row-major order: numberRC shows data01[(R-1)*4 + (C-1)], so number11 is cell
     * 0, number14 is cell 3, number21 is cell 4 and number44 is cell 15. updateScreen hides a view
     * whenever its cell is 0.
     */
    ImageView number11;
    ImageView number12;
    ImageView number13;
    ImageView number14;
    ImageView number21;
    ImageView number22;
    ImageView number23;
    ImageView number24;
    ImageView number31;
    ImageView number32;
    ImageView number33;
    ImageView number34;
    ImageView number41;
    ImageView number42;
    ImageView number43;
    ImageView number44;

    /**
     * Text labels for the same sixteen cells, with the same index mapping as the tile views;
     * updateScreen writes them only when stage is 1, and the image branch leaves them as they are.
     */
    TextView textnumber11;
    TextView textnumber12;
    TextView textnumber13;
    TextView textnumber14;
    TextView textnumber21;
    TextView textnumber22;
    TextView textnumber23;
    TextView textnumber24;
    TextView textnumber31;
    TextView textnumber32;
    TextView textnumber33;
    TextView textnumber34;
    TextView textnumber41;
    TextView textnumber42;
    TextView textnumber43;
    TextView textnumber44;

    /**
     * Screen size passed in by the starting intent; checkTap uses a tenth of each as the swipe
     * distance, so a width of 1080 needs a horizontal drag of at least 108 pixels before a left or
     * right move is considered.
     */
    int width = 0;
    int height = 0;

    /**
     * Input gate: checkTap accepts a move only while this is true and clears it when a move is
     * applied, and the delayed runnable in insertnumber sets it back, so move events arriving in
     * the 500 ms before the new tile is drawn are ignored.
     */
    boolean flag = true;
    Random rand = new Random();
    int number = 0;
    int score = 0;
    int highscore = 0;
    Intent intent;

    /**
     * Board state, row by row: index = row*4 + column with row and column 0..3, 0 means an empty
     * cell and any other value is a tile. Every game method reads and writes this one array, and
     * only updateScreen turns it into views.
     */
    int[] data01 = {0,0,0,0,
                    0,0,0,0,
                    0,0,0,0,
                    0,0,0,0};

    /**
     * Display mode taken from the intent: 1 draws tiles as numbers in the text views, any other
     * value draws them as drawables chosen by changeImage.
     */
    int stage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game001);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        intent = getIntent();
        // Missing extras fall back to 0 for width and height, which makes both swipe thresholds in
        // checkTap 0, and to 1 for stage.
        width = intent.getIntExtra("width", 0);
        height = intent.getIntExtra("height", 0);
        stage = intent.getIntExtra("stage", 1);

        image00 = findViewById(R.id.image00);
        title01 = findViewById(R.id.title01);
        highscore01 = findViewById(R.id.highscore01);
        score01 = findViewById(R.id.score01);
        return01 = findViewById(R.id.return01);

        number11 = findViewById(R.id.number11);
        number12 = findViewById(R.id.number12);
        number13 = findViewById(R.id.number13);
        number14 = findViewById(R.id.number14);
        number21 = findViewById(R.id.number21);
        number22 = findViewById(R.id.number22);
        number23 = findViewById(R.id.number23);
        number24 = findViewById(R.id.number24);
        number31 = findViewById(R.id.number31);
        number32 = findViewById(R.id.number32);
        number33 = findViewById(R.id.number33);
        number34 = findViewById(R.id.number34);
        number41 = findViewById(R.id.number41);
        number42 = findViewById(R.id.number42);
        number43 = findViewById(R.id.number43);
        number44 = findViewById(R.id.number44);

        textnumber11 = findViewById(R.id.textnumber11);
        textnumber12 = findViewById(R.id.textnumber12);
        textnumber13 = findViewById(R.id.textnumber13);
        textnumber14 = findViewById(R.id.textnumber14);
        textnumber21 = findViewById(R.id.textnumber21);
        textnumber22 = findViewById(R.id.textnumber22);
        textnumber23 = findViewById(R.id.textnumber23);
        textnumber24 = findViewById(R.id.textnumber24);
        textnumber31 = findViewById(R.id.textnumber31);
        textnumber32 = findViewById(R.id.textnumber32);
        textnumber33 = findViewById(R.id.textnumber33);
        textnumber34 = findViewById(R.id.textnumber34);
        textnumber41 = findViewById(R.id.textnumber41);
        textnumber42 = findViewById(R.id.textnumber42);
        textnumber43 = findViewById(R.id.textnumber43);
        textnumber44 = findViewById(R.id.textnumber44);

        // The best score is read once here and shown; it is written back only at game over in
        // updateScreen, so this label does not change during a game.
        data = getSharedPreferences("DataSave", MODE_PRIVATE);
        highscore = data.getInt("HIGHSCORE", 0);
        highscore01.setText("HIGH\n" +
                "SCORE\n" +
                highscore);
        if(stage==1){
            title01.setText("2048"+"\n"+"通常版");
        }
        else{
            title01.setText("2048"+"\n"+"おすし版");
        }

        // Places the two opening tiles and draws the board; all views are bound above because
        // updateScreen touches every one of them.
        initialize();

        return01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Leaving by the button ends the activity and then blanks the views through
                // releaseImageView; the board and the current score are not stored.
                finish();
                releaseImageView();
            }
        });
    }

    /**
     * Drops two 2 tiles on distinct random empty cells and draws the board. Each pick counts the
     * empty cells, draws r from 1 to that count and writes into the r-th empty cell met in index
     * order; on the starting all-zero board the first pick chooses among 16 cells and the second
     * among the 15 that remain.
     */
    private void initialize(){
        int count = 0;
        int r = 0;

        //乱数を取得
        for(int i=0; i < data01.length; i++){
            if(data01[i] == 0){
                count ++;
            }
        }
        // nextInt(count) gives 0..count-1, so r runs from 1 to count; on an empty board r = 3
        // fills index 2, the third zero the loop below meets.
        r = rand.nextInt(count)+1;
        count = 0;
        for(int i=0; i < data01.length; i++){
            if(data01[i] == 0){
                count ++;
                if(count == r){
                    data01[i] = 2;
                }
            }
        }

        // Counting again after the first tile is placed keeps the second tile off the cell just
        // filled.
        count = 0;
        //第2乱数を取得
        for(int i=0; i < data01.length; i++){
            if(data01[i] == 0){
                count ++;
            }
        }
        r = rand.nextInt(count)+1;
        count = 0;
        for(int i=0; i < data01.length; i++){
            if(data01[i] == 0){
                count ++;
                if(count == r){
                    data01[i] = 2;
                }
            }
        }
        updateScreen();
    }

    /**
     * Redraws the score and all sixteen cells from data01, then checks whether any move remains.
     * Each calculate method calls it right after moving tiles, and insertnumber calls it again 500
     * ms later, so the game-over test also runs after every newly placed tile.
     */
    private void updateScreen(){
        //2048になったマスは消す
        for(int i = 0; i < data01.length;i++){
            if(data01[i]==2048){
                data01[i] = 0;
            }
        }

        score01.setText("SCORE"+"\n"+score);
        // Mode 1: each cell shows its value as text, and its tile view is visible only when the
        // cell is non-zero.
        if(stage==1){
            if(data01[0]==0){
                textnumber11.setText("");
                number11.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber11.setText(""+data01[0]);
                number11.setVisibility(View.VISIBLE);
            }
            if(data01[1]==0){
                textnumber12.setText("");
                number12.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber12.setText(""+data01[1]);
                number12.setVisibility(View.VISIBLE);
            }
            if(data01[2]==0){
                textnumber13.setText("");
                number13.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber13.setText(""+data01[2]);
                number13.setVisibility(View.VISIBLE);
            }
            if(data01[3]==0){
                textnumber14.setText("");
                number14.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber14.setText(""+data01[3]);
                number14.setVisibility(View.VISIBLE);
            }
            if(data01[4]==0){
                textnumber21.setText("");
                number21.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber21.setText(""+data01[4]);
                number21.setVisibility(View.VISIBLE);
            }
            if(data01[5]==0){
                textnumber22.setText("");
                number22.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber22.setText(""+data01[5]);
                number22.setVisibility(View.VISIBLE);
            }
            if(data01[6]==0){
                textnumber23.setText("");
                number23.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber23.setText(""+data01[6]);
                number23.setVisibility(View.VISIBLE);
            }
            if(data01[7]==0){
                textnumber24.setText("");
                number24.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber24.setText(""+data01[7]);
                number24.setVisibility(View.VISIBLE);
            }
            if(data01[8]==0){
                textnumber31.setText("");
                number31.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber31.setText(""+data01[8]);
                number31.setVisibility(View.VISIBLE);
            }
            if(data01[9]==0){
                textnumber32.setText("");
                number32.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber32.setText(""+data01[9]);
                number32.setVisibility(View.VISIBLE);
            }
            if(data01[10]==0){
                textnumber33.setText("");
                number33.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber33.setText(""+data01[10]);
                number33.setVisibility(View.VISIBLE);
            }
            if(data01[11]==0){
                textnumber34.setText("");
                number34.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber34.setText(""+data01[11]);
                number34.setVisibility(View.VISIBLE);
            }
            if(data01[12]==0){
                textnumber41.setText("");
                number41.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber41.setText(""+data01[12]);
                number41.setVisibility(View.VISIBLE);
            }
            if(data01[13]==0){
                textnumber42.setText("");
                number42.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber42.setText(""+data01[13]);
                number42.setVisibility(View.VISIBLE);
            }
            if(data01[14]==0){
                textnumber43.setText("");
                number43.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber43.setText(""+data01[14]);
                number43.setVisibility(View.VISIBLE);
            }
            if(data01[15]==0){
                textnumber44.setText("");
                number44.setVisibility(View.INVISIBLE);
            }
            else{
                textnumber44.setText(""+data01[15]);
                number44.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Image mode: a non-zero cell gets the drawable from changeImage and is shown, while
            // an empty cell only has its view hidden; the text labels are not touched in this
            // branch.
            if(data01[0]==0){
                number11.setVisibility(View.INVISIBLE);
            }
            else{
                // The id goes through the imageId field, which is reused for every cell in turn.
                imageId = changeImage(data01[0]);
                number11.setImageResource(imageId);
                number11.setVisibility(View.VISIBLE);
            }
            if(data01[1]==0){
                number12.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[1]);
                number12.setImageResource(imageId);
                number12.setVisibility(View.VISIBLE);

            }
            if(data01[2]==0){
                number13.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[2]);
                number13.setImageResource(imageId);
                number13.setVisibility(View.VISIBLE);

            }
            if(data01[3]==0){
                number14.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[3]);
                number14.setImageResource(imageId);
                number14.setVisibility(View.VISIBLE);

            }
            if(data01[4]==0){
                number21.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[4]);
                number21.setImageResource(imageId);
                number21.setVisibility(View.VISIBLE);

            }
            if(data01[5]==0){
                number22.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[5]);
                number22.setImageResource(imageId);
                number22.setVisibility(View.VISIBLE);

            }
            if(data01[6]==0){
                number23.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[6]);
                number23.setImageResource(imageId);
                number23.setVisibility(View.VISIBLE);

            }
            if(data01[7]==0){
                number24.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[7]);
                number24.setImageResource(imageId);
                number24.setVisibility(View.VISIBLE);

            }
            if(data01[8]==0){
                number31.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[8]);
                number31.setImageResource(imageId);
                number31.setVisibility(View.VISIBLE);

            }
            if(data01[9]==0){
                number32.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[9]);
                number32.setImageResource(imageId);
                number32.setVisibility(View.VISIBLE);

            }
            if(data01[10]==0){
                number33.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[10]);
                number33.setImageResource(imageId);
                number33.setVisibility(View.VISIBLE);

            }
            if(data01[11]==0){
                number34.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[11]);
                number34.setImageResource(imageId);
                number34.setVisibility(View.VISIBLE);

            }
            if(data01[12]==0){
                number41.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[12]);
                number41.setImageResource(imageId);
                number41.setVisibility(View.VISIBLE);

            }
            if(data01[13]==0){
                number42.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[13]);
                number42.setImageResource(imageId);
                number42.setVisibility(View.VISIBLE);

            }
            if(data01[14]==0){
                number43.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[14]);
                number43.setImageResource(imageId);
                number43.setVisibility(View.VISIBLE);

            }
            if(data01[15]==0){
                number44.setVisibility(View.INVISIBLE);
            }
            else{
                imageId = changeImage(data01[15]);
                number44.setImageResource(imageId);
                number44.setVisibility(View.VISIBLE);

            }
        }
        //ギームオーバー？
        if(checkAnswerAll() == false){
            // Reached when checkAnswerAll finds no direction with a slide or a merge. With at
            // least one tile on the board, that happens only when all sixteen cells are non-zero
            // and no two neighbours in a row or column are equal.
            Log.d("updateScreen", "GameOver");

            //ハイスコア更新？
            if(score > highscore){
                // The preference is written only when this game beat the stored best; apply()
                // queues the write without waiting for it.
                editor = data.edit();
                editor.putInt("HIGHSCORE",score);
                editor.apply();
            }

            //リザルト画面へ
            intent = new Intent(getApplication(), Result001Activity.class);
            intent.putExtra("score",score);
            // Request code 1000 is not checked on return: onActivityResult finishes this activity
            // for whatever comes back from the result screen.
            startActivityForResult(intent, 1000);

        }
    }

    /**
     * Scratch field that updateScreen reuses for each cell's drawable id; changeImage declares its
     * own local of the same name, so only the assignment in updateScreen changes this field.
     */
    int imageId;
    /**
     * Maps a tile value to a drawable id by resource name, from 2 to image001 doubling up to 1024
     * to image010, so the number in the name is the power of two: 64 = 2^6 gives image006.
     * getIdentifier looks the name up at runtime and returns 0 when no such drawable exists.
     */
    private int changeImage(int data){
        int imageId = 0;
        switch(data){
            case 2:
                imageId = getResources().getIdentifier("image001", "drawable", getPackageName());
                break;
            case 4:
                imageId = getResources().getIdentifier("image002", "drawable", getPackageName());
                break;
            case 8:
                imageId = getResources().getIdentifier("image003", "drawable", getPackageName());
                break;
            case 16:
                imageId = getResources().getIdentifier("image004", "drawable", getPackageName());
                break;
            case 32:
                imageId = getResources().getIdentifier("image005", "drawable", getPackageName());
                break;
            case 64:
                imageId = getResources().getIdentifier("image006", "drawable", getPackageName());
                break;
            case 128:
                imageId = getResources().getIdentifier("image007", "drawable", getPackageName());
                break;
            case 256:
                imageId = getResources().getIdentifier("image008", "drawable", getPackageName());
                break;
            case 512:
                imageId = getResources().getIdentifier("image009", "drawable", getPackageName());
                break;
            case 1024:
                imageId = getResources().getIdentifier("image010", "drawable", getPackageName());
                break;
        }
        // Any value outside the ten cases leaves imageId at 0.
        return imageId;
    }

    /**
     * Adds one new tile after an accepted move, then schedules the redraw that also reopens input.
     * The cell is chosen like in initialize, as the r-th zero in index order. nextInt needs a
     * positive count: checkTap calls this only after a check method saw a slide or a merge, and
     * once the calculate method has run, either one leaves at least one empty cell.
     */
    private void insertnumber(){
        int count = 0;
        int r = 0;
        int num = 2;
        //乱数を取得
        for(int i=0; i < data01.length; i++){
            if(data01[i] == 0){
                count ++;
            }
        }
        r = rand.nextInt(count)+1;

        //２か４かを決める
        num = rand.nextInt(100);

        // Turns 0..99 into 2 or 4: values 0..69 give (0+1)*2 = 2 and 70..99 give (1+1)*2 = 4, so
        // 30 of the 100 outcomes make a 4.
        num = (num / 70 +1)*2;

        count = 0;
        for(int i=0; i < data01.length; i++){
            if(data01[i] == 0){
                count ++;
                if(count == r){
                    data01[i] = num;
                }
            }
        }

        //少し遅延させる
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper after 500 ms, so the new tile becomes visible
                        // only now. flag is reset after the redraw, which means swipes during the
                        // delay are dropped by checkTap; if this redraw ends the game, the result
                        // activity has already been started when flag turns true.
                        updateScreen();
                        flag = true;
                    }
                },
                500 // 遅らせる時間(ミリ秒)
        );
    }

    /**
     * Touch point of the last ACTION_DOWN; every ACTION_MOVE in that gesture measures its offset
     * from here, and the origin is not reset after a move is made.
     */
    float start_x = 0;
    float start_y = 0;
    float now_x = 0;
    float now_y = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
       // Only ACTION_DOWN and ACTION_MOVE matter: the first records the origin and each move event
       // tests the current position, so a move fires as soon as the finger crosses the threshold,
       // not on release; ACTION_UP is only logged.
       switch (event.getAction()){

           case MotionEvent.ACTION_DOWN:
               Log.d("yourAction", "ACTION_DOWN");
               start_x = event.getX();
               start_y = event.getY();
               break;
           case MotionEvent.ACTION_MOVE:
               Log.d("yourAction", "ACTION_MOVE");
               checkTap(event.getX(),event.getY());
               break;
           case MotionEvent.ACTION_UP:
               Log.d("yourAction", "ACTION_UP");
               break;
       }

        return false;
    }

    /**
     * Turns the current offset from the touch origin into one of four moves. Directions are tried
     * in a fixed order (right, left, down, up), and only the first whose threshold is crossed is
     * considered, even when its check fails. For example, a drag of +120 px in x and +300 px in y
     * on a 1080x1920 screen (thresholds 108 and 192) is taken as right, and if right is not
     * possible nothing happens for that event.
     */
    private void checkTap(float x,float y){
        if(flag == true){
            // width/10 is integer division done before the float comparison, so a width of 1085
            // still gives 108.
            if(x -start_x >= width/10){
                if (checkAnswerRight() == true){
                    // flag is cleared before the board changes, so later move events are ignored
                    // until the delayed runnable in insertnumber sets it again.
                    flag = false;
                    calculateRight();
                    insertnumber();
                }
            }
            else if(x - start_x <= -width/10){
                if( checkAnswerLeft() == true) {
                    flag = false;
                    calculateLeft();
                    insertnumber();
                }
            }
            else if(y- start_y >= height/10){
                if(checkAnswerDown() == true){
                    flag = false;
                    calculateDown();
                    insertnumber();
                }
            }
            else if(y - start_y <= -height/10){
                if( checkAnswerUp() == true ) {
                    flag = false;
                    calculateUp();
                    insertnumber();
                }
            }
        }
    }

    /**
     * Applies a right move row by row. It first packs the row's tiles against column 3 while
     * keeping their order, then merges equal neighbours starting from the right, each tile at most
     * once, adding every merged value to score. Example row [2,0,2,2]: packing gives [0,2,2,2],
     * columns 3 and 2 merge to 4 giving [0,0,2,4], and score rises by 4.
     */
    private void calculateRight(){
        for(int i=0;i<4;i++){
            // Packing: while column 3 is empty the whole row shifts one step right, up to three
            // times; then columns 2 and 1 are filled the same way from the cells to their left. A
            // row [0,2,0,4] ends as [0,0,2,4].
            if(data01[i*4+3]==0){
                data01[i*4+3]=data01[i*4+2];
                data01[i*4+2]=data01[i*4+1];
                data01[i*4+1]=data01[i*4+0];
                data01[i*4+0]=0;
                if(data01[i*4+3]==0){
                    data01[i*4+3]=data01[i*4+2];
                    data01[i*4+2]=data01[i*4+1];
                    data01[i*4+1]=0;
                    if(data01[i*4+3]==0){
                        data01[i*4+3]=data01[i*4+2];
                        data01[i*4+2]=0;
                    }
                }
            }
            if(data01[i*4+2]==0){
                data01[i*4+2]=data01[i*4+1];
                data01[i*4+1]=data01[i*4+0];
                data01[i*4+0]=0;
                if(data01[i*4+2]==0){
                    data01[i*4+2]=data01[i*4+1];
                    data01[i*4+1]=0;
                }
            }
            if(data01[i*4+1]==0){
                data01[i*4+1]=data01[i*4+0];
                data01[i*4+0]=0;
            }

            // Merging relies on the packed row, so zeros sit only at the left; the tests below can
            // also match two empty cells, which only moves zeros and adds 0 to score. With
            // [2,2,2,2] the outer pair merges to give [0,2,2,4], then the inner test merges the
            // two remaining 2s into [0,0,4,4], for a score of +8.
            if(data01[i*4+3]==data01[i*4+2]){
                data01[i*4+3]=data01[i*4+3]*2;
                data01[i*4+2]=data01[i*4+1];
                data01[i*4+1]=data01[i*4+0];
                data01[i*4+0]=0;
                score=score+data01[i*4+3];
                // After the first merge the remaining tiles have moved one step right, so this
                // compares the next two; column 0 is already 0 and stays so.
                if(data01[i*4+2]==data01[i*4+1]){
                    data01[i*4+2]=data01[i*4+2]*2;
                    data01[i*4+1]=data01[i*4+0];
                    score=score+data01[i*4+2];
                }
            }
            else{
                // When the right pair differs, the middle pair is tried, then the left pair. A
                // tile made here is not compared again with its new neighbour, so [4,2,2,8]
                // becomes [0,4,4,8] and the two 4s stay apart.
                if(data01[i*4+2]==data01[i*4+1]){
                    data01[i*4+2]=data01[i*4+2]*2;
                    data01[i*4+1]=data01[i*4+0];
                    data01[i*4+0]=0;
                    score=score+data01[i*4+2];
                }
                else{
                    if(data01[i*4+1]==data01[i*4+0]){
                        data01[i*4+1]=data01[i*4+1]*2;
                        data01[i*4+0]=0;
                        score=score+data01[i*4+1];
                    }
                }
            }
        }

        // Redraws straight away with tiles moved but no new tile yet; insertnumber adds that tile
        // next.
        updateScreen();
    }

    /**
     * Mirror of calculateRight with column 0 as the target edge: packs each row toward index
     * row*4, then merges from the left. Example [2,2,0,4]: packing makes it [2,2,4,0], the left
     * pair merges to [4,4,0,0], score rises by 4 and the two 4s stay apart.
     */
    private void calculateLeft(){
        for(int i=0;i<4;i++){
            if(data01[i*4+0]==0){
                data01[i*4+0]=data01[i*4+1];
                data01[i*4+1]=data01[i*4+2];
                data01[i*4+2]=data01[i*4+3];
                data01[i*4+3]=0;
                if(data01[i*4+0]==0){
                    data01[i*4+0]=data01[i*4+1];
                    data01[i*4+1]=data01[i*4+2];
                    data01[i*4+2]=0;
                    if(data01[i*4+0]==0){
                        data01[i*4+0]=data01[i*4+1];
                        data01[i*4+1]=0;
                    }
                }
            }
            if(data01[i*4+1]==0){
                data01[i*4+1]=data01[i*4+2];
                data01[i*4+2]=data01[i*4+3];
                data01[i*4+3]=0;
                if(data01[i*4+1]==0){
                    data01[i*4+1]=data01[i*4+2];
                    data01[i*4+2]=0;
                }
            }
            if(data01[i*4+2]==0){
                data01[i*4+2]=data01[i*4+3];
                data01[i*4+3]=0;
            }

            if(data01[i*4+0]==data01[i*4+1]){
                data01[i*4+0]=data01[i*4+0]*2;
                data01[i*4+1]=data01[i*4+2];
                data01[i*4+2]=data01[i*4+3];
                data01[i*4+3]=0;
                score=score+data01[i*4+0];
                // After the first merge the remaining tiles have moved one step left, so this
                // compares the next two; index 3 was already set to 0, so copying it into index 2
                // keeps the row packed.
                if(data01[i*4+1]==data01[i*4+2]){
                    data01[i*4+1]=data01[i*4+1]*2;
                    data01[i*4+2]=data01[i*4+3];
                    score=score+data01[i*4+1];
                }
            }
            else{
                if(data01[i*4+1]==data01[i*4+2]){
                    data01[i*4+1]=data01[i*4+1]*2;
                    data01[i*4+2]=data01[i*4+3];
                    data01[i*4+3]=0;
                    score=score+data01[i*4+1];
                }
                else{
                    if(data01[i*4+2]==data01[i*4+3]){
                        data01[i*4+2]=data01[i*4+2]*2;
                        data01[i*4+3]=0;
                        score=score+data01[i*4+2];
                    }
                }
            }
        }

        updateScreen();
    }

    /**
     * Same pack-and-merge as calculateRight, applied to column i using cells i, i+4, i+8, i+12
     * from top to bottom, with i+12 (the bottom row) as the target edge. For column 1 these are
     * cells 1, 5, 9, 13: values [4,0,4,2] top to bottom pack to [0,4,4,2], the bottom pair
     * differs, and the middle pair merges to give [0,0,8,2], score +8.
     */
    private void calculateDown(){
        for(int i=0;i<4;i++){
            if(data01[i+12]==0){
                data01[i+12]=data01[i+8];
                data01[i+8]=data01[i+4];
                data01[i+4]=data01[i+0];
                data01[i+0]=0;
                if(data01[i+12]==0){
                    data01[i+12]=data01[i+8];
                    data01[i+8]=data01[i+4];
                    data01[i+4]=0;
                    if(data01[i+12]==0){
                        data01[i+12]=data01[i+8];
                        data01[i+8]=0;
                    }
                }
            }
            if(data01[i+8]==0){
                data01[i+8]=data01[i+4];
                data01[i+4]=data01[i+0];
                data01[i+0]=0;
                if(data01[i+8]==0){
                    data01[i+8]=data01[i+4];
                    data01[i+4]=0;
                }
            }
            if(data01[i+4]==0){
                data01[i+4]=data01[i+0];
                data01[i+0]=0;
            }

            if(data01[i+12]==data01[i+8]){
                data01[i+12]=data01[i+12]*2;
                data01[i+8]=data01[i+4];
                data01[i+4]=data01[i+0];
                data01[i+0]=0;
                score=score+data01[i+12];
                if(data01[i+8]==data01[i+4]){
                    data01[i+8]=data01[i+8]*2;
                    data01[i+4]=data01[i+0];
                    score=score+data01[i+8];
                }
            }
            else{
                if(data01[i+8]==data01[i+4]){
                    data01[i+8]=data01[i+8]*2;
                    data01[i+4]=data01[i+0];
                    data01[i+0]=0;
                    score=score+data01[i+8];
                }
                else{
                    if(data01[i+4]==data01[i]){
                        data01[i+4]=data01[i+4]*2;
                        data01[i]=0;
                        score=score+data01[i+4];
                    }
                }
            }
        }

        updateScreen();
    }

    /**
     * Vertical mirror of calculateDown: the top cell i is the target edge, tiles are packed upward
     * from i+4, i+8 and i+12, and pairs merge starting at the top. A column [0,2,2,4] read top to
     * bottom packs to [2,2,4,0] and merges to [4,4,0,0], score +4.
     */
    private void calculateUp(){
        for(int i=0;i<4;i++){
            if(data01[i]==0){
                data01[i]=data01[i+4];
                data01[i+4]=data01[i+8];
                data01[i+8]=data01[i+12];
                data01[i+12]=0;
                if(data01[i]==0){
                    data01[i]=data01[i+4];
                    data01[i+4]=data01[i+8];
                    data01[i+8]=0;
                    if(data01[i]==0){
                        data01[i]=data01[i+4];
                        data01[i+4]=0;
                    }
                }
            }
            if(data01[i+4]==0){
                data01[i+4]=data01[i+8];
                data01[i+8]=data01[i+12];
                data01[i+12]=0;
                if(data01[i+4]==0){
                    data01[i+4]=data01[i+8];
                    data01[i+8]=0;
                }
            }
            if(data01[i+8]==0){
                data01[i+8]=data01[i+12];
                data01[i+12]=0;
            }

            if(data01[i]==data01[i+4]){
                data01[i]=data01[i]*2;
                data01[i+4]=data01[i+8];
                data01[i+8]=data01[i+12];
                data01[i+12]=0;
                score=score+data01[i];
                if(data01[i+4]==data01[i+8]){
                    data01[i+4]=data01[i+4]*2;
                    data01[i+8]=data01[i+12];
                    score=score+data01[i+4];
                }
            }
            else{
                if(data01[i+4]==data01[i+8]){
                    data01[i+4]=data01[i+4]*2;
                    data01[i+8]=data01[i+12];
                    data01[i+12]=0;
                    score=score+data01[i+4];
                }
                else{
                    if(data01[i+8]==data01[i+12]){
                        data01[i+8]=data01[i+8]*2;
                        data01[i+12]=0;
                        score=score+data01[i+8];
                    }
                }
            }
        }

        updateScreen();
    }

    /**
     * Reports whether a right swipe would change the board. A row qualifies when an empty cell has
     * a tile somewhere to its left, or when two horizontally adjacent cells hold the same non-zero
     * value. The nested branches test only the rightmost gap in columns 1..3, which is enough,
     * because any tile left of some gap is also left of the rightmost one.
     */
    private boolean checkAnswerRight(){
        boolean right=false;

        Log.d(">>>","start");

        for(int i=0;i<4;i++){
            //右に空きがある？
            if(data01[i*4+3]==0){
                if((data01[i*4+2] != 0) || (data01[i*4+1]!=0) || (data01[i*4+0]!=0)){
                    Log.d(">>>","1:"+i);
                    //計算をフラグをOnにする
                    right=true;
                }
            }
            else{
                //右から２番目に空きがあるか?
                if(data01[i*4+2] == 0){
                    if((data01[i*4+1] != 0) || (data01[i*4+0]!=0)){
                        Log.d(">>>","2:"+i);
                        //計算をフラグをOnにする
                        right=true;
                    }
                }
                else{
                    //右から３番目に空きがあるか?
                    if(data01[i*4+1] == 0){
                        if((data01[i*4+0] != 0)){
                            Log.d(">>>","3:"+i);
                            //計算をフラグをOnにする
                            right=true;
                        }
                    }
                }
            }
            //それぞれのマスで同じ数字があるか
            if(data01[i*4+3]==data01[i*4+2]) {
                if (data01[i*4+3] != 0) {
                    //計算をフラグをOnにする
                    Log.d(">>>","4:"+i);
                    right=true;
                    // Once one pair matches the row is settled, so continue skips its remaining
                    // pair tests.
                    continue;
                }
            }
            if(data01[i*4+2]==data01[i*4+1]) {
                if (data01[i*4+2] != 0) {
                    //計算をフラグをOnにする
                    Log.d(">>>","5:"+i);
                    right=true;
                    continue;
                }
            }
            if(data01[i*4+1]==data01[i*4+0]) {
                if (data01[i*4+1] != 0) {
                    //計算をフラグをOnにする
                    Log.d(">>>","6:"+i);
                    right=true;
                }
            }
        }

        // checkAnswerAll calls this first on every redraw, so these log lines appear after each
        // move and not only for right swipes.
        Log.d(">>>","end"+right);

        return right;
    }

    /**
     * Same test as checkAnswerRight for a left swipe, written with flat ifs: a gap in columns 0..2
     * with a tile anywhere to its right, or an equal non-zero pair of neighbours. Row [0,0,0,2] is
     * true at the first test; [2,4,8,16] adds nothing because it has neither.
     */
    private boolean checkAnswerLeft(){
        boolean left=false;

        for(int i=0;i<4;i++){
            if(data01[i*4+0]==0){
                if((data01[i*4+1] != 0) || (data01[i*4+2]!=0) || (data01[i*4+3]!=0)){
                    left=true;
                }
            }
            if(data01[i*4+1]==0){
                if((data01[i*4+2] != 0) || (data01[i*4+3]!=0)){
                    left=true;
                }
            }
            if(data01[i*4+2]==0){
                if((data01[i*4+3] != 0)){
                    left=true;
                }
            }
            if(data01[i*4+0]==data01[i*4+1]) {
                if(data01[i*4+0] != 0) {
                    left=true;
                    continue;
                }
            }
            if(data01[i*4+1]==data01[i*4+2]) {
                if(data01[i*4+1] != 0) {
                    left=true;
                    continue;
                }
            }
            if(data01[i*4+2]==data01[i*4+3]) {
                if(data01[i*4+2] != 0) {
                    left=true;
                }
            }
        }
        return left;
    }

    /**
     * Down-swipe version over column i: a gap at i+12, i+8 or i+4 with a tile above it, or two
     * vertically adjacent equal non-zero cells. A column that is already packed at the bottom with
     * no equal pair, such as [0,0,2,4] top to bottom, adds nothing; two empty cells compare equal
     * but are skipped by the non-zero test.
     */
    private boolean checkAnswerDown(){
        boolean down=false;

        for(int i=0;i<4;i++){
            if(data01[i+12]==0){
                if((data01[i+8] != 0) || (data01[i+4]!=0) || (data01[i+0]!=0)){
                    down=true;
                }
            }
            if(data01[i+8]==0){
                if((data01[i+4] != 0) || (data01[i+0]!=0)){
                    down=true;
                }
            }
            if(data01[i+4]==0){
                if((data01[i] != 0)){
                    down=true;
                }
            }
            if(data01[i+12]==data01[i+8]) {
                if(data01[i+12] != 0) {
                    down=true;
                    continue;
                }
            }
            if(data01[i+8]==data01[i+4]) {
                if(data01[i+8] != 0) {
                    down=true;
                    continue;
                }
            }
            if(data01[i+4]==data01[i+0]) {
                if(data01[i+4] != 0) {
                    down=true;
                }
            }

        }
        return down;
    }

    /**
     * Up-swipe version: a gap at i, i+4 or i+8 with a tile below it, or an equal non-zero vertical
     * pair. Its pair tests are the same as in checkAnswerDown, so a column where only merges
     * remain makes both methods true.
     */
    private boolean checkAnswerUp(){
        boolean up=false;

        for(int i=0;i<4;i++){
            if(data01[i]==0){
                if((data01[i+4] != 0) || (data01[i+8]!=0) || (data01[i+12]!=0)){
                    up=true;
                }
            }
            if(data01[i+4]==0){
                if((data01[i+8] != 0) || (data01[i+12]!=0)){
                    up=true;
                }
            }
            if(data01[i+8]==0){
                if((data01[i+12] != 0)){
                    up=true;
                }
            }
            if(data01[i]==data01[i+4]) {
                if(data01[i] != 0) {
                    up=true;
                    continue;
                }
            }
            if(data01[i+4]==data01[i+8]) {
                if(data01[i+4] != 0) {
                    up=true;
                    continue;
                }
            }
            if(data01[i+8]==data01[i+12]) {
                if(data01[i+8] != 0) {
                    up=true;
                }
            }

        }
        return up;
    }

    /**
     * True when at least one of the four directions would change the board; the || chain stops at
     * the first true, so later checks run only when earlier ones fail. updateScreen treats false
     * as game over.
     */
    private boolean checkAnswerAll(){
        boolean bl01 = false;

        if( (checkAnswerRight()==true)||
            (checkAnswerLeft()==true)||
            (checkAnswerUp()==true)||
            (checkAnswerDown()==true) ){
            bl01 = true;
        }

        return bl01;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the result screen, whatever its request or result code, closes the game
        // and then clears its views.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        // 変数を解放する
        releaseImageView();
    }

    // 変数を解放する
    private void releaseImageView() {
        // Drops each tile drawable and blanks every label. Only the image views are null-checked,
        // so both callers run this after onCreate has bound the text views. image00 is cleared
        // here too; apart from binding in onCreate, this class uses it nowhere else.
        if ( image00 != null ) { image00.setImageDrawable(null); }
        if ( number11 != null ) { number11.setImageDrawable(null); }
        if ( number12 != null ) { number12.setImageDrawable(null); }
        if ( number13 != null ) { number13.setImageDrawable(null); }
        if ( number14 != null ) { number14.setImageDrawable(null); }
        if ( number21 != null ) { number21.setImageDrawable(null); }
        if ( number22 != null ) { number22.setImageDrawable(null); }
        if ( number23 != null ) { number23.setImageDrawable(null); }
        if ( number24 != null ) { number24.setImageDrawable(null); }
        if ( number31 != null ) { number31.setImageDrawable(null); }
        if ( number32 != null ) { number32.setImageDrawable(null); }
        if ( number33 != null ) { number33.setImageDrawable(null); }
        if ( number34 != null ) { number34.setImageDrawable(null); }
        if ( number41 != null ) { number41.setImageDrawable(null); }
        if ( number42 != null ) { number42.setImageDrawable(null); }
        if ( number43 != null ) { number43.setImageDrawable(null); }
        if ( number44 != null ) { number44.setImageDrawable(null); }

        highscore01.setText("");
        score01.setText("");

        textnumber11.setText("");
        textnumber12.setText("");
        textnumber13.setText("");
        textnumber14.setText("");
        textnumber21.setText("");
        textnumber22.setText("");
        textnumber23.setText("");
        textnumber24.setText("");
        textnumber31.setText("");
        textnumber32.setText("");
        textnumber33.setText("");
        textnumber34.setText("");
        textnumber41.setText("");
        textnumber42.setText("");
        textnumber43.setText("");
        textnumber44.setText("");
    }
}
