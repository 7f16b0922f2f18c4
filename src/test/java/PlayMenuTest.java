/*
 * Checks the in-play keys. The left soft key opens help, and two further keys pass through the
 * credits back to play. The * key pauses the game, and nothing falls until a key resumes it.
 */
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
    // Resuming from another thread while this one holds the canvas lock shows that the key handler
    // waits for that lock before it changes the status.
    Thread resume = new Thread(() -> press('0'));
    synchronized (canvas) {
      resume.start();
      resume.join(500);
      assertEquals("the resume waits for the game loop's lock", PAUSE, status());
    }
    resume.join();
    assertEquals(GAME, status());
    await("falls again", () -> board()[4][3] == 13);
  }
}
