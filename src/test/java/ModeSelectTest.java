/*
 * Checks mode select. Any key leaves the opening, and DOWN and UP cycle three modes with
 * wrap-around. A number key picks a mode; FIRE on mode 3 stays on this screen, while key 2 opens
 * the help with mode 2 kept.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ModeSelectTest extends PushTest {
  @Test
  public void anyKeyLeavesOpeningArrowsWrapNumbersPickAndFireSkipsRanking() throws Exception {
    press('0');
    assertEquals(MODESELECT, status());
    int[] down = {2, 3, 1};
    for (int expected : down) {
      pressAction(Canvas.DOWN);
      assertEquals(expected, getInt("modeSelectNumber"));
    }
    int[] up = {3, 2, 1};
    for (int expected : up) {
      pressAction(Canvas.UP);
      assertEquals(expected, getInt("modeSelectNumber"));
    }
    press('3');
    assertEquals(3, getInt("modeSelectNumber"));
    pressAction(Canvas.FIRE);
    assertEquals(MODESELECT, status());
    press('2');
    assertEquals(HELP_OPEN, status());
    assertEquals(2, getInt("modeSelectNumber"));
  }
}
