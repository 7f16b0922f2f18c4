/*
 * Checks moves of the character. Moves into empty cells succeed, while moves into a wall or onto a
 * block sideways are refused at once. Keys 4, 6 and 8 work like the arrows, and moving down onto a
 * block crushes it for 10 points.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MoveTest extends PushTest {
  @Test
  public void movesIntoEmptyCellsNotIntoWallsOrBlocksAndDownCrushes() throws Exception {
    startGame('1');
    // Character at (2,5) beside a block at (3,5), with a 5 at (1,6) so that DOWN from (1,5) lands
    // on it.
    setBoard(2, 5, 3, 5, 1, 1, 6, 5);
    pressAction(Canvas.RIGHT);
    assertEquals("a taken cell", NO_MOVE, getInt("MoveDirection"));
    press('4');
    await("left", () -> getInt("px") == 1 && board()[2][5] == 0);
    pressAction(Canvas.LEFT);
    assertEquals("the wall", NO_MOVE, getInt("MoveDirection"));
    pressAction(Canvas.UP);
    await("up", () -> getInt("py") == 4 && board()[1][5] == 0);
    press('6');
    await("right", () -> getInt("px") == 2 && board()[1][4] == 0);
    pressAction(Canvas.LEFT);
    await("left again", () -> getInt("px") == 1);
    press('8');
    await("down into the empty cell", () -> getInt("py") == 5);
    // A move into an empty cell scores nothing; index 4 is the tens digit.
    assertEquals(0, ((int[]) get("score"))[4]);
    pressAction(Canvas.DOWN);
    await("down onto the block", () -> getInt("py") == 6);
    assertEquals("10 points", 1, ((int[]) get("score"))[4]);
  }
}
