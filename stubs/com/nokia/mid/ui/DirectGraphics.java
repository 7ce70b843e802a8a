// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: ARGB colours and
// flipped images drawn through a MIDP 2.0 Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics
{
	public static final int FLIP_HORIZONTAL = 8192;
	public static final int FLIP_VERTICAL = 16384;

	private Graphics graphics;

	DirectGraphics( Graphics g )
	{
		graphics = g;
	}

	/**
	 * MIDP 2.0 Graphics has no alpha, so only the RGB part is set.
	 */
	public void setARGBColor( int argb )
	{
		graphics.setColor( argb & 0xffffff );
	}

	/**
	 * FLIP_HORIZONTAL and FLIP_VERTICAL flip the image; 0 draws the image as it is.
	 */
	public void drawImage( Image img, int x, int y, int anchor, int manipulation )
	{
		int transform = Sprite.TRANS_NONE;
		if( manipulation == FLIP_HORIZONTAL )
			transform = Sprite.TRANS_MIRROR;
		else if( manipulation == FLIP_VERTICAL )
			transform = Sprite.TRANS_MIRROR_ROT180;
		graphics.drawRegion( img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor );
	}
}
