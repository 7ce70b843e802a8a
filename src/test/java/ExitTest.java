/*
 * Choosing Salir on the main menu ends the MIDlet; awaitExit polls for up to 20 seconds until
 * Bantumi is no longer current.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertTrue;

/** Salir on the main menu ends the MIDlet. */
public class ExitTest extends MidletHarness
{
	static void awaitExit() throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while( MIDletBridge.getCurrentMIDlet() instanceof Bantumi && System.currentTimeMillis() < end )
			Thread.sleep( 20 );
		assertTrue( "the MIDlet ended", !( MIDletBridge.getCurrentMIDlet() instanceof Bantumi ) );
	}

	@Test
	public void salirEndsTheMidlet() throws Exception
	{
		press( UP );
		// Sent directly, since press() would wait on a game that is gone.
		displayAccess().keyPressed( FIVE );
		awaitExit();
	}
}
