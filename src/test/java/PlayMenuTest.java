import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PlayMenuTest extends PushTest {
  @Test
  public void leftSoftKeyShowsHelpThenCreditsAndStarPauses() throws Exception {
    startGame('1');
    press(KEY_LEFT_SOFT);
    assertEquals(HELP, status());
    press('0');
    assertEquals(CREDIT, status());
    press('0');
    assertEquals(GAME, status());

    setBoard(1, 5, 4, 2, 13);
    press('*');
    assertEquals(PAUSE, status());
    Thread.sleep(1000);
    assertEquals("nothing falls while paused", 13, board()[4][2]);
    press('0');
    assertEquals(GAME, status());
    await("falls again", () -> board()[4][3] == 13);
  }
}
