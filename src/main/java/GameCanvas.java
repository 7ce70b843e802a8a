/*
 * Runs the game's frame loop on a full-screen canvas. run draws the sheet into ScreenBuffer,
 * updates all sprites and requests a repaint. paint then either shows a loading message or flips
 * the buffer to the screen. After painting, paint queues run again, so each frame schedules the
 * next. The key handlers record the last pressed key and up to two held keys in shared KeyCodes
 * fields.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends FullCanvas
  implements Runnable
{
  private static Display display;
  private static int frameDelay = 0;
  private static boolean loading = false;
  private static MIDlet midlet;

  public GameCanvas(Display display, MIDlet midlet)
  {
    GameCanvas.midlet = midlet;
    GameCanvas.display = display;

    ScreenBuffer.createBuffer(getWidth(), getHeight());
  }

  public static void exit() {
    midlet.notifyDestroyed();
  }

  public static void setFrameDelay(int delay) {
    frameDelay = delay;
  }

  public void run()
  {
    try
    {
      long timeBefore = System.currentTimeMillis();

      ScreenBuffer.drawSheet();
      Sprite.updateAll();
      repaint(0, 0, 128, 128);

      long elapsed = System.currentTimeMillis() - timeBefore;

      // With frameDelay 50 and a 20 ms frame, the thread waits 30 ms; with the default 0 it never
      // waits and only yields.
      if (elapsed < frameDelay)
        synchronized (this) {
          wait(frameDelay - elapsed);
        }
      else
        Thread.yield();
    }
    catch (InterruptedException ex) {
    }
  }

  public static void setLoading(boolean isLoading) {
    loading = isLoading;
  }

  public void paint(Graphics g) {
    if (loading) {
      g.setColor(0);
      g.fillRect(0, 0, 128, 128);
      g.setColor(16777215);
      g.drawString("cargando...", 65, 65, Graphics.HCENTER | Graphics.BASELINE);
    } else {
      ScreenBuffer.flipBuffer(g);
    }
    // Queues run to execute after this paint completes, which keeps the loop going for as long as
    // the canvas is painted.
    display.callSerially(this);
  }

  public void keyPressed(int keyCode)
  {
    KeyCodes.pendingKey = keyCode;

    // Zero marks a free slot: the first held key fills firstHeldKey, a second one secondHeldKey.
    if (KeyCodes.firstHeldKey == 0) {
      KeyCodes.firstHeldKey = keyCode;
    }
    else if (KeyCodes.secondHeldKey == 0)
      KeyCodes.secondHeldKey = keyCode;
  }

  public void keyReleased(int keyCode)
  {
    // Releasing a key clears only the slot that holds it, so a third key pressed while both slots
    // were full is never tracked.
    if (keyCode == KeyCodes.firstHeldKey) {
      KeyCodes.firstHeldKey = 0;
    }
    else if (keyCode == KeyCodes.secondHeldKey)
      KeyCodes.secondHeldKey = 0;
  }
}
