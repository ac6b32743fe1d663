/*
 * Loads packaged resources by name as byte arrays from the /x/ folder, with an optional in-memory
 * cache. readResource returns cached bytes found by findCached unless Game.noCache is set, and
 * otherwise streams the file. preloadAll fills the cache by calling readResource for every listed
 * name, and loadImage decodes such bytes into an Image. getInstance creates one shared instance on
 * first use.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourceManager
{
  private static ResourceManager instance;
  public static final String[] resourceNames = { "1.png", "2.png", "0.png", "4.png", "5.png", "3.png", "7.png", "8.png", "6.png", "balance.ajo", "bigicon.ajo", "9.png", "bonus.ajo", "bowl.ajo", "Bong.ajo", "deer.ajo", "endline.ajo", "CB.ajo", "graphicSet0.nfo", "fire.ajo", "graphicSet2.nfo", "graphicSet3.nfo", "graphicSet1.nfo", "graphicSet5.nfo", "graphicSet6.nfo", "graphicSet4.nfo", "graphicSet8.nfo", "graphicSet9.nfo", "graphicSet7.nfo", "Gravity.ajo", "Kaola.ajo", "Hippo.ajo", "level1.map", "level1.map.items", "level10.map.items", "level11.map", "level10.map", "level12.map", "level12.map.items", "level11.map.items", "level13.map.items", "level14.map", "level13.map", "level15.map", "level15.map.items", "level14.map.items", "level16.map.items", "level17.map", "level16.map", "level18.map", "level18.map.items", "level17.map.items", "level19.map.items", "level2.map", "level19.map", "level20.map", "level20.map.items", "level2.map.items", "level21.map.items", "level22.map", "level21.map", "level23.map", "level23.map.items", "level22.map.items", "level24.map.items", "level25.map", "level24.map", "level3.map", "level3.map.items", "level25.map.items", "level4.map.items", "level5.map", "level4.map", "level6.map", "level6.map.items", "level5.map.items", "level7.map.items", "level8.map", "level7.map", "level9.map", "level9.map.items", "level8.map.items", "Monkey.ajo", "m_title.mid", "Reindeer.ajo", "m_bg.png", "ScoreTableTop.png", "sfx_bonus.mid", "ScoreTableBottom.png", "sfx_menu_scroll.mid", "sfx_menu_confirm.mid", "spring.ajo", "Table.ajo", "UI.ajo", "wheelBarrow.ajo", "teach.ajo" };
  /**
   * Parallel to resourceNames: cache[i] holds the bytes of resourceNames[i] once preloadAll has
   * run.
   */
  public static byte[][] cache = new byte[resourceNames.length][];
  public static boolean preloading = false;

  public static ResourceManager getInstance()
  {
    if (ResourceManager.instance == null)
      ResourceManager.instance = new ResourceManager();
    return ResourceManager.instance;
  }

  public static Image loadImage(String name)
  {
    try
    {
      byte[] data = getInstance().readResource(name);
      // A null from readResource makes data.length throw, which is caught here, so the caller gets
      // null.
      return Image.createImage(data, 0, data.length);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  private static byte[] findCached(String name)
  {
    int i = 0;
    // A name absent from resourceNames runs the index past the end; readResource catches the
    // exception and returns null.
    while (!name.equals(resourceNames[i]))
      i++;
    if (cache[i] != null)
      return cache[i];
    return null;
  }

  public static void preloadAll()
  {
    // The flag silences the per-file log line; the cache entries are still null during this loop,
    // so each read goes to the stream.
    ResourceManager.preloading = true;
    for (int j = 0; j < resourceNames.length; j++)
      cache[j] = getInstance().readResource(resourceNames[j]);
    ResourceManager.preloading = false;
  }

  public final byte[] readResource(String name)
  {
    DataInputStream in = null;
    ByteArrayOutputStream out = null;
    try
    {
      byte[] cached;
      if (!Game.noCache && (cached = findCached(name)) != null)
        return cached;
      if (!ResourceManager.preloading)
        System.out.println("IO_RES_name : " + name);
      in = new DataInputStream(getClass().getResourceAsStream("/x/" + name));
      out = new ByteArrayOutputStream();
      // Reads in 100-byte chunks until the end of the stream; for a missing resource the stream is
      // null, the first read throws, and the catch logs and returns null.
      byte[] buffer = new byte[100];
      int read;
      while ((read = in.read(buffer)) != -1)
        out.write(buffer, 0, read);
      return out.toByteArray();
    }
    catch (Exception e)
    {
      System.out.println("Err loading " + name + ": " + e.getMessage());
    }
    finally
    {
      try
      {
        if (in != null)
          in.close();
      }
      catch (Exception e)
      {
      }
    }
    return null;
  }
}
