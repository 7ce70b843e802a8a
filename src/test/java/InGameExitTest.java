import org.junit.Test;

/** Job 8: Salir, the in-game menu's fourth entry, ends the MIDlet. */
public class InGameExitTest extends MidletHarness
{
	@Test
	public void job8InGameSalirEndsTheMidlet() throws Exception
	{
		newGame( 0 );
		press( SOFT_RIGHT, UP );
		displayAccess().keyPressed( FIVE );
		ExitTest.awaitExit();
	}
}
