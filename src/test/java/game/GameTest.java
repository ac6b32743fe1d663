/*
 * Drives a Game on a headless device, calling tick and keyPressed from the test thread, and checks
 * the level flow: a win by stacking, a failure on time, the gauge, partial hits, misses, sprite
 * choice and the wheelbarrow stage. The helpers wrap key codes, tick counts and a whole drop.
 * Static fields such as hudState, phase and busy are shared, so each test begins with a new Game,
 * which starts level 0 afresh.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.microemu.app.Headless;

public class GameTest
{
  // The loops below tick until the game gets somewhere; a broken game fails here instead of hanging.
  @Rule
  public Timeout timeout = Timeout.seconds(20);
  private Game game;

  @BeforeClass
  public static void startDevice()
  {
    // No MIDlet: the device is up and no game thread ticks beside the test's own.
    Headless.main(new String[0]);
  }

  @Before
  public void newGame()
  {
    game = new Game();
  }

  private void press(int action)
  {
    // getKeyCode maps the action back to a key code, so getGameAction in keyPressed yields that
    // action.
    game.keyPressed(game.getKeyCode(action));
  }

  private void ticks(int count)
  {
    for (int i = 0; i < count; i++)
      game.tick();
  }

  private Actor waiting()
  {
    // The tick runs spawnItems, so an animal waits before it is read.
    game.tick();
    return (Actor)game.stage.actors.lastElement();
  }

  // Drops the waiting animal from where it is and ticks until it has landed or is lost.
  private void drop()
  {
    waiting();
    // The stage's tick clears busy once the falling animal lands or leaves the screen.
    press(Canvas.FIRE);
    while (BaseLevel.busy)
      game.tick();
  }

  @Test
  public void stackingTheTargetWinsAndFireGoesOnToTheNextLevel()
  {
    // Five centred drops reach level 0's target of five.
    for (int i = 0; i < 5; i++)
      drop();
    assertEquals(3, game.state);
    assertEquals(5, Game.hudState.hits);
    assertEquals(2500, game.level.score);
    // After a win, FIRE starts the next level, index 1, which is a wheelbarrow level.
    press(Canvas.FIRE);
    assertEquals(1, game.levelIndex);
    assertEquals(2, game.state);
    assertTrue(game.stage instanceof WheelBarrowLevel);
  }

  @Test
  public void timeRunningOutBelowBronzeFailsAndFireTriesAgain()
  {
    // With no key pressed, no animal falls, so ticking runs out the level's time.
    while (game.state == 2)
      game.tick();
    assertEquals(4, game.state);
    assertTrue(game.level.score < Game.hudState.bronzeScore);
    // After a failure, FIRE restarts the same level with its full 120000 ms.
    press(Canvas.FIRE);
    assertEquals(0, game.levelIndex);
    assertEquals(2, game.state);
    assertEquals(120000L, Game.hudState.timeLeft);
  }

  @Test
  public void aGaugeLevelShowsItsTimeAsTheGauge()
  {
    // A forced win at index 2 makes FIRE start the following level, whose gauge is then painted.
    game.state = 3;
    game.levelIndex = 2;
    press(Canvas.FIRE);
    game.tick();
    Image screen = Image.createImage(176, 208);
    game.paint(screen.getGraphics());
    int[] pixel = new int[1];
    // Reads one pixel inside the gauge's area and expects the first gauge colour.
    screen.getRGB(pixel, 0, 1, 163, 150, 1, 1);
    assertEquals(Level.gaugeColors[0] & 0xffffff, pixel[0] & 0xffffff);
  }

  @Test
  public void aDropOnTheTablesEdgeLandsAsAPartialAndCounts()
  {
    waiting();
    // Twenty steps of 6 would take x from 88 to -32, so the clamp stops the animal at minX, 45.
    for (int i = 0; i < 20; i++)
      press(Canvas.LEFT);
    drop();
    assertEquals(1, Game.phase);
    assertEquals(0, Game.hudState.hits);
    assertEquals(1, Game.hudState.partials);
    // Off the surface's centre by more than radius yet within half its width, the animal lands as
    // a partial.
    assertEquals(Actor.minX, ((Actor)((Vector)game.stage.groups.lastElement()).lastElement()).x);
    // After 40 more ticks the partial stands as 200 points and one counted animal.
    ticks(40);
    assertEquals(200, game.level.score);
    assertEquals(1, game.level.count);
  }

  @Test
  public void aDropThatMissesTheStackCostsATry()
  {
    // A centred first drop starts the stack, so the next surface is that animal.
    drop();
    waiting();
    // Twenty steps right clamp x at 176 - 45 = 131; from there the animal misses and costs one of
    // the eight tries.
    for (int i = 0; i < 20; i++)
      press(Canvas.RIGHT);
    drop();
    assertEquals(7, Game.hudState.tries);
    assertEquals(1, ((Vector)game.stage.groups.lastElement()).size());
  }

  @Test
  public void theNextAnimalIsNeverTheSameTwiceRunning()
  {
    // Each round of all.length picks must give distinct sprites, and no pick may match the one
    // before, even across the reset between rounds.
    Sprite[] all = game.stage.sprites;
    Sprite last = null;
    for (int round = 0; round < 10; round++)
    {
      Vector seen = new Vector();
      for (int i = 0; i < all.length; i++)
      {
        Sprite next = game.stage.pickSprites(all)[0];
        assertNotSame(last, next);
        assertFalse(seen.contains(next));
        seen.addElement(next);
        last = next;
      }
    }
  }

  @Test
  public void wheelbarrowItemsFallAtOnceThenOnTheClockAndAreCaught()
  {
    // A forced win at index 0 makes FIRE start level 1, the wheelbarrow stage.
    game.state = 3;
    press(Canvas.FIRE);
    BaseStage stage = (BaseStage)game.stage;
    // After one tick the first item is already falling and the second still waits.
    game.tick();
    Actor first = (Actor)stage.actors.elementAt(0);
    Actor second = (Actor)stage.actors.elementAt(1);
    assertEquals(1, first.state);
    assertEquals(0, second.state);
    // The second item is released on the twentieth tick: 20 x 50 ms = 1000 ms, the minimum delay.
    ticks(19);
    assertEquals(0, second.state);
    game.tick();
    assertEquals(1, second.state);
    assertTrue(stage.interval >= BaseStage.minDelay && stage.interval <= BaseStage.maxDelay);
    // Moves the wheelbarrow in steps of 6 until it is within 3 pixels of the item, inside the
    // full-hit radius of 14.
    while (Math.abs(stage.centerX - first.x) > 3)
      press(stage.centerX < first.x ? Canvas.RIGHT : Canvas.LEFT);
    while (stage.actors.contains(first))
      game.tick();
    assertEquals(1, Game.hudState.hits);
    assertTrue(WheelBarrowLevel.bonusTicks > 0);
  }
}
