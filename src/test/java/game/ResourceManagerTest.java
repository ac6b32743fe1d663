/*
 * Checks ResourceManager: a listed name reads the same bytes before and after preloading, a cached
 * read hands out one shared array, noCache gives a fresh equal copy, and an unlisted name gives
 * null.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

public class ResourceManagerTest
{
  /**
   * noCache is static, so it is turned off after each test to keep it from reaching others.
   */
  @After
  public void cacheOn()
  {
    Game.noCache = false;
  }

  @Test
  public void readsAListedNameFromTheJarAndTheCacheAfterPreload()
  {
    byte[] read = ResourceManager.getInstance().readResource("Table.ajo");
    assertArrayEquals(new byte[] { 1, 1, 0, 100, 0, 40, 0, 100, 0, 0x70, 0x40, 0x20 }, read);
    ResourceManager.preloadAll();
    byte[] cached = ResourceManager.getInstance().readResource("Table.ajo");
    assertArrayEquals(read, cached);
    assertSame(cached, ResourceManager.getInstance().readResource("Table.ajo"));
    Game.noCache = true;
    byte[] fresh = ResourceManager.getInstance().readResource("Table.ajo");
    assertNotSame(cached, fresh);
    assertArrayEquals(cached, fresh);
  }

  @Test
  public void anUnlistedNameGivesNull()
  {
    assertNull(ResourceManager.getInstance().readResource("missing.ajo"));
  }
}
