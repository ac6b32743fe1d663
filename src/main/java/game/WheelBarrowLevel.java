/*
 * Runs a wheelbarrow level whose actors are replaced on a random timer. The first spawnItems call
 * creates one actor with the Kaola sprite and one with the spring sprite. Later calls, once the
 * interval has passed, release the first actor in state 0, spawn a replacement and draw a new
 * interval, then add one more actor while fewer than two exist. paint draws the base stage, a
 * bonus sequence while bonusTicks lasts, and the overlay.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WheelBarrowLevel extends BaseStage
{
  public static int bonusTicks = 0;

  public final void enter(int levelIndex, Game game)
  {
    super.enter(levelIndex, game);
    bonusTicks = 0;
    BaseLevel.layer = 4;
    centerX = Layout.scaleX * Screen.width / 2;
    centerY = Layout.scaleY * Screen.height;
    lastSpawn = BaseLevel.elapsed;
    interval = 1000L;
    Actor.radius = 14;
    Actor.speed = 4;
    usesGroups = false;
    groups.addElement(new Vector());
    propSprite = new Sprite(ResourceManager.getInstance().readResource("wheelBarrow.ajo"), 0, 0);
    BaseStage.sceneWidth = 130;
    BaseStage.sceneHeight = 221;
    BaseStage.rangeX = ((int)Timing.toTicks(2 * BaseStage.sceneWidth));
    BaseStage.rangeY = ((int)Timing.toTicks(2 * BaseStage.sceneHeight));
    BaseStage.maxActors = 4;
  }

  public final void spawnItems()
  {
    if (!actors.isEmpty())
    {
      if (BaseLevel.elapsed > lastSpawn + interval)
      {
        for (int i = 0; i < actors.size(); i++)
        {
          Actor actor = (Actor)actors.elementAt(i);
          if (actor.state == 0)
          {
            // busy is forced on only for the release and then restored, so its earlier value
            // survives.
            boolean wasBusy = BaseLevel.busy;
            BaseLevel.busy = true;
            actor.release();
            BaseLevel.busy = wasBusy;
            spawnActor();
            lastSpawn = BaseLevel.elapsed;
            interval = BaseLevel.nextInterval(BaseStage.minDelay, BaseStage.maxDelay);
            break;
          }
        }
      }
      if (actors.size() >= 2)
        return;
    }
    else
    {
      sprites = new Sprite[1];
      sprites[0] = new Sprite(ResourceManager.getInstance().readResource("Kaola.ajo"), 0, 0);
      // This first spawnActor sees the Kaola sprite. sprites[0] is then replaced, so every later
      // call sees the spring sprite.
      spawnActor();
      sprites[0] = new Sprite(ResourceManager.getInstance().readResource("spring.ajo"), 0, 0);
    }
    spawnActor();
  }

  public final void setupActor(Actor actor)
  {
    actor.setup(sprites, BaseLevel.origin, BaseLevel.elapsed);
    // An actor set up while the actor list is still empty is marked done.
    if (actors.isEmpty())
      actor.done = true;
  }

  public final void paintBase(Graphics graphics)
  {
    super.paintBase(graphics);
    paintBonus(graphics);
  }

  public final void paint(Graphics graphics)
  {
    paintBase(graphics);
    overlay.draw(graphics, BaseLevel.elapsed, offset);
  }

  private void paintBonus(Graphics graphics)
  {
    // bonusTicks is counted down on each paint, so a value of 3 shows the sequence on the next
    // three paints.
    if (bonusTicks-- > 0)
      paintSequence(graphics);
  }
}
