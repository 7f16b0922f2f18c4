/*
 * Checks levels. The 45th crush at level 1 raises the level to 2 and resets levelCnt. At level 9,
 * a crush resets levelCnt but does not raise the level.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LevelUpTest extends PushTest {
  @Test
  public void levelRisesAfterTheCrushesLevelUpCheckAsksForAndStopsAtNine() throws Exception {
    startGame('1');
    // The character at (3,3) stands above blocks in rows 4, 5 and 6, so each DOWN crushes the next
    // one and moves a row lower.
    setBoard(3, 3, 3, 4, 1, 3, 5, 2, 3, 6, 1);
    set("levelCnt", 43);
    pressAction(Canvas.DOWN);
    await("44th crush", () -> getInt("py") == 4);
    assertEquals(1, getInt("level"));
    pressAction(Canvas.DOWN);
    await("45th crush", () -> getInt("level") == 2 && status() == GAME);
    assertEquals(0, getInt("levelCnt"));

    synchronized (canvas) {
      set("level", 9);
      set("levelCnt", 4);
    }
    pressAction(Canvas.DOWN);
    await("crush at level 9", () -> getInt("py") == 6);
    assertEquals(9, getInt("level"));
    assertEquals(0, getInt("levelCnt"));
    assertEquals(GAME, status());
  }
}
