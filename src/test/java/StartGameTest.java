/*
 * Checks that FIRE on mode select keeps the default mode 1 and opens the help. The game then
 * starts with blocks 1 to 6 across the bottom row and the character at (3,5).
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartGameTest extends PushTest {
  @Test
  public void fireGoesThroughHelpAndStartsWithBottomRowAndCharacter() throws Exception {
    press('0');
    pressAction(Canvas.FIRE);
    assertEquals(HELP_OPEN, status());
    press('0');
    assertEquals(GAME, status());
    assertEquals(1, getInt("modeSelectNumber"));
    synchronized (canvas) {
      int[][] board = board();
      for (int column = 1; column <= 6; column++) assertEquals(column, board[column][7]);
      assertEquals(70, board[3][5]);
      assertEquals(3, getInt("px"));
      assertEquals(5, getInt("py"));
    }
  }
}
