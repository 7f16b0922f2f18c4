import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ExplodeTest extends PushTest {
  @Test
  public void threeEqualBlocksExplodeTheBlockAboveDropsAndScores50() throws Exception {
    startGame('1');
    setBoard(6, 3, 1, 7, 4, 2, 7, 4, 3, 7, 4, 4, 7, 1, 2, 6, 2);
    await("cleared", () -> board()[1][7] == 0 && board()[3][7] == 0);
    assertEquals("dropped one row", 2, board()[2][7]);
    assertEquals(0, board()[2][6]);
    assertEquals(1, board()[4][7]);
    assertArrayEquals(new int[] {0, 0, 0, 0, 5, 0}, (int[]) get("score"));
  }
}
