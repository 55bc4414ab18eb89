/*
 * Drives the player character in a tile level. The constructor loads a slice table and per-shape
 * part lists from role.bin, and setState places the character for a level entry and leaves it in
 * action 9. Each tick, update runs the current action's frame tables: it picks a shape,
 * setFrameData sizes the collision box for it, and moveBy applies that frame's step against the
 * camera's tile, boat and block tests, which can switch the action on landing or contact. update
 * then records bodyX and bodyY, which drawSprite hands to drawParts to queue the shape's image
 * parts. onKey and onKeyRelease start and end actions between ticks, and game, aligned, climbing,
 * hitCount and timeUp are public static fields held once for the class.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class PlayerSprite extends Sprite {
    /**
     * Set by every constructor call; because it is static, the latest PlayerSprite's level is the
     * one all instances use.
     */
    public static GameLevel game;

    /**
     * Holds int[] entries that drawEntries reads as x, y, image id and a facing flag.
     */
    public Vector sprites = new Vector();
    /**
     * True after moveBy's last horizontal step went through; false after a wall stopped it, and
     * during actions 10 and 13.
     */
    public static boolean aligned = false;
    /**
     * Set when a climb restarts from action 6. It is cleared when action 6 ends or when a landing
     * calls resetToIdle; while it is true, onKey will not restart the climb again.
     */
    public static boolean climbing = false;

    public static byte lives;
    /**
     * Draw position, rebuilt from zero on every update as the current x and y plus any per-frame
     * offset of the action.
     */
    public short bodyX;
    public short bodyY;

    /**
     * Either 1 or 2, as chosen by setState; onKey allows the mid-fall climb restart only when it
     * is 2.
     */
    public byte phase;

    /**
     * Lets key 3 start action 13 without spending health; setState case 0 either clears it or adds
     * half of Maze.keys.
     */
    public static byte hitCount;
    public byte inputReady;
    /**
     * Ticks left before takeDamage applies again; a hit sets it to 6 and update counts it down
     * once per tick.
     */
    public byte cooldown;

    /**
     * Foot insets for moveBy's ground test: A applies on the side the character faces and B on the
     * other side. setFrameData sets both per shape.
     */
    public byte footOffsetA;
    public byte footOffsetB;

    /**
     * Must be true for key 5 to extend action 10; action 10 clears it when it ends.
     */
    public boolean landed;
    /**
     * Set once health runs out or the character falls below the map; while it is set, moveBy skips
     * its map-edge clamp.
     */
    public static boolean timeUp = false;
    /**
     * Current shape index; it is passed to setFrameData and is also the animationData row that
     * drawParts draws.
     */
    public byte shape;
    /**
     * One row of 4 bytes per image slice; drawParts reads bytes 2 and 3 as the slice's width and
     * height.
     */
    public byte[][] spriteData;
    public byte[][] animationData;
    /**
     * Frame count for action 10: 5 by default, raised to 11 and then 20 by repeated key 5 presses,
     * and back to 5 when the action ends.
     */
    public short stepCount;


    /**
     * maxHealth 100 is only a starting value, since setState case 0 can lower it to 60.
     */
    public PlayerSprite(GameLevel level) {
        game = level;
        Object[] data = this.loadResource("role.bin");
        this.spriteData = (byte[][]) data[0];
        this.animationData = (byte[][]) data[1];
        this.maxHealth = 100;
    }

    /**
     * The argument only chooses spawn point and phase; the state field itself is always set to 9,
     * with frame, cooldown, landed and stepCount reset. Cases 1 to 5 keep whatever maxHealth an
     * earlier call left, so a 60 from case 0 carries over into the refill at the end. An argument
     * outside 0 to 5 leaves position and phase unchanged.
     */
    public void setState(int state) {
        // Image 41 fetched here is the one drawSprite uses for action 10's extra regions.
        SpriteManager.loadImageSlices(40, this.spriteData, 2);
        SpriteManager.getImage(41);
        SpriteManager.getImage(21);
        SpriteManager.getImage(22);
        SpriteManager.getImage(5);
        SpriteManager.getImage(13);
        this.state = 9;
        this.speed = 10;
        this.landed = false;
        this.inputReady = 0;
        this.frame = 0;
        this.cooldown = 0;
        this.stepCount = 5;
        switch (state) {
            case 0:
                this.phase = 1;
                // afterMaze picks between the left entry point with hits cleared and the far
                // entry point, where health depends on Maze.won.
                if (!GameClock.afterMaze) {
                    this.x = -20;
                    this.y = 172;
                    hitCount = 0;
                } else {
                    this.x = 450;
                    this.y = 292;
                    if (Maze.won) {
                        this.maxHealth = 100;
                        // Integer division, so 5 keys add 2; the sum is narrowed back to a byte.
                        hitCount += Maze.keys / 2;
                    } else {
                        this.maxHealth = 60;
                    }
                }
                break;
            case 1:
                this.phase = 1;
                this.x = -20;
                this.y = 148;
                break;
            case 2:
                this.phase = 1;
                this.x = -40;
                this.y = 147;
                break;
            case 3:
                this.phase = 2;
                this.x = -70;
                this.y = 219;
                break;
            case 4:
                this.phase = 2;
                this.x = -20;
                this.y = 436;
                break;
            case 5:
                this.phase = 2;
                this.x = -20;
                this.y = 148;
        }

        this.health = this.maxHealth;
    }

    /**
     * Called by moveBy when the feet find ground or a block. Only actions 15, 6 and 20 drop back
     * to 9, so a landing does not cut an attack or walk short.
     */
    private void resetToIdle() {
        if (this.state == 15 || this.state == 6 || this.state == 20) {
            climbing = false;
            this.setAction((byte) 9);
        }

    }

    /**
     * Collision-aware move. First the box is pushed out of any wall it already overlaps, then dy
     * is tried, then dx, and finally, in clock mode 7, x is clamped. Going down, the tests run in
     * order: boat, block, then each foot. Going up, the move happens only when isBlocked holds.
     */
    public void moveBy(int dx, int dy) {
        // Before moving, push the body out of a wall it already overlaps: a blocked left edge
        // snaps x up to the next tile boundary. Example: tileWidth 16 and x 37 gives
        // (2+1)*16 = 48.
        if (!game.camera.isWalkable(this.x, this.y - 5)) {
            this.x = (short) ((this.x / GameLevel2.tileWidth + 1) * GameLevel2.tileWidth);
        } else if (!game.camera.isWalkable(this.x, this.y - this.height + 5)) {
            this.x = (short) ((this.x / GameLevel2.tileWidth + 1) * GameLevel2.tileWidth);
        }

        // A blocked right edge snaps x so that the right edge sits on the tile boundary. Example:
        // tileWidth 16, x 40, width 17 gives 57/16 = 3, and 3*16 - 17 = 31.
        if (!game.camera.isWalkable(this.x + this.width, this.y - 5)) {
            this.x = (short) ((this.x + this.width) / GameLevel2.tileWidth * GameLevel2.tileWidth - this.width);
        } else if (!game.camera.isWalkable(this.x + this.width, this.y - this.height + 5)) {
            this.x = (short) ((this.x + this.width) / GameLevel2.tileWidth * GameLevel2.tileWidth - this.width);
        }

        if (dy > 0) {
            // Boat contact takes priority over the other ground tests: y goes to landY and an
            // airborne action becomes 24.
            if (game.camera.hitsBoat(this.x, this.y + dy, this.width, this.height)) {
                this.y = GameLevel2.landY;
                if (this.state == 15 || this.state == 6 || this.state == 20) {
                    this.setAction((byte) 24);
                }
            } else if (game.camera.hitsBlock(this.x + 5, this.y, this.width - 10, this.height)) {
                this.y = GameLevel2.landY;
                this.resetToIdle();
                this.takeDamage(5);
            } else if (!game.camera.isPassable(this.x + (facingLeft ? this.footOffsetA : this.footOffsetB), this.y + dy)) {
                // Snap to 4 pixels below the tile boundary that holds the new bottom edge.
                // Example: tileHeight 16 and y+dy of 70 gives 64+4 = 68.
                this.y = (short) ((this.y + dy) / GameLevel2.tileHeight * GameLevel2.tileHeight + 4);
                this.resetToIdle();
            } else if (!game.camera.isPassable(this.x + (this.width - (facingLeft ? this.footOffsetB : this.footOffsetA)), this.y + dy)) {
                this.y = (short) ((this.y + dy) / GameLevel2.tileHeight * GameLevel2.tileHeight + 4);
                this.resetToIdle();
            } else {
                // Nothing under either foot, so the character falls freely, and action 9, 0 or 1
                // becomes 15. Since standing actions call moveBy with dy 5 every tick, the ground
                // is re-checked each tick. Example: tileHeight 16 and y 68 give 73, which snaps
                // back to 68.
                this.y = (short) (this.y + dy);
                if (this.state == 9 || this.state == 0 || this.state == 1) {
                    this.setAction((byte) 15);
                }
            }
        } else if (dy < 0) {
            // An upward step goes through only when isBlocked reports true for the point above the
            // center of the head; otherwise y stays as it is.
            if (game.camera.isBlocked(this.x + this.width / 2, this.y + dy - this.height)) {
                this.y = (short) (this.y + dy);
            }
        }

        if (dx != 0) {
            // edge is the leading side plus the step: dx alone when facing left, dx + width when
            // facing right.
            int edge = dx + (facingLeft ? 0 : this.width);
            // Outside phase 2 horizontal movement is never held back by inBoatRange.
            if (game.camera.inBoatRange(this.x + this.width / 2 + dx, this.y) || game.phase != 2) {
                if (!game.camera.isWalkable(this.x + edge, this.y - 5)) {
                    aligned = false;
                    if (!facingLeft) {
                        // Facing right, x stops so the box ends at a tile boundary. Example:
                        // tileWidth 16, x 30, width 17, dx 8 gives edge 25; 30+25+8 = 63, 63/16 =
                        // 3, and 3*16 - 17 = 31.
                        this.x = (short) ((this.x + edge + dx) / GameLevel2.tileWidth * GameLevel2.tileWidth - this.width);
                    } else {
                        // Facing left, x goes to the right side of the blocking tile. Example: x
                        // 40, dx -8, edge -8 gives 24/16 = 1, and 16 + 16 = 32.
                        this.x = (short) ((this.x + edge + dx) / GameLevel2.tileWidth * GameLevel2.tileWidth + GameLevel2.tileWidth);
                    }
                } else if (!game.camera.isWalkable(this.x + edge, this.y - this.height)) {
                    aligned = false;
                    if (!facingLeft) {
                        this.x = (short) ((this.x + edge + dx) / GameLevel2.tileWidth * GameLevel2.tileWidth - this.width);
                    } else {
                        this.x = (short) ((this.x + edge + dx) / GameLevel2.tileWidth * GameLevel2.tileWidth + GameLevel2.tileWidth);
                    }
                } else {
                    // The camera scroll follows the step, except during actions 10 and 13, whose
                    // steps move the body without moving the view.
                    this.x = (short) (this.x + dx);
                    aligned = true;
                    if (this.state != 10 && this.state != 13) {
                        GameLevel2.scrollX += dx;
                    }
                }
            }
        }

        // In clock mode 7, a scripted level keeps x between scrollX and scrollX + 176 - width.
        // Otherwise, while not timeUp and outside phase 2, x stays between 0 and 10 pixels short
        // of the map width.
        if (GameClock.mode == 7) {
            if (GameLevel.scripted) {
                this.x = (short) Math.max(GameLevel2.scrollX, this.x);
                this.x = (short) Math.min(GameLevel2.scrollX + 176 - this.width, this.x);
            } else if (!timeUp && game.phase != 2) {
                this.x = (short) Math.max(0, this.x);
                this.x = (short) Math.min(GameLevel2.mapSize[0] * GameLevel2.tileWidth - 10, this.x);
            }
        }

    }

    /**
     * Only action 10 draws extra regions of image 41, on frames 9 and 10, with positions chosen by
     * facing. Every action then draws the current shape at bodyX, bodyY.
     */
    public final void drawSprite() {
        switch (this.state) {
            case 10:
                byte[][] regions = new byte[][]{{0, 0, 41, 43}, {41, 0, 25, 33}};
                if (this.frame == 9) {
                    if (!this.facingLeft) {
                        SpriteManager.addImageRegion(41, this.x + 3, this.y - 2, regions[0], 36, (byte) 0, 30);
                    } else {
                        SpriteManager.addImageRegion(41, this.x - 5, this.y - 2, regions[0], 36, (byte) 1, 30);
                    }
                }

                if (this.frame == 10) {
                    if (!this.facingLeft) {
                        SpriteManager.addImageRegion(41, this.x + 18, this.y - 3, regions[1], 36, (byte) 0, 30);
                    } else {
                        SpriteManager.addImageRegion(41, this.x - 4, this.y + 3, regions[1], 36, (byte) 1, 30);
                    }
                }
        }

        // In phase 2 the draw layer comes from GameLevel2.boatY; otherwise it is 30.
        this.drawParts(this.bodyX, this.bodyY, this.shape, this.facingLeft, game.phase == 2 ? GameLevel2.boatY : 30);
    }

    /**
     * One tick. Each action case picks a shape, calls setFrameData (action 7 does not), moves
     * through moveBy and sets bodyX and bodyY. frame indexes the tables directly, so a change of
     * action has to reset it through setAction, or set it explicitly as onKey does.
     */
    public final void update() {
        this.bodyX = 0;
        this.bodyY = 0;
        if (this.cooldown > 0) {
            --this.cooldown;
        }

        // Out of health or fallen below the map
        if (GameClock.mode == 7 && (this.health <= 0 && this.state != 7 || this.y > GameLevel2.mapSize[1] * GameLevel2.tileHeight + 50)) {
            timeUp = true;
            // Only actions 9, 24, 0 and 1 switch to 7 here. A character mid-jump or mid-attack
            // carries on and switches on the first tick it is back in one of them.
            if (this.state == 9 || this.state == 24 || this.state == 0 || this.state == 1) {
                this.setAction((byte) 7);
            }
        }

        switch (this.state) {
            case 0: {
                // Steps 8 pixels left and 5 down per tick over six shapes. The offset tables nudge
                // only the drawn body, not the collision box.
                this.frameSequence = new byte[]{3, 4, 5, 6, 7, 8};
                this.shape = this.frameSequence[this.frame];
                this.setFrameData(this.shape);
                this.moveBy(-8, 5);
                this.bodyX += this.x;
                this.bodyY += this.y;
                byte[] offsetsX = new byte[]{0, -3, -3, 0, -3, -3};
                byte[] offsetsY = new byte[]{0, 0, -2, 0, 0, -2};
                this.bodyY += offsetsY[this.frame];
                this.bodyX += offsetsX[this.frame];
                ++this.frame;
                if (this.frame >= this.frameSequence.length) {
                    this.frame = 0;
                }
                break;
            }
            case 1: {
                this.frameSequence = new byte[]{3, 4, 5, 6, 7, 8};
                this.shape = this.frameSequence[this.frame];
                this.setFrameData(this.shape);
                // Mirror of action 0: steps 8 pixels right, with its own per-frame draw offsets.
                this.moveBy(8, 5);
                this.bodyX += this.x;
                this.bodyY += this.y;
                byte[] offsetsX = new byte[]{0, 0, -3, -2, 0, -3};
                byte[] offsetsY = new byte[]{0, 0, -2, 0, 0, -2};
                this.bodyY += offsetsY[this.frame];
                this.bodyX += offsetsX[this.frame];
                ++this.frame;
                if (this.frame >= this.frameSequence.length) {
                    this.frame = 0;
                }
                break;
            }
            case 5: {
                // Nine frames. From frame 3 on, the character rises 16 to 14 pixels per tick and
                // moves forward 7 to 5. After the ninth frame, action 6 starts at frame 0.
                this.frameSequence = new byte[]{0, 9, 9, 10, 11, 12, 13, 14, 15};
                this.shape = this.frameSequence[this.frame];
                this.setFrameData(this.shape);
                byte[] stepsX = new byte[]{0, -2, 0, 7, 7, 6, 6, 5, 5};
                byte[] stepsY = new byte[]{0, 0, 0, -16, -16, -15, -15, -14, -14};
                if (this.facingLeft) {
                    this.moveBy(-stepsX[this.frame], stepsY[this.frame]);
                } else {
                    this.moveBy(stepsX[this.frame], stepsY[this.frame]);
                }

                this.bodyX += this.x;
                this.bodyY += this.y;
                ++this.frame;
                if (this.frame >= this.frameSequence.length) {
                    this.setAction((byte) 6);
                }
                break;
            }
            case 6: {
                // Six frames descending 16 to 14 pixels per tick. Landing earlier ends it through
                // resetToIdle; otherwise, after the sixth frame, it clears climbing and becomes
                // 15.
                this.frameSequence = new byte[]{15, 16, 17, 16, 16, 15};
                this.shape = this.frameSequence[this.frame];
                this.setFrameData(this.shape);
                byte[] stepsX = new byte[]{7, 7, 6, 6, 5, 5};
                byte[] stepsY = new byte[]{16, 16, 15, 15, 14, 14};
                if (this.facingLeft) {
                    this.moveBy(-stepsX[this.frame], stepsY[this.frame]);
                } else {
                    this.moveBy(stepsX[this.frame], stepsY[this.frame]);
                }

                this.bodyX += this.x;
                this.bodyY += this.y;
                ++this.frame;
                if (this.frame >= this.frameSequence.length) {
                    climbing = false;
                    this.setAction((byte) 15);
                }
                break;
            }
            case 7:
                // There is no setFrameData and no move here, so the box keeps the previous shape's
                // size and the character stays in place.
                this.shape = 39;
                // On the fourth frame of action 7 the clock is set to mode 15; frame keeps
                // counting after that.
                if (this.frame == 3) {
                    GameClock.setMode((byte) 15);
                }

                ++this.frame;
                this.bodyX += this.x;
                this.bodyY += this.y;
                break;
            case 9:
                // frame is held at 1 while in action 9; nothing in this case advances it.
                if (this.frame == 0) {
                    this.frame = 1;
                }

                this.shape = 0;
                this.setFrameData(this.shape);
                this.moveBy(0, 5);
                this.bodyX += this.x;
                this.bodyY += this.y;
                break;
            case 10: {
                // The three tables share frame as their index, but only the first stepCount
                // entries are reached, so the combo lasts 5, 11 or 20 frames. Facing left reads
                // flippedSteps instead of negating steps.
                byte[] shapes = new byte[]{0, 18, 19, 18, 19, 18, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 33, 31, 32, 0};
                byte[] steps = new byte[]{0, -6, 1, 0, 0, -1, 0, 2, 0, 4, 1, -3, -17, 11, 0, 8, 0, -10, 0, 0, 11};
                byte[] flippedSteps = new byte[]{0, -1, -9, 8, -8, 9, 0, -2, -20, 0, 0, 12, 11, -7, 1, -35, -2, 17, 15, 0, 6};
                this.shape = shapes[this.frame];
                this.setFrameData(this.shape);
                if (this.facingLeft) {
                    this.moveBy(flippedSteps[this.frame], 10);
                } else {
                    this.moveBy(steps[this.frame], 10);
                }

                this.bodyX = this.x;
                this.bodyY = this.y;
                aligned = false;
                ++this.frame;
                // On the last frame, x gets a fixed correction for the combo length; for example,
                // a 5-frame combo facing right adds 6.
                if (this.frame >= this.stepCount) {
                    if (this.stepCount == 5) {
                        if (!this.facingLeft) {
                            this.x = (short) (this.x + 6);
                        } else {
                            this.x = (short) (this.x + 8);
                        }
                    } else if (this.stepCount == 11) {
                        if (!this.facingLeft) {
                            this.x = (short) (this.x + 0);
                        } else {
                            this.x = (short) (this.x + 23);
                        }
                    } else if (this.stepCount == 20) {
                        if (!this.facingLeft) {
                            this.x = (short) (this.x + 11);
                        } else {
                            this.x = (short) (this.x + 6);
                        }
                    }

                    this.landed = false;
                    // In phase 2 the action ends on the boat (24), otherwise on 9.
                    if (game.phase == 2) {
                        this.setAction((byte) 24);
                    } else {
                        this.setAction((byte) 9);
                    }

                    this.stepCount = 5;
                }
                break;
            }
            case 13: {
                // The action lasts shapes.length frames, 23, after which it returns to 9.
                byte[] shapes = new byte[]{0, 20, 20, 20, 20, 21, 34, 35, 34, 35, 30, 33, 31, 32, 32, 32, 32, 32, 32, 32, 32, 32, 0};
                byte[] steps = new byte[]{0, -6, 0, 0, 0, 2, -3, 4, -4, 4, 2, -10, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 11, -11};
                byte[] flippedSteps = new byte[]{0, -1, 0, 0, 0, -2, -21, -1, 1, -1, -17, 16, 14, 2, 0, 0, 0, 0, 0, 0, 0, 0, 10, 10};
                this.shape = shapes[this.frame];
                this.setFrameData(this.shape);
                // For frames 1 to 3, a rectangle primitive of 176 by 208 is queued at the scroll
                // origin.
                if (this.frame == 1 || this.frame == 2 || this.frame == 3) {
                    SpriteManager.addPrimitive((byte) 1, GameLevel2.scrollX, GameLevel2.scrollY, 176, 208, true, 20, 0, 29);
                }

                if (this.frame == 1) {
                    // Effects: type 4 near the body on frame 1, then type 1 on frames 12, 15 and
                    // 18 at growing distances ahead (40, 65, 80 facing right; -20, -45, -60 facing
                    // left).
                    GameLevel.addEffect(this.x + (this.facingLeft ? -11 : -4), this.y - 18, 4, this.facingLeft ? 1 : 0);
                }

                if (this.frame == 12) {
                    GameLevel.addEffect(this.x + (this.facingLeft ? -20 : 40), this.y, 1, this.facingLeft ? 1 : 0);
                }

                if (this.frame == 15) {
                    GameLevel.addEffect(this.x + (this.facingLeft ? -45 : 65), this.y, 1, this.facingLeft ? 1 : 0);
                }

                if (this.frame == 18) {
                    GameLevel.addEffect(this.x + (this.facingLeft ? -60 : 80), this.y, 1, this.facingLeft ? 1 : 0);
                }

                if (this.facingLeft) {
                    this.moveBy(flippedSteps[this.frame], 10);
                } else {
                    this.moveBy(steps[this.frame], 10);
                }

                this.bodyX = this.x;
                this.bodyY = this.y;
                aligned = false;
                ++this.frame;
                if (this.frame >= shapes.length) {
                    this.setAction((byte) 9);
                }
                break;
            }
            case 15:
                this.shape = 15;
                this.setFrameData(this.shape);
                // Drifts 1 pixel per tick in the facing direction and 10 down until moveBy finds
                // ground or the boat.
                this.moveBy(this.facingLeft ? -1 : 1, 10);
                this.bodyX += this.x;
                this.bodyY += this.y;
                break;
            case 24:
                // Shape cycles 0, 1, 2 with the clock; abs keeps it non-negative because Java's %
                // takes the sign of the dividend.
                this.shape = (byte) Math.abs(GameClock.elapsed % 3);
                // boatState 1 adds 4 to y each tick, 0 subtracts 4, and 2 holds; onKey and
                // onKeyRelease set it.
                if (GameLevel2.boatState == 1) {
                    this.y += 4;
                } else if (GameLevel2.boatState == 0) {
                    this.y -= 4;
                }

                this.setFrameData(this.shape);
                this.moveBy(0, 5);
                this.bodyX += this.x;
                this.bodyY += this.y;
                // Facing right, shape 2 is drawn 4 pixels further left.
                if (this.shape == 2 && !this.facingLeft) {
                    this.bodyX = (short) (this.bodyX - 4);
                }
        }

    }

    /**
     * Each key group accepts a negative code, a positive code and a keypad digit. Most keys act
     * only from action 9 or 24, so presses during other actions do nothing, apart from the climb
     * restart and the combo extension.
     */
    public void onKey(int keyCode) {
        switch (keyCode) {
            case -6:
            case 6:
            case Canvas.KEY_NUM8:
                if (this.state == 24) {
                    // Sets boatState 1 while on the boat; releasing any key sets it back to 2.
                    GameLevel2.boatState = 1;
                }
                break;
            case -5:
            case 5:
            case Canvas.KEY_NUM6:
                if (this.state == 9 || this.state == 24) {
                    this.facingLeft = false;
                    this.setAction((byte) 1);
                }
                break;
            case -2:
            case 2:
            case Canvas.KEY_NUM4:
                if (this.state == 9 || this.state == 24) {
                    this.facingLeft = true;
                    this.setAction((byte) 0);
                }
                break;
            case -1:
            case 1:
            case Canvas.KEY_NUM2:
                if (this.state == 9) {
                    this.setAction((byte) 5);
                } else if (this.state == 24) {
                    GameLevel2.boatState = 0;
                } else if (this.state == 6 && this.frame >= 3 && this.phase == 2 && !climbing) {
                    this.frame = 2;
                    this.state = 5;
                    climbing = true;
                }
                break;
            case -20:
            case Canvas.KEY_NUM5:
                if (this.state == 9 || this.state == 24) {
                    this.setAction((byte) 10);
                } else if (this.frame < this.stepCount && this.landed && this.state == 10) {
                    // Extend the running combo
                    if (this.stepCount == 5) {
                        this.stepCount = 11;
                    } else if (this.stepCount == 11) {
                        this.stepCount = 20;
                    }
                }
                break;
            case Canvas.KEY_NUM3:
                if (this.state == 9) {
                    // Starts action 13 by spending one hitCount, or else 30 health if more than 40
                    // remains (for example, 45 becomes 15). With neither available, nothing
                    // happens.
                    if (hitCount > 0) {
                        --hitCount;
                        this.setAction((byte) 13);
                    } else if (this.health > 40) {
                        this.health -= 30;
                        this.setAction((byte) 13);
                    }
                }
        }

    }

    public void onKeyRelease() {
        // A released key sets boatState to 2, which stops the boat from rising or sinking.
        GameLevel2.boatState = 2;
        // A walking action 0 or 1 ends in 24 in phase 2 or in 9 otherwise; other actions carry on.
        if (this.state == 0 || this.state == 1) {
            if (game.phase == 2) {
                this.setAction((byte) 24);
            } else {
                this.setAction((byte) 9);
            }
        }

    }

    public void setFrameData(int frameShape) {
        // Insets are cleared first, so shapes 1, 21, 33, 38 and 39 test the feet at the box
        // corners. A shape above 39 keeps the previous width and height.
        this.footOffsetB = 0;
        this.footOffsetA = 0;
        switch (frameShape) {
            case 0:
                this.height = 34;
                this.width = 17;
                this.footOffsetB = 1;
                this.footOffsetA = 1;
                break;
            case 1:
                this.height = 34;
                this.width = 17;
                break;
            case 2:
                this.height = 34;
                this.width = 21;
                this.footOffsetB = 4;
                this.footOffsetA = 2;
                break;
            case 3:
                this.height = 28;
                this.width = 22;
                this.footOffsetB = 4;
                this.footOffsetA = 3;
                break;
            case 4:
                this.height = 30;
                this.width = 29;
                this.footOffsetB = 0;
                this.footOffsetA = 9;
                break;
            case 5:
                this.height = 27;
                this.width = 32;
                this.footOffsetB = 3;
                this.footOffsetA = 4;
                break;
            case 6:
                this.height = 28;
                this.width = 24;
                this.footOffsetB = 4;
                this.footOffsetA = 5;
                break;
            case 7:
                this.height = 30;
                this.width = 31;
                this.footOffsetB = 0;
                this.footOffsetA = 7;
                break;
            case 8:
                this.height = 27;
                this.width = 32;
                this.footOffsetB = 3;
                this.footOffsetA = 4;
                break;
            case 9:
                this.height = 27;
                this.width = 24;
                this.footOffsetB = 4;
                this.footOffsetA = 7;
                break;
            case 10:
                this.height = 36;
                this.width = 23;
                this.footOffsetB = 0;
                this.footOffsetA = 5;
                break;
            case 11:
                this.height = 30;
                this.width = 31;
                this.footOffsetB = 3;
                this.footOffsetA = 1;
                break;
            case 12:
                this.height = 32;
                this.width = 27;
                this.footOffsetB = 5;
                this.footOffsetA = 9;
                break;
            case 13:
                this.height = 30;
                this.width = 31;
                this.footOffsetB = 3;
                this.footOffsetA = 3;
                break;
            case 14:
                this.height = 31;
                this.width = 27;
                this.footOffsetB = 4;
                this.footOffsetA = 9;
                break;
            case 15:
                this.height = 31;
                this.width = 20;
                this.footOffsetB = 3;
                this.footOffsetA = 1;
                break;
            case 16:
                this.height = 31;
                this.width = 25;
                this.footOffsetB = 8;
                this.footOffsetA = 8;
                break;
            case 17:
                this.height = 32;
                this.width = 29;
                this.footOffsetB = 12;
                this.footOffsetA = 3;
                break;
            case 18:
                this.height = 34;
                this.width = 24;
                this.footOffsetB = 6;
                this.footOffsetA = 1;
                break;
            case 19:
                this.height = 34;
                this.width = 32;
                this.footOffsetB = 5;
                this.footOffsetA = 8;
                break;
            case 20:
                this.height = 34;
                this.width = 24;
                this.footOffsetB = 6;
                this.footOffsetA = 0;
                break;
            case 21:
                this.height = 43;
                this.width = 24;
                break;
            case 22:
                this.height = 30;
                this.width = 44;
                this.footOffsetB = 5;
                this.footOffsetA = 18;
                break;
            case 23:
                this.height = 30;
                this.width = 40;
                this.footOffsetB = 0;
                this.footOffsetA = 17;
                break;
            case 24:
                this.height = 30;
                this.width = 40;
                this.footOffsetB = 0;
                this.footOffsetA = 17;
                break;
            case 25:
                this.height = 39;
                this.width = 30;
                this.footOffsetB = 3;
                this.footOffsetA = 10;
                break;
            case 26:
                this.height = 38;
                this.width = 36;
                this.footOffsetB = 19;
                this.footOffsetA = 0;
                break;
            case 27:
                this.height = 30;
                this.width = 32;
                this.footOffsetB = 10;
                this.footOffsetA = 4;
                break;
            case 28:
                this.height = 30;
                this.width = 31;
                this.footOffsetB = 7;
                this.footOffsetA = 1;
                break;
            case 29:
                this.height = 28;
                this.width = 58;
                this.footOffsetB = 3;
                this.footOffsetA = 31;
                break;
            case 30:
                this.height = 42;
                this.width = 60;
                this.footOffsetB = 1;
                this.footOffsetA = 34;
                break;
            case 31:
                this.height = 41;
                this.width = 38;
                this.footOffsetB = 11;
                this.footOffsetA = 1;
                break;
            case 32:
                this.height = 32;
                this.width = 38;
                this.footOffsetB = 11;
                this.footOffsetA = 1;
                break;
            case 33:
                this.height = 40;
                this.width = 53;
                break;
            case 34:
                this.height = 50;
                this.width = 48;
                this.footOffsetB = 8;
                this.footOffsetA = 20;
                break;
            case 35:
                this.height = 50;
                this.width = 45;
                this.footOffsetB = 0;
                this.footOffsetA = 21;
                break;
            case 36:
                this.height = 39;
                this.width = 54;
                this.footOffsetB = 11;
                this.footOffsetA = 16;
                break;
            case 37:
                this.height = 43;
                this.width = 41;
                this.footOffsetB = 13;
                this.footOffsetA = 2;
                break;
            case 38:
                this.height = 32;
                this.width = 19;
                break;
            case 39:
                this.height = 25;
                this.width = 38;
        }

    }

    // Each part entry is 5 bytes: image slice, x, y, mirrored x, mirror flag
    public void drawParts(int x, int y, int index, boolean mirrored, int layer) {
        // The image id is 200 plus the slice index, sized by spriteData bytes 2 and 3. When
        // mirrored, the mirrored x byte is used and the part's flip flag is inverted, so a part
        // stored flipped draws unflipped.
        for (int part = 0; part < this.animationData[index].length; part += 5) {
            SpriteManager.addImageClipped(200 + this.animationData[index][part], x + this.animationData[index][part + (mirrored ? 3 : 1)], y + this.animationData[index][part + 2], 0, 0, this.spriteData[this.animationData[index][part]][2], this.spriteData[this.animationData[index][part]][3], 36, mirrored ? (this.animationData[index][part + 4] == 0 ? (byte) 1 : (byte) 0) : (this.animationData[index][part + 4] == 0 ? (byte) 0 : (byte) 1), layer);
        }

    }

    /**
     * Every action's frame tables start at index 0, so switching through here always begins an
     * action from its start.
     */
    public void setAction(byte newAction) {
        this.frame = 0;
        this.state = newAction;
    }

    /**
     * Hits during cooldown are ignored completely. A hit that lands starts 6 ticks of cooldown and
     * queues effect 2 at the box center.
     */
    public void takeDamage(int amount) {
        if (this.cooldown == 0) {
            this.health -= amount;
            this.cooldown = 6;
            GameLevel.addEffect(this.x + this.width / 2 - 5, this.y - this.height / 2, 2, this.facingLeft ? 1 : 0);
        }

    }

    public void refresh() {
        for (int index = 0; index < this.sprites.size(); ++index) {
            int[] entry = (int[]) this.sprites.elementAt(index);
        }

    }

    /**
     * Queues each entry on layer 21; entry[3] equal to 1 draws unflipped, and any other value
     * draws flipped.
     */
    public void drawEntries() {
        for (int index = 0; index < this.sprites.size(); ++index) {
            int[] entry = (int[]) this.sprites.elementAt(index);
            SpriteManager.addImage(entry[2], entry[0], entry[1], 36, entry[3] == 1 ? (byte) 0 : (byte) 1, 21);
        }

    }

    // Reads the slice table (4 bytes per slice) and the per-shape part lists
    public Object[] loadResource(String path) {
        // Format: a short length, then a block whose first byte is the slice count, followed by 4
        // bytes per slice. Then a second short length and block whose first byte is the shape
        // count, with each shape given as a length byte and that many bytes.
        Object[] result = new Object[2];
        DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
        int offset = 0;

        try {
            byte[] buffer = new byte[stream.readShort()];
            stream.readFully(buffer);
            offset = 1;
            // Counts are signed bytes, so a count above 127 reads as negative and the array
            // creation throws.
            byte[][] table = new byte[buffer[0]][4];

            for (int index = 0; index < table.length; ++index) {
                table[index][0] = buffer[index * 4 + offset];
                table[index][1] = buffer[index * 4 + 1 + offset];
                table[index][2] = buffer[index * 4 + 2 + offset];
                table[index][3] = buffer[index * 4 + 3 + offset];
            }

            result[0] = table;
            buffer = new byte[stream.readShort()];
            stream.readFully(buffer);
            table = new byte[buffer[0]][];
            offset = 1;

            for (int index = 0; index < table.length; ++index) {
                table[index] = new byte[buffer[offset++]];

                for (int j = 0; j < table[index].length; ++j) {
                    table[index][j] = buffer[offset++];
                }
            }

            result[1] = table;
            stream.close();
        } catch (IOException e) {
            // On an IOException the trace is printed and the result is returned with any unread
            // table left null; the constructor stores it as it is.
            e.printStackTrace();
        }

        return result;
    }
}
