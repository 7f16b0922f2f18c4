/*
 * Checks that the right soft key ends the MIDlet both on mode select and during play, starting it
 * again in between.
 */
import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class QuitTest extends PushTest {
  @Test
  public void rightSoftKeyEndsTheMidletOnModeSelectAndInPlay() throws Exception {
    press('0');
    press(KEY_RIGHT_SOFT);
    assertFalse(midletRunning());

    startAgain();
    startGame('1');
    press(KEY_RIGHT_SOFT);
    assertFalse(midletRunning());
  }
}
