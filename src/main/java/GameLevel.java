/*
 * Runs one level of a side-scrolling game: loadLevel turns per-level spawn rows into Actor
 * enemies, and updateFrame advances one tick of collisions, boat and camera motion, enemies,
 * moving items, the player and the level phase. paintScene queues the map, player, HUD and, in
 * GameClock.mode 7, enemies, effects and items through SpriteManager, and it also runs
 * checkTriggers, so trigger transitions happen while painting. State is shared through statics
 * here (effects, shakeTimer, scripted) and in GameLevel2 (scrollX, scrollY, boatX, boatY,
 * triggers). resetLevel must run before a phase is played, because it loads the camera map, player
 * and enemies for the current phase in that order.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameLevel
{
  public GameClock clock;
  /**
   * View of 176 by 208; it draws the map and follows either the player or the boat, depending on
   * the phase.
   */
  public GameLevel2 camera;
  public PlayerSprite player;
  /**
   * One Actor per spawn row; stays null for level numbers outside 0 to 5, which tickEnemies,
   * paintEnemies and checkEnemyHits all guard against.
   */
  public Actor[] enemies;
  /**
   * Entries are int[] read as {x, y, kind, direction, width, height}; kinds 0 and 1 move sideways,
   * and each is dropped when off-screen or when it touches the player.
   */
  public Vector items;
  public short[][] spawnData;
  /**
   * Goes 0 to 5, then 99 after phase 5; updatePhase advances it, and resetLevel passes it as the
   * level index to the camera, the player and loadLevel.
   */
  public byte phase = 0;
  public static Random random = new Random();
  /**
   * Set true only by level 1; in phase 1 it selects the timed boat intro over the walk-on
   * sequence.
   */
  public static boolean scripted;
  /**
   * Source rects {x, y, w, h}; only row 0 is read, to draw kind 1 items.
   */
  public byte[][] frameTable = { { 0, 0, 43, 17 }, { 29, 17, 18, 24 }, { 0, 17, 29, 39 } };
  /**
   * Index of the last trigger that checkTriggers fired on.
   */
  public byte hitIndex;
  /**
   * Frames of vertical shake left; a sign hit sets it to 5, and effect type 1 sets it to 2 on its
   * second frame.
   */
  public static byte shakeTimer = 0;
  /**
   * Health value the HUD bar shows; paintHud moves it toward player.health instead of jumping.
   */
  public short hudBar = 100;
  // entries are int[] { x, y, frame, type, flip }
  public static Vector effects = new Vector();

  public GameLevel()
  {
    this.clock = GameClock.INSTANCE;
    this.camera = new GameLevel2(176, 208);
    // The player keeps this level reference; enemies are only created later, by loadLevel.
    this.player = new PlayerSprite(this);
    this.items = new Vector();
  }

  public void handleKeyRelease()
  {
    this.player.onKeyRelease();
  }

  /**
   * Keys -1 and 1 open scene 2 only when the player overlaps a switch, is in state 9 and the clock
   * is not paused; when that test fails, control falls out of the switch to the normal key path.
   */
  public void handleKey(int key)
  {
    switch (key)
    {
    case -1:
    case 1:
      if ((this.camera.hitsSwitch(this.player.x, this.player.y, this.player.width, this.player.height)) && (this.player.state == 9) && (!GameClock.paused))
      {
        switchTo(2);
        return;
      }
    }
    // timeUp is set during the non-scripted part of phase 1, so keys are ignored while the player
    // is walked onto the boat.
    if (!PlayerSprite.timeUp)
    {
      this.player.onKey(key);
    }
  }

  /**
   * Clears the Actor static frame caches to six empty slots before spawning, so a new level never
   * reuses the previous level's frames.
   */
  public void loadLevel(int level)
  {
    Actor.frames = null;
    Actor.frames = new byte[6][][];

    Actor.poseParts = null;
    this.enemies = null;
    this.spawnData = null;

    short[][] rows;
    switch (level)
    {
    case 0:
      scripted = false;
      // Each row is handed whole to Actor.init; level 5 has a single row, and updatePhase's phase
      // 5 case relies on that enemies[0].
      rows = new short[][] { new short[] { 195, 171, 0, 1, 200 }, new short[] { 363, 172, 0, 1, 100 }, new short[] { 774, 171, 0, 1, 75 }, new short[] { 855, 172, 0, 1, 90 }, new short[] { 242, 172, 0, 1, 100 }, new short[] { 428, 172, 0, 1, 100 }, new short[] { 705, 172, 0, 1, 150 }, new short[] { 879, 172, 0, 1, 200 }, new short[] { 1004, 172, 0, 1, 140 }, new short[] { 1350, 172, 0, 1, 120 }, new short[] { 1516, 172, 0, 1, 200 }, new short[] { 1727, 172, 0, 1, 150 }, new short[] { 1959, 171, 0, 1, 140 }, new short[] { 1711, 340, 0, 1, 130 }, new short[] { 2228, 172, 0, 1, 200 }, new short[] { 2427, 172, 0, 1, 200 }, new short[] { 2677, 172, 0, 1, 200 }, new short[] { 2939, 172, 0, 1, 200 }, new short[] { 2809, 173, 0, 1, 200 }, new short[] { 2353, 173, 0, 1, 140 }, new short[] { 2551, 173, 0, 1, 170 }, new short[] { 168, 170, 1, 0, 0 }, new short[] { 385, 98, 1, 0, 0 }, new short[] { 481, 172, 1, 0, 0 }, new short[] { 974, 171, 1, 0, 0 }, new short[] { 897, 99, 1, 0, 0 }, new short[] { 801, 171, 1, 0, 0 } };
      this.spawnData = rows;
      break;
    case 1:
      scripted = true;
      rows = new short[][] { new short[] { -30, 148, 2, 1, 0 }, new short[] { 209, 148, 2, 0, 0 } };
      this.spawnData = rows;
      break;
    case 2:
      scripted = false;
      rows = new short[][] { new short[] { 50, 250, 3, 0, 0 } };
      this.spawnData = rows;
      break;
    case 3:
      scripted = false;
      rows = new short[][] { new short[] { 108, 468, 3, 0, 0 }, new short[] { 261, 222, 2, 0, 200 }, new short[] { 480, 220, 2, 0, 200 }, new short[] { 477, 124, 2, 0, 200 }, new short[] { 336, 125, 2, 0, 200 }, new short[] { 603, 220, 2, 0, 200 } };
      this.spawnData = rows;
      break;
    case 4:
      scripted = false;
      rows = new short[][] { new short[] { 233, 434, 0, 1, 200 }, new short[] { 411, 436, 0, 1, 200 }, new short[] { 595, 434, 0, 1, 200 }, new short[] { 870, 432, 0, 1, 200 }, new short[] { 1153, 432, 0, 1, 200 }, new short[] { 1415, 432, 0, 1, 200 }, new short[] { 1268, 312, 0, 1, 200 }, new short[] { 904, 312, 0, 1, 200 }, new short[] { 349, 312, 0, 1, 200 }, new short[] { 896, 144, 0, 1, 200 }, new short[] { 1108, 145, 0, 1, 200 }, new short[] { 334, 432, 2, 0, 200 }, new short[] { 524, 432, 2, 0, 200 }, new short[] { 730, 432, 2, 0, 200 }, new short[] { 1009, 432, 2, 0, 200 }, new short[] { 1315, 432, 2, 0, 200 }, new short[] { 1105, 432, 2, 0, 200 }, new short[] { 1626, 432, 2, 0, 200 }, new short[] { 1065, 312, 2, 0, 200 }, new short[] { 809, 312, 2, 1, 200 }, new short[] { 680, 312, 2, 0, 200 }, new short[] { 543, 312, 2, 1, 200 }, new short[] { 289, 312, 2, 1, 200 }, new short[] { 459, 312, 2, 0, 200 }, new short[] { 108, 468, 3, 0, 0 } };
      this.spawnData = rows;
      break;
    case 5:
      scripted = false;
      rows = new short[][] { new short[] { 160, 148, 4, 0, 0 } };
      this.spawnData = rows;
    }

    int i;
    if (this.spawnData != null)
    {
      // One enemy per row, in row order, so enemies[0] is always the first row of the level.
      this.enemies = new Actor[this.spawnData.length];
      for (i = 0; i < this.spawnData.length; i++)
      {
        this.enemies[i] = new Actor(this);
        this.enemies[i].init(this.spawnData[i]);
      }
    }
    // Rows are only needed while the enemies are built.
    this.spawnData = null;
  }

  public void tickEnemies()
  {
    if (this.enemies == null)
    {
      return;
    }
    for (int i = 0; i < this.enemies.length; i++)
    {
      this.enemies[i].update();
    }
  }

  public void paintEnemies()
  {
    if (this.enemies == null)
    {
      return;
    }
    for (int i = 0; i < this.enemies.length; i++)
    {
      this.enemies[i].render();
    }
  }

  /**
   * Kind 0 draws Actor.sourceRects[1] from image 12, and kind 1 draws frameTable[0] from image 19;
   * a nonzero direction in item[3] draws the region mirrored.
   */
  public void paintItems()
  {
    int count = this.items.size();
    for (int j = 0; j < count; j++)
    {
      int[] item = (int[])this.items.elementAt(j);
      switch (item[2])
      {
      case 0:
        if (item[3] == 0)
          SpriteManager.addImageRegion(12, item[0], item[1], Actor.sourceRects[1], 36, (byte)0, 1000);
        else {
          SpriteManager.addImageRegion(12, item[0], item[1], Actor.sourceRects[1], 36, (byte)1, 1000);
        }
        break;
      case 1:
        if (item[3] == 0)
          SpriteManager.addImageRegion(19, item[0], item[1], this.frameTable[0], 36, (byte)0, 1000);
        else
          SpriteManager.addImageRegion(19, item[0], item[1], this.frameTable[0], 36, (byte)1, 1000);
      }
    }
  }

  public void moveItems()
  {
    // Walks backward so that removeElementAt(i) does not shift an unvisited entry into the slot
    // just checked.
    for (int i = this.items.size() - 1; i >= 0; i--)
    {
      int[] item = (int[])this.items.elementAt(i);
      switch (item[2])
      {
      case 0:
        // Kind 0 moving left travels 4 px per frame in phase 2 (the boat itself moves 5) and 10 px
        // otherwise; moving right it always travels 10.
        if (item[3] == 0)
        {
          if (this.phase == 2)
            item[0] -= 4;
          else {
            item[0] -= 10;
          }
        }
        else item[0] += 10;

        // Kept while x lies within scrollX - 10 to scrollX + 176; with scrollX 300, x from 290 to
        // 476 survives.
        if ((item[0] >= GameLevel2.scrollX - 10) && (item[0] <= GameLevel2.scrollX + 176))
          break;
        this.items.removeElementAt(i);
        break;
      case 1:
        if (item[3] == 0)
          item[0] -= 8;
        else {
          item[0] += 8;
        }
        if ((item[0] >= GameLevel2.scrollX - 10) && (item[0] <= GameLevel2.scrollX + 176))
          break;
        this.items.removeElementAt(i);
      }
    }
  }

  public void paintScene(Graphics graphics, boolean drawPlayer)
  {
    // Shifts the drawing origin to world coordinates, so every later draw uses map positions.
    graphics.translate(-GameLevel2.scrollX, -GameLevel2.scrollY);

    checkTriggers();

    this.camera.render(graphics);
    if (drawPlayer)
    {
      this.player.drawSprite();
      this.player.drawEntries();
    }
    // The HUD is anchored at the scroll position, so it stays fixed on screen; it sits 6 px above
    // scrollY.
    paintHud(graphics, GameLevel2.scrollX, GameLevel2.scrollY - 6);

    if (GameClock.mode == 7)
    {
      paintEnemies();
      paintEffects(graphics);
      paintItems();
    }
  }

  /**
   * Each case tests its own exit condition, sets the next phase and calls GameClock.setMode(15); a
   * phase with no match changes nothing.
   */
  public void updatePhase()
  {
    switch (this.phase)
    {
    case 0:
      // Ends within 20 px of the map's right edge below y 105; for example, a 100-tile map of 16
      // px tiles needs x above 1580.
      if ((this.player.x > this.camera.mapSize[0] * this.camera.tileWidth - 20) && ( this.player.y > 105))
      {
        this.phase = 1;
        this.player.state = 9;
        PlayerSprite.lives = 9;
        GameClock.setMode((byte)15);
      }
      break;
    case 1:
      if (scripted)
      {
        // elapsed/10 > 50 first holds at elapsed 510; then the player takes action 9, every enemy
        // goes to state 7, and this branch stops running.
        if (GameClock.elapsed / 10 > 50)
        {
          scripted = false;
          this.player.setAction((byte)9);
          for (int i = 0; i < this.enemies.length; i++)
          {
            Actor.setState(this.enemies[i], (byte)7);
          }
        }
        // The boat slides in 3 px per frame and stops at exactly 246.
        if (GameLevel2.boatX < 246 )
        {
          GameLevel2.animating = true;
          GameLevel2.boatX = (short)(GameLevel2.boatX + 3);
        }
        else
        {
          GameLevel2.animating = false;
          GameLevel2.boatX = 246;
        }
      }
      else
      {
        PlayerSprite.timeUp = true;
        // Below x 220 the player is turned right and set walking with action 1; from 220 to 229 a
        // walking player switches to action 5; past that, in state 24, player and boat move 3 px
        // together.
        if (this.player.x < 220)
        {
          this.player.facingLeft = false;
          if (this.player.state == 9)
            this.player.setAction((byte)1);
          else if (this.player.state == 0)
            this.player.setAction((byte)1);
        }
        else if (this.player.x < 230 )
        {
          if (this.player.state == 1)
            this.player.setAction((byte)5);
        }
        else if (this.player.state == 24)
        {
          GameLevel2.animating = true;
          this.player.x += 3;
          GameLevel2.boatX = (short)(GameLevel2.boatX + 3);
        }
        // Phase 1 ends when boatX passes the map width in pixels (tiles times tileWidth).
        if (GameLevel2.boatX > this.camera.mapSize[0] * this.camera.tileWidth)
        {
          this.phase = 2;
          PlayerSprite.timeUp = false;
          this.player.state = 9;
          PlayerSprite.lives = 9;
          GameClock.setMode((byte)15);
        }
      }
      break;
    case 2:
      // The boat is moved 5 px per frame by updateFrame, so this waits for it to leave the map's
      // right edge.
      if (GameLevel2.boatX > this.camera.mapSize[0] * this.camera.tileWidth)
      {
        this.phase = 3;
        this.player.state = 9;
        PlayerSprite.lives = 9;
        GameClock.setMode((byte)15);
      }
      break;
    case 3:
      if ((this.player.x > this.camera.mapSize[0] * this.camera.tileWidth - 20) && (this.player.y > 50) && (this.player.y < 130))
      {
        this.phase = 4;
        GameClock.setMode((byte)15);
      }
      break;
    case 4:
      // Tests a 2 by 2 box at the player's position minus half its size, and only after
      // checkTriggers has set bonusActive.
      if ((GameLevel2.bonusActive) && (SpriteManager.rectsOverlap(this.player.x - this.player.width / 2, this.player.y - this.player.height / 2, 2, 2, 1200, 144, 48, 60)))
      {
        this.phase = 5;
        GameClock.setMode((byte)15);
      }
      break;
    case 5:
      // Ends once the single level-5 enemy reaches state 7, the same state that makes
      // checkEnemyHits skip it.
      if (this.enemies[0].state == 7)
      {
        this.phase = 99;
        GameClock.setMode((byte)15);
      }
      break;
    }
  }

  public void updateFrame()
  {
    // Hits are checked first, against positions from the previous frame.
    checkHits();
    if (this.phase == 2)
    {
      // Player, boat and scrollX advance by the same 5 px, so the player stays fixed relative to
      // the boat and the view.
      this.player.x += 5;
      GameLevel2.boatX = (short)(GameLevel2.boatX + 5);
      GameLevel2.scrollX = (short)(GameLevel2.scrollX + 5);
    }
    if (this.phase == 2)
    {
      scrollCamera();
    }
    // Enemies and items freeze while the player is in state 13.
    if (this.player.state != 13)
    {
      tickEnemies();
      moveItems();
    }
    this.player.refresh();
    this.player.update();
    // In phase 2 the camera follows the boat; otherwise it follows the player's centre, except in
    // state 10, when it holds still.
    if (this.phase == 2)
      this.camera.updateCamera(GameLevel2.boatX, GameLevel2.boatY, false);
    else if (this.player.state != 10)
      this.camera.updateCamera(this.player.x + this.player.width / 2, this.player.y, this.player.facingLeft);

    updatePhase();
    // Shake runs last, so its scrollY clamp applies after the camera update.
    shakeCamera();
  }

  /**
   * boatState 0 lifts boat and player by 4 px, and enemy 0 only while its y is above 140; state 1
   * lowers all three by 4; any other state moves nothing.
   */
  public void scrollCamera()
  {
    switch (GameLevel2.boatState)
    {
    case 0:
      GameLevel2.boatY = (short)(GameLevel2.boatY - 4);
      this.player.moveBy(0, -4 );
      if (this.enemies[0].y > 140)
      {
        System.out.println(this.enemies[0].y);
        this.enemies[0].y -= 4;
      }
      break;
    case 1:
      GameLevel2.boatY = (short)(GameLevel2.boatY + 4);
      this.player.moveBy(0, 4);
      this.enemies[0].y += 4;
    }

    // boatY stays within 148 to 204 whichever way it was moved.
    GameLevel2.boatY = (short)Math.max(148, GameLevel2.boatY);
    GameLevel2.boatY = (short)Math.min(204, GameLevel2.boatY);
  }

  /**
   * Only records the request; GameClock acts on mode 10 and nextTarget.
   */
  public void switchTo(int target)
  {
    GameClock.sceneTime = 0;
    GameClock.mode = 10;
    this.clock.nextTarget = (byte)target;
  }

  public void checkTriggers()
  {
    switch (this.phase)
    {
    case 0:
    case 3:
      // Triggers are only checked in state 9 with inputReady 1; each row is {x, y, kind, used}.
      if ((this.player.state == 9) && (this.player.inputReady == 1))
        for (int i = 0; i < GameLevel2.triggers.length; i++)
        {
          // Only kinds 0 and 1 that are not yet used fire, using a 15 by 20 box at the trigger
          // position.
          if (GameLevel2.triggers[i][2] < 2 && GameLevel2.triggers[i][3] == 0 && SpriteManager.rectsOverlap(this.player.x, this.player.y, this.player.width, this.player.height, GameLevel2.triggers[i][0], GameLevel2.triggers[i][1], 15, 20))
          {
            GameLevel2.triggers[i][3] = 1;
            this.hitIndex = (byte)i;
            this.player.state = 9;
            // Energy is capped at maxHealth, so with 95 of 100 the gain is 5, not 10.
            this.player.health = (short)Math.min(this.player.health + 10, this.player.maxHealth);
            switchTo(1);
          }
          // A used trigger re-arms only once its box has left the view tested by isInView.
          if (GameLevel2.triggers[i][3] == 1)
          {
            if (SpriteManager.isInView(GameLevel2.triggers[i][0], GameLevel2.triggers[i][1], 15, 20, 36))
              continue;
            GameLevel2.triggers[i][3] = 0;
          }
        }
      break;
    case 4:
      // Any failed condition returns; the bonusActive test makes this zone at (1515, 430, 130 by
      // 40) open scene 5 only once.
      if ((GameLevel2.bonusActive) || (this.player.state != 9) || (this.player.inputReady != 1) || (!SpriteManager.rectsOverlap(this.player.x, this.player.y, this.player.width, this.player.height, 1515, 430, 130, 40)))
        return;
      GameLevel2.bonusActive = true;
      switchTo(5);
    }
  }

  /**
   * The shake alternates +2 and -2; a timer of 5 steps scrollY by +2, -2, +2, -2, +2 for a net +2,
   * and the clamp to 0 through map height minus view height runs every frame.
   */
  public void shakeCamera()
  {
    if (shakeTimer > 0)
    {
      shakeTimer = (byte)(shakeTimer - 1);
      GameLevel2.scrollY = ((short)(shakeTimer % 2 == 0 ? GameLevel2.scrollY + 2 : GameLevel2.scrollY - 2));
    }
    GameLevel2.scrollY = (short)Math.max(GameLevel2.scrollY, 0);
    GameLevel2.scrollY = (short)Math.min(GameLevel2.scrollY, GameLevel2.mapSize[1] * GameLevel2.tileHeight - GameLevel2.viewHeight);
  }

  private void checkCollisions()
  {
    // The hitbox is narrowed by both foot offsets and shifted by the one on the facing side; with
    // x 100, width 40 and offsets 8 and 6 facing right, it is x 94, width 26.
    int hitX = this.player.x - (this.player.facingLeft ? this.player.footOffsetA : this.player.footOffsetB);
    short hitY = this.player.y;
    int hitW = this.player.width - this.player.footOffsetA - this.player.footOffsetB;
    short hitH = this.player.height;
    for (int k = this.items.size() - 1; k >= 0; k--)
    {
      int[] item = (int[])this.items.elementAt(k);
      // Kind 0 deals 10 and kind 1 deals 20, none in state 10; the item is removed in both cases.
      if (SpriteManager.rectsOverlap(hitX, hitY, hitW, hitH, item[0], item[1], item[4], item[5]))
        switch (item[2])
        {
        case 0:
          if (this.player.state != 10) {
            this.player.takeDamage(10);
          }
          this.items.removeElementAt(k);
          break;
        case 1:
          if (this.player.state != 10) {
            this.player.takeDamage(20);
          }
          this.items.removeElementAt(k);
        }
    }
    int size;
    int idx;
    if ((this.phase == 2) && (GameLevel2.signs != null))
    {
      size = GameLevel2.signs.length;
      for (idx = 0; idx < size; idx++)
      {
        // Each sign hit costs 35 energy, snaps boatY to 9 above the sign and starts a 5-frame
        // shake; energy is not clamped here.
        if (!SpriteManager.rectsOverlap(GameLevel2.boatX, GameLevel2.boatY, 96, 5, GameLevel2.signs[idx][0] - 4, GameLevel2.signs[idx][1], 73, 7))
          continue;
        this.player.health = (short)(this.player.health - 35);
        GameLevel2.boatY = (short)(GameLevel2.signs[idx][1] - 9);
        shakeTimer = 5;
      }
    }
    if (GameLevel2.boxes != null)
    {
      size = 0;
      for (idx = 0; idx < GameLevel2.boxes.length; idx++)
      {
        if (GameLevel2.boxes[idx][2] == 0)
          continue;
        // Kinds 1 and 3 are 10 px tall and kinds 2 and 4 are 20; any other nonzero kind keeps the
        // height of the previous box, which starts at 0.
        if ((GameLevel2.boxes[idx][2] == 1) || (GameLevel2.boxes[idx][2] == 3))
          size = 10;
        else if ((GameLevel2.boxes[idx][2] == 2) || (GameLevel2.boxes[idx][2] == 4)) {
          size = 20;
        }
        if (!SpriteManager.rectsOverlap(hitX, hitY, hitW, hitH, GameLevel2.boxes[idx][0], GameLevel2.boxes[idx][1], 60, size))
          continue;
        // Applies every frame the overlap lasts, once per overlapping box.
        this.player.takeDamage(30);
      }
    }
    if (GameLevel2.buildings != null)
    {
      size = 27;
      // Indexed by the building's kind, so that value must lie between 0 and 14; only kinds 2, 3,
      // 4 and 5 map to classes that collide.
      int[] buildingKinds = { 0, 0, 1, 2, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0, 0 };
      for (idx = 0; idx < GameLevel2.buildings.length; idx++)
      {
        if ((buildingKinds[GameLevel2.buildings[idx][2]] == 0) || (buildingKinds[GameLevel2.buildings[idx][2]] == 5) || (buildingKinds[GameLevel2.buildings[idx][2]] == 4))
          continue;
        // Each collider is a 10 by 27 strip starting 1 px in from the building's x.
        if (!SpriteManager.rectsOverlap(hitX, hitY, hitW, hitH, GameLevel2.buildings[idx][0] + 1, GameLevel2.buildings[idx][1], 10, size))
          continue;
        this.player.takeDamage(10);
      }
    }
  }

  private void checkEnemyHits()
  {
    if (this.enemies == null)
    {
      return;
    }
    int count = this.enemies.length;
    for (int j = 0; j < count; j++)
    {
      // Skips enemies in state 7, with no health left, or of type 3 in states 5 or 6.
      if ((this.enemies[j].state == 7) || (this.enemies[j].health <= 0) || ((this.enemies[j].type == 3) && ((this.enemies[j].state == 5) || (this.enemies[j].state == 6))))
      {
        continue;
      }
      int playerCenter = this.player.x + this.player.width / 2;
      int enemyCenter = this.enemies[j].x + this.enemies[j].width / 2;
      // In state 13, each type 1 effect whose 30 by 30 box overlaps the enemy deals twice the
      // player's speed.
      if (this.player.state == 13)
      {
        for (int fx = 0; fx < effects.size(); fx++)
        {
          int[] effect = (int[])effects.elementAt(fx);
          if (effect[3] != 1) {
            continue;
          }
          if (!SpriteManager.rectsOverlap(effect[0], effect[1], 30, 30, this.enemies[j].x, this.enemies[j].y, this.enemies[j].width, this.enemies[j].height))
          {
            continue;
          }
          this.enemies[j].health -= this.player.speed * 2;
          this.enemies[j].showHealthBar = true;
        }
      }
      else if ((this.player.state == 10) && ((this.player.facingLeft) && (playerCenter - enemyCenter > 0) || (!this.player.facingLeft) && (enemyCenter - playerCenter > 0))) {
        if (SpriteManager.rectsOverlap(this.player.x, this.player.y, this.player.width, this.player.height, this.enemies[j].x, this.enemies[j].y, this.enemies[j].width, this.enemies[j].height))
        {
          this.player.landed = true;
          this.enemies[j].showHealthBar = true;
          this.enemies[j].health -= this.player.speed;
          // Spawns a type 0 effect 17 px above the enemy, a quarter of its width in.
          addEffect(this.enemies[j].x + (this.enemies[j].facingLeft ? this.enemies[j].width / 4 : this.enemies[j].width / 4), this.enemies[j].y - 17, 0, 0);
        }
      } else if ((this.phase != 5) && (SpriteManager.rectsOverlap(this.player.x - (this.player.facingLeft ? this.player.footOffsetA : this.player.footOffsetB), this.player.y, this.player.width - this.player.footOffsetA - this.player.footOffsetB, this.player.height, this.enemies[j].x, this.enemies[j].y, this.enemies[j].width, this.enemies[j].height)))
        this.player.takeDamage(this.enemies[j].reach);
    }
  }

  public void checkHits()
  {
    checkEnemyHits();
    checkCollisions();
  }

  private void paintHud(Graphics graphics, int x, int y)
  {
    // The circle colour alternates with the parity of the player's cooldown.
    if (this.player.cooldown % 2 == 1)
      SpriteManager.addArcShape((byte)2, x, y, 30, 30, 0, 360, true, 20, 7870745, 99);
    else
      SpriteManager.addArcShape((byte)2, x, y, 30, 30, 0, 360, true, 20, 7698585, 99);
    SpriteManager.addImage(25, x, y, 20, (byte)0, 100);
    SpriteManager.addText((byte)4, PlayerSprite.hitCount + "", 155 + x, 3 + y, 17, 16777215, 101);

    SpriteManager.addImage(24, x + 6, y + 6, 20, (byte)0, 102);
    // Moves 2 per paint until within 3, then snaps; with health 70 and bar 100 it shows 98, 96,
    // down to 72, then 70.
    if (Math.abs(this.hudBar - this.player.health) >= 3)
      if (this.hudBar > this.player.health)
        this.hudBar = (short)(this.hudBar - 2);
      else
        this.hudBar = (short)(this.hudBar + 2);
    else
    {
      this.hudBar = this.player.health;
    }
    if (this.player.health == 0)
      this.hudBar = 0;
    // The clip width scales 87 px by hudBar percent; 70 gives 60 px.
    SpriteManager.addImageClipped(23, x + 37, y + 7, 0, 0, 87 * this.hudBar / 100, 8, 20, (byte)0, 103);

    // elapsed % 7 from 3 to 6 picks rect 0, and 0 to 2 picks rect 1.
    SpriteManager.addImageRegion(0, x + 129, y + 6, GameLevel2.blinkRects[(GameClock.elapsed % 7 > 2 ? 0 : 1)], 20, (byte)0, 104);
  }

  public void resetLevel()
  {
    effects.removeAllElements();
    SpriteManager.reset();
    // Zeroing elapsed restarts the level-1 timer that updatePhase reads.
    GameClock.elapsed = 0;
    this.camera.loadLevel(this.phase);
    this.player.setState(this.phase);
    loadLevel(this.phase);
    // Syncing the bar stops it animating from the previous level's value.
    this.hudBar = this.player.health;
    System.gc();
  }

  /**
   * Effects advance only when painted, that is in mode 7; effect[2] is the frame counter, and an
   * effect is removed after its last entry in frameOrder.
   */
  public static void paintEffects(Graphics graphics)
  {
    for (int i = effects.size() - 1; i >= 0; i--)
    {
      int imageId = -1;
      byte[] frameOrder = null;
      short[][] frameRects = null;
      byte[] stepY = null;
      byte[] stepX = null;
      byte[] stepXFlipped = null;
      int[] effect = (int[])effects.elementAt(i);
      switch (effect[3])
      {
      case 0:
        frameRects = new short[][] { new short[] { 0, 0, 20, 21 }, new short[] { 20, 0, 20, 21 }, new short[] { 40, 0, 20, 21 } };
        frameOrder = new byte[] { 0, 1, 2 };
        stepY = new byte[] { 0, 0, 0 };
        stepX = new byte[] { 0, 0, 0 };
        stepXFlipped = new byte[] { 0, 0, 0 };
        imageId = 22;
        break;
      case 1:
        frameRects = new short[][] { new short[] { 0, 0, 16, 8 }, new short[] { 16, 0, 29, 16 }, new short[] { 0, 16, 23, 38 }, new short[] { 51, 0, 26, 56 }, new short[] { 77, 0, 35, 65 }, new short[] { 23, 16, 28, 33 } };
        frameOrder = new byte[] { 0, 1, 2, 3, 4, 5 };
        stepY = new byte[] { 0, 1, 0, 0, 0, -37 };
        stepX = new byte[] { 0, -7, 6, 1, 2, 7 };
        stepXFlipped = new byte[] { 0, -6, 0, -4, -11, 0 };
        imageId = 45;
        if (effect[2] == 1)
          shakeTimer = 2;
        break;
      case 2:
        frameRects = new short[][] { new short[] { 0, 0, 12, 8 }, new short[] { 12, 0, 12, 17 }, new short[] { 24, 0, 14, 19 }, new short[] { 38, 0, 11, 15 } };
        frameOrder = new byte[] { 0, 1, 2, 3 };
        stepY = new byte[] { 0, 0, -3, -6 };
        stepX = new byte[] { 0, -9, -2, -5 };
        stepXFlipped = new byte[] { 0, 2, 2, 9 };
        imageId = 5;
        break;
      case 3:
        frameRects = new short[][] { new short[] { 0, 0, 12, 24 }, new short[] { 12, 0, 12, 21 }, new short[] { 24, 0, 14, 23 }, new short[] { 38, 0, 12, 15 }, new short[] { 38, 16, 11, 12 } };
        // Seven frames reuse rects 0 and 1 before ending on rects 3 and 4.
        frameOrder = new byte[] { 0, 1, 2, 0, 1, 3, 4 };
        stepY = new byte[] { 0, 0, 0, 0, 0, 0, 0 };
        stepX = new byte[] { 0, 0, 0, 0, 0, 0, 0 };
        stepXFlipped = new byte[] { 0, 0, 0, 0, 0, 0, 0 };
        imageId = 13;
        break;
      case 4:
        frameRects = new short[][] { new short[] { 0, 0, 39, 23 }, new short[] { 0, 23, 41, 42 }, new short[] { 41, 0, 52, 52 } };
        frameOrder = new byte[] { 0, 1, 2 };
        stepY = new byte[] { 0, 10, 5 };
        stepX = new byte[] { 0, -7, -2 };
        stepXFlipped = new byte[] { 0, 5, -9 };
        imageId = 44;
      }

      // The += writes the step back into the effect, so steps add up; type 2 unflipped from x 100
      // draws at 100, 91, 89, 84.
      SpriteManager.addImageRegion(imageId, effect[0] += (effect[4] == 0 ? stepX[effect[2]] : stepXFlipped[effect[2]]), effect[1] += stepY[effect[2]], frameRects[frameOrder[effect[2]]], 36, effect[4] == 0 ? (byte)0 : 1, 1000);

      effect[2] += 1;
      if (effect[2] != frameOrder.length)
        continue;
      effects.removeElementAt(i);
    }
  }

  /**
   * Starts at frame 0; a nonzero flip selects stepXFlipped and mirrored drawing.
   */
  public static final void addEffect(int x, int y, int type, int flip)
  {
    effects.addElement(new int[] { x, y, 0, type, flip });
  }
}
