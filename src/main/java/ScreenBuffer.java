/*
 * Holds the single offscreen ImageBuffer that game code draws into and copies it to the screen.
 * sheetIndex and frameIndex select a stored background. When they are set, drawSheet paints that
 * ResourceStore image at the origin and flipBuffer places the buffer at 0,0. When they are -1, the
 * buffer draws its own sprite and is placed at its own x and y. createBuffer must run before
 * getGraphics, which has no null check.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenBuffer 
{
	private static ImageBuffer buffer;	
	private static int bufferWidth; 
	private static int bufferHeight;
	
	private static int sheetIndex = -1;
	private static int frameIndex = -1;
	
	public static void setBusy( boolean isBusy )
	{
		GameCanvas.setLoading( isBusy );
	}
	
	//---------------------------------------------------------------------------
	public static void flipBuffer( Graphics g )
	{
		try
		{
			int xPos=buffer.getX();
			int yPos=buffer.getY();
			if( frameIndex != -1 )
			{
				xPos=0;
				yPos=0;
			}
			g.drawImage( buffer.getCanvas(), xPos, yPos, Graphics.TOP | Graphics.LEFT );
			// Every successful flip clears the loading flag set through setBusy.
			setBusy( false );
		}
		catch( Exception e )
		{
			System.out.println( e + "  flipBuffer" );
		}
	}
	
	//---------------------------------------------------------------------------
	public static void drawSheet()
	{		
		if( buffer == null )
			return;
		
		if( frameIndex != -1 )
		{
			Image frame;
			// A missing or removed frame leaves the buffer contents as they were.
			if ( ( frame = ResourceStore.getImage( sheetIndex, frameIndex ) ) != null )
			{
				buffer.getGraphics().drawImage( frame, 0, 0, Graphics.TOP | Graphics.LEFT );
			}
		}
		else buffer.drawSprite();
	}
		
	//---------------------------------------------------------------------------
	public static Graphics getGraphics()
	{	
		return buffer.getGraphics();
	}
	
	//---------------------------------------------------------------------------
	public static void createBuffer( int width, int height )
	{
		buffer = new ImageBuffer( width,height );
		bufferWidth = width;
		bufferHeight = height;
	}
	
	//---------------------------------------------------------------------------
	public static void drawString( int xx, int yy, String st )
	{		
		drawStringAligned( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ), xx, yy, 0, st ); 
	}			
	
	//---------------------------------------------------------------------------
	public static void drawStringFont( Font font, int xx, int yy, String st )
	{		
		drawStringAligned( font, xx, yy, 0, st ); 
	}	
	
	//---------------------------------------------------------------------------
	public static void drawStringAligned( Font font, int xx, int yy, int align,
					      String st )
	{		
		if( buffer == null )
			return;
		
		// 0 selects the default anchor (baseline, horizontally centered)
		if( align == 0)
			align = Graphics.BASELINE | Graphics.HCENTER;
		
		buffer.getGraphics().setFont( font );
		buffer.getGraphics().drawString( st, xx, yy, align );
		// Restores the small plain system font, so drawString is not affected by a font chosen in
		// an earlier call.
		buffer.getGraphics().setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
		
	}	
	
	//---------------------------------------------------------------------------
	public static void resetSheet()
	{
		// -1 means no stored background, so drawSheet falls back to the buffer's own sprite.
		sheetIndex = -1;
		frameIndex = -1;
	}
	
	//---------------------------------------------------------------------------
	public static void setSheet( int i, int j )
	{
		sheetIndex = i;
		frameIndex = j;
	}
	
}
