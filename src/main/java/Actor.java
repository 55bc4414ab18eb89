/**
 * Actor runs the enemies of a level: init loads one record into position, type, facing and patrol
 * span, sets per-type health, speed, frame table and start state, and caches the frame rectangles
 * of each type in static arrays shared by every actor. Each frame, update advances the type's
 * animation by state and step, then hands movement to one shared routine: updateAi for type 2,
 * updateAttack for type 0, updateChase for type 1. Render draws the current frame, moves an actor
 * with no health into state 7, and fires its death effect or respawns it. The first constructed
 * Actor sets the static game and game2 links that all the statics read, and init must run before
 * update or render.
 */
public class Actor
  extends Sprite
{
  public static GameLevel game;
  public static GameLevel2 game2;
  /**
   * One slot per type value; each entry is a rectangle whose index 2 and 3 are read as width and
   * height by render and drawSegments.
   */
  public static byte[][][] frames = new byte[6][][];
  /**
   * Rows are indexed by frame; each group of five bytes holds a part index, the x offset when
   * facing right, the y offset, the x offset when facing left, and a flip flag, as read by
   * drawSegments.
   */
  public static byte[][] poseParts;
  /**
   * Render clears this after drawing the bar, so the bar shows only on frames where it was set
   * again.
   */
  public boolean showHealthBar;
  public static final byte[][] sourceRects = { { 0, 0, 4, 9 }, { 4, 0, 9, 4 } };
  
  public Actor(GameLevel parent)
  {
    // Only the first parent is recorded; actors built later with another parent still use the
    // first one.
    if (game == null) {
      game = parent;
      game2 = parent.camera;
    }
  }
  
  public static void drawHealthBars(Sprite enemy)
  {
    SpriteManager.addPrimitive((byte)1, game2.scrollX, game2.scrollY + 200, 40, 5, true, 36, 16711680, 60);
    // The fill scales 40 pixels by health; health 25 of 50 gives 40*25/50 = 20. Multiplying first
    // keeps small ratios from truncating to zero, and maxHealth must be nonzero.
    SpriteManager.addPrimitive((byte)1, game2.scrollX, game2.scrollY + 200, 40 * enemy.health / enemy.maxHealth, 5, true, 36, 16776960, 61);
  }
  
  /**
   * Record layout: [0] x, [1] y, [2] type, [3] facing (0 means left), [4] patrol span measured
   * from homeX.
   */
  public void init(short[] actor)
  {
    x = actor[0];
    y = actor[1];
    type = ((byte)actor[2]);
    span = actor[4];
    if (actor[3] == 0) {
      facingLeft = true;
    } else {
      facingLeft = false;
    }
    // Types 1 and 2 keep state 21; types 0 and 4 switch to 9 and type 3 to 5 below.
    state = 21;
    homeX = x;
    showHealthBar = false;
    switch (type)
    {
    case 0: 
      SpriteManager.getImage(15);
      SpriteManager.getImageVariant(15, 1);
      // The rectangles are built once per type and shared by every actor of that type.
      if (frames[type] == null) {
        frames[type] = new byte[][] { { 0, 0, 19, 33 }, { 19, 0, 19, 33 }, { 38, 0, 23, 33 }, { 61, 1, 22, 32 }, { 0, 33, 15, 36 }, { 15, 33, 30, 34 }, { 45, 53, 37, 11 } };
      }
      // Type 0 is tougher in phase 4: 120 health instead of 50.
      if (game.phase == 4) {
        health = 120;
      } else {
        health = 50;
      }
      maxHealth = health;
      speed = 3;
      reach = 10;
      state = 9;
      break;
    case 4: 
      health = 1200;
      maxHealth = health;
      speed = 3;
      reach = 10;
      state = 9;
      if (frames[type] == null) {
        frames[type] = new byte[][] { { 0, 0, 29, 36 }, { 29, 0, 33, 36 }, { 0, 36, 49, 27 }, { 0, 64, 25, 41 }, { 25, 63, 27, 36 }, { 59, 36, 9, 55 }, { 52, 53, 7, 38 }, { 56, 36, 3, 17 } };
      }
      break;
    case 1: 
    case 2: 
      SpriteManager.getImage(16);
      SpriteManager.getImageVariant(16, 1);
      if (frames[type] == null) {
        frames[type] = new byte[][] { { 0, 0, 30, 19 }, { 0, 19, 32, 17 }, { 30, 0, 27, 7 }, { 32, 8, 20, 22 } };
      }
      health = 1;maxHealth = health;
      if (type == 2) {
        speed = 8;
      } else {
        speed = 5;
      }
      reach = 10;
      break;
    case 3: 
      SpriteManager.getImage(17);
      SpriteManager.getImageVariant(17, 1);
      if (frames[type] == null) {
        frames[type] = new byte[][] { { 0, 0, 5, 4 }, { 5, 0, 7, 6 }, { 12, 0, 7, 10 }, { 20, 0, 14, 7 }, { 19, 7, 14, 8 }, { 0, 6, 9, 14 }, { 9, 10, 5, 13 }, { 14, 10, 5, 13 }, { 20, 15, 13, 7 }, { 0, 20, 9, 19 }, { 10, 23, 8, 7 }, { 19, 22, 13, 6 }, { 9, 30, 15, 16 }, { 24, 28, 6, 12 }, { 28, 40, 6, 12 }, { 0, 39, 9, 10 }, { 9, 46, 12, 4 }, { 9, 51, 19, 18 }, { 0, 49, 9, 21 } };
      }
      // Unlike the other types, type 3 replaces poseParts on every init, so all type 3 actors
      // share the last table.
      SpriteManager.loadImageSlices(17, frames[type], 3);
      health = 50;maxHealth = health;
      speed = 3;
      reach = 10;state = 5;
      poseParts = new byte[][] { { 0, 14, -29, 15, 0, 2, 13, -21, 14, 0, 11, 0, -24, 21, 0, 4, 20, -21, 0, 0, 18, 12, 0, 13, 0 }, { 0, 14, -22, 15, 0, 2, 13, -14, 14, 0, 3, 20, -18, 0, 0, 8, 0, -18, 21, 0, 5, 12, 0, 13, 0 }, { 0, 5, -30, 5, 0, 2, 4, -21, 4, 0, 6, 0, -26, 10, 0, 7, 10, -26, 0, 0, 18, 3, 0, 3, 0 }, { 0, 7, -28, 7, 0, 2, 6, -19, 6, 0, 13, 0, -15, 13, 0, 14, 13, -15, 0, 0, 9, 5, 0, 5, 0 }, { 12, 4, -15, 0, 0, 1, 7, -26, 5, 0, 17, 0, 0, 0, 0 }, { 15, 12, -18, 8, 0, 1, 13, -26, 9, 0, 16, 0, -24, 17, 0, 10, 21, -20, 0, 0, 17, 6, 0, 4, 0 } };
    }
  }
  
  public static final void setState(Sprite enemy, byte newState)
  {
    // Resetting step makes the new state's sequence start at its first entry.
    enemy.step = 0;
    enemy.state = newState;
  }
  
  /**
   * The probe point is the leading edge: x+dx when moving left, x+dx+width when moving right; with
   * x 100, width 20 and dx 3 it probes 123. A blocked point at y, or a point 5 above y that is not
   * passable, turns the actor around instead of moving it.
   */
  public static final void moveX(Sprite enemy, int dx, int adj)
  {
    if (game.camera.isBlocked(enemy.x + dx + (dx < 0 ? 0 : enemy.width), enemy.y))
    {
      enemy.facingLeft = (!enemy.facingLeft);
      return;
    }
    if (game.camera.isPassable(enemy.x + dx + (dx < 0 ? 0 : enemy.width), enemy.y - 5)) {
      enemy.x = ((short)(enemy.x + dx));
    } else {
      enemy.facingLeft = (!enemy.facingLeft);
    }
  }
  
  public static final void updateAi(Sprite enemy, Sprite player)
  {
    switch (enemy.state)
    {
    case 7: 
      // nextInt()%20 may be negative, so the test passes only for 11 to 19. Time is counted in
      // tenths of elapsed: before 20 only actors with homeX above 200 return, from 20 those with
      // homeX below 0, from 40 any; elapsed 250 gives 25, so only a negative homeX qualifies.
      if ((game.random.nextInt() % 20 > 10) && (GameClock.elapsed / 10 <= 60) && (game.scripted)) {
        if ((GameClock.elapsed / 10 < 20) && (enemy.homeX > 200))
        {
          setState(enemy, (byte)21);
          enemy.health = enemy.maxHealth;
          enemy.x = enemy.homeX;
        }
        else if ((GameClock.elapsed / 10 >= 20) && (enemy.homeX < 0))
        {
          setState(enemy, (byte)21);
          enemy.health = enemy.maxHealth;
          enemy.x = enemy.homeX;
        }
        else if (GameClock.elapsed / 10 >= 40)
        {
          setState(enemy, (byte)21);
          enemy.health = enemy.maxHealth;
          enemy.x = enemy.homeX;
        }
      }
      break;
    case 21: 
      // Patrol bounces between scrollX-10 and scrollX+186, so the actor stays near the visible
      // view.
      if (enemy.facingLeft)
      {
        if (enemy.x < game2.scrollX - 10)
        {
          enemy.facingLeft = false;
        }
        else
        {
          moveX(enemy, -enemy.speed, 10);
        }
      }
      else if (enemy.x > game2.scrollX + 176 + 10)
      {
        enemy.facingLeft = true;
      }
      else
      {
        moveX(enemy, enemy.speed, 10);
      }
      break;
    }
  }
  
  public static final void updateChase(Sprite enemy, Sprite player)
  {
    switch (enemy.state)
    {
    case 7: 
      // Reactivation needs the player facing right with the enemy 171 to 199 pixels ahead.
      if ((!player.facingLeft) && (enemy.x - player.x < 200) && (enemy.x - player.x > 170)) {
        setState(enemy, (byte)21);
      }
      break;
    case 21: 
      if (Math.abs(enemy.x - player.x) < 200) {
        if (enemy.facingLeft)
        {
          moveX(enemy, -enemy.speed, 0);
        }
        else
        {
          moveX(enemy, enemy.speed, 0);
        }
      }
      break;
    }
  }
  
  public static final void updateAttack(Sprite enemy, Sprite player)
  {
    // e and p are horizontal centres, used for reach and facing tests.
    int e = enemy.x + enemy.width / 2;
    int p = player.x + player.width / 2;
    switch (enemy.state)
    {
    case 9: 
      setState(enemy, (byte)21);
      break;
    case 10: 
      // stop attacking when the player is out of reach or behind the enemy
      if ((Math.abs(e - p) > 40) || ((e > p) && (!enemy.facingLeft)) || ((e < p) && (enemy.facingLeft)))
      {
        enemy.step = 0;
        enemy.state = 21;
      }
      break;
    case 21: 
      // Patrol runs between homeX and homeX+span, turning at each end.
      if (enemy.facingLeft)
      {
        if (enemy.x < enemy.homeX)
        {
          enemy.facingLeft = false;
        }
        else
        {
          moveX(enemy, -enemy.speed, 0);
        }
      }
      else if (enemy.x > enemy.homeX + enemy.span)
      {
        enemy.facingLeft = true;
      }
      else
      {
        moveX(enemy, enemy.speed, 0);
      }
      // The player's centre must lie inside the patrol range and its y within 4 above to 10 below
      // the enemy. Beyond 35 pixels the enemy only turns toward the player; closer, nextInt()%2==0
      // starts an attack about half the time.
      if ((p >= enemy.homeX) && (p <= enemy.homeX + enemy.span) && (player.y >= enemy.y - 4) && (player.y <= enemy.y + 10)) {
        if (Math.abs(e - p) > 35)
        {
          if (e > p) {
            enemy.facingLeft = true;
          } else {
            enemy.facingLeft = false;
          }
        }
        else if (game.random.nextInt() % 2 == 0) {
          setState(enemy, (byte)10);
        }
      }
      break;
    }
  }
  
  public final void update()
  {
    switch (type)
    {
    case 2: 
      switch (state)
      {
      case 21: 
        byte[] frameList = { 1, 0 };
        frame = frameList[step];
        // Step wraps to 0 after the last entry, so the list loops.
        step = ((byte)(step + 1 >= frameList.length ? 0 : step + 1));
        break;
      case 7: 
        // Render checks the same step==0 guard, so whichever runs first fires the single death
        // effect.
        if (step == 0)
        {
          game.addEffect(x + width / 2, y - 10, 3, 0);
          step = 1;
        }
        break;
      }
      updateAi(this, game.player);
      break;
    case 0: 
      switch (state)
      {
      case 21: 
      {
        // Left-facing offsets sum to -1 per eight steps and right-facing to +1, giving a slow
        // drift while the frames cycle.
        x = ((short)(x + (facingLeft ? new byte[] { 0, 0, -1, 0, -3, 0, 3, 0 } : new byte[] { 0, 0, 1, 0, -1, 0, 1, 0 })[step]));
        byte[] frameList = { 1, 1, 0, 0, 2, 2, 0, 0 };
        frame = frameList[step];
        step = ((byte)(step + 1 >= frameList.length ? 0 : step + 1));
        break;
      }
      case 17: 
        // The post-increment compares the old step, so the state lasts four calls (step 0 to 3)
        // before returning to 21.
        if (step++ > 2)
        {
          step = 0;
          state = 21;
        }
        break;
      case 10: 
      {
        // Left-facing lunge offsets sum to 5-16-2+13 = 0, so the actor ends where it began; facing
        // right it stays still.
        x = ((short)(x + (facingLeft ? new byte[] { 0, 0, 5, 0, -16, 0, -2, 0, 13, 0 } : new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 })[step]));
        byte[] frameList = { 0, 0, 4, 4, 5, 5, 5, 5, 0, 0 };
        frame = frameList[step];
        step = ((byte)(step + 1 >= frameList.length ? 0 : step + 1));
      }
      }
      // Runs after the animation step, so a state change here takes effect on the next frame.
      updateAttack(this, game.player);
      break;
    case 1: 
      switch (state)
      {
      case 21: 
        byte[] frameList = { 1, 0 };
        frame = frameList[step];
        step = ((byte)(step + 1 >= frameList.length ? 0 : step + 1));
      }
      updateChase(this, game.player);
      break;
    case 4: 
      switch (state)
      {
      case 21: 
      {
        short[] xPos = { 10, 20, 40, 50, 90, 100, 120, 130, 160, 180 };
        frameSequence = new byte[] { 0, 4, 5, 6, 7, 4, 0 };
        frame = frameSequence[step];
        byte[] dx = { 0, 1, 9, 1, 2, -12, -1 };
        byte[] dxLeft = { 0, 1, 9, 1, 2, -12, -1 };
        byte[] dy = { 0, -4, -6, 4, 6, -4, 4 };
        // At step 5 the actor jumps to a random xPos entry; >>> 1 clears the sign bit so the index
        // is never negative.
        if (step == 5) {
          x = xPos[((game.random.nextInt() >>> 1) % xPos.length)];
        }
        if (facingLeft) {
          x = ((short)(x + dx[step]));
        } else {
          x = ((short)(x + dxLeft[step]));
        }
        // The dy values sum to zero, so the hop ends at the starting height.
        y = ((short)(y + dy[step]));
        step = ((byte)(step + 1));
        if (step >= frameSequence.length)
        {
          setState(this, (byte)9);
          break;
        }
        break;
      }
      case 10: 
      {
        frameSequence = new byte[] { 0, 3, 3, 1, 1, 1, 1, 1, 0 };
        frame = frameSequence[step];
        byte[] dx = { 0, 4, 0, -4, 0, 0, 0, 0, 0 };
        byte[] dxLeft = { 0, 0, 0, -4, 0, 0, 0, 0, 4 };
        if (facingLeft) {
          x = ((short)(x + dx[step]));
        } else {
          x = ((short)(x + dxLeft[step]));
        }
        // Steps 3 and 4 draw extra regions from game.frameTable beside the actor, offset by
        // facing.
        if (step == 3) {
          if (facingLeft) {
            SpriteManager.addImageRegion(19, x - 17, y - 16, game.frameTable[1], 36, (byte)0, 40);
          } else {
            SpriteManager.addImageRegion(19, x + 30, y - 16, game.frameTable[1], 36, (byte)1, 40);
          }
        } else if (step == 4) {
          if (facingLeft) {
            SpriteManager.addImageRegion(19, x - 29, y - 7, game.frameTable[2], 36, (byte)0, 40);
          } else {
            SpriteManager.addImageRegion(19, x + 30, y - 7, game.frameTable[2], 36, (byte)1, 40);
          }
        }
        if (step == 5) {
          // At step 5 a seven-value record is added to game.items, 55 pixels left or 60 right of
          // x.
          int[] item = { x + (facingLeft ? -55 : 60), y - 19, 1, facingLeft ? 0 : 1, 40, 15, 0 };
          game.items.addElement(item);
        }
        step = ((byte)(step + 1));
        if (step >= frameSequence.length)
        {
          setState(this, (byte)9);
          break;
        }
        break;
      }
      case 9: 
        frame = 0;
        step = ((byte)(step + 1));
        // Step reaches 5 on the fifth call, then a random pick chooses state 21 or 10; facing
        // tracks the player every call.
        if (step > 4) {
          if ((game.random.nextInt() >>> 1) % 2 == 0) {
            setState(this, (byte)21);
          } else {
            setState(this, (byte)10);
          }
        }
        if (x > game.player.x) {
          facingLeft = true;
        } else {
          facingLeft = false;
        }
        break;
      }
      break;
    case 3: 
      // Phase 2 drifts type 3 right by 5 each frame; in phases 3 and 4 it drops to state 7 once
      // more than 100 pixels outside the view.
      if (game.phase == 2) {
        x += 5;
      } else if ((game.phase == 4) || (game.phase == 3)) {
        if ((state != 7) && ((x < game2.scrollX - 100) || (x > game2.scrollX + game2.viewWidth + 100))) {
          setState(this, (byte)7);
        }
      }
      switch (state)
      {
      case 9: 
        // Steps 0 and 1 show frame 1 after moving 9 left, steps 2 and 3 show frame 3 after moving
        // 8 right, for a net shift of -1 before state 10.
        if (step <= 1)
        {
          if (step == 0) {
            x -= 9;
          }
          frame = 1;
          step = ((byte)(step + 1));
          break;
        }
        if (step <= 3)
        {
          if (step == 2) {
            x += 8;
          }
          frame = 3;
          step = ((byte)(step + 1));
          break;
        }
        setState(this, (byte)10);
        break;
      case 5: 
        // Rises 20 per call until the player is more than 30 below, then switches to state 6.
        if (game.player.y - y > 0) {
          frame = 0;
        } else {
          frame = 1;
        }
        y -= 20;
        if (game.player.y - y > 30){
          setState(this, (byte)6);
        }else
        step = ((byte)(step + 1));
        
      break;
      case 6: 
        if (step == 0) {
          x = ((short)(x + 9));
        }
        frame = 2;
        y += 10;
        // Falls 10 per call; touching the boat snaps y to landY, and leaving blocked ground also
        // ends the fall, both into state 9.
        if (game.camera.hitsBoat(x, y, width, height))
        {
          y = game2.landY;
          setState(this, (byte)9);
        }
        else if (!game.camera.isBlocked(x, y))
        {
          setState(this, (byte)9);
        }
        else
        {
          step = ((byte)(step + 1));
        }
        break;
      case 10: 
        if (game.camera.hitsBoat(x, y, width, height)) {
          y = game2.landY;
        }
        if (x > game.player.x) {
          facingLeft = false;
        } else {
          facingLeft = true;
        }
        byte[] frameList = { 4, 4, 4, 4, 4, 4, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
        // Step 6 shifts 6 left and adds a record to game.items; step 9 moves back, and the
        // 22-entry list then loops.
        if (step == 6) {
          x -= 6;
          game.items.addElement(new int[] { x + (facingLeft ? 36 : 11), y - 24, 0, facingLeft ? 1 : 0, 9, 4, 0 });
        } else if (step == 9) {
          x += 6;
        }
        frame = frameList[step];step = ((byte)(step + 1 >= frameList.length ? 0 : step + 1));
        break;
      }
    }
  }
  
  public final void render()
  {
    if (showHealthBar)
    {
      drawHealthBars(this);
      showHealthBar = false;
    }
    // Defeat is detected here, not in update, and step is cleared so the death effect fires once.
    if ((health <= 0) && (state != 7)){
    	step = 0; 
    	state = 7;
    }
    switch (type)
    {
    case 2: 
    case 1: 
      switch (state)
      {
      case 7: 
        if (step == 0)
        {
          game.addEffect(x + width / 2,y - 10, 3, 0);
          step = 1;
       }
       
        break;
      case 21: 
        SpriteManager.addImageRegion(16, x, y, frames[type][frame], 36, facingLeft ? (byte)0 : (byte)1, 29);
      }
      // Size follows the current frame rectangle so moveX and collisions use the drawn bounds.
      width = ((short)frames[type][frame][2]);
      height = ((short)frames[type][frame][3]);
      break;
    case 0: 
      switch (state)
      {
      case 17: 
        SpriteManager.addImageRegion(15, x, y, frames[type][frame], 36, facingLeft ? (byte)0 : (byte)1, 19);
        break;
      case 21: 
        SpriteManager.addImageRegion(15, x, y, frames[type][frame], 36, facingLeft ? (byte)0 : (byte)1, 29);
        break;
      case 7: 
        if (step == 0)
        {
        	game.addEffect(x + width / 2, y - 10,3, 0);
	    	step = 1; 
        }
        break;
      case 10: 
        SpriteManager.addImageRegion(15, x, y, frames[type][frame], 36, facingLeft ? (byte)0 : (byte)1, 29);
        break;
      case 9: 
        frame = 0;
        SpriteManager.addImageRegion(15, x, y, frames[type][frame], 36, facingLeft ? (byte)0 : (byte)1, 19);
      }
      width = ((short)frames[type][frame][2]);
      height = ((short)frames[type][frame][3]);
      break;
    case 4: 
      switch (state)
      {
      case 9: 
      case 21: 
      case 10: 
        SpriteManager.addImageRegion(18, x, y, frames[type][frame], 36, facingLeft ? (byte)0 : (byte)1, 29);
      }
      width = ((short)frames[type][frame][2]);
      height = ((short)frames[type][frame][3]);
      break;
    case 3: 
      switch (state)
      {
      case 9: 
      case 6: 
      case 5: 
        break;
      case 10: 
        // Break leads on to drawSegments, so states 5, 6, 9 and 10 all draw the parts; states 7
        // and others return without drawing.
        if (frame == 4) {
          SpriteManager.addImageRegion(12, x + (facingLeft ? 0 : 15), y - 28, sourceRects[0], 36, (byte)0, y);
        }
        setSize(frame);
        break;
      case 7: 
        if (step == 0)
        {
          game.addEffect(x + width / 2, y - 10, 3, 0);
          step = 1;
        }
        // respawn the defeated actor after a delay
        if (game.phase == 2)
        {
          // Phase 2 respawns when elapsed is a multiple of 12, at scrollX+36 to +54 since %10 may
          // be negative; phases 3 and 4 use multiples of 18 and scrollX+20 to +195, and either
          // restarts in state 5.
          if (GameClock.elapsed % 12 == 0)
          {
            x = ((short)(game2.scrollX + 45 + game.random.nextInt() % 10));
            y = 250;
            health = maxHealth;
            setState(this, (byte)5);
          }
        }
        else if ((game.phase == 4) || (game.phase == 3)) {
          if (GameClock.elapsed % 18 == 0)
          {
            x = ((short)(game2.scrollX + 20 + (game.random.nextInt() >>> 1) % 176));
            y = ((short)(game2.scrollY + 208 + 30));
            health = maxHealth;
            setState(this, (byte)5);
          }
        }
        return;
      default: 
        return;
      }
      drawSegments(x, y, frame, facingLeft, y);
      setSize(frame);
    }
  }
  
  // draws the body parts of a multi-part frame; each entry holds five values
  public static final void drawSegments(int x, int y, int frameIndex, boolean facingLeft, int priority)
  {
    // Each part uses image 300 plus its index and the width and height of frames[3] at that index;
    // facing left swaps the x column and inverts the flip flag.
    int length = poseParts[frameIndex].length;
    for (int i = 0; i < length; i += 5) {
      SpriteManager.addImageClipped(300 + poseParts[frameIndex][i], x + poseParts[frameIndex][(i + (facingLeft ? 3 : 1))], y + poseParts[frameIndex][(i + 2)], 0, 0, frames[3][poseParts[frameIndex][i]][2], frames[3][poseParts[frameIndex][i]][3], 36, facingLeft ? poseParts[frameIndex][(i + 4)] == 0 ? (byte)1 : (byte)0 : poseParts[frameIndex][(i + 4)] == 0 ? (byte)0 : (byte)1, priority);
    }
  }
  
  /**
   * Indices other than 0 to 5 leave width and height unchanged.
   */
  public final void setSize(int frameIndex)
  {
    switch (frameIndex)
    {
    case 0: 
      width = 34;
      height = 33;
      break;
    case 1: 
      width = 34;
      height = 26;
      break;
    case 2: 
      width = 15;
      height = 39;
      break;
    case 3: 
    case 4: 
      width = 19;
      height = 32;
      break;
    case 5: 
      width = 29;
      height = 32;
    }
  }
}
