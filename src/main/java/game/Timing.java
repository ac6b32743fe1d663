package game;

public final class Timing
{
  // Milliseconds per game tick.
  public static final int TICK = 50;

  public static long toTicks(long ms)
  {
    return ms / TICK;
  }
}
