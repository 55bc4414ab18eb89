/*
 * Checks the helpers level play is built on, mostly as direct calls: SpriteManager's overlap and
 * view tests, the depth-sorted queue GameClock flushes each frame, the tile attribute queries on
 * the level map, and the map and role data read for level zero and the hero.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** The rules level play rests on: overlap and culling, draw order, tiles and the data readers. */
public class RulesTest extends GameDriver
{
  private static final int BOTTOM_LEFT = Graphics.BOTTOM | Graphics.LEFT;
  private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;

  @Test
  public void rectanglesOverlapFromTheirBottomEdgesTouchingIncluded()
  {
    // Each box is given by x, bottom y, width and height. A spans x 0 to 10 and y 0 to 20, and B,
    // from x 10, spans y 20 to 40, so shared edges count as overlap. Moving B to x 11, or to y 41
    // through 61, separates the boxes.
    assertTrue(SpriteManager.rectsOverlap(0, 20, 10, 20, 10, 40, 10, 20));
    assertFalse(SpriteManager.rectsOverlap(0, 20, 10, 20, 11, 40, 10, 20));
    assertFalse(SpriteManager.rectsOverlap(0, 20, 10, 20, 0, 61, 10, 20));
  }

  @Test
  public void theViewCullsAgainstTheScrollAndHidesTheHudBandInPlay() throws Exception
  {
    load(0);
    // With the scroll at 100, 0, the view covers x 100 to 276. Bottom-anchored boxes ending at y
    // 20 fall in the band GameClock's HUD uses in mode 7, while those ending at y 30 do not. A box
    // starting at x 90 or at x 276 is out.
    GameLevel2.scrollX = 100;
    GameLevel2.scrollY = 0;
    assertTrue(SpriteManager.isInView(100, 30, 10, 10, BOTTOM_LEFT));
    assertFalse(SpriteManager.isInView(100, 20, 10, 10, BOTTOM_LEFT));
    assertFalse(SpriteManager.isInView(90, 30, 10, 10, BOTTOM_LEFT));
    assertFalse(SpriteManager.isInView(276, 30, 10, 10, BOTTOM_LEFT));
    assertTrue(SpriteManager.isInView(100, -9, 10, 10, TOP_LEFT));
    // Centred on x 100, the box reaches back to 95, left of the view.
    assertFalse(SpriteManager.isInView(100, 30, 10, 10, Graphics.TOP | Graphics.HCENTER));
    // In maze mode the band at the top is no longer hidden.
    GameClock.mode = 2;
    assertTrue(SpriteManager.isInView(100, 20, 10, 10, BOTTOM_LEFT));
  }

  @Test
  public void theQueueIsDrawnByDepthOnceAFrame() throws Exception
  {
    load(0);
    game.enemies = null;
    int x = GameLevel2.scrollX + 80, y = GameLevel2.scrollY + 100;
    // The red box is queued first with depth 2001 and the green one with 2000. The ascending sort
    // draws green first, so red ends on top at screen pixel 90, 110, inside both boxes.
    SpriteManager.addPrimitive((byte)1, x, y, 20, 20, true, TOP_LEFT, 0xFF0000, 2001);
    SpriteManager.addPrimitive((byte)1, x, y, 20, 20, true, TOP_LEFT, 0x00FF00, 2000);
    frame();
    assertEquals(0xFF0000, pixel(90, 110));
    // drawQueue resets both counters after drawing, so nothing is drawn twice.
    assertEquals(0, SpriteManager.activeCount);
    assertEquals(0, SpriteManager.entityCount);
  }

  @Test
  public void tileAttributeBitsOpenATileUpwardsForFallsOrForWalks() throws Exception
  {
    load(0);
    GameLevel2 map = game.camera;
    assertFalse(map.isBlocked(10, 180));
    assertFalse(map.isPassable(10, 180));
    assertFalse(map.isWalkable(10, 180));
    assertTrue(map.isBlocked(10, 100));
    assertTrue(map.isPassable(10, 100));
    assertTrue(map.isWalkable(10, 100));
    // Only tile 0's attributes change, and that switches the tile at x 10, y 180 to blocked and
    // walkable but not passable. So bits 10 and 12 set the first two queries without the third.
    GameLevel2.tileAttributes[0] = 1 << 10 | 1 << 12;
    assertTrue(map.isBlocked(10, 180));
    assertFalse(map.isPassable(10, 180));
    assertTrue(map.isWalkable(10, 180));
  }

  @Test
  public void theMapAndTileListReadersLoadLevelZero() throws Exception
  {
    load(0);
    assertEquals(125, GameLevel2.mapSize[0]);
    assertEquals(17, GameLevel2.mapSize[1]);
    assertEquals(24, GameLevel2.tileWidth);
    // The map is stored column by column, column times 17 plus row. Entry 3 * 17 + 7 is column 3,
    // row 7, which holds tile 0, and the cells above it and in column 12 hold -1.
    assertEquals(125 * 17, GameLevel2.tileMap.length);
    assertEquals(0, GameLevel2.tileMap[3 * 17 + 7]);
    assertEquals(-1, GameLevel2.tileMap[3 * 17 + 6]);
    assertEquals(-1, GameLevel2.tileMap[12 * 17 + 7]);
    assertArrayEquals(new String[] { "ground" }, GameLevel2.tileSheetNames);
    assertEquals(0, GameLevel2.tileAttributes[0]);
  }

  @Test
  public void roleDataHoldsASliceAndAPartListForEveryShape() throws Exception
  {
    start();
    PlayerSprite hero = game.player;
    // Each of the 40 shapes has a part list of five-byte records. The first byte names a slice
    // whose bytes 2 and 3 must match the width and height setFrameData gives the hero.
    assertEquals(40, hero.spriteData.length);
    assertEquals(40, hero.animationData.length);
    for (int shape = 0; shape < 40; shape++)
    {
      byte[] parts = hero.animationData[shape];
      assertTrue(parts.length > 0 && parts.length % 5 == 0);
      hero.setFrameData(shape);
      byte[] slice = hero.spriteData[parts[0]];
      assertEquals(hero.width, slice[2]);
      assertEquals(hero.height, slice[3]);
    }
  }
}
