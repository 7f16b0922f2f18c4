/*
 * Checks the state right after launch: the opening screen, every image field loaded, and the
 * opening drawn into the buffer img2. It also checks that a ranking of thirty zeros is stored. The
 * second test runs the loading bar's drawing step by step and reads the bar's edge from the
 * buffer.
 */
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends PushTest {
  @Test
  public void startLoadsImagesShowsOpeningAndCreatesScores() throws Exception {
    assertEquals(OPEN, status());
    for (Field f : PushCanvas.class.getDeclaredFields()) {
      f.setAccessible(true);
      if (f.getType() == Image.class) assertNotNull(f.getName(), f.get(canvas));
      // imgLoad is left out here; the loading-bar test loads and sets it itself.
      if (f.getType() == Image[].class && !f.getName().equals("imgLoad"))
        for (Image image : (Image[]) f.get(canvas)) assertNotNull(f.getName(), image);
    }
    // The opening picture fills the buffer below the 14-pixel black strip.
    assertEquals(0x336699, pixel(64, 80));
    assertEquals(0x000000, pixel(64, 5));

    assertEquals(Arrays.toString(new int[30]), stored());
  }

  @Test
  public void loadingBarFillsStepByStep() throws Exception {
    Image[] bar = new Image[4];
    // Loads the bar images into a new array through the canvas's own load method; they are then
    // installed and progress restarts at 0.
    call("load", new Class<?>[] {Image[].class, String.class}, bar, "png/load");
    set("imgLoad", bar);
    set("numProgress", 0);
    for (int step = 1; step <= 10; step++) {
      call("drawProgress", new Class<?>[0]);
      // The bar image starts at x 12; the white mask starts at 10 + 105 * step / 10.
      int end = 10 + 105 * step / 10;
      assertEquals("step " + step, 0x3366cc, pixel(end - 1, 124));
      assertEquals("step " + step, 0xffffff, pixel(end, 124));
    }
  }

  /**
   * Reads one pixel of the buffer and drops the alpha byte, so colours compare as 0xRRGGBB.
   */
  int pixel(int x, int y) throws Exception {
    int[] rgb = new int[1];
    ((Image) get("img2")).getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xffffff;
  }
}
