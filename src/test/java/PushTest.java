/*
 * Shared base of the game tests. Each test boots the MIDlet in a headless MicroEmulator, finds its
 * canvas by reflection, and feeds keys straight into keyPressed on the test thread. Private fields
 * are read and written by name. The game loop runs on its own thread and changes state while
 * holding the canvas monitor, so timed effects are polled under that lock and board setups are
 * written under it. Helpers such as startGame and gameOver walk the real screens and assert each
 * step, so a broken screen fails where it breaks.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Starts the real MIDlet Push in MicroEmulator with no display, as the phone starts it, and
 * presses keys through the canvas. Surefire runs each test class in a JVM of its own.
 */
public abstract class PushTest {
  // GameStatus values of PushCanvas
  static final int OPEN = 1, MODESELECT = 2, HELP = 3, GAME = 4, GAMEOVER = 5, CREDIT = 7,
      HELP_OPEN = 8, ENDMENU = 9, PAUSE = 10;
  // MoveDirection values of PushCanvas
  static final int MOVE_DOWN = 2, NO_MOVE = 5;
  /**
   * Raw key codes passed to keyPressed for the left and right soft keys.
   */
  static final int KEY_LEFT_SOFT = -6, KEY_RIGHT_SOFT = -7;

  /**
   * Both are set by attach after every start, since a restart makes new instances.
   */
  Push midlet;
  PushCanvas canvas;

  @Before
  public void startMidlet() throws Exception {
    // Loads Push with the system class loader so the MIDlet and the tests share one set of
    // classes; otherwise the casts to Push and PushCanvas in attach would fail.
    Headless.main(new String[] {"--appclassloader", "system", "Push"});
    attach();
  }

  /** Starts Push again in the same emulator, as a phone does after the game was quit. */
  void startAgain() throws Exception {
    // Common keeps its running instance in a private static field, and initMIDlet is called on
    // that instance to launch the MIDlet again.
    Field instance = Common.class.getDeclaredField("instance");
    instance.setAccessible(true);
    ((Common) instance.get(null)).initMIDlet(true);
    attach();
  }

  private void attach() throws Exception {
    midlet = (Push) MIDletBridge.getCurrentMIDlet();
    // The canvas is the MIDlet's private field pc.
    canvas = (PushCanvas) field(Push.class, "pc").get(midlet);
  }

  /** After notifyDestroyed the emulator's launcher takes the place of the MIDlet. */
  boolean midletRunning() {
    return MIDletBridge.getCurrentMIDlet() == midlet;
  }

  static Field field(Class<?> type, String name) throws Exception {
    // getDeclaredField finds only fields declared in that very class, not inherited ones.
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  Object get(String name) throws Exception {
    return field(PushCanvas.class, name).get(canvas);
  }

  int getInt(String name) throws Exception {
    // Reading through Number lets int, byte and short fields all come back as int.
    return ((Number) get(name)).intValue();
  }

  void set(String name, Object value) throws Exception {
    // Field.set unboxes and may widen but never narrows, so a byte field such as downTime needs a
    // Byte, as setBoard passes.
    field(PushCanvas.class, name).set(canvas, value);
  }

  Object call(String name, Class<?>[] types, Object... args) throws Exception {
    // getDeclaredMethod needs the exact parameter types, so callers pass them beside the
    // arguments.
    Method m = PushCanvas.class.getDeclaredMethod(name, types);
    m.setAccessible(true);
    return m.invoke(canvas, args);
  }

  int status() throws Exception {
    return getInt("GameStatus");
  }

  int[][] board() throws Exception {
    return (int[][]) get("gameBoard");
  }

  void press(int keyCode) {
    // The handler runs on the test thread, so whatever it changes directly can be asserted as soon
    // as press returns; work left to the game thread needs await.
    canvas.keyPressed(keyCode);
  }

  /** Presses the phone key that the device maps to a game action such as Canvas.FIRE. */
  void pressAction(int gameAction) {
    // getKeyCode asks the canvas for the raw code of the action, so no device keymap is written
    // into the tests.
    canvas.keyPressed(canvas.getKeyCode(gameAction));
  }

  interface Check {
    boolean holds() throws Exception;
  }

  /** Waits up to five seconds for what the game thread is expected to do; checks under its lock. */
  void await(String what, Check check) throws Exception {
    // For example, a check that first holds after 300 ms passes on roughly the thirtieth poll; one
    // that never holds fails after about five seconds.
    long end = System.currentTimeMillis() + 5000;
    while (true) {
      // The lock is held only while checking, so the game thread can take its next step during the
      // 10 ms sleep.
      synchronized (canvas) {
        if (check.holds()) return;
      }
      if (System.currentTimeMillis() > end) fail("timed out waiting for: " + what);
      Thread.sleep(10);
    }
  }

  /** From the opening: any key, then the given key on mode select, then any key on the help. */
  void startGame(int modeKey) throws Exception {
    // Any key leaves the opening screen.
    press('0');
    press(modeKey);
    // Asserted at once, because the screen changes inside keyPressed itself.
    assertEquals(HELP_OPEN, status());
    press('0');
    assertEquals(GAME, status());
  }

  /**
   * Empties the board under the game thread's lock, puts the character at (column, row) and
   * then each cell given as column, row, value; the next fall tick and new block are far off.
   */
  void setBoard(int column, int row, int... cells) throws Exception {
    // Everything, including the counters reset below, is written in one synchronized block so the
    // game thread never sees a half-built board.
    synchronized (canvas) {
      int[][] board = board();
      for (int[] line : board) Arrays.fill(line, 0);
      // All three position pairs get the same cell, so none keeps a value from before the setup.
      for (String name : new String[] {"px", "bx", "dpx"}) set(name, column);
      for (String name : new String[] {"py", "by", "dpy"}) set(name, row);
      // Cells named afterwards can overwrite the character if they give the same place.
      board[column][row] = 70;
      // cells must come in threes of column, row and value; a trailing one or two entries throw
      // ArrayIndexOutOfBoundsException.
      for (int i = 0; i < cells.length; i += 3) board[cells[i]][cells[i + 1]] = cells[i + 2];
      set("downTime", (byte) 0);
      set("brickMakeCnt", 0);
      set("gameBGDrawOK", false);
    }
  }

  /**
   * The entries of the record store pushscr, as Arrays.toString shows them: its last record
   * holds all 30, one writeUTF each.
   */
  static String stored() throws Exception {
    // Opens without creating, so a missing store throws RecordStoreNotFoundException.
    RecordStore store = RecordStore.openRecordStore("pushscr", false);
    assertEquals(30, store.getNumRecords());
    // Record ids start at 1, so with 30 records and none deleted, id 30 is the last.
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(30)));
    store.closeRecordStore();
    String[] entries = new String[30];
    // readUTF throws EOFException if the record holds fewer than 30 strings.
    for (int i = 0; i < 30; i++) entries[i] = in.readUTF();
    return Arrays.toString(entries);
  }

  /** Lets a falling block hit the character on its last life and opens the end menu. */
  void gameOver() throws Exception {
    synchronized (canvas) {
      set("life", 1);
      // A falling 11 directly above the character at (3,5).
      setBoard(3, 5, 3, 4, 11);
    }
    await("game over picture", () -> status() == GAMEOVER && (Boolean) get("gameOverDrawOK"));
    press('0');
    assertEquals(ENDMENU, status());
  }
}
