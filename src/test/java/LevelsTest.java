/*
 * Loads each phase and plays it to its end, checking that game.phase moves on and that the next
 * level comes up in play mode. The last tests check landing on floors and stopping at walls, the
 * boat's vertical limits and the boss's shot and leap. Each test loads its own phase and overrides
 * only what it needs, such as position, enemies or health.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Each level loads from its resources and its end moves the game on; the rules they rest on. */
public class LevelsTest extends GameDriver
{
  /**
   * Runs frames until the phase changes, at most limit of them. The extra frame is the one where
   * GameClock's mode 15 reloads the level and sets mode 7, so mode and levelId are checked only
   * after it.
   */
  private static void runUntilPhase(int phase, int limit)
  {
    for (int i = 0; i < limit && game.phase != phase; i++)
      frame();
    assertEquals(phase, game.phase);
    frame();
    assertEquals(7, GameClock.mode);
    assertEquals(phase, GameLevel2.levelId);
  }

  /**
   * One frame of right, then one more frame, must leave the hero in state 24. That is the same
   * state the level one scene reaches when he boards.
   */
  private static void hover()
  {
    hold(Canvas.KEY_NUM6, 1);
    frame();
    assertEquals(24, game.player.state);
  }

  @Test
  public void levelZeroEndsAtItsRightEnd() throws Exception
  {
    load(0);
    // At 24-pixel tiles, 125 columns make a 3000-pixel map, so x 2950 is within 50 pixels of its
    // right end.
    assertEquals(125, GameLevel2.mapSize[0]);
    game.enemies = null;
    place(2950, 172);
    press(Canvas.KEY_NUM6);
    runUntilPhase(1, 10);
  }

  @Test
  public void levelOneSceneEndsWithTheHeroBoardingTheBoat() throws Exception
  {
    load(1);
    assertTrue(GameLevel.scripted);
    // An empty array, not null, takes away the enemies in the scripted scene.
    game.enemies = new Actor[0];
    while (GameLevel2.boatX < 246)
      frame();
    GameClock.elapsed = 510; // the 50 s of the scene
    boolean boarded = false;
    for (int i = 0; i < 300 && game.phase == 1; i++)
    {
      frame();
      // Boarding is recorded at any frame during the run, since state 24 need not last until the
      // phase changes.
      boarded |= game.player.state == 24;
    }
    assertTrue(boarded);
    // The loop has already moved to phase 2, so a limit of 1 is enough.
    runUntilPhase(2, 1);
  }

  @Test
  public void levelTwoEndsWhenTheBoatHasScrolledPast() throws Exception
  {
    load(2);
    hover();
    // After hovering, five frames of the key, then up to 600 frames for the boat to pass.
    hold(Canvas.KEY_NUM2, 5);
    runUntilPhase(3, 600);
  }

  @Test
  public void levelThreeEndsAtItsHighExit() throws Exception
  {
    load(3);
    // Thirty columns of 24 pixels make 720, so x 690 at height 100 is next to the right end.
    assertEquals(30, GameLevel2.mapSize[0]);
    game.enemies = null;
    place(690, 100);
    press(Canvas.KEY_NUM6);
    runUntilPhase(4, 10);
  }

  @Test
  public void levelFourDoorStaysShutBeforeTheBonusScene() throws Exception
  {
    load(4);
    game.enemies = null;
    // Before the bonus scene, standing at the door for five frames must not change the phase.
    // ScenesTest shows the same spot leading to phase 5 after the scene.
    place(1220, 148);
    frames(5);
    assertEquals(4, game.phase);
    assertFalse(GameLevel2.bonusActive);
  }

  @Test
  public void levelFiveEndsWhenTheBossIsDefeated() throws Exception
  {
    load(5);
    Actor boss = game.enemies[0];
    assertEquals(1200, boss.health);
    // With 10 health left, one attack ends the boss, and the phase must become 99 within ten
    // frames.
    boss.health = 10;
    place(boss.x - 20, 148);
    press(Canvas.KEY_NUM5);
    for (int i = 0; i < 10 && game.phase == 5; i++)
      frame();
    assertEquals(99, game.phase);
  }

  @Test
  public void aFallingHeroLandsOnTheFloorTileAndWallsStopAWalk() throws Exception
  {
    load(0);
    game.enemies = null;
    // Dropped from y 100, the hero must reach the floor at 172 and stand within ten frames.
    place(100, 100);
    frames(10);
    assertEquals(172, game.player.y);
    assertEquals(9, game.player.state);
    place(330, 292); // lower floor, right of the step under the gap
    hold(Canvas.KEY_NUM4, 10);
    // Walking left from 330 must stop at the wall at 312 or later, without leaving the lower
    // floor.
    assertTrue(game.player.x >= 312);
    assertEquals(292, game.player.y);
  }

  @Test
  public void theBoatStaysInItsRangeAndASignCostsEnergy() throws Exception
  {
    load(2);
    hover();
    // Twenty frames up and thirty down take the boat to its limits, 148 and 204.
    hold(Canvas.KEY_NUM2, 20);
    assertEquals(148, GameLevel2.boatY);
    hold(Canvas.KEY_NUM8, 30);
    assertEquals(204, GameLevel2.boatY);
    GameLevel2.boatX = 200;
    GameLevel2.boatY = 189;
    game.items.removeAllElements();
    // Enemy 0 in state 7 next to the boat at 200, 189 costs 35 health in one frame and moves the
    // boat up to 180.
    Actor.setState(game.enemies[0], (byte)7);
    int health = game.player.health;
    frame();
    assertEquals(health - 35, game.player.health);
    assertEquals(180, GameLevel2.boatY);
  }

  @Test
  public void theBossShootsAndLeapsToAnotherPlace() throws Exception
  {
    load(5);
    Actor boss = game.enemies[0];
    // Six frames after state 10 is set, the boss's shot is the last item, marked 1 in slot 2, and
    // four frames later the boss is back in state 9.
    Actor.setState(boss, (byte)10);
    frames(6);
    int[] shot = (int[])game.items.lastElement();
    assertEquals(1, shot[2]);
    frames(4);
    assertEquals(9, boss.state);
    Actor.setState(boss, (byte)21);
    frames(7);
    assertEquals(9, boss.state);
    assertEquals(148, boss.y);
    // Spaces on both sides of each number make a value such as 7 match only itself and not the 7
    // inside 27 or 77.
    String places = " -3 7 27 37 77 87 107 117 147 167 ";
    assertTrue(places.indexOf(" " + boss.x + " ") >= 0);
  }
}
