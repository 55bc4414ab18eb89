import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once, as MicroEmulator's Headless runner does, then drives its canvas frame by
 * frame: the MIDlet's own loop repaints only the shown screen, so another screen is shown.
 */
public class GameDriver
{
  public static GameClock clock;
  public static GameLevel game;
  public static Image screen = null;
  public static Graphics g;

  public static synchronized void start() throws Exception
  {
    // Runs once per JVM, so all tests share one MIDlet and its static state.
    if (clock != null)
      return;
    Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
    while (GameMIDlet.instance == null)
      Thread.sleep(20);
    Display.getDisplay(GameMIDlet.instance).setCurrent(new Form(""));
    Thread.sleep(500);
    clock = GameClock.INSTANCE;
    game = clock.game;
    // Same size as the maze view that GameClock builds.
    screen = Image.createImage(176, 208);
    g = screen.getGraphics();
  }

  public static void frame()
  {
    try
    {
      clock.paint(g);
    }
    catch (NullPointerException e)
    {
      // MicroEmulator's own fault on the first use of a freshly built tiled image
      if (!e.getStackTrace()[0].getClassName().startsWith("sun.awt.image"))
        throw e;
    }
  }

  public static void frames(int n)
  {
    for (int i = 0; i < n; i++)
      frame();
  }

  /** Loads the level of the given phase, as mode 15 does, and plays its first frame. */
  public static void load(int phase) throws Exception
  {
    start();
    GameClock.afterMaze = false;
    game.phase = (byte)phase;
    GameClock.setMode((byte)15);
    // The first frame runs mode 15, which loads the level and switches to 7. The second plays the
    // level.
    frames(2);
  }

  public static void press(int key)
  {
    clock.keyPressed(key);
  }

  /** Presses a key for the given frames, then releases it. */
  public static void hold(int key, int n)
  {
    clock.keyPressed(key);
    frames(n);
    clock.keyReleased(key);
  }

  /** Puts the hero, standing, at x, y. */
  public static void place(int x, int y)
  {
    game.player.x = (short)x;
    game.player.y = (short)y;
    // State 9 is the standing state that the tests expect after a walk stops.
    game.player.state = 9;
  }

  public static int pixel(int x, int y)
  {
    int[] rgb = new int[1];
    screen.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Drops the alpha byte so tests compare 0xRRGGBB values.
    return rgb[0] & 0xFFFFFF;
  }
}
