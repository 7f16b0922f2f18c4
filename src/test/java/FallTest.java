/*
 * Checks falling blocks: values 11 to 16 drop one row per tick, a landed block becomes its value
 * minus 10 (15 to 5, 12 to 2), and a new falling block then appears in row 1.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FallTest extends PushTest {
  @Test
  public void fallingBlocksDropARowATickSettleAndANewOneAppears() throws Exception {
    startGame('1');
    // The 15 at (6,6) reaches the bottom row on the first tick and settles on the second. The 12
    // at (4,4) reaches (4,6) above the 3 and settles on the third tick.
    setBoard(1, 5, 4, 7, 3, 4, 4, 12, 6, 6, 15);
    await("first tick", () -> board()[4][5] == 12);
    assertEquals(0, board()[4][4]);
    assertEquals(15, board()[6][7]);
    await("second tick", () -> board()[4][6] == 12);
    assertEquals("settled on the bottom row", 5, board()[6][7]);
    boolean newBlock = false;
    for (int column = 1; column <= 6; column++)
      newBlock |= board()[column][1] >= 11 && board()[column][1] <= 16;
    assertTrue("a new block in row 1", newBlock);
    await("third tick", () -> board()[4][6] != 12);
    assertEquals("settled on a block", 2, board()[4][6]);
  }
}
