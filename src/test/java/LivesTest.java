/*
 * Checks lives. A falling block hitting the character costs one of two lives, and the game then
 * resumes with an emptied bottom row. On the last life, a settled block in the top row ends the
 * game.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LivesTest extends PushTest {
  @Test
  public void aHitCostsALifeAndResetsTheBoardTheNextEndsTheGame() throws Exception {
    startGame('1');
    // A falling 12 directly above the character at (3,5).
    setBoard(3, 5, 3, 4, 12);
    await("first hit", () -> getInt("life") == 1);
    await("board reset", () -> status() == GAME && board()[3][5] == 70);
    for (int column = 1; column <= 6; column++) assertEquals(0, board()[column][7]);

    // A settled block in the top row costs a life too.
    setBoard(3, 5, 2, 1, 3);
    await("game over", () -> status() == GAMEOVER && (Boolean) get("gameOverDrawOK"));
    assertEquals(0, getInt("life"));
    press('0');
    assertEquals(ENDMENU, status());
  }
}
