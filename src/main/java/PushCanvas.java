/*
 * Runs a falling-block game on a 128x160 canvas. A thread started from loadImage runs timed block
 * drops, applies player moves and steps explosion frames, while keyPressed turns keys into screen
 * changes or a pending MoveDirection for that thread. Every screen is drawn through g2 into the
 * offscreen image img2, and paint only copies that image to the display. GameStatus chooses what
 * draw paints and what keys do, and the play field lives in gameBoard as number codes that the
 * move, drop, line and death routines all read and rewrite. init must be called first, because it
 * loads images, resets the game, reads the ranking from the record store and opens the title
 * screen.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

//====================================================//
//  PushCanvas.java
//    - Display Mobile Game 'Push'
//====================================================//
class PushCanvas extends Canvas implements Runnable {
  // Anchor / Color
  private static final int TOPLEFT        = Graphics.TOP | Graphics.LEFT;
  /**
   * Used to centre the credit and save-progress text on x 64.
   */
  private static final int TOPCENTER      = Graphics.TOP | Graphics.HCENTER;
  private static final int BLACK          = 0;
  private static final int WHITE          = 0xffffff;
  private static final int LIGHT_GRAY     = 0xaaaaaa;
  private static final int DARK_GRAY      = 0x444444;
  // ソフトキー配置サイズ(幅x高さpixel)
  private static final int DISPLAY_WIDTH  = 128;
  private static final int DISPLAY_HEIGHT = 160;
  private static final int SOFT_WIDTH     = 24;
  private static final int SOFT_HEIGHT    = 7;
  // ステータス用Direction番号
  private static final int MD_UP          = 1;
  private static final int MD_DOWN        = 2;
  private static final int MD_LEFT        = 3;
  private static final int MD_RIGHT       = 4;
  /**
   * keyPressed stores one of the four direction codes, and run applies it under the lock and then
   * sets MoveDirection back to this value, so at most one move waits at a time.
   */
  private static final int MD_NOEVENT     = 5;
  // Pushedチェック用
  private int        MoveDirection        = MD_NOEVENT;
  // タイマーチェック用
  private byte       downTime             = 0;
  // GameStatus用
  private static final int GS_RESLOAD     = 0;  // リソース読み込み中
  /**
   * Statuses read by draw, run and keyPressed; 0 lasts until loadImage has finished.
   */
  private static final int GS_OPEN        = 1;  // オープニング画面表示中
  private static final int GS_MODESELECT  = 2;  // モードセレクト画面表示中
  private static final int GS_HELP        = 3;  // ヘルプ画面表示中
  private static final int GS_GAME        = 4;  // ゲームプレイ中
  private static final int GS_GAMEOVER    = 5;  // ゲームオーバー
  private static final int GS_LEVELUP     = 6;  // レベルアップ中
  private static final int GS_CREDIT      = 7;  // クレジット表示中
  private static final int GS_HELP_OPEN   = 8;  // オープニング画面からヘルプ画面へ移行
  private static final int GS_ENDMENU     = 9;  // ゲームオーバーメニュー表示中
  private static final int GS_PAUSE       = 10; // ポーズ中
  /**
   * Current screen. Traced through keyPressed and run, the usual order is RESLOAD, OPEN,
   * MODESELECT, HELP_OPEN, GAME; from GAME the game goes to HELP then CREDIT then GAME, to PAUSE
   * then GAME, or to LEVELUP, which draw itself turns back into GAME. GAMEOVER becomes ENDMENU
   * after a key. Only some of the writes in keyPressed are made under the lock that run holds.
   */
  private       int        GameStatus     = GS_RESLOAD;
  // 画像Load完了チェック
  private       boolean    loadImageOK    = false;
  // 画面描画済Flag
  private       boolean    modeSelectBGDrawOK = false;
  /**
   * 1 is normal play, 2 is expert play and 3 is the ranking view. The value also steers
   * createNewBrick and the drop step, because 2 enables block type 7 and its aging stages. A
   * restart from the end menu keeps it, but the first mode-screen paint of each visit sets it back
   * to 1.
   */
  private       int        modeSelectNumber   = 1;
  private       boolean    menuSelectBGDrawOK = false;
  /**
   * Highlighted end-menu entry, 1 to 3; the UP and DOWN handlers wrap 0 to 3 and 4 to 1.
   */
  private       int        menuSelectNumber   = 1;
  /**
   * False makes the next GS_GAME draw repaint the whole play screen from gameBoard. Help, pause,
   * level-up and a lost life clear it, because each of them paints over the field.
   */
  private       boolean    gameBGDrawOK   = false;
  /**
   * Set when lineDeleteCheck marks a run of three; while it is set, each idle pass of run calls
   * boomAni to step the explosion frames.
   */
  private       boolean    boomAniOK      = false;
  /**
   * Makes run paint the game-over picture only once, and keeps keyPressed from leaving GS_GAMEOVER
   * until that picture is on screen.
   */
  private       boolean    gameOverDrawOK = false;
  // 画面再描画判定
  private static final int DE_BRICKDN     = 1;
  /**
   * Kinds of pending redraw that the GS_GAME part of draw handles.
   */
  private static final int DE_CHARMOVE    = 2;
  private static final int DE_NOEVENT     = 3;
  private static final int DE_DEFAULT     = 4;
  /**
   * DE_BRICKDN makes draw run one gravity step, and DE_CHARMOVE makes it repaint the player. draw
   * sets the value back to DE_NOEVENT, and both the timed drop in run and the move keys in
   * keyPressed act only while it is DE_NOEVENT.
   */
  private       int        DrawEvent      = DE_NOEVENT;
  // イメージ領域
  private Image helpImage;            // ヘルプ画像
  private Image openImage;            // オープニング画像
  private Image endImage;             // ゲーム終了画像
  private Image levelImage;           // レベルアップ画像
  private Image statImage;            // ステータス画像
  private Image modeBg1Image;         // モードセレクトBG画像1
  private Image modeBg2Image;         // モードセレクトBG画像2
  private Image modeImage;            // モードセレクト画像
  private Image logoImage;            // ゲーム画面ロゴ画像
  private Image scoreImage;           // ゲーム画面スコア画像
  private Image helpBtnImage;         // ゲーム画面ヘルプ画像
  private Image quitBtnImage;         // ゲーム画面終了画像
  private Image creditImage;          // クレジット
  private Image normalBlackImage;     // 通常メニュー背景
  private Image normalWhiteImage;     // 通常メニュー背景
  private Image expertBlackImage;     // 上級メニュー背景
  private Image expertWhiteImage;     // 上級メニュー背景
  private Image scoreBlackImage;      // スコアボタン背景
  private Image scoreWhiteImage;      // スコアボタン背景
  private Image boom0Image;           // 爆発アニメーション
  private Image boom1Image;           // 爆発アニメーション
  private Image boom2Image;           // 爆発アニメーション
  /**
   * Mode-screen animation frames drawn by run: slots 4 to 7 loop for normal mode, and all eight
   * loop for expert mode.
   */
  private Image[] aniImage     = new Image[8]; // アニメーションキャラ
  private Image[] numImage     = new Image[10]; // 数字
  /**
   * A settled cell code c (1 to 10) is drawn with slot c-1, and a falling code c (11 to 17) with
   * slot c-11. A falling 13 and the settled 3 it becomes therefore share slot 2.
   */
  private Image[] blockImage   = new Image[10]; // ブロック画像
  /**
   * Slot code-70 draws the player: 70 idle, 71 after a right move, 72 left, 73 up, 74 down. Slot 5
   * is drawn directly, only when a life is lost and at game over.
   */
  private Image[] charImage    = new Image[6];  // キャラ画像
  private Image[] rankingImage = new Image[5];  // 1〜5ランキング画像
  private Image[] menuImage       = new Image[3]; // メニュー画像
  private Image[] menuSelectImage = new Image[3]; // メニュー選択中画像
  private Image lifeImage;            // 残ライフ画像
  private Image pauseImage;           // ポーズ画像
  private Image bgDotImage;           // モードセレクトBGアニメーション画像
  /**
   * Holds the whole current frame. Both the key thread and the run thread draw into it through g2,
   * and paint only copies it out.
   */
  private Image img2;                 // Offscreen image buffer
  private Graphics g2;                // Offscreen graphics
  // 板の座標
  private int px = 3;                 // 板の現在X座標
  /**
   * The player stands at gameBoard[px][py], with column 1 to 6 and row 1 to 7, row 1 at the top. A
   * cell (x, y) is drawn at pixel (1 + x*15 - 15 + sizePlusX, 9 + y*15 - 15 + sizePlusY); the
   * start cell (3, 5) lands at (31, 83).
   */
  private int py = 3;                 // 板の現在Y座標
  /**
   * Cell the player left on the last move, so the DE_CHARMOVE redraw can blank it.
   */
  private int bx = 3;                 // 板の移動前X座標
  private int by = 3;                 // 板の移動前Y座標
  /**
   * Column and row of the falling block placed by initGame or by the first death check; the second
   * death check reuses them for its new block.
   */
  private int brick_x = 1;            // 新規ブロック作成用x座標
  private int brick_y = 1;            // 新規ブロック作成用y座標
  // アニメーション用変数
  private int modeBgSub = 3;               // アニメーション用変数
  // スコア表示チェック用
  private boolean scoreDrawChk = false;
  // Charactor再Draw用
  private boolean drawChk = false;
  /**
   * Cell where a turned player sprite was last shown; while drawChk is set, the next GS_GAME draw
   * blanks this cell and draws the idle sprite at px, py.
   */
  private int dpx = 3;
  private int dpy = 3;
  // レベル関連変数
  private int brickMakeCnt = 0;       // ブロック作成カウンタ
  /**
   * Level 1 to 9. It sets the drop interval in run, the brick rate in createNewBrick and the
   * number of pushes levelUpCheck needs.
   */
  private int level        = 1;       // レベル
  /**
   * Pushes, meaning down moves onto an occupied cell, made since the last level change.
   */
  private int levelCnt     = 0;       // レベルアップカウンタ
  // ライフ数
  private int life         = 2;       // ライフ数
  // データ
  private int[]    score   = new int[6];  // スコア
  /**
   * Scratch for hiscoreChk: the five stored ranks and the finished score, each packed into one
   * int.
   */
  private int[]    tmpScoreList = new int[6];
  /**
   * Origin of each packed score: offset 0, 6, 12, 18 or 24 into scoreList, or 30 for the finished
   * game. The sort moves these together with the values.
   */
  private int[]    tmpScoreListFlag = new int[6];
  /**
   * New 30-digit ranking built by hiscoreChk before it is copied into scoreList.
   */
  private int[]    tmpAllScoreList = new int[6*5];
  /**
   * Five ranks of six decimal digits each, read from and written to the record store; digit k of
   * rank r sits at r*6 + k.
   */
  private int[]    scoreList = new int[6*5];
  /**
   * Play field indexed [column][row]. Row 0 and column 0 are never written, so they stay 0 and act
   * as an empty edge; for example deadCheck reads row py-1 when py is 1. Codes: 0 empty, 1-10
   * settled blocks, 11-17 falling blocks, 51-53 explosion frames, 70-74 the player.
   */
  private int[][]  gameBoard = new int[7][8]; // ゲームデータ配列
  // 描画オフセット
  private int sizePlusY = 14;
  private int sizePlusX = 0;
  // データ記録用
  private RecordStore DB;        // Mobile Game レコードオブジェクト
  // 呼び出し元
  private Push        midlet;    // 呼び出し元オブジェクト
  // コンストラクタ
  PushCanvas(Push _midlet) {
    // An exception while creating the buffer is only printed, which leaves img2 and g2 unset.
    try {
      midlet = _midlet;
      // Offscreen buffer the same size as the screen; paint copies it at (0, 0).
      img2   = Image.createImage(DISPLAY_WIDTH,DISPLAY_HEIGHT);
      g2     = img2.getGraphics();
      System.out.println("make canvas");
    } catch(Exception e){
      System.out.println(e.toString());
    }
    // Asks for full screen mode, so the canvas is shown without a title or command area.
    setFullScreenMode(true);
  }
  // PNG画像読込用サブルーチン
  private Image resourceToImage(String name){
    // Returns null instead of throwing when the resource cannot be read, so loading goes on with
    // the next image.
    try {
      return Image.createImage(name);
    } catch(IOException ioe) {
      System.out.println("image load error: " + name);
      return null;
    }
  }
  /**
   * Builds a resource path from the root; "png/open" becomes "/png/open.png".
   */
  private Image load(String name) {
    return resourceToImage("/" + name + ".png");
  }
  /**
   * Fills every slot with a numbered image; name "png/load" and a 4-slot array give /png/load0.png
   * to /png/load3.png.
   */
  private void load(Image[] images, String name) {
    for (int i = 0; i < images.length; i++) {
      images[i] = resourceToImage("/" + name + i + ".png");
    }
  }
  //=================//
  //  初期化
  //=================//
  void init(){
    // Loads images and resets the game only on the first call, then paints the screen GameStatus
    // names; after a first load that is the opening screen.
    System.out.println("success initialize");
    // 画像Load及びゲーム初期化
    if (!loadImageOK)
      loadImage();
    // draw only fills the offscreen buffer, so repaint is needed to show it.
    draw();
    repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
  }
  //=================//
  //  画像Load
  //=================//
  void loadImage() {
    // The game loop starts before loading; while GameStatus is GS_RESLOAD none of its branches
    // match, so it does no game work until loading sets GS_OPEN.
    new Thread(this).start();
    try {
      // Image load
      load(imgLoad, "png/load");
      // The four progress images must be loaded before this first call, because drawProgress draws
      // from imgLoad; each later call marks one more group of images as loaded.
      drawProgress();
      openImage = load("png/open");
      helpImage = load("png/help_bg");
      creditImage = load("png/credit");
      drawProgress();
      modeBg2Image = load("png/re_bg2");
      modeBg1Image = load("png/re_bg1");
      statImage = load("png/stat");
      drawProgress();
      // Frames ani1 to ani8 fill slots 0 to 7.
      for (int i = 1; i <= 8; i++)
        aniImage[i-1] = load("png/ani" + String.valueOf(i));
      pauseImage = load("png/pause");
      menuImage[0] = load("png/btn_restart");
      menuSelectImage[0] = load("png/btn_restart_s");
      menuImage[1] = load("png/btn_menu");
      menuSelectImage[1] = load("png/btn_menu_s");
      drawProgress();
      menuImage[2] = load("png/btn_exit");
      menuSelectImage[2] = load("png/btn_exit_s");
      levelImage = load("png/levelup");
      endImage = load("png/gameover");
      logoImage = load("png/logo");
      drawProgress();
      // Slots 0 to 5 of blockImage take the six basic block pictures; slots 6 to 9 are filled
      // below from a second set used for expert-mode aging codes 7 to 10.
      for (int i = 0; i <= 5; i++)
        blockImage[i] = load("png/bb" + String.valueOf(i));
      for (int i = 0; i <= 5; i++)
        charImage[i] = load("png/ico" + String.valueOf(i));
      drawProgress();
      for (int i = 6; i <= 9; i++)
        blockImage[i] = load("png/mu" + String.valueOf(i-5));
      for (int i = 0; i <= 4; i++)
        rankingImage[i] = load("png/b" + String.valueOf(i+1));
      modeImage = load("png/select");
      scoreImage = load("png/score");
      drawProgress();
      helpBtnImage = load("png/help");
      quitBtnImage = load("png/quit");
      boom0Image = load("png/boom0");
      boom1Image = load("png/boom1");
      boom2Image = load("png/boom2");
      normalBlackImage = load("png/normal_b");
      drawProgress();
      normalWhiteImage = load("png/normal_w");
      expertBlackImage = load("png/expert_b");
      expertWhiteImage = load("png/expert_w");
      scoreWhiteImage = load("png/score_w");
      scoreBlackImage = load("png/score_b");
      bgDotImage = load("png/bg_dot");
      lifeImage = load("png/life");
      drawProgress();
      // Digit images indexed by their value, used for score, level and ranking digits.
      for (int i = 0; i <= 9; i++)
        numImage[i] = load("png/" + String.valueOf(i));
    }catch(Exception e){
      System.out.println(e.toString());
    }
    // This is set even when an exception stopped loading early, so keyPressed starts answering
    // keys either way.
    loadImageOK = true;
    // Free memory
    imgLoad = null;
    // ゲーム初期化
    initGame();
    // Read Game Score
    readScore();
    // GameStatus Change
    GameStatus = GS_OPEN;
  }
  // Image Load用 Progress Bar
  private Image[] imgLoad = new Image[4];
  /**
   * The number of steps the bar has; drawProgress divides by it.
   */
  private int maxProgress = 10;
  private int numProgress = 0;
  /**
   * Draws the loading screen one step further and forces it out with serviceRepaints, because
   * loadImage runs on the calling thread.
   */
  private void drawProgress() {
    numProgress++;
    int x = 10, y = 73, h = 12, w = 107;
    // Filled length of the bar; with w 107 and step 4 it is 105*4/10 = 42.
    int l = (w - 2) * numProgress / maxProgress;
    g2.setColor(WHITE);
    g2.fillRect(0, 0, DISPLAY_WIDTH, DISPLAY_HEIGHT);
    g2.drawImage(imgLoad[0], x, 75, Graphics.TOP|Graphics.LEFT);
    
    // The white fill stays in WHITE from above, covering the band from y 40 to y 116 before the
    // bar is drawn.
    g2.fillRect(0, 40, DISPLAY_WIDTH, 77);
    g2.drawImage(imgLoad[1], x + 2, 46 + y + 1, Graphics.TOP|Graphics.LEFT);
    // The bar image is drawn whole, then a white box hides its unfilled right part; at step 4 the
    // box starts at x 52 and is 64 pixels wide.
    g2.fillRect(x + l, 46 + y, w - 1 - l, h);
    // The first picture is shown for steps 1 to 4 and the second from step 5 on.
    if (numProgress < 5)
      g2.drawImage(imgLoad[2], -7, 10, Graphics.TOP|Graphics.LEFT);
    else
      g2.drawImage(imgLoad[3], 64, 38, Graphics.TOP|Graphics.HCENTER);
    
    // serviceRepaints paints at once instead of waiting for the event queue, so each step is seen
    // while loading continues.
    repaint(0, 0, DISPLAY_WIDTH, DISPLAY_HEIGHT);
    serviceRepaints();
    System.out.println("Paint");
  }
  //==============================//
  //  アニメーション用スレッド処理
  //==============================//
  public void run(){
    // Each pass does its game work under the object lock, then sleeps 50 ms in play or 400 ms on
    // the mode screen; in any other state the loop starts again at once.
    while(true){
      //===================================================//
      //  クリティカルセクション
      //  ・ゲームメイン処理
      //===================================================//
      synchronized(this) {
        //----------------------------//
        //  取得キー毎にイベント発生
        //----------------------------//
        //-------------------------------------//
        //  Arrow Key Left Pressed
        //-------------------------------------//
        if(MoveDirection == MD_LEFT) {
          // 板を移動させる
          bx = px;
          by = py;
          // The old cell is cleared before the move; keyPressed already checked that the target
          // cell is empty and inside the field.
          gameBoard[px][py] = 0;
          px--;
          // 72 picks the left-facing sprite; draw sets it back to 70 after showing it.
          gameBoard[px][py] = 72;
          DrawEvent = DE_CHARMOVE;
          // draw handles DE_CHARMOVE and then sets DrawEvent back, which lets keyPressed accept
          // the next move.
          draw();
          repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
          // Reset MoveDirection
          MoveDirection = MD_NOEVENT;
        //-------------------------------------//
        //  Arrow Key Right Pressed
        //-------------------------------------//
        } else if(MoveDirection == MD_RIGHT) {
          // 板を移動させる
          bx = px;
          by = py;
          gameBoard[px][py] = 0;
          px++;
          // 71 picks the right-facing sprite.
          gameBoard[px][py] = 71;
          DrawEvent = DE_CHARMOVE;
          draw();
          repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
          // Reset MoveDirection
          MoveDirection = MD_NOEVENT;
        //-------------------------------------//
        //  Arrow Key Up Pressed
        //-------------------------------------//
        } else if (MoveDirection == MD_UP) {
          by = py;
          bx = px;
          gameBoard[px][py] = 0;
          py--;
          // 73 picks the up-facing sprite.
          gameBoard[px][py] = 73;
          DrawEvent = DE_CHARMOVE;
          draw();
          repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
          // Reset MoveDirection
          MoveDirection = MD_NOEVENT;
        //-------------------------------------//
        //  Arrow Key Down Pressed
        //-------------------------------------//
        } else if (MoveDirection == MD_DOWN) {
          by = py;
          bx = px;
          // A down move has three results: step into an empty cell; replace a code below 10 or
          // above 17 (a settled block up to 9, or an explosion frame) with the player and score it
          // as a push; or stay when a falling block or an aged code 10 is below.
          if (gameBoard[px][py+1] == 0) {
            gameBoard[px][py] = 0;
            py++;
            // 74 picks the down-facing sprite.
            gameBoard[px][py] = 74;
          } else if ((gameBoard[px][py+1] < 10) ||
                     (gameBoard[px][py+1] > 17)) {
            gameBoard[px][py] = 0;
            py++;
            gameBoard[px][py] = 74;
            // スコアAdd
            addScore();
            scoreDrawChk = true;
            // level cnt up
            levelCnt++;
          }
          // The player is redrawn even after a blocked move; bx, by then equal px, py, so the same
          // cell is blanked and drawn again.
          DrawEvent = DE_CHARMOVE;
          draw();
          repaint(0, 0, DISPLAY_WIDTH, DISPLAY_HEIGHT);
          // Reset MoveDirection
          MoveDirection = MD_NOEVENT;
          // レベルアップチェック
          levelUpCheck();
        }
        //---------------------------------------//
        //  ゲームメイン画面時は自動落下処理
        //---------------------------------------//
        if (GameStatus == GS_GAME) {
          // downTime counts passes of about 50 ms. It keeps counting while a redraw is pending,
          // but a drop runs only when DrawEvent is idle.
          downTime++;
          if (DrawEvent == DE_NOEVENT) {
            // Explosions move one stage per idle pass, so a marked run goes 51, 52, 53 and then
            // empty over three passes.
            if (boomAniOK) boomAni();
            // Drop interval by level: 9 passes at levels 1-2, 8 at levels 3-4 and 7 from level 5,
            // about 450, 400 and 350 ms plus work time.
            if (level < 3) {
              if (downTime >= 9) {
                // Dead Check
                deadCheck();
                // ブロック落下実行
                downTime = 0;
                // deadCheck sees the board as the last step left it, so a falling block that
                // stopped right above the player costs a life at the start of the next step.
                // lineDeleteCheck runs after the drop so it sees blocks that have just settled.
                DrawEvent = DE_BRICKDN;
                draw();
                repaint(0, 0, DISPLAY_WIDTH, DISPLAY_HEIGHT);
                // 爆発アニメーションチェック
                lineDeleteCheck();
              }
            } else if (level < 5) {
              if (downTime >= 8) {
                // Dead Check
                deadCheck();
                // ブロック落下実行
                downTime = 0;
                DrawEvent = DE_BRICKDN;
                draw();
                repaint(0, 0, DISPLAY_WIDTH, DISPLAY_HEIGHT);
                // 爆発アニメーションチェック
                lineDeleteCheck();
              }
            } else if (downTime >= 7) {
              // Dead Check
              deadCheck();
              // ブロック落下実行
              downTime = 0;
              DrawEvent = DE_BRICKDN;
              draw();
              repaint(0, 0, DISPLAY_WIDTH, DISPLAY_HEIGHT);
              // 爆発アニメーションチェック
              lineDeleteCheck();
            }
          }
        }
        //---------------------------------------//
        //  モードセレクトメニュー時は自動処理
        //---------------------------------------//
        if (GameStatus == GS_MODESELECT) {
          // Normal mode loops frames 4 to 7: from 3 the counter goes 4, 5, 6, 7 and then back to
          // 4.
          if (modeSelectNumber == 1) {
            if (modeBgSub > 6)
              modeBgSub = 4;
            else
              modeBgSub++;
            // Drawn straight into the buffer without draw, so only this picture area changes
            // between passes.
            g2.drawImage(aniImage[modeBgSub],7 + sizePlusX,71 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
          } else if (modeSelectNumber == 2) {
            // Expert mode starts from -1, set by keyPressed, and loops all eight frames 0 to 7.
            if (modeBgSub > 6)
              modeBgSub = 0;
            else
              modeBgSub++;
            g2.drawImage(aniImage[modeBgSub],7 + sizePlusX,71 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
          }
        }
        //-------------------------------------//
        //  ゲームオーバー画面
        //-------------------------------------//
        if(GameStatus == GS_GAMEOVER){
          if (!gameOverDrawOK) {
            // The loss sprite over the player's last cell, then the game-over picture across the
            // field.
            g2.drawImage(charImage[5],1 + px*15 - 15 + sizePlusX,9 + py*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            g2.drawImage(endImage,0 + sizePlusX,36 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
            // 一瞬スリープ
            serviceRepaints();
            try{
              // serviceRepaints has already pushed the frame out; the short pause happens before
              // gameOverDrawOK lets a key move on.
              Thread.sleep(150);
            }catch(Exception e){
              System.out.println(e.toString());
            }
            gameOverDrawOK = true;
          }
        }
      }
      //-------------------------------------//
      //  Thread 
      //-------------------------------------//
      try {
        // The sleep is outside the synchronized block, so the locked state changes in keyPressed
        // can run between passes.
        if (GameStatus == GS_GAME)
          Thread.sleep(50);
        else if (GameStatus == GS_MODESELECT)
          Thread.sleep(400);
      }catch(Exception e){
        System.out.println(e.toString());
      }
    }
  }
  /**
   * Redraws every play cell from gameBoard with the same code-to-image rules as draw. Status 1
   * only repaints the field. Status 2, used when an explosion finishes, also adds 50 to the score
   * with five addScore calls and redraws the six score digits on a fresh yellow strip.
   */
  private void boomAniDraw(int status) {
    if (status == 1) {
      for (int j = 1; j <= 6; j++)
        for (int i = 1; i <= 7; i++)
          if (gameBoard[j][i] != 0) {
            // The checks run in order, so settled codes 1 to 10 reach the last branch and use slot
            // code-1.
            if (gameBoard[j][i] == 51)
              g2.drawImage(boom0Image,1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            else if (gameBoard[j][i] == 52)
              g2.drawImage(boom1Image,1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            else if (gameBoard[j][i] == 53)
              g2.drawImage(boom2Image,1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            else if ((gameBoard[j][i] >= 70) && (gameBoard[j][i] <= 75))
              g2.drawImage(charImage[gameBoard[j][i] - 70],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            else if ((gameBoard[j][i] >= 11) && (gameBoard[j][i] <= 17))
              g2.drawImage(blockImage[gameBoard[j][i] - 11],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            else
              g2.drawImage(blockImage[gameBoard[j][i] - 1],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
          } else {
            g2.setColor(BLACK);
            g2.fillRect(1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,15,15);
          }
      // The whole screen is repainted, even though only field cells changed.
      repaint(0,0, DISPLAY_WIDTH, DISPLAY_HEIGHT);
    } else if (status == 2) {
      for (int j = 1; j <= 6; j++) 
        for(int i = 1; i <= 7; i++)
          if (gameBoard[j][i] != 0) {
            if (gameBoard[j][i] == 51)
              g2.drawImage(boom0Image,1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            else if (gameBoard[j][i] == 52)
              g2.drawImage(boom1Image,1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            else if (gameBoard[j][i] == 53)
              g2.drawImage(boom2Image,1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            else if ((gameBoard[j][i] >= 70) && (gameBoard[j][i] <= 75))
              g2.drawImage(charImage[gameBoard[j][i] - 70],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            else if ((gameBoard[j][i] >= 11) && (gameBoard[j][i] <= 17))
              g2.drawImage(blockImage[gameBoard[j][i] - 11],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            else
              g2.drawImage(blockImage[gameBoard[j][i] - 1],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
          } else {
            g2.setColor(BLACK);
            g2.fillRect(1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,15,15);
          }
      // Five calls of 10 each; a score of 000990 becomes 001040.
      for (int i = 1; i <= 5; i++)
        addScore();
      // The old digits are covered with the panel colour before the new ones are drawn 6 pixels
      // apart.
      g2.setColor(0xffcc00);
      g2.fillRect(73 + sizePlusX, 118 + sizePlusY, 36, 5);
      g2.drawImage(numImage[score[0]],73 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
      g2.drawImage(numImage[score[1]],79 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
      g2.drawImage(numImage[score[2]],85 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
      g2.drawImage(numImage[score[3]],91 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
      g2.drawImage(numImage[score[4]],97 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
      g2.drawImage(numImage[score[5]],103 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
      repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
    }
  }
  /**
   * Moves every side-by-side run of three cells that share an explosion stage on by one stage: 51
   * to 52, 52 to 53, 53 to empty. After a clear, each settled block (codes 1 to 7) above the run
   * in those three columns moves down one row; the loop works upward from the cleared row, so the
   * cell under each block has already been handled. A clear ends with a scoring redraw and clears
   * boomAniOK.
   */
  private void boomAni() {
    for (int i = 1; i <= 7; i++)
      for (int j = 1; j <= 4; j++) {
        if (gameBoard[j][i] == 51) {
          if ((gameBoard[j][i] == gameBoard[j+1][i]) &&
              (gameBoard[j+1][i] == gameBoard[j+2][i]) &&
              (gameBoard[j][i] == gameBoard[j+2][i])) {
            gameBoard[j][i] = 52;
            gameBoard[j+1][i] = 52;
            gameBoard[j+2][i] = 52;
            g2.setColor(BLACK);
            g2.fillRect(1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,15,15);
            g2.fillRect(1 + (j+1)*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,15,15);
            g2.fillRect(1 + (j+2)*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,15,15);
            // Full field redraw showing the new stage.
            boomAniDraw(1);
          }
        } else if (gameBoard[j][i] == 52) {
          if ((gameBoard[j][i] == gameBoard[j+1][i]) &&
              (gameBoard[j+1][i] == gameBoard[j+2][i]) &&
              (gameBoard[j][i] == gameBoard[j+2][i])) {
            gameBoard[j][i] = 53;
            gameBoard[j+1][i] = 53;
            gameBoard[j+2][i] = 53;
            g2.setColor(BLACK);
            g2.fillRect(1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,15,15);
            g2.fillRect(1 + (j+1)*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,15,15);
            g2.fillRect(1 + (j+2)*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,15,15);
            boomAniDraw(1);
          }
        } else if (gameBoard[j][i] == 53) {
          if ((gameBoard[j][i] == gameBoard[j+1][i]) &&
              (gameBoard[j+1][i] == gameBoard[j+2][i]) &&
              (gameBoard[j][i] == gameBoard[j+2][i])) {
            // ゲームブロック論理更新
            gameBoard[j][i] = 0;
            gameBoard[j+1][i] = 0;
            gameBoard[j+2][i] = 0;
            for (int k = i - 1; k >= 1; k--) {
              if ((gameBoard[j][k] >= 1) && (gameBoard[j][k] <= 7)) {
                gameBoard[j][k+1] = gameBoard[j][k];
                gameBoard[j][k] = 0;
              }
              if ((gameBoard[j+1][k] >= 1) && (gameBoard[j+1][k] <= 7)) {
                gameBoard[j+1][k+1] = gameBoard[j+1][k];
                gameBoard[j+1][k] = 0;
              }
              if ((gameBoard[j+2][k] >= 1) && (gameBoard[j+2][k] <= 7)) {
                gameBoard[j+2][k+1] = gameBoard[j+2][k];
                gameBoard[j+2][k] = 0;
              }
            }
            // Status 2 redraws the field after the move and adds the 50 points.
            boomAniDraw(2);
            boomAniOK = false;
          }
        }
      }
  }
  /**
   * Marks any three side-by-side equal settled blocks in a row (codes 1 to 7) as stage 51 and sets
   * boomAniOK; aged codes 8 to 10 never match. With four equal blocks in columns 1 to 4, j = 1
   * marks columns 1 to 3 and column 4 stays, because column 2 no longer holds a block code when j
   * = 2.
   */
  private void lineDeleteCheck() {
    for (int i = 1; i <= 7; i++)
      for (int j = 1; j <= 4; j++)
        if ((gameBoard[j][i] >= 1) && (gameBoard[j][i] <= 7)) {
          if ((gameBoard[j][i] == gameBoard[j+1][i]) &&
              (gameBoard[j+1][i] == gameBoard[j+2][i]) &&
              (gameBoard[j][i] == gameBoard[j+2][i])) {
            boomAniOK = true;
            gameBoard[j][i]     = 51;
            gameBoard[j+1][i]   = 51;
            gameBoard[j+2][i]   = 51;
            // Draw飛ばし用
            g2.setColor(BLACK);
            // The three cells are blanked before the full redraw paints the first explosion frame.
            g2.fillRect(1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,15,15);
            g2.fillRect(1 + (j+1)*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,15,15);
            g2.fillRect(1 + (j+2)*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,15,15);
            boomAniDraw(1);
          }
        }
  }
  //===========================//
  //  レベルアップ有無チェック
  //===========================//
  private void levelUpCheck(){
    // The pushes needed are (100 - level*10)/2: 45 at level 1, 40 at level 2 and 5 at level 9. At
    // level 9 the counter only restarts; below that the level-up screen is shown.
    if (levelCnt >= (100 - (level * 10)) / 2) {
      level++;
      if (level > 9) {
        level = 9;
        levelCnt = 0;
      } else {
        levelCnt = 0;
        // draw shows the level-up picture, then switches back to GS_GAME and repaints everything
        // in the same call, because gameBGDrawOK is cleared first.
        GameStatus = GS_LEVELUP;
        gameBGDrawOK = false;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      }
    }
  }
  //======================//
  //  デッドチェック
  //======================//
  private void deadCheck(){
    // 真上に落下中ブロックがあるかチェック
    if ((gameBoard[px][py-1] >= 11) && (gameBoard[px][py-1] <= 17)) {
      // First check: a falling block (11 to 17) right above the player costs a life.
      life--;
      // ゲームオーバーか否か
      if (life > 0) {
        // With lives left, the loss sprite shows for a second, and the field restarts empty,
        // without the bottom row initGame sets, with the player at (3, 5) and a new falling block
        // in row 1. Score and level carry over.
        deadShow();
        gameBGDrawOK = false;
        DrawEvent = DE_NOEVENT;
        px = 3;
        py = 5;
        bx = 3;
        by = 5;
        for (int i = 1; i <= 6; i++)
          for (int j = 1; j <= 7; j++)
            gameBoard[i][j] = 0;
        brickMakeCnt = 0;
        drawChk = false;
        dpx = 3;
        dpy = 5;
        // Rolls one value from 1 to 6 and uses it as both the column and the block type, just as
        // initGame does.
        Random r = new Random();
        int rv = r.nextInt();
        if (rv < 0)
          rv = ((rv * -1) % 6) + 1;
        else
          rv = (rv % 6) + 1;
        brick_x = rv;
        brick_y = 1;
        gameBoard[px][py] = 70;
        gameBoard[brick_x][brick_y] = rv + 10;
        draw();
      } else
        GameStatus = GS_GAMEOVER;
    }
    // Second check: a settled block with code 1 to 6 in the top row costs a life. The loop stops
    // once life is 0, and after a reset row 1 holds only the new falling block, so this loop takes
    // at most one life per call.
    for (int i = 1; (i <= 6) && (life > 0); i++)
      if ((gameBoard[i][1] >= 1) && (gameBoard[i][1] <= 6)) {
        life--;
        // ゲームオーバーか否か
        if (life != 0) {
          deadShow();
          gameBGDrawOK = false;
          DrawEvent = DE_NOEVENT;
          px = 3;
          py = 5;
          bx = 3;
          by = 5;
          for (int j = 1; j <= 6; j++)
            for (int k = 1; k <= 7; k++)
              gameBoard[j][k] = 0;
          brickMakeCnt = 0;
          drawChk = false;
          dpx = 3;
          dpy = 5;
          gameBoard[px][py] = 70;
          // Places a falling code 11 at the last random brick position, unlike the first check,
          // which rolls a new column and type.
          gameBoard[brick_x][brick_y] = 11;
          draw();
        } else
          GameStatus = GS_GAMEOVER;
      }
    // Repaints whether or not a life was lost, so the deadShow frame and any reset field are
    // shown.
    repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
  }
  /**
   * Draws the loss sprite on the player's cell and holds the calling thread for one second. run
   * calls this while holding the lock, so locked state changes in keyPressed wait too.
   */
  private void deadShow(){
    g2.drawImage(charImage[5],1 + px*15 - 15 + sizePlusX,9 + py*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
    repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
    serviceRepaints();
    try{Thread.sleep(1000);}catch(Exception e){System.out.println(e.toString());}
  }
  //===========================//
  //  スコアAdd処理
  //===========================//
  private void addScore(){
    // score holds six decimal digits, most significant first. Each call adds 1 to digit 4, the
    // tens place, so the shown score grows by 10 and digit 5 stays 0. Carries move left down to
    // digit 0; 000990 becomes 001000.
    score[4]++;
    for (int i = 4; i >= 1; i--)
      if (score[i] == 10) {
        score[i-1]++;
        score[i] = 0;
      }
  }
  //=============================//
  //  新規ブロック生成処理
  //=============================//
  private void createNewBrick(int option, Graphics g){
    // Adds a falling block in row 1 when forced (option 1, because a block settled in this step)
    // or when brickMakeCnt reaches 10 - level, and draws it straight into g. The cell gets type +
    // 10, replacing whatever was there.
    Random r = new Random();
    int rv;
    int createPos = 0;
    // マグネットブロックを生成するか否か
    brickMakeCnt++;
    // マグネットブロック生成チェック
    if (brickMakeCnt >= 10 - level) {
      rv = 1;
      brickMakeCnt = 0;
    } else
      rv = 0;
    // A block that settled this step always brings a new one, whatever the counter says.
    if (option == 1) rv = 1;
    if (rv == 1) {
      // Character Positionとのかぶりチェック
      do {
        // Rolls a column from 1 to 6 again while the player stands in row 1 of that column.
        rv = r.nextInt();
        if (rv < 0)
          rv = ((rv * -1) % 6) + 1;
        else
          rv = (rv % 6) + 1;
      } while ((py == 1) && (rv == px));
      createPos = rv;
      // magnet block create
      rv = r.nextInt();
      // Expert mode rolls 1 to 8 and folds 8 into 7, so type 7 comes up twice as often as each
      // other type; normal mode gives types 1 to 6.
      if (modeSelectNumber == 2) {
        if (rv < 0)
          rv = ((rv * -1) % 8) + 1;
        else
          rv = (rv % 8) + 1;
        if (rv > 7)
          rv = 7;
      } else {
        if (rv < 0)
          rv = ((rv * -1) % 6) + 1;
        else
          rv = (rv % 6) + 1;
      }
      gameBoard[createPos][1] = rv + 10;
      // Drawn at row 1 with slot code-11, the same image the full redraw would use.
      g.drawImage(blockImage[gameBoard[createPos][1]-11],1 + createPos*15 - 15 + sizePlusX,9 + sizePlusY,Graphics.TOP|Graphics.LEFT);
    }
  }
  //=============================//
  //  画面描画処理
  //=============================//
  private void draw(){
    // Paints into g2 the screen GameStatus names. The checks are separate ifs, not else-ifs, so a
    // state one block switches to is painted by a later block in the same call, as when GS_LEVELUP
    // turns into GS_GAME. Most callers follow with repaint.
    int brickCreateOption = 0;
    //------------------------------------------//
    //  オープニング画面
    //------------------------------------------//
    if (GameStatus == GS_OPEN) {
      g2.setColor(BLACK);
      g2.fillRect(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      g2.drawImage(openImage,0,0 + sizePlusY,Graphics.TOP|Graphics.LEFT);
      System.out.println("Opening Image Draw...");
    }
    //------------------------------------------//
    //  モードセレクトメニュー画面
    //------------------------------------------//
    if (GameStatus == GS_MODESELECT) {
      // モードセレクトメニュー画面 イメージLoad
      if (!modeSelectBGDrawOK) {
        // The background is painted once per visit, and the selection goes back to normal mode;
        // initGame clears the flag for the next visit.
        g2.setColor(0xffcc00);
        g2.fillRect(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
        g2.drawImage(modeImage,2 + sizePlusX,1 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        g2.drawImage(quitBtnImage,96 + sizePlusX , 129 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        modeSelectBGDrawOK = true;
        modeSelectNumber = 1;
      }
      // モードセレクト背景表示
      if (modeSelectNumber == 1) {
        // The chosen row is black with white text and the others yellow with black text; the lower
        // panel shows a short text for modes 1 and 2 and the ranking for entry 3.
        g2.setColor(BLACK);
        g2.fillRect(1 + sizePlusX,14 + sizePlusY,118,14);
        g2.setColor(0xffcc00);
        g2.fillRect(1 + sizePlusX,29 + sizePlusY,118,14);
        g2.fillRect(1 + sizePlusX,44 + sizePlusY,118,14);
        g2.setColor(WHITE);
        g2.drawString("普通级难度",30 + sizePlusX, 28, Graphics.TOP|Graphics.LEFT);
        g2.setColor(BLACK);
        g2.drawString("专家级难度",30 + sizePlusX, 43, Graphics.TOP|Graphics.LEFT);
        g2.drawString("积分排行榜",30 + sizePlusX, 58, Graphics.TOP|Graphics.LEFT);
        g2.setColor(0xffcc00);
        g2.fillRect(0, 73, 135, 100);
        g2.setColor(BLACK);
        g2.drawString("躲开掉下的方，",34, 90, Graphics.TOP|Graphics.LEFT);
        g2.drawString("块迅速而有效",34, 105, Graphics.TOP|Graphics.LEFT);
        g2.drawString("地消灭它们！",34, 120, Graphics.TOP|Graphics.LEFT);
      } else if (modeSelectNumber == 2) {
        g2.setColor(0xffcc00);
        g2.fillRect(1 + sizePlusX,14 + sizePlusY,118,14);
        g2.fillRect(1 + sizePlusX,44 + sizePlusY,118,14);
        g2.setColor(BLACK);
        g2.fillRect(1 + sizePlusX,29 + sizePlusY,118,14);
        g2.setColor(WHITE);
        g2.drawString("专家级难度",30 + sizePlusX, 43, Graphics.TOP|Graphics.LEFT);
        g2.setColor(BLACK);
        g2.drawString("普通级难度",30 + sizePlusX, 28, Graphics.TOP|Graphics.LEFT);
        g2.drawString("积分排行榜",30 + sizePlusX, 58, Graphics.TOP|Graphics.LEFT);
        g2.setColor(0xffcc00);
        g2.fillRect(0, 73, 135, 100);
        g2.setColor(BLACK);
        g2.drawString("除了不可推的",34, 88, Graphics.TOP|Graphics.LEFT);
        g2.drawString("鬼之方块，其",34, 103, Graphics.TOP|Graphics.LEFT);
        g2.drawString("他的方块的性",34, 118, Graphics.TOP|Graphics.LEFT);
        g2.drawString("质都是相同的",34, 133, Graphics.TOP|Graphics.LEFT);
      } else if (modeSelectNumber == 3) {
        g2.setColor(0xffcc00);
        g2.fillRect(1 + sizePlusX,14 + sizePlusY,118,14);
        g2.fillRect(1 + sizePlusX,29 + sizePlusY,118,14);
        g2.setColor(BLACK);
        g2.fillRect(1 + sizePlusX,44 + sizePlusY,118,14);
        g2.setColor(WHITE);
        g2.drawString("积分排行榜",30 + sizePlusX, 58, Graphics.TOP|Graphics.LEFT);
        g2.setColor(BLACK);
        g2.drawString("普通级难度",30 + sizePlusX, 28, Graphics.TOP|Graphics.LEFT);
        g2.drawString("专家级难度",30 + sizePlusX, 43, Graphics.TOP|Graphics.LEFT);
        g2.setColor(WHITE);
        g2.fillRect(3 + sizePlusX, 63 + sizePlusY, 114,  73);
        g2.setColor(BLACK);
        g2.drawRect(5 + sizePlusX, 65 + sizePlusY, 110, 69);
        // Five rank pictures 11 pixels apart, with each rank's six digits drawn to their right
        // from scoreList, 6 pixels apart.
        for (int i = 0; i <= 4; i++) {
          g2.drawImage(rankingImage[i], 25 + sizePlusX, 73 + sizePlusY + (i * 11), Graphics.TOP|Graphics.LEFT);
        }
        int cnt = 0;
        for (int i = 0; i <= 4; i++)
          for (int j = 0; j <= 5; j++) {
            g2.drawImage(numImage[scoreList[cnt]],58 + sizePlusX + (j * 6), 75 + sizePlusY + (i * 11), Graphics.TOP|Graphics.LEFT);
            cnt++;
        }
      }
    }
    //-------------------------------------//
    //  ヘルプ画面描画モード
    //-------------------------------------//
    if (GameStatus == GS_HELP || GameStatus == GS_HELP_OPEN) {
      // The same text screen serves in-game help and the help shown before play starts.
      g2.setColor(0xffcc00);
      g2.fillRect(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      g2.setColor(BLACK);
      g2.drawRect(10, 20, 98, 120);
      g2.drawString("帮助:", 20, 30, Graphics.TOP| Graphics.LEFT);
      g2.drawString("左软键：帮助", 20, 45, Graphics.TOP| 	Graphics.LEFT);
      g2.drawString("右软键：退出", 20, 60, Graphics.TOP |Graphics.LEFT);
      g2.drawString("方向键：移动", 20, 75, Graphics.TOP |Graphics.LEFT);
      g2.drawString("按任意键继续", 20, 120, Graphics.TOP |Graphics.LEFT);
    }
    //---------------------------------------//
    //  Pause画面描画
    //---------------------------------------//
    if (GameStatus == GS_PAUSE) {
      // Only lays the pause picture over the frozen field; keyPressed then clears gameBGDrawOK, so
      // play resumes with a full repaint.
      g2.drawImage(pauseImage, 64, 40, Graphics.TOP|Graphics.HCENTER);
    }
    //-------------------------------------//
    //  クレジット画面描画モード
    //-------------------------------------//
    if (GameStatus == GS_CREDIT) {
      g2.setColor(0xffcc00);
      g2.fillRect(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      g2.setColor(BLACK);
      // Credit text centred on x 64 over a plain yellow screen.
      g2.drawString("制作公司", 64, 30, TOPCENTER);
      g2.drawString("星辰工作室", 64, 50, TOPCENTER);
      g2.drawString("按任意键继续", 64, 120, TOPCENTER);
    }
    //---------------------------------------//
    //  レベルアップ画面描画
    //---------------------------------------//
    if (GameStatus == GS_LEVELUP) {
      // Shows the level picture and number for 500 ms on the calling thread, then blanks them and
      // switches to GS_GAME. levelUpCheck cleared gameBGDrawOK, so the GS_GAME block below
      // repaints the whole screen in this same call.
      g2.drawImage(levelImage, 24 + sizePlusX, 33 + sizePlusY, Graphics.TOP|Graphics.LEFT);
      g2.drawImage(numImage[level], 55 + sizePlusX, 53 + sizePlusY, Graphics.TOP|Graphics.LEFT);
      repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      try{Thread.sleep(500);}catch(Exception e){System.out.println(e.toString());}
      g2.setColor(BLACK);
      g2.fillRect(24 + sizePlusX, 33 + sizePlusY, 72, 33);
      DrawEvent = DE_NOEVENT;
      GameStatus = GS_GAME;
    }
    //------------------------------------------//
    //  ゲームメイン画面
    //------------------------------------------//
    if (GameStatus == GS_GAME) {
      // Full repaint: fixed panels, score digits, level digit, life icons (two for 2 lives, one
      // centred for 1) and every field cell.
      if (!gameBGDrawOK) {
        g2.setColor(BLACK);
        g2.fillRect(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
        g2.drawImage(logoImage,0 + sizePlusX,0 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        g2.drawImage(statImage,91 + sizePlusX,10 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        g2.drawImage(scoreImage,0 + sizePlusX,114 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        g2.drawImage(helpBtnImage,0 + sizePlusX,126 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        g2.drawImage(quitBtnImage,96 + sizePlusX,126 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        g2.drawImage(numImage[score[0]],73 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        g2.drawImage(numImage[score[1]],79 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        g2.drawImage(numImage[score[2]],85 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        g2.drawImage(numImage[score[3]],91 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        g2.drawImage(numImage[score[4]],97 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        g2.drawImage(numImage[score[5]],103 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        g2.drawImage(numImage[level],104 + sizePlusX,23 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        if (life == 2) {
          g2.drawImage(lifeImage, 98 + sizePlusX, 14 + sizePlusY, Graphics.TOP|Graphics.LEFT);
          g2.drawImage(lifeImage, 106 + sizePlusX, 14 + sizePlusY, Graphics.TOP|Graphics.LEFT);
        }
        if (life == 1) {
          g2.drawImage(lifeImage, 102 + sizePlusX, 14 + sizePlusY, Graphics.TOP|Graphics.LEFT);
        }
        for (int j = 1; j <= 6; j++)
          for (int i = 1; i <= 7; i++)
            if (gameBoard[j][i] != 0)
              if (gameBoard[j][i] == 51)
                g2.drawImage(boom0Image,1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
              else if (gameBoard[j][i] == 52)
                g2.drawImage(boom1Image,1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
              else if (gameBoard[j][i] == 53)
                g2.drawImage(boom2Image,1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
              else if ((gameBoard[j][i] >= 70) && (gameBoard[j][i] <= 75))
                g2.drawImage(charImage[gameBoard[j][i] - 70],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
              else if ((gameBoard[j][i] >= 11) && (gameBoard[j][i] <= 17))
                g2.drawImage(blockImage[gameBoard[j][i] - 11],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
              else
                g2.drawImage(blockImage[gameBoard[j][i] - 1],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
        gameBGDrawOK = true;
      }
      //---------------------------------------------------------//
      //  DrawEventに従い指定のOBJを再Drawする
      //---------------------------------------------------------//
      try{
        // ブロックはGravityで落下
        if (DrawEvent == DE_BRICKDN) {
          // Expert mode only: each settled code 7, 8 or 9 ages one stage per drop step, up to 10.
          // Code 10 is no longer matched by lineDeleteCheck and stops down moves.
          if (modeSelectNumber == 2) {
            for (int j = 1; j <= 6; j++) {
              for (int i = 7; i >= 1; i--)
                if(gameBoard[j][i] == 7) {
                  gameBoard[j][i] = 8;
                  g2.drawImage(blockImage[gameBoard[j][i] - 1],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
                } else if (gameBoard[j][i] == 8) {
                  gameBoard[j][i] = 9;
                  g2.drawImage(blockImage[gameBoard[j][i] - 1],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
                } else if (gameBoard[j][i] == 9) {
                  gameBoard[j][i] = 10;
                  g2.drawImage(blockImage[gameBoard[j][i] - 1],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
                }
            }
          }
          // Gravity scans each column from the bottom up, so a block moved down lands in a row
          // already visited and falls one row per step. A falling block settles (code - 10) on the
          // bottom row or on a settled block. The i + 1 >= 8 test comes first so later branches
          // never read gameBoard[j][8], past the end of the column. Any settle forces a new brick.
          for (int j = 1; j <= 6; j++)
            for (int i = 7; i >= 1; i--)
              if ((gameBoard[j][i] >= 11) && (gameBoard[j][i] <= 17) && (i+1 >= 8)) {
                gameBoard[j][i] -= 10;
                g2.drawImage(blockImage[gameBoard[j][i] - 1],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
                brickCreateOption = 1;
              } else if ((gameBoard[j][i] >= 11) && (gameBoard[j][i] <= 17) && (gameBoard[j][i+1] >= 1) && (gameBoard[j][i+1] <= 10)) {
                gameBoard[j][i] -= 10;
                g2.drawImage(blockImage[gameBoard[j][i] - 1],1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
                brickCreateOption = 1;
              } else if ((gameBoard[j][i] >= 11) && (gameBoard[j][i] <= 17) && (gameBoard[j][i+1] == 0)) {
                gameBoard[j][i+1] = gameBoard[j][i];
                gameBoard[j][i] = 0;
                g2.setColor(BLACK);
                g2.fillRect(1 + j*15 - 15 + sizePlusX,9 + i*15 - 15 + sizePlusY,15,15);
                // Drawn at the new row, since i*15 equals (i+1)*15 - 15.
                g2.drawImage(blockImage[gameBoard[j][i+1] - 11],1 + j*15 - 15 + sizePlusX,9 + i*15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
              }
          // Runs after gravity, so a block added in row 1 falls from the next step on.
          createNewBrick(brickCreateOption, g2);
          // Scoreの部分もついでにDraw
          if (scoreDrawChk) {
            // Score digits are repainted only on drop steps, after a push has set scoreDrawChk.
            g2.setColor(0xffcc00);
            g2.fillRect(73 + sizePlusX, 118 + sizePlusY, 36, 5);
            g2.drawImage(numImage[score[0]],73 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            g2.drawImage(numImage[score[1]],79 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            g2.drawImage(numImage[score[2]],85 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            g2.drawImage(numImage[score[3]],91 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            g2.drawImage(numImage[score[4]],97 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            g2.drawImage(numImage[score[5]],103 + sizePlusX,118 + sizePlusY,Graphics.TOP|Graphics.LEFT);
            scoreDrawChk = false;
          }
          DrawEvent = DE_NOEVENT;
        }
        //------------------------------------------------------//
        //  ゲームキャラ 再Draw
        //------------------------------------------------------//
        if (DrawEvent == DE_CHARMOVE) {
          // Blanks the cell the player left and draws the sprite for the move direction held in
          // the board.
          g2.setColor(BLACK);
          g2.fillRect(1 + bx*15 - 15 + sizePlusX,9 + by*15 - 15 + sizePlusY,15,15);
          g2.drawImage(charImage[gameBoard[px][py] - 70],1 + px*15 - 15 + sizePlusX,9 + py*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
          DrawEvent = DE_NOEVENT;
        }
        //------------------------------------------------------//
        //  キャラ向きリセット後の再Draw
        //------------------------------------------------------//
        if (drawChk) {
          // Replaces the turned sprite left by an earlier draw with the idle one; dpx, dpy blank
          // the cell where it was shown.
          g2.setColor(BLACK);
          g2.fillRect(1 + dpx*15 - 15 + sizePlusX,9 + dpy*15 - 15 + sizePlusY,15,15);
          g2.drawImage(charImage[gameBoard[px][py] - 70],1 + px*15 - 15 + sizePlusX,9 + py*15 - 15 + sizePlusY,Graphics.TOP|Graphics.LEFT);
          drawChk = false;
        }
        // A turned code is set back to 70 right after it is drawn, and drawChk makes the next
        // GS_GAME draw show the idle sprite, so the turned sprite stays until then.
        if (gameBoard[px][py] > 70) {
          gameBoard[px][py] = 70;
          dpx = px;
          dpy = py;
          drawChk = true;
        }
      } catch ( Exception e ) {
        System.out.println(e.toString());
      }
      // Any event still pending is dropped, so every GS_GAME draw leaves DrawEvent idle.
      DrawEvent = DE_NOEVENT;
    }
    //-------------------------------------//
    //  ゲームオーバーメニュー画面描画モード
    //-------------------------------------//
    if (GameStatus == GS_ENDMENU) {
      // First end-menu paint of each game: tiles the dot image every 2 pixels, then ranks the
      // finished score, which may save it.
      if (!menuSelectBGDrawOK) {
        for (int i = 0; i <= DISPLAY_HEIGHT; i+= 2)
          for (int j = 0; j <= DISPLAY_WIDTH; j+= 2)
            g2.drawImage(bgDotImage, j, i, Graphics.TOP|Graphics.LEFT);
        hiscoreChk();
        menuSelectBGDrawOK = true;
      }
      g2.drawImage(menuImage[0], 6, 6  + 26, Graphics.TOP|Graphics.LEFT);
      g2.drawImage(menuImage[1], 6, 26 + 26, Graphics.TOP|Graphics.LEFT);
      g2.drawImage(menuImage[2], 6, 46 + 26, Graphics.TOP|Graphics.LEFT);
      // The highlight image covers the plain button of the chosen entry, 20 pixels per entry down
      // from y 32.
      g2.drawImage(menuSelectImage[menuSelectNumber - 1], 6, 6 + 26 + (20 * (menuSelectNumber - 1)), Graphics.TOP|Graphics.LEFT);
    }
  }
  //-------------------------------------//
  //  キーイベントチェック(キーイベント)
  //-------------------------------------//
  public void keyPressed(int keycode) {
    // キー種別取得
    int actcode = getGameAction(keycode);
    //-------------------------------------//
    //  イメージLoad中イベント処理
    //-------------------------------------//
    if (!loadImageOK) return;
    //-------------------------------------//
    //  レベルアップ時間中イベント処理 
    //-------------------------------------//
    if (GameStatus == GS_LEVELUP) return;
    //-------------------------------------//
    //  右ソフトキー Pressed
    //-------------------------------------//
    if ((GameStatus == GS_MODESELECT) || (GameStatus == GS_GAME)) {
      // -7 is the right soft key. It only exits from mode select and the game
      // screen.
      if (keycode == -7) {
        // Ends the MIDlet through the owning Push object.
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
      }
    }
    //-------------------------------------//
    //  オープニング画面
    //-------------------------------------//
    if(GameStatus == GS_OPEN) {
      // Any key on the title screen opens mode select.
      GameStatus = GS_MODESELECT;
      draw();
      repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
    //-------------------------------------//
    //  モードセレクト画面
    //-------------------------------------//
    } else if (GameStatus == GS_MODESELECT) {
      if (actcode == UP) {
        modeSelectNumber--;
        // The selection wraps between 1 and 3, and the animation counter is reset so run starts
        // the matching frame loop from its first frame.
        if (modeSelectNumber == 0)
          modeSelectNumber = 3;
        if (modeSelectNumber == 1)
          modeBgSub = 3;
        else if (modeSelectNumber == 2)
          modeBgSub = -1;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      } else if (actcode == DOWN) {
        modeSelectNumber++;
        if (modeSelectNumber == 4)
          modeSelectNumber = 1;
        if (modeSelectNumber == 1)
          modeBgSub = 3;
        else if (modeSelectNumber == 2)
          modeBgSub = -1;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      } else if (keycode == KEY_NUM1) {
        // Number keys 1 and 2 choose a mode and go straight to the help screen; key 3 only shows
        // the ranking.
        modeBgSub = 3;
        modeSelectNumber = 1;
        GameStatus = GS_HELP_OPEN;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      } else if (keycode == KEY_NUM2) {
        modeBgSub = -1;
        modeSelectNumber = 2;
        GameStatus = GS_HELP_OPEN;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      } else if (keycode == KEY_NUM3) {
        modeSelectNumber = 3;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      } else if ((actcode == FIRE) && (modeSelectNumber != 3)) {
        // FIRE starts the highlighted mode through the help screen and does nothing while the
        // ranking is shown.
        GameStatus = GS_HELP_OPEN;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      }
    //-------------------------------------//
    //  ゲーム中操作イベント処理
    //-------------------------------------//
    } else if ((GameStatus == GS_GAME) && (DrawEvent == DE_NOEVENT)) {
      // Move keys only record a direction for run to apply. Up, left and right need an empty
      // target cell inside the field, while down only needs py < 7, because run decides whether
      // the cell below is pushed. Keys are ignored until the pending redraw is done.
      if(((actcode == UP) || (keycode == KEY_NUM2)) && (py > 1) && (gameBoard[px][py-1] == 0)) {
        MoveDirection = MD_UP;
      } else if (((actcode == DOWN) || (keycode == KEY_NUM8)) && (py < 7)) {
        MoveDirection = MD_DOWN;
      } else if (((actcode == LEFT) || (keycode == KEY_NUM4)) && (px > 1) && (gameBoard[px-1][py] == 0)) {
        MoveDirection = MD_LEFT;
      } else if (((actcode == RIGHT) || (keycode == KEY_NUM6)) && (px < 6) && (gameBoard[px+1][py] == 0)) {
        MoveDirection = MD_RIGHT;
      } else if (keycode == -6) {
        // Left soft key (-6) opens help; gameBGDrawOK is cleared after draw so the later return to
        // play repaints the whole field.
        GameStatus = GS_HELP;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
        gameBGDrawOK = false;
      } else if (keycode == KEY_STAR) {
        // Star pauses; run drops blocks only in GS_GAME, so the field stays still.
        GameStatus = GS_PAUSE;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
        gameBGDrawOK = false;
      }
    //-------------------------------------//
    //  ヘルプ画面
    //-------------------------------------//
    } else if ((GameStatus == GS_HELP_OPEN) || (GameStatus == GS_CREDIT)) {
      // Locked so the switch to GS_GAME and its full repaint do not mix with a run pass.
      synchronized(this) {
        GameStatus = GS_GAME;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      }
    } else if (GameStatus == GS_HELP) {
      // From in-game help one key shows the credits, and one more key goes back to play.
      GameStatus = GS_CREDIT;
      draw();
      repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
    } else if (GameStatus == GS_PAUSE) {
      synchronized(this) {
        GameStatus = GS_GAME;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      }
    //-------------------------------------//
    //  ゲームオーバーイベント処理
    //-------------------------------------//
    } else if(GameStatus == GS_GAMEOVER) {
      // Keys are ignored until run has shown the game-over picture.
      if (gameOverDrawOK) {
        GameStatus = GS_ENDMENU;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      }
    } else if (GameStatus == GS_ENDMENU) {
      if (actcode == UP) {
        // Selection wraps between 1 and 3.
        menuSelectNumber--;
        if (menuSelectNumber == 0)
          menuSelectNumber = 3;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      } else if (actcode == DOWN) {
        menuSelectNumber++;
        if (menuSelectNumber == 4)
          menuSelectNumber = 1;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      } else if (keycode == KEY_NUM1) {
        // Restart keeps the chosen mode, because initGame does not touch modeSelectNumber;
        // initGame sets GS_OPEN, which the next line replaces.
        initGame();
        GameStatus = GS_GAME;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      } else if (keycode == KEY_NUM2) {
        initGame();
        // initGame cleared modeSelectBGDrawOK, so mode select repaints and resets to normal mode.
        GameStatus = GS_MODESELECT;
        draw();
        repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
      } else if (keycode == KEY_NUM3) {
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
      } else if (actcode == FIRE) {
        // FIRE does what number keys 1 to 3 do for the highlighted entry.
        switch (menuSelectNumber) {
          case 1:
            initGame();
            GameStatus = GS_GAME;
            draw();
            repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
            break;
          case 2:
            initGame();
            GameStatus = GS_MODESELECT;
            draw();
            repaint(0,0,DISPLAY_WIDTH,DISPLAY_HEIGHT);
            break;
          case 3:
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
            break;
          default:
            break;
        }
      }
    }
  }
  //-------------------------------------//
  //  ゲーム初期化処理
  //-------------------------------------//
  private void initGame(){
    // Resets every per-game flag, the field, score, level and lives; GameStatus becomes GS_OPEN,
    // and callers set the real next state afterwards.
    GameStatus     = GS_OPEN;
    gameOverDrawOK = false;
    modeSelectBGDrawOK = false;
    modeBgSub              = 3;
    menuSelectBGDrawOK     = false;
    menuSelectNumber       = 1;
    gameBGDrawOK   = false;
    DrawEvent      = DE_NOEVENT;
    px = 3;
    py = 5;
    bx = 3;
    by = 5;
    // Two lives: the first death check treats a loss as final when life drops to 0, so a game
    // survives one loss.
    life = 2;
    // ランダム値生成
    Random r = new Random();
    int rv = r.nextInt();
    // Maps the random int to 1..6; -17 gives 17 % 6 + 1 = 6.
    if (rv < 0)
      rv = ((rv * -1) % 6) + 1;
    else
      rv = (rv % 6) + 1;
    brick_x = rv;
    // The field is then emptied and the bottom row gets blocks 1 to 6 from left to right, so no
    // three neighbours match at the start.
    brick_y = 1;
    // ゲームマップ初期化
    for (int i = 1; i <= 6; i++)
      for (int j = 1; j <= 7; j++)
        gameBoard[i][j] = 0;
    // obstacle part set
    for (int i = 1; i <= 6; i++) 
      gameBoard[i][7] = i;
    // Reset Score
    for (int i = 0; i <= 5; i++)
      score[i]   = 0;
    // Reset level cnt
    brickMakeCnt = 0;
    // A new game starts at level 1 with no pushes counted.
    level        = 1;
    levelCnt     = 0;
    drawChk = false;
    dpx = 3;
    dpy = 5;
    // The player starts at (3, 5), and the first falling block uses type rv, stored as rv + 10 in
    // row 1 of column rv.
    gameBoard[px][py] = 70;
    gameBoard[brick_x][brick_y] = rv + 10;
  }
  //--------------------------------//
  //  Paint用サブルーチン
  //--------------------------------//
  public void paint(Graphics g) {
    // Copies the offscreen buffer; all drawing happens in g2, so repaint only shows what was last
    // drawn there.
    g.setClip(0, 0, DISPLAY_WIDTH, DISPLAY_HEIGHT);
    g.drawImage(img2,0,0, Graphics.TOP | Graphics.LEFT);
  }
  
  //----------------------------------------//
  //  Score読込
  //----------------------------------------//
  private void readScore(){
    // Opens the store "pushscr", creating it if needed. A new store gets 30 records of zero; a
    // store that has records fills scoreList with one digit per record.
    try{
      // データベースオープン
      DB = RecordStore.openRecordStore("pushscr", true);
      // データベース接続失敗時の処理
      if (DB == null)
        return;
      // 初回起動時初期処理
      if (DB.getNumRecords() == 0) { 
        // Each record is the whole stream so far. writeUTF adds a 2-byte length and the digit, so
        // record n holds n entries of 3 bytes.
        ByteArrayOutputStream myByteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream myDataOutputStream = new DataOutputStream(myByteArrayOutputStream);
        // データベースの初期化
        for (int i = 0; i < 30; i++) {
          try {
            myDataOutputStream.writeUTF(Integer.toString(0));
          } catch (IOException ex ) {
            System.out.println("Exception at Writing INIT-SCORE");
          }    
          byte[] btScore = myByteArrayOutputStream.toByteArray();
          // 初期Score書き込み
          DB.addRecord(btScore, 0, btScore.length);
        }
        myDataOutputStream.close();
        myByteArrayOutputStream.close();
      // データベースからScoreを読み込み
      } else {
        int nPreviousPosition = 0;
        for (int i = 0; i < 30; i++) {
          // Takes the last entry of each growing record by skipping the previous record's text
          // plus the 2 length bytes, with one char per byte. Record 2 holds 6 bytes and the
          // previous length is 3, so substring(5) is its last digit.
          String strScoreOne = new String(DB.getRecord(i+1));
          scoreList[i] = Integer.parseInt(strScoreOne.substring(nPreviousPosition + 2));
          nPreviousPosition = strScoreOne.length();
        }
      }
      // The store is closed after both the setup and the read path.
      DB.closeRecordStore();
    } catch (Exception e) {
      System.out.println("Exception at readScore() method : " + e.toString());
    }
  }
  //----------------------------------------//
  //  Score書き込み
  //----------------------------------------//
  private void writeScore(){
    try{
      // Rewrites the ranking: a store that has records is deleted and created again, then 30
      // records are added in the same growing layout readScore expects.
      DB = RecordStore.openRecordStore("pushscr", true);
      if (DB == null) {
        System.out.println("Database File is null.");
        return;
      }
      // Check number of records
      if (DB.getNumRecords() != 0) {
        DB.closeRecordStore();
        RecordStore.deleteRecordStore("pushscr");
        DB = RecordStore.openRecordStore("pushscr", true);
      }
      // ByteArrayOutputStream
      ByteArrayOutputStream myByteArrayOutputStream =
        new ByteArrayOutputStream();
      DataOutputStream myDataOutputStream = new DataOutputStream(
        myByteArrayOutputStream );
      // Write the Score
      for (int i = 0; i < 30; i++) {
        // Every third record updates the save message; record 3 gives 3*10/3 = 10% and record 30
        // gives 100%.
        if ((i + 1) % 3 == 0)
          drawSaveScore(i + 1);
        // One digit per entry, and each record holds every entry written so far.
        myDataOutputStream.writeUTF(Integer.toString(scoreList[i]));
        byte[] btScore = myByteArrayOutputStream.toByteArray();
        // 書き込み
        DB.addRecord(btScore, 0, btScore.length);
      }
      myDataOutputStream.close();
      myByteArrayOutputStream.close();
      DB.closeRecordStore();
    } catch (Exception e) {
      System.out.println("Exeption at writeScore() method : " + e.toString());
    }
  }
  //----------------------------------------//
  //  ハイスコアチェック
  //----------------------------------------//
  private void hiscoreChk() {
    // Packs each rank's six digits into one int, adds the finished score as a sixth entry, sorts
    // all six in descending order together with their origins, and rebuilds scoreList from the top
    // five. The store is rewritten only when the finished score is among those five.
    int cnt = 0;
    int tmp;
    boolean bSave = false;
    // Score一覧を退避(一旦1つの数値に変換する。)
    for (int i = 0; i <= 4; i++) {
      // Digits 0, 0, 1, 2, 3, 0 pack to 1230.
      tmp  = scoreList[cnt] * 100000;
      tmp += scoreList[cnt+1] * 10000;
      tmp += scoreList[cnt+2] * 1000;
      tmp += scoreList[cnt+3] * 100;
      tmp += scoreList[cnt+4] * 10;
      tmp += scoreList[cnt+5];
      tmpScoreList[i] = tmp;
      tmpScoreListFlag[i] = cnt;
      cnt += 6;
    }
    // ScoreListに今回取得したスコアを追加
    tmp  = score[0] * 100000;
    tmp += score[1] * 10000;
    tmp += score[2] * 1000;
    tmp += score[3] * 100;
    tmp += score[4] * 10;
    tmp += score[5];
    tmpScoreList[5] = tmp;
    // Offset 30 marks the finished game, since stored ranks use 0 to 24.
    tmpScoreListFlag[5] = cnt;
    // 降順ソート
    for (int i = 0; i <= 5; i++) {
      // Compares every pair and swaps when the value at i is larger than the one at j; after the
      // full sweep over i the six entries are in descending order, and the offsets have moved with
      // their values.
      for (int j = 0; j <= 5; j++)
        // 大きければ入れ替え
        if (tmpScoreList[i] > tmpScoreList[j]) {
          tmp = tmpScoreList[i];
          tmpScoreList[i] = tmpScoreList[j];
          tmpScoreList[j] = tmp;
          tmp = tmpScoreListFlag[i];
          tmpScoreListFlag[i] = tmpScoreListFlag[j];
          tmpScoreListFlag[j] = tmp;
        }
    }
    // 上位5件のscoreを取得
    cnt = 0;
    for (int i = 0; i <= 4; i++) {
      // Offset 30 means the finished game, so its digits come from score; the sixth and lowest
      // entry is dropped.
      if (tmpScoreListFlag[i] == 30) {
        // Input score
        for (int j = 0; j <= 5; j++) {
          tmpAllScoreList[cnt] = score[j];
          cnt++;
        }
        bSave = true;
      } else {
        for (int j = 0; j <= 5; j++) {
          tmpAllScoreList[cnt] = scoreList[j + tmpScoreListFlag[i]];
          cnt++;
        }
      }
    }
    // 最終的なscoreを取得
    for (int i = 0; i <= 29; i++)
      scoreList[i] = tmpAllScoreList[i];
    // Only a score that placed in the top five triggers the save and its progress messages.
    if (bSave) writeScore();
  }
  /**
   * Paints the save message and percentage and pushes it out with serviceRepaints, because the
   * save runs inside draw on the key thread.
   */
  private void drawSaveScore(int per) {
    g2.setColor(BLACK);
    g2.fillRect(0, 36, DISPLAY_WIDTH, 28 + sizePlusY);
    g2.setColor(WHITE);
    g2.drawString("恭喜祝贺!", 64, 37 + sizePlusY, TOPCENTER);
    // per runs 3, 6, up to 30, so the text shows 10% to 100%.
    g2.drawString("保存中..." + String.valueOf(per * 10 / 3) +"%", 64, 51 + sizePlusY, TOPCENTER);
    repaint(0, 0, DISPLAY_WIDTH, DISPLAY_HEIGHT);
    serviceRepaints();
  }
}
