/*
 * Drives the end menu that follows a game over. UP and DOWN move a selection over three entries
 * with wrap-around, and FIRE or a number key acts on it. Entry 1 restarts play and keeps the
 * chosen mode, entry 2 returns to mode select, and entry 3 ends the MIDlet.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class EndMenuTest extends PushTest {
  @Test
  public void restartMenuAndExitByArrowsAndFireAndByNumbers() throws Exception {
    startGame('2');
    gameOver();
    // Each pair is an action and the selection expected after it, starting from 1: UP wraps to 3,
    // DOWN wraps back to 1, DOWN gives 2, UP gives 1.
    int[][] moves = {{Canvas.UP, 3}, {Canvas.DOWN, 1}, {Canvas.DOWN, 2}, {Canvas.UP, 1}};
    for (int[] move : moves) {
      pressAction(move[0]);
      assertEquals(move[1], getInt("menuSelectNumber"));
    }
    pressAction(Canvas.FIRE);
    assertEquals("restart", GAME, status());
    assertEquals("the mode is kept", 2, getInt("modeSelectNumber"));
    assertEquals(2, getInt("life"));

    gameOver();
    press('1');
    assertEquals("restart", GAME, status());

    gameOver();
    pressAction(Canvas.DOWN);
    pressAction(Canvas.FIRE);
    assertEquals("menu", MODESELECT, status());

    startGame('1');
    gameOver();
    press('2');
    assertEquals("menu", MODESELECT, status());

    startGame('1');
    gameOver();
    pressAction(Canvas.DOWN);
    pressAction(Canvas.DOWN);
    pressAction(Canvas.FIRE);
    assertFalse("exit", midletRunning());
  }
}
