import com.alcatelonetouchx.CanvasPlus;

import javax.microedition.lcdui.Graphics;

/**
 * The canvas that runs the game: each repaint advances one frame of the current mode and routes
 * the keys to it. Mode 15 (re)loads the level of the current phase, 7 is play, 10 a scene change
 * and 2 the maze.
 */
public class GameClock extends CanvasPlus
{
  public static GameClock INSTANCE;
  /**
   * Starts at 15 so the first repaint loads the level of the current phase.
   */
  public static byte mode = 15;
  public static int elapsed;
  public static boolean paused, running, easy, afterMaze;
  public static int sceneTime;
  public byte nextTarget;
  public GameLevel game;
  public Maze maze;

  public GameClock()
  {
    INSTANCE = this;
    this.game = new GameLevel();
    new SoundManager();
    SoundManager.play(0);
  }

  public static void setMode(byte newMode)
  {
    mode = newMode;
  }

  protected void paint(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    switch (mode)
    {
    case 15:
      // Cleared before every reload, so a restarted level does not start with time already up.
      PlayerSprite.timeUp = false;
      this.game.resetLevel();
      mode = 7;
      break;
    case 7:
      elapsed++;
      this.game.updateFrame();
      // A frame that ends the level is not drawn: the next level loads first.
      if (mode == 7)
        this.game.paintScene(g, true);
      drawQueue(g);
      break;
    case 10:
      // The scene is held until sceneTime reaches 10. From 0 that is the tenth frame, after which
      // the mode changes.
      if (++sceneTime < 10)
        break;
      // Any other target leaves mode 10 set, and every later frame comes back here.
      switch (this.nextTarget)
      {
      case 1:
        GameLevel2.triggers[this.game.hitIndex][2] = 2;
        mode = 7;
        break;
      case 2:
        this.maze = new Maze(21, 21, 176, 208, 600, 0);
        afterMaze = true;
        paused = true;
        running = false;
        mode = 2;
        break;
      case 5:
        mode = 7;
      }
      break;
    case 2:
      this.maze.paint(g);
      this.maze.paintStatus(g);
      drawQueue(g);
    }
    // Undoes any translation left by the drawing, so a reused Graphics starts the next frame at
    // the origin.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
  }

  /** Draws SpriteManager's queued entries in ascending depth, then empties the queue. */
  private static void drawQueue(Graphics g)
  {
    short[] ids = SpriteManager.activeIds;
    // Insertion sort, which keeps equal depths in queue order. The higher depth is drawn last, so
    // it ends up on top.
    for (int i = 1; i < SpriteManager.activeCount; i++)
    {
      short id = ids[i];
      int j = i;
      for (; j > 0 && SpriteManager.depth[ids[j - 1]] > SpriteManager.depth[id]; j--)
        ids[j] = ids[j - 1];
      ids[j] = id;
    }
    for (int i = 0; i < SpriteManager.activeCount; i++)
      SpriteManager.drawEntity(g, ids[i]);
    // Emptied every frame, so entities must be queued again each frame.
    SpriteManager.activeCount = 0;
    SpriteManager.entityCount = 0;
  }

  protected void keyPressed(int keyCode)
  {
    // Pound exits in every mode, before the mode gets the key.
    if (keyCode == KEY_POUND)
    {
      GameMIDlet.shutdown();
      return;
    }
    switch (mode)
    {
    case 7:
      byte before = this.game.player.state;
      this.game.handleKey(keyCode);
      // The attack cue sounds only on entering state 10, not while the attack is already running.
      if (before != 10 && this.game.player.state == 10)
        SoundManager.play(1);
      break;
    case 2:
      this.maze.onKey(keyCode);
    }
  }

  protected void keyReleased(int keyCode)
  {
    switch (mode)
    {
    case 7:
      this.game.handleKeyRelease();
      // Released keys mark the hero ready for the next input.
      this.game.player.inputReady = 1;
      break;
    case 2:
      this.maze.stopMoving();
    }
  }
}
