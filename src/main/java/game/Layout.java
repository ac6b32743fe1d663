package game;

/**
 * Play-field units per screen pixel.
 */
public final class Layout
{
  public static int scaleX = 1;
  public static int scaleY = 1;
}
