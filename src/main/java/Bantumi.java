/*
 * Sets up the MIDlet's screens once and switches the shared Display between the game canvas and
 * the name-entry form. The display and screens are static, so GameMenu can call showNameForm and
 * finishGame without holding the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Bantumi extends MIDlet
{	 
	private static Display display;
	private static GameCanvas gameCanvas;
	private static NameForm nameForm;
	
	public Bantumi()
	{
		display = Display.getDisplay( this );			
		new GameMenu();
		gameCanvas = new GameCanvas( display, this );
		nameForm = new NameForm(); 
	}
	
	//---------------------------------------------------------------------------
	public void startApp()
	{	 
		display.setCurrent( gameCanvas );
	}
	
	//---------------------------------------------------------------------------
	public void pauseApp()
	{
	}

	//---------------------------------------------------------------------------
	public void destroyApp( boolean unconditional )
	{
		display = null;
	}

//ui

	//---------------------------------------------------------------------------
	public static void showNameForm()
	{
		display.setCurrent( nameForm );
	}
	
	
	//----------------------------------------------------------------------------
	public static void finishGame( String playerName )
	{		
		
		// The canvas is shown again first. recordBestScore then returns the menu to its main
		// screen and keeps the score only if it beats the stored best.
		display.setCurrent( gameCanvas );
		GameMenu.recordBestScore( playerName );
	}	
}
