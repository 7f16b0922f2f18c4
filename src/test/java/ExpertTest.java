/*
 * Checks mode 2, where a settled 7 below the character rises through 8, 9 and 10 by itself. A DOWN
 * press onto the 10 is accepted but leaves the character, the block and the score as they were.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ExpertTest extends PushTest {
  @Test
  public void settledSevenAgesToTenWhichCannotBeCrushed() throws Exception {
    startGame('2');
    setBoard(1, 5, 1, 6, 7);
    for (int stage = 8; stage <= 10; stage++) {
      final int expected = stage;
      await("stage " + stage, () -> board()[1][6] == expected);
    }
    // Pressing and reading under the canvas lock keeps the game thread from handling the move
    // before MoveDirection is checked.
    synchronized (canvas) {
      pressAction(Canvas.DOWN);
      assertEquals("accepted", MOVE_DOWN, getInt("MoveDirection"));
    }
    await("the move is handled", () -> getInt("MoveDirection") == NO_MOVE);
    assertEquals(5, getInt("py"));
    assertEquals(10, board()[1][6]);
    assertEquals(0, ((int[]) get("score"))[4]);
  }
}
