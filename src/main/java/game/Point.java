/*
 * A mutable pair of coordinates for the camera and offsets.
 */
package game;

public final class Point
{
  public int x;
  public int y;
}
