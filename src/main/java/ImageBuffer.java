/*
 * Holds an off-screen image together with its Graphics, so callers can draw into it and read it
 * back through getCanvas. A second image, sprite, is created at the same size, and drawSprite
 * copies it onto the top-left corner of the canvas. If image creation throws, the error is printed
 * and the fields that were not yet assigned stay null.
 */
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageBuffer
{
  private Image canvas;
  private Graphics graphics;
  private Image sprite;
  private int x;
  private int y;

  public ImageBuffer()
  {
    try
    {
      sprite = DirectUtils.createImage(128, 128, -16777216);
      canvas = DirectUtils.createImage(128, 128, 16777215);
      graphics = canvas.getGraphics();
      this.x = 0;
      this.y = 0;
    }
    catch (Exception e) {
      System.out.println(e);
    }
  }

  public ImageBuffer(int width, int height) {
    try {
      sprite = DirectUtils.createImage(width, height, -1);
      canvas = DirectUtils.createImage(width, height, 16777215);
      graphics = canvas.getGraphics();
      this.x = 0;
      this.y = 0;
      System.gc();
    }
    catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * x and y are set to 0 in both constructors and are never changed in this class.
   */
  public int getY()
  {
    return y;
  }

  public int getX() {
    return x;
  }

  public void drawSprite() {
    // The check covers a constructor that failed before sprite was assigned.
    if (sprite != null)
      graphics.drawImage(sprite, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  public Graphics getGraphics()
  {
    return graphics;
  }

  public Image getCanvas()
  {
    return canvas;
  }
}
