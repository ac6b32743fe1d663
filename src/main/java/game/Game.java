package game;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas implements Runnable
{
  public static Sprite sharedUiSprite;
  public static Sprite hintSprite;
  public static int frameCount;
  public static TextRenderer textRenderer;
  public static final String[] strings = new String[54];
  // y of the end screens' title.
  public static int textY = 60;
  public static HudState hudState;
  // 0 until the player's first key in a level: the hint shows.
  public static int phase;
  // When true, resources are read afresh each time and nothing is preloaded.
  public static boolean noCache = false;
  private static Image background;
  // Pixels the waiting animal or the wheelbarrow moves a key press.
  private static final int STEP = 6;
  public Level level = new Level();
  public BaseLevel stage;
  public int levelIndex;
  // 2 playing, 3 won, 4 failed.
  public int state;

  static
  {
    strings[51] = "Level complete!";
    strings[52] = "Level failed";
    strings[53] = "Press FIRE to try again";
  }

  public Game()
  {
    setFullScreenMode(true);
    if (!noCache)
      ResourceManager.preloadAll();
    sharedUiSprite = new Sprite(ResourceManager.getInstance().readResource("UI.ajo"), 0, 0);
    hintSprite = new Sprite(ResourceManager.getInstance().readResource("teach.ajo"), 0, 0);
    textRenderer = new TextRenderer();
    hudState = new HudState();
    startLevel(0);
  }

  private void startLevel(int index)
  {
    levelIndex = index;
    level.start(index, hudState);
    stage = (level.countMode ? (BaseLevel)new TableLevel() : new WheelBarrowLevel());
    stage.enter(index, this);
    phase = 0;
    state = 2;
  }

  public final void run()
  {
    while (true)
    {
      tick();
      try
      {
        Thread.sleep(Timing.TICK);
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }

  public final synchronized void tick()
  {
    frameCount++;
    if (state == 2)
    {
      stage.tick();
      level.update(BaseLevel.elapsed);
      Level.setLimit(level.score);
      // The animals standing on the table are the stack, the last group.
      if (level.updateCount(((Vector)stage.groups.lastElement()).size()) || level.isLimitMet())
        end(3);
      else if (level.isOutOfTries())
        end(4);
      else if (level.isTimedWon())
        end(level.score >= hudState.bronzeScore ? 3 : 4);
    }
    else if (state == 3)
      level.tickBursts();
    repaint();
  }

  private void end(int endState)
  {
    state = endState;
    level.commit();
  }

  protected final synchronized void paint(Graphics graphics)
  {
    stage.paint(graphics);
    level.render(graphics, BaseLevel.elapsed, state);
  }

  protected final synchronized void keyPressed(int keyCode)
  {
    int action = getGameAction(keyCode);
    if (state != 2)
    {
      // FIRE goes on to the next level after a win, the first after the last, and tries the same
      // level again after a failure.
      if (action == FIRE)
        startLevel(state == 3 ? (levelIndex + 1) % Level.levelTable.length : levelIndex);
      return;
    }
    phase = 1;
    int step = (action == LEFT ? -STEP : action == RIGHT ? STEP : 0);
    if (stage instanceof BaseStage)
    {
      BaseStage field = (BaseStage)stage;
      field.centerX = Math.max(0, Math.min(Screen.width, field.centerX + step));
    }
    else if (action == FIRE)
    {
      if (!BaseLevel.busy)
        ((TableLevel)stage).releaseFirst();
    }
    else if (!stage.actors.isEmpty())
    {
      Actor actor = (Actor)stage.actors.lastElement();
      if (actor.state == 0)
        actor.x = Math.max(Actor.minX, Math.min(Screen.width - Actor.minX, actor.x + step));
    }
  }

  // The end screens' background: a plain fill with m_bg.png over it.
  public static void fillBackground(Graphics graphics, int x, int y, int w, int h)
  {
    if (background == null)
      background = ResourceManager.loadImage("m_bg.png");
    graphics.setColor(0x203040);
    graphics.fillRect(x, y, w, h);
    graphics.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
  }

  // Under the title, the level's result, one line each.
  public static void drawStatus(Graphics graphics, HudState hud)
  {
    String[] lines = { "Hits: " + hud.hits, "Partials: " + hud.partials, "Gold: " + hud.goldScore, "Silver: " + hud.silverScore, "Bronze: " + hud.bronzeScore };
    textRenderer.setFont(0);
    for (int i = 0; i < lines.length; i++)
      textRenderer.drawText(graphics, lines[i], 0, textY + 60 + i * 14, Screen.width, 14, Graphics.HCENTER);
  }
}
