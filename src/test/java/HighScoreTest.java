import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;

public class HighScoreTest extends PushTest {
  static final int[] SCORE = {0, 0, 1, 2, 5, 0};

  @Test
  public void aTopFiveScoreIsSavedAndReadBackOneBelowIsNotSaved() throws Exception {
    startGame('1');
    set("score", SCORE.clone());
    gameOver();
    int[] expected = new int[30];
    System.arraycopy(SCORE, 0, expected, 0, 6);
    assertArrayEquals(expected, stored());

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
    assertArrayEquals("not saved", expected, stored());
  }

  /** The 30 digits of pushscr: its last record holds all 30 entries, one writeUTF each. */
  static int[] stored() throws Exception {
    RecordStore store = RecordStore.openRecordStore("pushscr", false);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(30)));
    store.closeRecordStore();
    int[] digits = new int[30];
    for (int i = 0; i < 30; i++) digits[i] = Integer.parseInt(in.readUTF());
    return digits;
  }
}
