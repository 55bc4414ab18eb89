/**
 * The fields every moving thing has: position and size, health, patrol home and span, and its
 * animation state.
 */
public class Sprite
{
  public short x, y, width, height, health, maxHealth, homeX, span;
  /**
   * Byte fields hold only -128 to 127.
   */
  public byte type, state, step, frame, speed, reach;
  public boolean facingLeft;
  public byte[] frameSequence;
}
