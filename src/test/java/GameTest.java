/*
 * Drives level play the way a player would. Most tests load a phase, then clear or trim the enemy
 * list so no other actor changes the outcome, press or hold keys, run frames and check the hero's
 * position, state and health, screen pixels or the sound players. Every test shares GameDriver's
 * static clock and level, so each one sets whatever state it depends on after loading.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/** Level play as a player drives it: the MIDlet started by MicroEmulator, keys on its canvas. */
public class GameTest extends GameDriver
{
  /**
   * Leaves the enemy at index as the level's only enemy and moves it to x. The returned actor is
   * the same object the level now holds, so changes to it show up in play.
   */
  private static Actor onlyEnemy(int index, int x)
  {
    Actor enemy = game.enemies[index];
    game.enemies = new Actor[] { enemy };
    enemy.x = (short)x;
    return enemy;
  }

  @Test
  public void startShowsLevelZeroWithItsHud() throws Exception
  {
    load(0);
    assertEquals(7, GameClock.mode);
    assertEquals(0, GameLevel2.levelId);
    // Loading phase 0 starts the hero at the left edge, on the floor at y 172.
    assertEquals(0, game.player.x);
    assertEquals(172, game.player.y);
    // energy bar at full width, stored hits beside it
    assertEquals(0xDC0000, pixel(37 + 86, 4));
    // With no enemies nothing else changes health during the frames. Half health must roughly
    // halve the red run: offset 42 past x 37 stays red and offset 44 does not, where full health
    // reaches offset 86.
    game.enemies = null;
    game.player.health = 50;
    frames(30);
    assertEquals(0xDC0000, pixel(37 + 42, 4));
    assertFalse(pixel(37 + 44, 4) == 0xDC0000);
  }

  @Test
  public void walkingMovesTheHeroAndTheViewFollows() throws Exception
  {
    load(0);
    game.enemies = null;
    hold(Canvas.KEY_NUM6, 20);
    // One more frame after the release lets the hero settle into standing, state 9.
    frame();
    assertEquals(9, game.player.state);
    int x = game.player.x;
    assertTrue(x >= 150);
    assertTrue(GameLevel2.scrollX > 0);
    // After the key is released, the five frames that follow must not move the hero.
    frames(5);
    assertEquals(x, game.player.x);
    hold(Canvas.KEY_NUM4, 5);
    assertTrue(game.player.x < x);
    assertTrue(game.player.facingLeft);
  }

  @Test
  public void jumpRisesAndLandsOnTheFloor() throws Exception
  {
    load(0);
    game.enemies = null;
    // A single frame of the key is enough to start the jump. Smaller y is higher, so after nine
    // frames the hero is more than 60 pixels above the floor at 172, and twelve frames later he is
    // back on it.
    hold(Canvas.KEY_NUM2, 1);
    frames(8);
    assertTrue(game.player.y < 172 - 60);
    frames(12);
    assertEquals(172, game.player.y);
    assertEquals(9, game.player.state);
  }

  @Test
  public void attackHitsAnEnemyTenAHitUntilItDies() throws Exception
  {
    load(0);
    Actor enemy = onlyEnemy(0, 20);
    // State 10 is the one whose entry makes GameClock.keyPressed play sound 1.
    press(-20);
    assertEquals(10, game.player.state);
    // The enemy starts at 50 health. This waits for the first hit, which must cost a multiple of
    // 10.
    while (enemy.health == 50)
      frame();
    assertEquals(0, (50 - enemy.health) % 10);
    assertEquals(0xFFFF00, pixel(1, 197)); // its health bar at the foot of the view
    // Each round puts the enemy 20 pixels to the hero's right and attacks for six frames. Up to
    // ten rounds are allowed, while five hits of ten are enough for 50 health.
    for (int i = 0; i < 10 && enemy.state != 7; i++)
    {
      enemy.x = (short)(game.player.x + 20);
      hold(-20, 6);
    }
    assertEquals(7, enemy.state);
    boolean deathEffect = false;
    // Effects are int arrays, and the one checked here has 3 in slot 3.
    for (int i = 0; i < GameLevel.effects.size(); i++)
      deathEffect |= ((int[])GameLevel.effects.elementAt(i))[3] == 3;
    assertTrue(deathEffect);
  }

  @Test
  public void specialAttackSpendsAStoredHitElseThirtyHealth() throws Exception
  {
    load(0);
    game.enemies = null;
    // With one stored hit the special uses it and leaves health at 100. With none stored it takes
    // 30 health, 100 to 70. At 40 health the key does nothing and the hero keeps standing.
    // Twenty-five frames let each special end before the next press.
    PlayerSprite.hitCount = 1;
    press(Canvas.KEY_NUM3);
    assertEquals(13, game.player.state);
    assertEquals(0, PlayerSprite.hitCount);
    assertEquals(100, game.player.health);
    frames(25);
    press(Canvas.KEY_NUM3);
    assertEquals(13, game.player.state);
    assertEquals(70, game.player.health);
    frames(25);
    game.player.health = 40;
    press(Canvas.KEY_NUM3);
    assertEquals(9, game.player.state);
    assertEquals(40, game.player.health);
  }

  @Test
  public void touchingAnEnemyCostsHealthOnceACooldown() throws Exception
  {
    load(0);
    Actor enemy = onlyEnemy(0, 5);
    enemy.state = 17;
    // The effect list is cleared so the touch's own effect, marked 2, is the first entry.
    GameLevel.effects.removeAllElements();
    frame();
    assertEquals(90, game.player.health);
    assertEquals(2, ((int[])GameLevel.effects.elementAt(0))[3]);
    // The touch costs 10 on the first frame. The next five frames cost nothing, and the seventh
    // frame costs the next 10.
    frames(5);
    assertEquals(90, game.player.health);
    frame();
    assertEquals(80, game.player.health);
  }

  @Test
  public void atZeroHealthTheHeroFallsAndTheLevelRestarts() throws Exception
  {
    load(0);
    game.enemies = null;
    hold(Canvas.KEY_NUM6, 5);
    game.player.health = 0;
    frame();
    assertEquals(7, game.player.state);
    // Once the fall has run its frames, mode 15 is set. One more frame lets GameClock reload the
    // level, with the hero back at x -20 and full health.
    hold(Canvas.KEY_NUM6, 3);
    assertEquals(15, GameClock.mode);
    frame();
    assertEquals(-20, game.player.x);
    assertEquals(100, game.player.health);
    assertFalse(PlayerSprite.timeUp);
    // Reloading brings the enemies back, so they are cleared again before the hero walks past x
    // 20.
    game.enemies = null;
    hold(Canvas.KEY_NUM6, 5);
    assertTrue(game.player.x > 20);
  }

  @Test
  public void titleMusicLoopsTheAttackCuePlaysAndPoundExits() throws Exception
  {
    load(0);
    // The private players array is read by reflection. A new SoundManager rebuilds the array,
    // because an earlier shutdown may have closed the players in the shared static array.
    Field field = SoundManager.class.getDeclaredField("players");
    field.setAccessible(true);
    new SoundManager();
    SoundManager.play(0);
    Player[] players = (Player[])field.get(null);
    assertEquals(Player.STARTED, players[0].getState());
    game.enemies = null;
    press(Canvas.KEY_NUM5);
    assertEquals(Player.STARTED, players[1].getState());
    frames(6);
    // Pound goes to GameMIDlet.shutdown before any mode handling, which must clear the instance
    // and close the title player.
    press(Canvas.KEY_POUND);
    assertNull(GameMIDlet.instance);
    assertEquals(Player.CLOSED, players[0].getState());
  }

  @Test
  public void aSoundThatFailedToLoadLeavesTheOtherToPlayAndClose() throws Exception
  {
    start();
    Field field = SoundManager.class.getDeclaredField("players");
    field.setAccessible(true);
    new SoundManager();
    Player[] players = (Player[])field.get(null);
    // A null slot must be skipped by stop and closeAll while the other player still plays and then
    // closes.
    players[0] = null; // as a title music that failed to load leaves it
    SoundManager.stop(0);
    SoundManager.play(1);
    assertEquals(Player.STARTED, players[1].getState());
    SoundManager.closeAll();
    assertEquals(Player.CLOSED, players[1].getState());
    // The players are rebuilt so tests run afterwards do not inherit a closed array.
    new SoundManager();
  }
}
