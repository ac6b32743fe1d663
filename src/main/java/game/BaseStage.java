package game;

import javax.microedition.lcdui.Graphics;

/**
 * A play field whose actors appear by themselves and fall into the prop, which the player moves.
 */
public abstract class BaseStage extends BaseLevel
{
  // The prop's place, bottom centre.
  public int centerX;
  public int centerY;
  public long lastSpawn;
  // ms until the next release.
  public long interval;
  // The box above the prop where actors appear.
  public static int sceneWidth;
  public static int sceneHeight;
  public static int rangeX;
  public static int rangeY;
  public static int maxActors;
  // ms between releases.
  public static int minDelay = 1000;
  public static int maxDelay = 2000;

  public void tick()
  {
    propSprite.x = centerX;
    propSprite.y = centerY;
    super.tick();
  }

  // Makes the next actor at a random x of the box, while there are fewer than maxActors.
  public void spawnActor()
  {
    if (actors.size() >= maxActors)
      return;
    super.spawnActor();
    ((Actor)actors.lastElement()).x = (Screen.width - sceneWidth) / 2 + BaseLevel.random.nextInt(sceneWidth);
  }

  public void caught()
  {
    WheelBarrowLevel.bonusTicks = 4;
  }

  public void paintBase(Graphics graphics)
  {
    paintBackdrop(graphics, BaseLevel.origin);
    for (int i = 0; i < decor.length; i++)
      decor[i].draw(graphics, BaseLevel.elapsed, BaseLevel.origin);
    graphics.setClip(0, 0, Screen.width, Screen.height);
    propSprite.draw(graphics, 0, BaseLevel.elapsed, centerX - BaseLevel.origin.x, centerY - BaseLevel.origin.y, true);
    paintItems(graphics);
  }

  // The catch flash: the prop's animation 1 over it.
  public final void paintSequence(Graphics graphics)
  {
    propSprite.draw(graphics, 1, BaseLevel.elapsed, centerX - BaseLevel.origin.x, centerY - BaseLevel.origin.y, true);
  }
}
