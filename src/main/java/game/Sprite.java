package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * An animation set read from an .ajo resource. The format is a byte with the number of
 * animations, then for each animation a byte with its number of frames and for each frame its
 * width, height and time in ms (shorts) and its colour (an int). The art is missing, so a frame is
 * drawn as a filled box of its size and colour.
 */
public final class Sprite
{
  // Four ints a frame: width, height, ms, colour.
  private int[][] frames;
  // When each animation started; -1 until its first draw.
  private long[] starts;
  private int current;
  // The sprite's place in the play field.
  public int x;
  public int y;

  public Sprite(byte[] data, int x, int y)
  {
    this.x = x;
    this.y = y;
    try
    {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
      frames = new int[in.readUnsignedByte()][];
      starts = new long[frames.length];
      for (int i = 0; i < frames.length; i++)
      {
        frames[i] = new int[in.readUnsignedByte() * 4];
        for (int j = 0; j < frames[i].length; j++)
          frames[i][j] = (j % 4 == 3 ? in.readInt() : in.readShort());
        starts[i] = -1L;
      }
    }
    catch (IOException e)
    {
      throw new RuntimeException("Bad sprite data: " + e.getMessage());
    }
  }

  public final void setAnim(int anim)
  {
    current = anim;
    starts[anim] = -1L;
  }

  /**
   * Draws the frame of animation anim at time with its bottom centre at (x, y) and returns its
   * index. A non-looping animation that has ended draws nothing and returns -1.
   */
  public final int draw(Graphics graphics, int anim, long time, int x, int y, boolean loop)
  {
    int[] frameData = frames[anim];
    if (starts[anim] < 0L)
      starts[anim] = time;
    long t = time - starts[anim];
    long total = 0L;
    for (int i = 2; i < frameData.length; i += 4)
      total += frameData[i];
    if (loop)
      t %= total;
    else if (t >= total)
      return -1;
    int i = 0;
    while (t >= frameData[i + 2])
    {
      t -= frameData[i + 2];
      i += 4;
    }
    graphics.setColor(frameData[i + 3]);
    graphics.fillRect(x - frameData[i] / 2, y - frameData[i + 1], frameData[i], frameData[i + 1]);
    return i / 4;
  }

  // Draws the current animation, looping, at the sprite's place less at.
  public final void draw(Graphics graphics, long time, Point at)
  {
    draw(graphics, current, time, x - at.x, y - at.y, true);
  }

  public final int frameWidth(int anim, int frame)
  {
    return frames[anim][frame * 4];
  }

  public final int frameHeight(int anim, int frame)
  {
    return frames[anim][frame * 4 + 1];
  }
}
