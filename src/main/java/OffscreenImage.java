/*
 * Wraps a mutable Nokia DirectUtils image and its Graphics so menus can draw shapes and text
 * offscreen, then register the result with ResourceStore. storeImage appends the image to sheet 0
 * and returns its frame index; each call adds a new entry.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OffscreenImage
{
	private int width;
	private int height;
	
	private Image image;

	private Graphics graphics;
	
	// Constructors

	public OffscreenImage()
	{
		// Create imagebuffer
		image = DirectUtils.createImage( 128, 128, 0xffffff );
				
		graphics = image.getGraphics();
	}
	
	
	public OffscreenImage( int xx, int yy)
	{
		// Create imagebuffer
		image = DirectUtils.createImage( xx, yy,  0xffffff );
				
		graphics = image.getGraphics();
		
		width = xx;
		height = yy;
	}
	
	
	//---------------------------------------------------------------------------
	public void setArgbColor( int color )
	{
		// Going through DirectGraphics lets the alpha byte of the ARGB value take effect, which
		// Graphics.setColor would drop.
		DirectGraphics g = DirectUtils.getDirectGraphics( graphics );
		g.setARGBColor( color );
		g = null;	
	}	
	
		
	
	public void drawString( int xx, int yy, String st )
	{		
		drawStringFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ), xx, yy, st );
	}	
	

	//---------------------------------------------------------------------------
	public void drawStringFont( Font font, int xx, int yy, String st )
	{		
		if( image == null )
			return;
		
		if( graphics == null )
			return;
			
		graphics.setFont( font );
		graphics.drawString( st, xx, yy, Graphics.BASELINE | Graphics.HCENTER );
		// Restores the small bold proportional font, so later direct calls through getGraphics
		// draw with it.
		graphics.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
		
	}		
	
	public Graphics getGraphics()
	{
		return graphics;
	}
	
	public int storeImage()
	{
		return ResourceStore.addImage( 0, image );
	}
}
