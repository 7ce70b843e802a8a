import org.junit.Test;

/** Salir, the in-game menu's fourth entry, ends the MIDlet. */
public class InGameExitTest extends MidletHarness
{
	@Test
	public void inGameSalirEndsTheMidlet() throws Exception
	{
		newGame( 0 );
		press( SOFT_RIGHT, UP );
		displayAccess().keyPressed( FIVE );
		ExitTest.awaitExit();
	}
}
