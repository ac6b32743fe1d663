/*
 * Starts the game once: the first startApp builds the canvas, shows it and runs its tick loop on a
 * new thread.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet
{
  private Game game;

  protected final void startApp()
  {
    // A later startApp keeps the game already running.
    if (game != null)
      return;
    game = new Game();
    Display.getDisplay(this).setCurrent(game);
    new Thread(game).start();
  }

  protected final void pauseApp()
  {
  }

  protected final void destroyApp(boolean unconditional)
  {
  }
}
