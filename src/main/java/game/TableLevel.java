/*
 * Sets up and draws a level played around a table. enter loads four animal sprites and the table
 * prop, places the table at the bottom centre and sets the actor limits. setupActor gives each new
 * actor sprites chosen by pickSprites, and paint draws backdrop, decor, table, items and overlay
 * in that order, each over the previous.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TableLevel extends BaseLevel
{
  public final void enter(int levelIndex, Game game)
  {
    super.enter(levelIndex, game);
    usesGroups = true;
    groups.addElement(new Vector());
    sprites = new Sprite[4];
    sprites[0] = new Sprite(ResourceManager.getInstance().readResource("Hippo.ajo"), 0, 0);
    sprites[1] = new Sprite(ResourceManager.getInstance().readResource("Monkey.ajo"), 0, 0);
    sprites[2] = new Sprite(ResourceManager.getInstance().readResource("Reindeer.ajo"), 0, 0);
    sprites[3] = new Sprite(ResourceManager.getInstance().readResource("Kaola.ajo"), 0, 0);
    propSprite = new Sprite(ResourceManager.getInstance().readResource("Table.ajo"), 0, 0);
    BaseLevel.layer = 0;
    placeSprite(propSprite, 0, Layout.scaleX * Screen.width / 2, Layout.scaleY * Screen.height);
    // One flag for each animal sprite after the first, three here.
    flags = new byte[sprites.length - 1];
    Actor.minX = 45;
    Actor.minY = 40;
    Actor.maxY = 40;
  }

  public final void setupActor(Actor actor)
  {
    actor.setup(pickSprites(sprites), BaseLevel.origin, BaseLevel.elapsed);
  }

  public final void releaseFirst()
  {
    // Only the oldest actor, at index 0, is released.
    if (!actors.isEmpty())
      ((Actor)actors.elementAt(0)).release();
  }

  public final void paint(Graphics graphics)
  {
    paintBackdrop(graphics, BaseLevel.origin);
    for (int i = 0; i < decor.length; i++)
      decor[i].draw(graphics, BaseLevel.elapsed, BaseLevel.origin);
    graphics.setClip(0, 0, Screen.width, Screen.height);
    propSprite.draw(graphics, 0, BaseLevel.elapsed, Layout.scaleX * Screen.width / 2 - BaseLevel.origin.x, Layout.scaleY * Screen.height - BaseLevel.origin.y, true);
    paintItems(graphics);
    overlay.draw(graphics, BaseLevel.elapsed, offset);
  }
}
