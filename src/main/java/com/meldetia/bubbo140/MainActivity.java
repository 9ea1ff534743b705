/*
 * Runs a timed bubble-matching puzzle on one screen: tapping a connected group of three or more
 * same-colour boxes clears it, drops the boxes above into the gap, refills the top and adds to the
 * score. A tap passes from the grid click listener through resetGameGridMatched, then checkMatch
 * (a flood fill that also raises the bonus and time flags), then turnMatched (clear, drop, refill,
 * addScore), then animateGrid. After that, isNoMoreMoves re-rolls the board if no group of three
 * remains. gameGridData and gameGridMatched are the shared state. gameGridMatched must be reset
 * before each flood fill, and animateGrid must read it before isNoMoreMoves overwrites it. A
 * Handler ticks the countdown every 100 ms until gameEnded records the high score and offers a
 * restart, which sometimes shows an interstitial ad.
 */
package com.meldetia.bubbo140;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class MainActivity extends AppCompatActivity {
    private GridView gv_gamebaord;
    private ProgressBar pb_gametime;
    private TextView tv_total_score;
    private TextView msg_box_content;
    private FrameLayout lo_add_score_panel;

    private GameBoardAdapter gameBoardAdapter;
    /**
     * Board colours indexed [row][column], BOARD_HEIGHT rows by BOARD_WIDTH columns; grid position
     * p is row p / BOARD_WIDTH, column p % BOARD_WIDTH.
     */
    private int [][] gameGridData;
    /**
     * Per-cell marks parallel to gameGridData: NOT_MATCHED after a reset, CHECKED_MATCH once
     * checkMatch has counted the cell, ANIMATE for cells turnMatched moved so animateGrid can play
     * the drop.
     */
    private int [][] gameGridMatched;
    private Animation dropAniAnimation;
    private Animation panelInAnimation;
    private Animation panelOutAnimation;
    private Context context;

    private Handler addScorePanelHandler;
    private Handler gameTimeHandler;

    /**
     * Cleared while a tap is handled and set again 200 ms later, so taps in that window are
     * ignored.
     */
    private boolean isClickable = true;

    MediaPlayer bubble_pop;
    MediaPlayer clock_bg;
    MediaPlayer bonus_effect;


    private InterstitialAd mInterstitialAd;
    /**
     * Restarts since the last interstitial was shown; gameEnded tries an ad once this reaches 2.
     */
    private int showAdsCount = 0;

    /**
     * Set by gameEnded and cleared by startGame; addScore does nothing while it is set.
     */
    private boolean isGameEnded = false;

    /**
     * Hides the score panel; posted 1000 ms after the panel's slide-in ends, and cancelled if
     * another slide-in starts first.
     */
    private Runnable addScorePanelRunnable = new Runnable() {
        public void run() {
            lo_add_score_panel.setVisibility(View.GONE);
            lo_add_score_panel.startAnimation(panelOutAnimation);
        }
    };

    /**
     * Countdown tick: removes 100 ms per run and reposts itself every 100 ms while time remains,
     * so the progress bar follows currentGameTime; at zero or below it calls gameEnded instead of
     * reposting.
     */
    private Runnable gameTimeRunable = new Runnable() {
        public void run() {
            currentGameTime=currentGameTime-100;
            pb_gametime.setProgress(currentGameTime);

            if(currentGameTime>0){
                gameTimeHandler.postDelayed(this, 100);
            }else{
                gameEnded();
            }
        }
    };

    /**
     * Both item flags are raised as a side effect of checkSameKind when a group being counted
     * holds a time or bonus item, and cleared by resetGameGridMatched.
     */
    private boolean isTimeTriggered = false;
    private boolean isBonusTriggered = false;
    private int totalScore = 0;
    /**
     * Points for the latest clear after multipliers; the += into totalScore narrows it back to
     * int.
     */
    private double scoreToAdd = 0;
    /**
     * Number of cells refilled by the last turnMatched, which equals the number cleared.
     */
    private double matchedCount = 0;

    /**
     * Remaining time in milliseconds; startGame sets it to 60000 and the time-item bonus never
     * raises it above that.
     */
    private int currentGameTime = Constants.GAME_TIME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_board);
        this.context = this;

        // The interstitial starts loading at once so one may be ready by the first game over.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        requestNewInterstitial();



        // Loaded once and reused by animateGrid for every dropped cell.
        dropAniAnimation = AnimationUtils.loadAnimation(this.context, R.anim.grid_item_drop_anim);
        this.initViews();
        // The board must be filled before the adapter below is built on it.
        this.initDataset();

        // Set up the appear animation
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.grid_item_init_anim);
        // Each cell's appear animation is delayed by 0.1 of its duration per column with no row
        // delay, running from the bottom row upward.
        GridLayoutAnimationController controller =
                new GridLayoutAnimationController(animation, .1f, 0.0f);
        controller.setDirection( GridLayoutAnimationController.DIRECTION_BOTTOM_TO_TOP);
        gv_gamebaord.setLayoutAnimation(controller);

        // The adapter receives the same array that initDataset and turnMatched mutate, and
        // notifyDataSetChanged redraws after each change.
        gameBoardAdapter = new GameBoardAdapter(this.context,this.gameGridData);
        gv_gamebaord.setAdapter(gameBoardAdapter);
        gv_gamebaord.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id)
            {
                if(isClickable){

                    // With a board 6 wide, position 13 gives row 2, column 1; checkMatch takes
                    // column first, hence the order (j, i) in its call.
                    int i = position/Constants.BOARD_WIDTH;
                    int j = position%Constants.BOARD_WIDTH;
                    int matchCount = 0;
                    // Clears the marks and item flags so the count and flags below describe only
                    // the tapped group.
                    resetGameGridMatched();
                    matchCount = checkMatch(j,i,0,gameGridData[i][j]);





                    // Groups of one or two are ignored, leaving the board, score and clock
                    // untouched.
                    if(matchCount>=3){



                        isClickable=false;
                        // Clears, drops, refills and scores in one pass, and writes the ANIMATE
                        // marks animateGrid reads next.
                        turnMatched();





                        // Adds 5 s for a time item, capped at 60 s: 57000 + 5000 = 62000 exceeds
                        // 60000, so the clock is set to 60000.
                        if(isTimeTriggered) {
                            if (currentGameTime + 5000 <= 60000) {
                                // game time++
                                currentGameTime = currentGameTime + 5000;
                            } else {
                                // game time reset
                                currentGameTime = 60000;
                            }
                        }

                        // Must run before isNoMoreMoves, which resets gameGridMatched and would
                        // erase the ANIMATE marks.
                        animateGrid();
                        gameBoardAdapter.notifyDataSetChanged();


                        // Each pass re-rolls the whole board, replays the appear animation and
                        // warns the player; it repeats until the new board holds at least one
                        // group of three or more.
                        while (isNoMoreMoves()) {

                            // 初始化盤面
                            initDataset();
                            gameBoardAdapter.notifyDataSetChanged();

                            // Set up the appear animation
                            Animation animation = AnimationUtils.loadAnimation(MainActivity.this.context, R.anim.grid_item_init_anim);
                            GridLayoutAnimationController controller =
                                    new GridLayoutAnimationController(animation, .1f, 0.0f);
                            controller.setDirection(GridLayoutAnimationController.DIRECTION_BOTTOM_TO_TOP);
                            gv_gamebaord.setLayoutAnimation(controller);

                            // alert DIALOG!!!
                            AlertUtil.showDialog((Activity) MainActivity.this.context, "NO MORE MOVES!\n RESET GAME BOARD!");
                        }

                        // A new Handler on the UI thread re-enables taps after 200 ms.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                isClickable=true;
                            }
                        }, 200);

                    }// end if count >= 3


                }// end if ?clickable
            }
        });// end setonitemclick listener


        // The title dialog shows the stored high score; the clock only starts when its next-game
        // button calls startGame.
        AlertUtil.showTitleScreenDialog((Activity) this.context,BubboSharedPreference.getHighScore((Activity) this.context),new AlertUtil.DialogCloseListener(){

            @Override
            public void onNextGameClick(Dialog di) {
                di.dismiss();
                startGame();
            }

            @Override
            public void onShareClick() {
                String shareMsg = "BUBBO140 - THE BEST BUBBLE PUZZLE GAME！\nGoogle Play：https://game.example/play";
                // The share text goes through the system chooser so the user picks the target app.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,shareMsg );
                    context.startActivity(Intent.createChooser(sharingIntent, "Share Bubbo140"));
            }
        });


    }

    public void initViews(){
        gv_gamebaord = (GridView) findViewById(R.id.gv_gamebaord);
        pb_gametime = (ProgressBar)findViewById(R.id.pb_gametime);
        tv_total_score = (TextView)findViewById(R.id.tv_total_score);
        msg_box_content = (TextView)findViewById(R.id.msg_box_content);
        lo_add_score_panel = (FrameLayout)findViewById(R.id.lo_add_score_panel);
        // The score panel stays hidden until addScore first shows it.
        lo_add_score_panel.setVisibility(View.GONE);
    }




    /**
     * Fills every cell with genBox. The array is allocated only on the first call and refilled in
     * place afterwards, so the reference passed to GameBoardAdapter in onCreate keeps pointing at
     * the live board.
     */
    public void initDataset(){
        Log.v("Game Board","Init Dataset");
        if(this.gameGridData==null){
            this.gameGridData = new int[Constants.BOARD_HEIGHT][Constants.BOARD_WIDTH];
        }

        for(int j=0;j<Constants.BOARD_HEIGHT;j++){
            for(int i=0;i<Constants.BOARD_WIDTH;i++){
                this.gameGridData[j][i] = genBox();
            }// end for i
        }//end for j
    }

    /**
     * Sets every cell to NOT_MATCHED and clears both item flags; allocates the array on first use.
     */
    public void resetGameGridMatched(){
        Log.v("Game Boards","Reset Matched");
        isTimeTriggered = false;
        isBonusTriggered = false;
        if(this.gameGridMatched==null){
            this.gameGridMatched = new int[Constants.BOARD_HEIGHT][Constants.BOARD_WIDTH];
        }
        for(int j=0;j<Constants.BOARD_HEIGHT;j++){
            for(int i=0;i<Constants.BOARD_WIDTH;i++){
                this.gameGridMatched[j][i] = Constants.NOT_MATCHED;
            }// end for i
        }//end for j
    }






    /**
     * Draws 1 to 1000. Above 10 (990 in 1000) it returns RED, GREEN, BLUE or YELLOW with equal
     * odds. Otherwise it draws 1 to 10 for an item: 1 to 5 give bonus items and 6 to 10 give time
     * items. Yellow takes two values in each half, so a yellow item is twice as likely as any
     * other colour's.
     */
    public int genBox(){
        int random_value = 0 ;
        int color_value = 1;
        Random random_generator = new Random();
        random_value = random_generator.nextInt(1000) + 1;

        //以百分之一來判斷道具產生
        if(random_value>10){
            // 正常產生
            random_value = new Random().nextInt(4) + 1;



            // 1紅 2藍 3綠 4紫
            switch (random_value){
                case 1:
                    color_value = Constants.RED;
                    break;
                case 2:
                    color_value = Constants.GREEN;
                    break;
                case 3:
                    color_value = Constants.BLUE;
                    break;
                case 4:
                    color_value = Constants.YELLOW;
                    break;
            }
        }else{
        // 道具產生
            Random random_generator_time_bonus = new Random();
            random_value = random_generator_time_bonus.nextInt(10) + 1;
            switch (random_value){
                case 1:
                    color_value = Constants.BONUS_ITEM_RED;
                    break;
                case 2:
                    color_value = Constants.BONUS_ITEM_GREEN;
                    break;
                case 3:
                    color_value = Constants.BONUS_ITEM_BLUE;
                    break;
                case 4:
                    color_value = Constants.BONUS_ITEM_YELLOW;
                    break;
                case 5:
                    color_value = Constants.BONUS_ITEM_YELLOW;
                    break;
                case 6:
                    color_value = Constants.TIME_ITEM_RED;
                    break;
                case 7:
                    color_value = Constants.TIME_ITEM_GREEN;
                    break;
                case 8:
                    color_value = Constants.TIME_ITEM_BLUE;
                    break;
                case 9:
                    color_value = Constants.TIME_ITEM_YELLOW;
                    break;
                case 10:
                    color_value = Constants.TIME_ITEM_YELLOW;
                    break;
            }


        }

        return color_value;
    }




    /**
     * Depth-first flood fill from column i, row j. It counts each orthogonally connected cell of
     * the same kind as targetcolor (plain, bonus and time variants of one colour all count) and
     * marks it CHECKED_MATCH. The running total is passed down in matchcount and returned.
     * Out-of-range coordinates or a MATCHED target return it unchanged.
     */
    public int checkMatch(int i,int j,int matchcount,int targetcolor){
        //如果超出範圍或值為 100(already matched) 回傳 matchcount
        Log.v("Game Board","Check Match");
        if(i<0 || i>=Constants.BOARD_WIDTH || j<0 || j>=Constants.BOARD_HEIGHT || targetcolor==Constants.MATCHED ){
            return matchcount;
        }
        // A cell already marked CHECKED_MATCH stops the recursion, so cycles in a group are never
        // counted twice.
        if(this.checkSameKind(targetcolor,this.gameGridData[j][i]) && this.gameGridMatched[j][i] != Constants.CHECKED_MATCH){
            matchcount++;
            this.gameGridMatched[j][i] = Constants.CHECKED_MATCH;
            Log.v("Game Board","Match: "+j+" "+i );
            // Only the four orthogonal neighbours are tried; diagonal cells never join a group.
            // Each checkSameKind test here can set an item flag.
            if (i >= 0 && i < Constants.BOARD_WIDTH && j-1 >= 0 && j-1 < Constants.BOARD_HEIGHT) {
                if(this.checkSameKind(targetcolor,this.gameGridData[j-1][i]) ){
                    matchcount=checkMatch(i,j-1,matchcount,targetcolor);
                }
            }

            if (i >= 0 && i < Constants.BOARD_WIDTH && j+1 >= 0 && j+1 < Constants.BOARD_HEIGHT) {
                if(this.checkSameKind(targetcolor,this.gameGridData[j+1][i]) ){
                    matchcount=checkMatch(i,j+1,matchcount,targetcolor);
                }
            }

            if (i-1 >= 0 && i-1 < Constants.BOARD_WIDTH && j>= 0 && j < Constants.BOARD_HEIGHT) {
                if(this.checkSameKind(targetcolor,this.gameGridData[j][i-1]) ){
                    matchcount=checkMatch(i-1,j,matchcount,targetcolor);
                }
            }

            if (i+1 >= 0 && i+1 < Constants.BOARD_WIDTH && j>= 0 && j < Constants.BOARD_HEIGHT) {
                if(this.checkSameKind(targetcolor,this.gameGridData[j][i+1]) ){
                    matchcount=checkMatch(i+1,j,matchcount,targetcolor);
                }
            }

        }
        return matchcount;

    }

    /**
     * Each sound player is released before being recreated, so at most one pop player and one item
     * player are held.
     */
    public void turnMatched(){
        Log.v("Game Board","Turn Match");
        if(this.bubble_pop != null){
            this.bubble_pop.release();
        }

        this.bubble_pop = MediaPlayer.create(MainActivity.this,
                R.raw.bubble_pop);
        this.bubble_pop.seekTo(100);
        this.bubble_pop.start();

        // The item sound plays only when the tapped group held a bonus or time item.
        if(this.isBonusTriggered || this.isTimeTriggered){


            if(this.bonus_effect != null){
                this.bonus_effect.release();
            }
            this.bonus_effect = MediaPlayer.create(MainActivity.this,
                    R.raw.item_effect);
            this.bonus_effect.start();
        }

        // Every counted cell becomes MATCHED, the marker for an empty slot.
        for(int i=0;i<Constants.BOARD_WIDTH;i++){
            for(int j=0;j<Constants.BOARD_HEIGHT;j++){
                if(this.gameGridMatched[j][i]==Constants.CHECKED_MATCH){
                    this.gameGridData[j][i]=Constants.MATCHED;
                }
            }
        }

        // drop the remaining boxes of each column into the emptied cells
        for(int i=Constants.BOARD_WIDTH-1;i>=0;i--){
            for(int j=Constants.BOARD_HEIGHT-1;j>=0;j--){

                if(this.gameGridData[j][i]==Constants.MATCHED){
                    // For an empty cell at row j, each row d from j up to 1 takes the nearest box
                    // above it and leaves MATCHED behind, so empties rise to the top. Column rows
                    // 0 to 3 holding A, B, M, C: at d = 2 B moves down, at d = 1 A moves down,
                    // giving M, A, B, C. The scan for up stops at row 0, which is copied even when
                    // empty.
                    for(int d=j;d-1>=0;d--){
                        int up=1;
                        while((d-up)>0 && this.gameGridData[d-up][i]==Constants.MATCHED){up++;}
                            this.gameGridData[d][i]=this.gameGridData[d-up][i];

                            this.gameGridData[d-up][i]=Constants.MATCHED;
                        // Both the receiving and the vacated cell are marked ANIMATE for
                        // animateGrid.
                        this.gameGridMatched[d][i]=Constants.ANIMATE;
                        this.gameGridMatched[d-up][i]=Constants.ANIMATE;

                    }

                }//if到100

            }//for j
        }// for i


        // The remaining MATCHED cells, now gathered at the top of their columns, get new boxes;
        // their count is what addScore scores.
        matchedCount = 0 ;
        for(int i=0;i<Constants.BOARD_WIDTH;i++){
            for(int j=0;j<Constants.BOARD_HEIGHT;j++){
                if(this.gameGridData[j][i]==Constants.MATCHED){
                    this.gameGridData[j][i]=genBox();
                    matchedCount++;// 計分
                }
            }
        }



        addScore();


    }

    /**
     * Starts the drop animation on each ANIMATE cell, using the child at index row * BOARD_WIDTH +
     * column as that cell's view.
     */
    public void animateGrid(){
        for(int i=Constants.BOARD_WIDTH-1;i>=0;i--){
            for(int j=Constants.BOARD_HEIGHT-1;j>=0;j--){
                if(this.gameGridMatched[j][i]==Constants.ANIMATE  ){
                    gv_gamebaord.getChildAt(j*Constants.BOARD_WIDTH+i).startAnimation(dropAniAnimation);
                }
            }
        }
    }

    /**
     * True for plain, bonus or time red; the latter two also raise their flag, so merely testing a
     * cell can set it.
     */
    public boolean checkRed(int currentColor){
        boolean isMatched = true;
        switch(currentColor){
            case Constants.RED:
                break;
            case Constants.BONUS_ITEM_RED:
                this.isBonusTriggered = true;
                break;
            case Constants.TIME_ITEM_RED:
                this.isTimeTriggered = true;
                break;
            default:
                isMatched = false;
                break;
        }
        return isMatched;
    }

    /**
     * Same rule as checkRed, for the green family.
     */
    public boolean checkGreen(int currentColor){
        boolean isMatched = true;
        switch(currentColor){
            case Constants.GREEN:
                break;
            case Constants.BONUS_ITEM_GREEN:
                this.isBonusTriggered = true;
                break;
            case Constants.TIME_ITEM_GREEN:
                this.isTimeTriggered = true;
                break;
            default:
                isMatched = false;
                break;
        }
        return isMatched;
    }
    /**
     * Same rule as checkRed, for the blue family.
     */
    public boolean checkBlue(int currentColor){
        boolean isMatched = true;
        switch(currentColor){
            case Constants.BLUE:
                break;
            case Constants.BONUS_ITEM_BLUE:
                this.isBonusTriggered = true;
                break;
            case Constants.TIME_ITEM_BLUE:
                this.isTimeTriggered = true;
                break;
            default:
                isMatched = false;
                break;
        }
        return isMatched;
    }

    /**
     * Same rule as checkRed, for the yellow family.
     */
    public boolean checkYellow(int currentColor){
        boolean isMatched = true;
        switch(currentColor){
            case Constants.YELLOW:
                break;
            case Constants.BONUS_ITEM_YELLOW:
                this.isBonusTriggered = true;
                break;
            case Constants.TIME_ITEM_YELLOW:
                this.isTimeTriggered = true;
                break;
            default:
                isMatched = false;
                break;
        }
        return isMatched;
    }

    /**
     * Same rule as checkRed, for the purple family.
     */
    public boolean checkPurple(int currentColor){
        boolean isMatched = true;
        switch(currentColor){
            case Constants.PURPLE:
                break;
            case Constants.BONUS_ITEM_PURPLE:
                this.isBonusTriggered = true;
                break;
            case Constants.TIME_ITEM_PURPLE:
                this.isTimeTriggered = true;
                break;
            default:
                isMatched = false;
                break;
        }
        return isMatched;
    }

    /**
     * Picks the colour family of targetColor and asks whether currentColor belongs to it. A target
     * outside the five families, such as MATCHED, never matches.
     */
    public boolean checkSameKind(int targetColor , int currentColor){
        boolean isMatched = false;
        switch(targetColor){
            case Constants.RED:
            case Constants.BONUS_ITEM_RED:
            case Constants.TIME_ITEM_RED:
                isMatched = checkRed(currentColor); // 1
                break;
            case Constants.BLUE:
            case Constants.BONUS_ITEM_BLUE:
            case Constants.TIME_ITEM_BLUE:
                isMatched = checkBlue(currentColor); // 2
                break;

            case Constants.GREEN:
            case Constants.BONUS_ITEM_GREEN:
            case Constants.TIME_ITEM_GREEN:
                isMatched = checkGreen(currentColor);   // 3
                break;
            case Constants.PURPLE:
            case Constants.BONUS_ITEM_PURPLE:
            case Constants.TIME_ITEM_PURPLE:
                isMatched = checkPurple(currentColor); // 4
                break;
            case Constants.YELLOW:
            case Constants.BONUS_ITEM_YELLOW:
            case Constants.TIME_ITEM_YELLOW:
                isMatched = checkYellow(currentColor); // 5
                break;
        }
        return isMatched;
    }


    /**
     * Resets the clock to 60 s and posts the first tick 10 ms later; totalScore is cleared only by
     * resetGame. The looping clock sound is recreated after releasing any earlier player.
     */
    public void startGame(){
        this.isGameEnded = false;
        this.pb_gametime.setMax(60000);
        this.currentGameTime = 60000;
        this.pb_gametime.setProgress(this.currentGameTime);

        gameTimeHandler = new Handler();
        gameTimeHandler.postDelayed(gameTimeRunable, 10);

        updateScore();

        if(this.clock_bg != null){
            this.clock_bg.release();
            this.clock_bg = null;
        }

        this.clock_bg = MediaPlayer.create(MainActivity.this,
                R.raw.clock_bg_long);
        this.clock_bg.setLooping(true);
        this.clock_bg.start();

    }

    @Override
    protected void onPause(){
        super.onPause();
        // Forcing the time below zero makes the next pending tick push it further negative and
        // call gameEnded, so leaving the screen ends the round.
        this.currentGameTime=-1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same forced end as in onPause before the activity finishes.
        this.currentGameTime=-1;
        finish();
    }

    /**
     * Restarts the tick and clock sound from the current currentGameTime without touching the
     * board or score.
     */
    public void resumeGame(){
        gameTimeHandler = new Handler();
        gameTimeHandler.postDelayed(gameTimeRunable, 10);

        if(this.clock_bg != null){
            this.clock_bg.release();
            this.clock_bg = null;
        }

        this.clock_bg = MediaPlayer.create(MainActivity.this,
                R.raw.clock_bg_long);
        this.clock_bg.setLooping(true);
        this.clock_bg.start();

    }

    /**
     * Clears the score, re-rolls the board, replays the appear animation and then starts a fresh
     * clock.
     */
    public void resetGame(){
        this.totalScore = 0 ;
        initDataset();
        this.gameBoardAdapter.notifyDataSetChanged();
        // Set up the appear animation
        Animation animation = AnimationUtils.loadAnimation(MainActivity.this.context, R.anim.grid_item_init_anim);
        GridLayoutAnimationController controller =
                new GridLayoutAnimationController(animation, .1f, 0.0f);
        controller.setDirection(GridLayoutAnimationController.DIRECTION_BOTTOM_TO_TOP);
        gv_gamebaord.setLayoutAnimation(controller);
        startGame();
    }

    public void updateScore(){
        tv_total_score.setText(""+this.totalScore);
    }


    /**
     * Multiplies the cleared count by its combo tier (20 or more x4, 10 or more x3, 5 or more x2)
     * and doubles it for a bonus item. Example: 12 cells with a bonus item give 12 × 3 = 36, then
     * × 2 = 72, shown as ITEM BONUS! x2, COMBO BONUS x3, + 72.
     */
    public void addScore(){

        if(!isGameEnded){

        String addScoreString = "";
        this.scoreToAdd = this.matchedCount;
        if(this.matchedCount>=20){
            this.scoreToAdd = this.scoreToAdd*4;
            addScoreString = "COMBO BONUS x4\n";
        }else if(this.matchedCount>=10){
            this.scoreToAdd = this.scoreToAdd*3;
            addScoreString = "COMBO BONUS x3\n";
        }else if(this.matchedCount>=5){
            this.scoreToAdd = this.scoreToAdd*2;
            addScoreString = "COMBO BONUS x2\n";
        }
        if(this.isBonusTriggered){
            this.scoreToAdd = this.scoreToAdd * 2;
            addScoreString = "ITEM BONUS! x2\n"+addScoreString;
        }


        // A clear of three or four cells with no item shows the plain SCORE label.
        if(addScoreString.equals("")){
            addScoreString = "SCORE\n";
        }


        // add Score / Animation
        addScoreString = addScoreString + "+ " +((int) this.scoreToAdd);

        this.msg_box_content.setText(addScoreString);

        // The compound assignment narrows the double back to int.
        this.totalScore += this.scoreToAdd;
        updateScore();

        // The panel animations and their listener are built only on the first score.
        if(this.panelInAnimation==null){
            this.panelInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.panel_in_animation);
            this.panelOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.panel_out_animation);

            panelInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // A new slide-in cancels any pending hide, so a quick second score keeps the
                    // panel up; the hide is rescheduled 1000 ms after this slide-in ends.
                    if(addScorePanelHandler == null){
                        addScorePanelHandler = new Handler();
                    }else{
                        addScorePanelHandler.removeCallbacks(addScorePanelRunnable);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    addScorePanelHandler.postDelayed(addScorePanelRunnable, 1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        lo_add_score_panel.setVisibility(View.VISIBLE);
        lo_add_score_panel.startAnimation(panelInAnimation);

    }
    }





    /**
     * Stops the clock sound, saves the score if it beats the stored high score, and shows the end
     * dialog with both values.
     */
    public void gameEnded(){
        this.isGameEnded=true;
        if(this.clock_bg != null){
            this.clock_bg.stop();
        }
        int highscore = BubboSharedPreference.getHighScore((Activity) this.context);

        if(this.totalScore>highscore){
            highscore=this.totalScore;
            BubboSharedPreference.setHighScore((Activity) this.context,this.totalScore);
        }

        AlertUtil.showEndGameDialog((Activity) this.context,this.totalScore,highscore,new AlertUtil.DialogCloseListener(){

            @Override
            public void onNextGameClick(Dialog di) {
                // While fewer than two plain restarts have passed since the last ad, the game just
                // restarts. After that an ad is shown if one is loaded. If none is loaded, the
                // game restarts and the counter keeps its value, so the ad is tried again next
                // time.
                if(showAdsCount >= 2){
                 if(mInterstitialAd.isLoaded()) {
                    showAdsCount = 0;
                     Log.v("GAME","show ads");
                    mInterstitialAd.show();

                    }else{
                     Log.v("GAME","cant show ads");
                        di.dismiss();
                        resetGame();
                    }
                }else{
                    // A new ad is requested only when none is loaded, so one can be ready when the
                    // counter reaches 2.
                    if(!mInterstitialAd.isLoaded()){
                        requestNewInterstitial();
                    }
                    Log.v("GAME","not yet + "+showAdsCount);
                    showAdsCount++;
                    di.dismiss();
                    resetGame();

                }


            }

            @Override
            public void onShareClick() {

                String shareMsg = "BUBBO140 - THE BEST BUBBLE PUZZLE GAME！\nGoogle Play：https://game.example/play\n\nI scored "+MainActivity.this.totalScore+" just now! How about you?";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT,shareMsg );
                context.startActivity(Intent.createChooser(sharingIntent, "Share Bubbo140"));
            }
        });
    }

    // Request a new interstitial ad
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()


                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns false as soon as any cell starts a group of three or more. One reset serves the
     * whole scan: cells counted from an earlier start stay marked, and since groups are disjoint
     * no group is missed. It overwrites gameGridMatched and can leave item flags set, both cleared
     * by the next tap's reset.
     */
    public boolean isNoMoreMoves(){
        resetGameGridMatched();
        for(int j=0;j<Constants.BOARD_HEIGHT;j++) {
            for (int i = 0; i < Constants.BOARD_WIDTH; i++) {
                if(checkMatch(i,j,0,this.gameGridData[j][i])>=3){
                    return false;
                }
            }
        }
        return true;
    }
}
