package game;

public final class Actor
{
  // Where a waiting actor may be moved: x in [minX, Screen.width - minX], y in [minY, maxY].
  public static int minX = 45;
  public static int minY = 40;
  public static int maxY = 40;
  // How far from a surface's centre a landing is a full hit.
  public static int radius = 14;
  // Pixels fallen per tick.
  public static int speed = 4;
  // 0 waits, 1 falls.
  public int state;
  // A done actor starts its fall at once.
  public boolean done;
  public Sprite sprite;
  // Bottom centre, in the play field.
  public int x;
  public int y;

  // Takes its sprite and waits at the top of the screen seen from origin.
  public final void setup(Sprite[] sprites, Point origin, long elapsed)
  {
    sprite = sprites[0];
    x = origin.x + Screen.width / 2;
    y = origin.y + minY;
  }

  public final void release()
  {
    state = 1;
    BaseLevel.busy = true;
  }
}
