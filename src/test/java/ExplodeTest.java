/*
 * Checks that three equal settled blocks in a row are cleared, that the block resting on them
 * drops one row, and that the score digits grow. The second test clears two triples at once and
 * pauses while an explosion is running.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ExplodeTest extends PushTest {
  @Test
  public void threeEqualBlocksExplodeTheBlockAboveDropsAndScores50() throws Exception {
    startGame('1');
    // Character at (6,3); 4s in columns 1 to 3 of row 7, a 1 in column 4, and a 2 at (2,6) resting
    // on the middle of the triple.
    setBoard(6, 3, 1, 7, 4, 2, 7, 4, 3, 7, 4, 4, 7, 1, 2, 6, 2);
    await("cleared", () -> board()[1][7] == 0 && board()[3][7] == 0);
    assertEquals("dropped one row", 2, board()[2][7]);
    assertEquals(0, board()[2][6]);
    assertEquals(1, board()[4][7]);
    // score holds one decimal digit per entry, so 5 at index 4 is 50 points.
    assertArrayEquals(new int[] {0, 0, 0, 0, 5, 0}, (int[]) get("score"));
  }

  @Test
  public void twoTriplesAtOnceAndAPauseMidExplosionStillClearAndScore() throws Exception {
    startGame('1');
    setBoard(6, 3, 1, 7, 1, 2, 7, 1, 3, 7, 1, 4, 7, 2, 5, 7, 2, 6, 7, 2);
    await("both cleared", () -> board()[1][7] == 0 && board()[4][7] == 0);
    // Two triples give 1 at index 3, that is 100 points.
    assertArrayEquals(new int[] {0, 0, 0, 1, 0, 0}, (int[]) get("score"));

    setBoard(6, 3, 1, 7, 4, 2, 7, 4, 3, 7, 4);
    // The test takes 51 in the cell as the state mid-explosion; pausing and resuming there must
    // still finish the clearing.
    await("exploding", () -> board()[1][7] == 51);
    synchronized (canvas) {
      press('*');
      assertEquals(PAUSE, status());
      press('0');
    }
    await("cleared after the pause", () -> board()[1][7] == 0);
  }
}
