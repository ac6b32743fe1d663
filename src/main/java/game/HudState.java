/*
 * Holds one level's figures for the end screens; clear resets every one to zero.
 */
package game;

public final class HudState
{
  public long timeLeft;
  public int tries;
  public int goldScore;
  public int silverScore;
  public int bronzeScore;
  public int hits;
  public int partials;

  public final void clear()
  {
    timeLeft = 0L;
    tries = 0;
    goldScore = 0;
    silverScore = 0;
    bronzeScore = 0;
    hits = 0;
    partials = 0;
  }
}
