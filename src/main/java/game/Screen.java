/*
 * The fixed screen size in pixels that layout and clamps use.
 */
package game;

public final class Screen
{
  public static final int width = 176;
  public static final int height = 208;
}
