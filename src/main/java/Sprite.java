import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base for drawn objects; each instance joins a shared list and is updated by updateAll.
 */
public abstract class Sprite extends KeyCodes {
	// Variables usadas por todos los Sprites
	private static Vector sprites = new Vector();
	public int imageGroup = 0; // Grupo de imagenes usadas
	public int frame = 0; // Fotograma actual
	public int x = 0; // Posicion horizontal en el mapa
	public int y = 0; // Posicion vertical en el mapa
	public int layer = 0; // Capa de dibujo
	public char transform = 0; // Transformacion actual
	public boolean visible = true; // Visibilidad
	public int width = 0, height = 0; // Ancho y alto del objeto (fotograma)
	public int halfWidth = 0, halfHeight = 0; // Ancho y alto del objeto entre
												// dos
	public int drawX = 0, drawY = 0;
	public int state = 1; // Estado inicial del sprite, 1 = activo
	public String className = getClass().getName();

	public Sprite() {
		sprites.addElement(this);
	}

	public abstract void update();

	/**
	 * State 0 drops a sprite from the list; only states 1 and 3 get update().
	 */
	public static void updateAll() {
		for (int i = 0; i < sprites.size(); i++) {
			Sprite spr = (Sprite) sprites.elementAt(i);
			if (spr.state == 0) {
				sprites.removeElement(spr);
				i--; // The next sprite has moved down into slot i.
			}
		}
		sprites.trimToSize();

		for (int i = 0; i < sprites.size(); i++) {
			Sprite spr = (Sprite) sprites.elementAt(i);
			if ((spr.state == 1) || (spr.state == 3)) {
				spr.update();
			}
		}
	}

	public void draw() {
		if (!visible) {
			return;
		}
		drawFrame(0);
	}

	/**
	 * x, y are the centre: a 20x10 frame at (64, 30) draws from (54, 25).
	 */
	public void drawFrame(int i) {
		Image image = ResourceStore.getImage(imageGroup, frame);
		if (image == null) {
			return;
		}
		width = image.getWidth();
		height = image.getHeight();
		halfWidth = (width >> 1);
		halfHeight = (height >> 1);
		drawX = x - halfWidth;
		drawY = y - halfHeight;

		int transformValue = 0;
		// Other values draw unflipped.
		switch (transform) {
		case 0:
			transformValue = 0;
			break;
		case 1:
			transformValue = DirectGraphics.FLIP_HORIZONTAL; // Volteo horizontal
			break;
		case 2:
			transformValue = DirectGraphics.FLIP_VERTICAL; // Volteo vertical
			break;
		}

		DirectUtils.getDirectGraphics(ScreenBuffer.getGraphics())
				.drawImage(image, drawX, drawY,
						Graphics.TOP | Graphics.LEFT, transformValue);
	}

	/**
	 * Only marks them; removal happens in the next updateAll.
	 */
	public void removeOthers() {
		// Elimina todos los sprites activos menos a si mismo.
		for (int i = 0; i < sprites.size(); i++) {
			Sprite spr = (Sprite) sprites.elementAt(i);
			if (spr != this) {
				spr.state = 0; // Cambia su estado a "por eliminar"
			}
		}
	}

}
