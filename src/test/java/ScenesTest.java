/*
 * Runs the three scenes through GameClock's mode switch. An orb sends play into mode 10, which
 * returns after ten frames with the orb's trigger set. The door switch starts the maze in mode 2,
 * and the bonus man opens the door to the boss level. The later tests build Maze objects directly
 * and reach their private grid, counters and the static item list by reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The orb scene, the maze and the bonus scene, as GameClock runs them; then the maze's rules. */
public class ScenesTest extends GameDriver
{
  private static Object field(Object owner, String name) throws Exception
  {
    // Both helpers look only on Maze. Pass null as owner for a static field such as items.
    Field field = Maze.class.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  private static void setField(Object owner, String name, int value) throws Exception
  {
    Field field = Maze.class.getDeclaredField(name);
    field.setAccessible(true);
    field.setInt(owner, value);
  }

  /** Level 0 with the first orb solved, the hero at the door switch, UP pressed. */
  private static Maze enterMaze() throws Exception
  {
    load(0);
    game.enemies = null;
    // Sets the trigger the way GameClock's scene target 1 does after an orb. The frame that
    // follows lets the door switch react before UP is pressed there.
    GameLevel2.triggers[0][2] = 2;
    frame();
    place(470, 292);
    press(-1);
    frames(10);
    assertEquals(2, GameClock.mode);
    return clock.maze;
  }

  @Test
  public void standingOnAnOrbShowsTheSceneAndSolvesIt() throws Exception
  {
    load(0);
    game.enemies = null;
    place(355, 292);
    game.player.health = 80;
    // A key release here leaves the hero ready for input before the frame.
    clock.keyReleased(Canvas.KEY_NUM6);
    frame();
    assertEquals(10, GameClock.mode);
    // Stepping on the orb restores 10 health, 80 to 90, and switches to mode 10.
    assertEquals(90, game.player.health);
    // Mode 10 draws nothing beyond the black fill. Play resumes on the tenth frame in it, once
    // sceneTime reaches 10.
    frames(9);
    assertEquals(10, GameClock.mode);
    assertEquals(0, pixel(88, 100));
    frame();
    assertEquals(7, GameClock.mode);
    assertEquals(2, GameLevel2.triggers[0][2]);
    frame();
    // One play frame after the trigger is set, the first switch shows 1.
    assertEquals(1, GameLevel2.switches[0][2]);
  }

  @Test
  public void upAtTheSwitchOpensTheMazeAndKeysDriveIt() throws Exception
  {
    Maze maze = enterMaze();
    assertTrue(GameClock.afterMaze);
    int[][] grid = (int[][])field(maze, "grid");
    ((Vector)field(null, "items")).removeAllElements();
    // The hero starts at cell 1, 1. If the cell to the right is floor, the move goes right,
    // otherwise down, and one step makes row plus column 3.
    int key = grid[1][2] == 0 ? Canvas.KEY_NUM6 : Canvas.KEY_NUM8;
    press(key);
    frame();
    clock.keyReleased(key);
    frames(3);
    assertEquals(3, maze.playerRow + maze.playerCol);
    // timeLeft drops by exactly one with each maze frame.
    int time = ((Integer)field(maze, "timeLeft")).intValue();
    frame();
    assertEquals(time - 1, ((Integer)field(maze, "timeLeft")).intValue());
    int r = maze.playerRow, c = maze.playerCol;
    // Only inner walls count, because bombs never break the border. The player starts with 2
    // bombs, and one is spent only when such a wall is next to him.
    boolean wall = grid[r - 1][c] == 1 && r > 1 || grid[r + 1][c] == 1 && r < 19
        || grid[r][c - 1] == 1 && c > 1 || grid[r][c + 1] == 1 && c < 19;
    press(Canvas.KEY_NUM5);
    assertEquals(wall ? 1 : 2, ((Integer)field(maze, "bombs")).intValue());
  }

  @Test
  public void reachingTheExitReturnsToTheFarEntryWithFullHealth() throws Exception
  {
    Maze maze = enterMaze();
    Maze.keys = 0;
    PlayerSprite.hitCount = 0;
    // Putting the player on the exit cell 19, 19 must bring play back at 450, 292 with full health
    // and two stored hits.
    maze.playerRow = 19;
    maze.playerCol = 19;
    Maze.keys = 5;
    frames(3);
    assertEquals(7, GameClock.mode);
    assertEquals(450, game.player.x);
    assertEquals(292, game.player.y);
    assertEquals(100, game.player.health);
    assertEquals(2, PlayerSprite.hitCount);
  }

  @Test
  public void runningOutOfTimeReturnsWithSixtyHealth() throws Exception
  {
    enterMaze();
    // 603 frames outlast the maze's countdown. Running out of time also brings the hero back at
    // 450, but with only 60 health.
    frames(603);
    assertEquals(7, GameClock.mode);
    assertEquals(450, game.player.x);
    assertEquals(60, game.player.health);
  }

  @Test
  public void theBonusManOpensTheDoorToTheBossLevel() throws Exception
  {
    load(4);
    game.enemies = null;
    // Reaching the bonus man sets bonusActive and starts a ten-frame scene. Afterwards the same
    // door that stayed shut in LevelsTest leads to phase 5.
    place(1560, 436);
    clock.keyReleased(Canvas.KEY_NUM4);
    frame();
    assertTrue(GameLevel2.bonusActive);
    assertEquals(10, GameClock.mode);
    frames(10);
    assertEquals(7, GameClock.mode);
    place(1220, 148);
    frames(2);
    assertEquals(5, game.phase);
    assertEquals(5, GameLevel2.levelId);
  }

  @Test
  public void everyFloorCellOfANewMazeCanBeReached() throws Exception
  {
    start();
    int[][] grid = (int[][])field(new Maze(21, 21, 176, 208, 600, 0), "grid");
    boolean[][] seen = new boolean[21][21];
    Vector todo = new Vector();
    todo.addElement(new int[] { 1, 1 });
    seen[1][1] = true;
    // Runs a breadth-first search over floor cells from 1, 1. Neighbour indices stay in range
    // because only floor cells are expanded, and the border is all wall.
    while (!todo.isEmpty())
    {
      int[] cell = (int[])todo.remove(0);
      int[][] next = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
      for (int i = 0; i < 4; i++)
      {
        int r = cell[0] + next[i][0], c = cell[1] + next[i][1];
        if (grid[r][c] == 0 && !seen[r][c])
        {
          seen[r][c] = true;
          todo.addElement(new int[] { r, c });
        }
      }
    }
    for (int r = 0; r < 21; r++)
      for (int c = 0; c < 21; c++)
      {
        // A cell must be reached exactly when it is floor, so no floor is cut off and the exit 19,
        // 19 is reachable.
        assertEquals(grid[r][c] == 0, seen[r][c]);
        if (r == 0 || c == 0 || r == 20 || c == 20)
          assertEquals(1, grid[r][c]);
      }
    assertTrue(seen[19][19]);
  }

  @Test
  public void bombsBreakInnerWallsOnlyAndAreSpentOnlyOnAWall() throws Exception
  {
    start();
    Maze maze = new Maze(21, 21, 176, 208, 600, 0);
    int[][] grid = (int[][])field(maze, "grid");
    // Cell 1, 2 is made a wall so the first bomb has an inner wall to break. The wall becomes 2,
    // the border cells stay 1, and bombs drop from 2 to 1. The second call leaves the count at 1.
    grid[1][2] = 1;
    maze.useBomb(1, 1);
    assertEquals(2, grid[1][2]);
    assertEquals(1, grid[0][1]);
    assertEquals(1, grid[1][0]);
    assertEquals(1, ((Integer)field(maze, "bombs")).intValue());
    maze.useBomb(1, 1);
    assertEquals(1, ((Integer)field(maze, "bombs")).intValue());
  }

  @Test
  public void itemsAddBombsOrKeysAndANewMazeHoldsOnlyItsOwn() throws Exception
  {
    start();
    Maze maze = new Maze(21, 21, 176, 208, 600, 0);
    Vector items = (Vector)field(null, "items");
    items.removeAllElements();
    // Both items sit on the player's cell 1, 1: kind 1 adds a bomb, 2 to 3, and kind 2 adds a key.
    // The second collect finds nothing left.
    items.addElement(new int[] { 1, 1, 1 });
    items.addElement(new int[] { 1, 1, 2 });
    maze.collectItems();
    maze.collectItems();
    assertEquals(3, ((Integer)field(maze, "bombs")).intValue());
    assertEquals(1, Maze.keys);
    assertTrue(items.isEmpty());
    // A stale entry added before a new maze is built must not survive. The new maze holds only its
    // own two items, each on a floor cell.
    items.addElement(new int[] { 0, 0, 1 });
    int[][] grid = (int[][])field(new Maze(21, 21, 176, 208, 600, 0), "grid");
    assertEquals(2, items.size());
    for (int i = 0; i < items.size(); i++)
    {
      int[] item = (int[])items.elementAt(i);
      assertEquals(0, grid[item[0]][item[1]]);
    }
  }

  @Test
  public void aLargerMazeKeepsItsItemsAndItsViewInsideTheGrid() throws Exception
  {
    start();
    // A 45 by 45 maze must still place every item on floor.
    Maze maze = new Maze(45, 45, 168, 208, 600, 0); // five item bands; a view of whole tiles
    Vector items = (Vector)field(null, "items");
    int[][] grid = (int[][])field(maze, "grid");
    for (int i = 0; i < items.size(); i++)
    {
      int[] item = (int[])items.elementAt(i);
      assertEquals(0, grid[item[0]][item[1]]);
    }
    maze.playerRow = 43;
    maze.playerCol = 43;
    clock.maze = maze;
    GameClock.mode = 2;
    frame();
    // 33 * 14 equals 45 * 14 - 168. With the player in the far corner, the scroll stops where a
    // 168-pixel view meets the right edge of 45 cells 14 wide.
    assertEquals(33 * 14, GameLevel2.scrollX);
  }

  @Test
  public void timeRunningOutLosesAndTheExitWins() throws Exception
  {
    start();
    Maze maze = new Maze(21, 21, 176, 208, 600, 0);
    // With one tick left, a single paintStatus call ends the maze as lost. On the exit cell, a
    // single call ends it as won.
    setField(maze, "timeLeft", 1);
    maze.paintStatus(g);
    assertTrue(Maze.gameOver);
    assertFalse(Maze.won);
    maze = new Maze(21, 21, 176, 208, 600, 0);
    maze.playerRow = 19;
    maze.playerCol = 19;
    maze.paintStatus(g);
    assertTrue(Maze.gameOver);
    assertTrue(Maze.won);
  }
}
