package game;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One play field: actors wait at the top, fall, and land on the surface under them or are lost.
 */
public abstract class BaseLevel
{
  static final Random random = new Random();
  // ms since the field began.
  public static long elapsed;
  // The camera: it rises with the stack so the top of the stack stays on screen.
  public static Point origin = new Point();
  // The backdrop picture is layer + ".png".
  public static int layer;
  // The player's drop is still falling.
  public static boolean busy;
  public Game game;
  // Waiting and falling actors.
  public Vector actors;
  // Vectors of landed actors; the last one is the stack.
  public Vector groups;
  public boolean usesGroups;
  public Sprite[] sprites;
  // The surface that actors land on.
  public Sprite propSprite;
  // Marks the sprites used in this round of pickSprites.
  public byte[] flags;
  public Point offset;
  public Sprite[] decor;
  public Sprite overlay;
  private Image backdrop;

  public void enter(int levelIndex, Game game)
  {
    this.game = game;
    actors = new Vector();
    groups = new Vector();
    elapsed = 0L;
    busy = false;
    origin = new Point();
    offset = new Point();
    decor = new Sprite[0];
    overlay = new Sprite(ResourceManager.getInstance().readResource("endline.ajo"), Screen.width / 2, Actor.minY);
  }

  public abstract void setupActor(Actor actor);

  public abstract void paint(Graphics graphics);

  public final void placeSprite(Sprite sprite, int anim, int x, int y)
  {
    sprite.x = x;
    sprite.y = y;
    sprite.setAnim(anim);
  }

  public void spawnActor()
  {
    Actor actor = new Actor();
    setupActor(actor);
    if (actor.done)
      actor.state = 1;
    actors.addElement(actor);
  }

  // Makes the next actor when none waits.
  public void spawnItems()
  {
    for (int i = 0; i < actors.size(); i++)
      if (((Actor)actors.elementAt(i)).state == 0)
        return;
    spawnActor();
  }

  public void tick()
  {
    elapsed += Timing.TICK;
    spawnItems();
    Vector stack = (Vector)groups.lastElement();
    for (int i = actors.size() - 1; i >= 0; i--)
    {
      Actor actor = (Actor)actors.elementAt(i);
      if (actor.state == 0)
        continue;
      // The surface under a falling actor is the top of the stack, else the prop.
      Sprite surface = propSprite;
      int surfaceX = propSprite.x;
      int surfaceY = propSprite.y;
      if (usesGroups && !stack.isEmpty())
      {
        Actor top = (Actor)stack.lastElement();
        surface = top.sprite;
        surfaceX = top.x;
        surfaceY = top.y;
      }
      int surfaceTop = surfaceY - surface.frameHeight(0, 0);
      int distance = Math.abs(actor.x - surfaceX);
      boolean above = actor.y <= surfaceTop;
      actor.y += Actor.speed;
      if (above && actor.y >= surfaceTop && distance <= surface.frameWidth(0, 0) / 2)
      {
        actor.y = surfaceTop;
        if (distance <= Actor.radius)
          game.level.hit(actor.x - origin.x, actor.y - origin.y, 1);
        else
          game.level.hitSmall(actor.x - origin.x, actor.y - origin.y, 1);
        actors.removeElementAt(i);
        if (usesGroups)
        {
          stack.addElement(actor);
          raiseCamera(actor.y - actor.sprite.frameHeight(0, 0));
        }
        caught();
        busy = false;
      }
      else if (actor.y - origin.y - actor.sprite.frameHeight(0, 0) > Screen.height)
      {
        game.level.addTries(-1);
        actors.removeElementAt(i);
        busy = false;
      }
    }
  }

  // Keeps the top of the stack at least half a screen down; waiting actors move with the camera.
  private void raiseCamera(int stackTop)
  {
    int shift = Math.min(origin.y, stackTop - Screen.height / 2) - origin.y;
    origin.y += shift;
    for (int i = 0; i < actors.size(); i++)
    {
      Actor actor = (Actor)actors.elementAt(i);
      if (actor.state == 0)
        actor.y += shift;
    }
  }

  // Called when an actor lands on the surface.
  public void caught()
  {
  }

  /**
   * Returns the next actor's sprite, never the same twice running. flags marks the sprites used in
   * this round. The last sprite has none: it is the one left when the rest are marked, and then the
   * round starts again.
   */
  public final Sprite[] pickSprites(Sprite[] all)
  {
    int free = 0;
    for (int i = 0; i < flags.length; i++)
      if (flags[i] == 0)
        free++;
    if (free == 0)
    {
      for (int i = 0; i < flags.length; i++)
        flags[i] = 0;
      return new Sprite[] { all[all.length - 1] };
    }
    int pick = random.nextInt(free);
    for (int i = 0; ; i++)
      if (flags[i] == 0 && pick-- == 0)
      {
        flags[i] = 1;
        return new Sprite[] { all[i] };
      }
  }

  public static long nextInterval(long min, long max)
  {
    return min + random.nextInt((int)(max - min + 1L));
  }

  // A plain sky, then the layer's picture less origin, its bottom on the screen's bottom.
  public final void paintBackdrop(Graphics graphics, Point at)
  {
    graphics.setClip(0, 0, Screen.width, Screen.height);
    graphics.setColor(0x80C0F0);
    graphics.fillRect(0, 0, Screen.width, Screen.height);
    if (backdrop == null)
      backdrop = ResourceManager.loadImage(layer + ".png");
    graphics.drawImage(backdrop, -at.x, Screen.height - at.y, Graphics.LEFT | Graphics.BOTTOM);
  }

  // Every actor, waiting, falling and landed, less origin.
  public final void paintItems(Graphics graphics)
  {
    for (int i = 0; i < groups.size(); i++)
      paintActors(graphics, (Vector)groups.elementAt(i));
    paintActors(graphics, actors);
  }

  private void paintActors(Graphics graphics, Vector list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      Actor actor = (Actor)list.elementAt(i);
      actor.sprite.draw(graphics, 0, elapsed, actor.x - origin.x, actor.y - origin.y, true);
    }
  }
}
