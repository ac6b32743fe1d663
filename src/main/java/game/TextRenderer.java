package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
  // Font 0, the only one, is the small bold system font.
  private static final Font[] fonts = { Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL) };
  private Font font = fonts[0];

  public final void setFont(int index)
  {
    font = fonts[index];
  }

  /**
   * Draws text in the box (x, y, w, h), broken at spaces into lines no wider than w where it can
   * be. LEFT, HCENTER and RIGHT place each line; VCENTER centres the lines in the box, else they
   * start at its top.
   */
  public final void drawText(Graphics graphics, String text, int x, int y, int w, int h, int anchor)
  {
    Vector lines = new Vector();
    int start = 0;
    while (start < text.length())
    {
      int end = text.length();
      int space;
      while (font.stringWidth(text.substring(start, end)) > w && (space = text.lastIndexOf(' ', end - 1)) > start)
        end = space;
      lines.addElement(text.substring(start, end));
      start = end + 1;
    }
    int align = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
    int lineX = align == Graphics.HCENTER ? x + w / 2 : align == Graphics.RIGHT ? x + w : x;
    int lineY = (anchor & Graphics.VCENTER) != 0 ? y + (h - lines.size() * font.getHeight()) / 2 : y;
    graphics.setFont(font);
    graphics.setColor(0xF0F0F0);
    for (int i = 0; i < lines.size(); i++)
      graphics.drawString((String)lines.elementAt(i), lineX, lineY + i * font.getHeight(), Graphics.TOP | (align == 0 ? Graphics.LEFT : align));
  }
}
