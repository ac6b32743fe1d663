/*
 * Builds a sprite from hand-written .ajo bytes, then checks frame sizes and which frame draw picks
 * at each time, looping or not, timed from each animation's first draw.
 */
package game;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class SpriteTest
{
  private static Graphics graphics;

  @BeforeClass
  public static void startDevice()
  {
    Headless.main(new String[0]);
    graphics = Image.createImage(176, 208).getGraphics();
  }

  // Two animations: 0 has one 10 x 20 frame of 100 ms, 1 has two frames of 100 and 200 ms.
  private static Sprite sprite() throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeByte(2);
    out.writeByte(1);
    out.writeShort(10);
    out.writeShort(20);
    out.writeShort(100);
    out.writeInt(0xFF0000);
    out.writeByte(2);
    for (int i = 1; i <= 2; i++)
    {
      out.writeShort(30 + i);
      out.writeShort(40 + i);
      out.writeShort(100 * i);
      out.writeInt(0x00FF00);
    }
    return new Sprite(bytes.toByteArray(), 0, 0);
  }

  @Test
  public void readsFrameSizes() throws IOException
  {
    Sprite sprite = sprite();
    assertEquals(10, sprite.frameWidth(0, 0));
    assertEquals(20, sprite.frameHeight(0, 0));
    // Frame 1 of animation 1 is 30 + 2 wide and 40 + 2 high.
    assertEquals(32, sprite.frameWidth(1, 1));
    assertEquals(42, sprite.frameHeight(1, 1));
  }

  @Test
  public void framesFollowTheClockFromEachAnimationsFirstDraw() throws IOException
  {
    Sprite sprite = sprite();
    // The first draw, at 1000, sets the start; the loop lasts 300 ms, so 1100 is 100 ms in, frame
    // 1, and 1300 wraps to 0 ms, frame 0.
    assertEquals(0, sprite.draw(graphics, 1, 1000L, 50, 50, true));
    assertEquals(1, sprite.draw(graphics, 1, 1100L, 50, 50, true));
    assertEquals(0, sprite.draw(graphics, 1, 1300L, 50, 50, true));
    // Without looping, 250 ms in is still frame 1, while 300 ms or more has ended and returns -1.
    assertEquals(1, sprite.draw(graphics, 1, 1250L, 50, 50, false));
    assertEquals(-1, sprite.draw(graphics, 1, 1300L, 50, 50, false));
    assertEquals(-1, sprite.draw(graphics, 1, 5000L, 50, 50, false));
    // Animation 0 starts at its own first draw.
    assertEquals(0, sprite.draw(graphics, 0, 5000L, 50, 50, false));
    // setAnim clears the start, so the draw at 6000 begins animation 1 again at frame 0.
    sprite.setAnim(1);
    assertEquals(0, sprite.draw(graphics, 1, 6000L, 50, 50, false));
    assertEquals(1, sprite.draw(graphics, 1, 6100L, 50, 50, false));
  }
}
