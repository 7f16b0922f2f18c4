/*
 * Checks the ranking. A game over stores a good enough score in record store pushscr, and a fresh
 * MIDlet start reads it back into scoreList. When every entry of the list is 9, the same score is
 * not saved.
 */
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

public class HighScoreTest extends PushTest {
  /**
   * Six digits, most significant first: 1250 points.
   */
  static final int[] SCORE = {0, 0, 1, 2, 5, 0};

  @Test
  public void aTopFiveScoreIsSavedAndReadBackOneBelowIsNotSaved() throws Exception {
    startGame('1');
    set("score", SCORE.clone());
    gameOver();
    int[] expected = new int[30];
    System.arraycopy(SCORE, 0, expected, 0, 6);
    assertEquals(Arrays.toString(expected), stored());

    // Key 3 on the end menu ends the MIDlet, so startAgain makes a new canvas that can only get
    // the list from storage.
    press('3');
    PushCanvas first = canvas;
    startAgain();
    assertNotSame(first, canvas);
    assertArrayEquals("read back by the next start", expected, (int[]) get("scoreList"));

    int[] nines = new int[30];
    Arrays.fill(nines, 9);
    set("scoreList", nines);
    startGame('1');
    set("score", SCORE.clone());
    gameOver();
    assertEquals("not saved", Arrays.toString(expected), stored());
  }
}
