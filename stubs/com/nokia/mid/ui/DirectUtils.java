// Stand-in for the Nokia UI API's DirectUtils, which no registry serves: image creation and the
// DirectGraphics view of a Graphics, on MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils
{
	/**
	 * A mutable image filled with the colour. MIDP 2.0 mutable images are opaque, so the alpha
	 * byte is dropped.
	 */
	public static Image createImage( int width, int height, int argb )
	{
		Image img = Image.createImage( width, height );
		Graphics g = img.getGraphics();
		g.setColor( argb & 0xffffff );
		g.fillRect( 0, 0, width, height );
		return img;
	}

	public static DirectGraphics getDirectGraphics( Graphics g )
	{
		return new DirectGraphics( g );
	}
}
