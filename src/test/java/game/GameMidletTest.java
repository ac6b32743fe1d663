/*
 * Boots the MIDlet on a headless emulated device and checks the first level's opening state: the
 * table level, the playing state, its target, its tries, the hint phase and the time limit.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameMidletTest
{
  @Test
  public void startsAtLevelOneOnTheHeadlessDevice() throws InterruptedException
  {
    Headless.main(new String[] { "--appclassloader", "system", "game.GameMidlet" });
    // The device shows the game once its event thread has run startApp.
    for (int i = 0; i < 100 && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() == null; i++)
      Thread.sleep(50);
    Game game = (Game)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    assertTrue(game.stage instanceof TableLevel);
    assertEquals(2, game.state);
    assertEquals(5, game.level.target);
    assertEquals(8, Game.hudState.tries);
    assertEquals(0, Game.phase);
    // Only an upper bound, since the game's own thread may already have ticked.
    assertTrue(Game.hudState.timeLeft <= 120000L);
  }
}
