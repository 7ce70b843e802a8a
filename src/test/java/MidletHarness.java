import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the MIDlet in MicroEmulator's headless host, once per test class (each class runs in a
 * JVM of its own), and drives it through the host's key events, as the phone's keys do.
 */
public abstract class MidletHarness
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static final int FIVE = '5', FOUR = '4', SIX = '6', HASH = '#';

	interface Step { void run() throws Exception; }

	@BeforeClass
	public static void startMidlet() throws Exception
	{
		start( "memory" );
	}

	static void start( String rms ) throws Exception
	{
		Headless.main( new String[] { "--rms", rms, "--appclassloader", "system", "Bantumi" } );
		await( "the main menu", () -> mainMenu() );
	}

	static DisplayAccess displayAccess()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current()
	{
		return displayAccess().getCurrent();
	}

	/** Reads on the host's event thread, between two frames of the game loop. */
	static <T> T read( Callable<T> code ) throws Exception
	{
		Object[] result = new Object[2];
		CountDownLatch done = new CountDownLatch( 1 );
		Display.getDisplay( MIDletBridge.getCurrentMIDlet() ).callSerially( () -> {
			try { result[0] = code.call(); } catch( Throwable t ) { result[1] = t; }
			done.countDown();
		} );
		assertTrue( "the event thread ran the code", done.await( 10, TimeUnit.SECONDS ) );
		if( result[1] != null )
			throw new AssertionError( result[1] );
		@SuppressWarnings( "unchecked" ) T value = (T) result[0];
		return value;
	}

	/** Changes the game's state on the host's event thread, between two frames. */
	static void onGame( Step step ) throws Exception
	{
		read( () -> { step.run(); return null; } );
	}

	static void await( String what, Callable<Boolean> condition ) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while( System.currentTimeMillis() < end )
		{
			if( MIDletBridge.getCurrentMIDlet() instanceof Bantumi && read( condition ) )
				return;
			Thread.sleep( 20 );
		}
		fail( "timed out waiting for " + what );
	}

	/** Presses and releases each key, waiting until the game has taken the press. */
	static void press( int... keys ) throws Exception
	{
		for( int key : keys )
		{
			displayAccess().keyPressed( key );
			await( "key " + key + " to be taken", () -> KeyCodes.pendingKey == 0 );
			displayAccess().keyReleased( key );
		}
	}

	static Object field( Class<?> owner, Object target, String name ) throws Exception
	{
		Field f = owner.getDeclaredField( name );
		f.setAccessible( true );
		return f.get( target );
	}

	static int menu( String name ) throws Exception
	{
		return ((Number) field( GameMenu.class, gameMenu(), name )).intValue();
	}

	static boolean mainMenu() throws Exception
	{
		return menu( "screenState" ) == 1 && (Boolean) field( GameMenu.class, null, "inMenu" )
			&& !(Boolean) field( GameMenu.class, gameMenu(), "intro" );
	}

	static boolean musicPlaying() throws Exception
	{
		Object music = field( GameMenu.class, null, "music" );
		return (Boolean) field( music.getClass(), music, "playing" );
	}

	static <T extends Sprite> T sprite( Class<T> type ) throws Exception
	{
		Vector sprites = (Vector) field( Sprite.class, null, "sprites" );
		for( int i = 0; i < sprites.size(); i++ )
		{
			Sprite s = (Sprite) sprites.elementAt( i );
			if( type.isInstance( s ) && s.state != 0 )
				return type.cast( s );
		}
		return null;
	}

	static GameMenu gameMenu() throws Exception
	{
		return sprite( GameMenu.class );
	}

	static GameBoard board() throws Exception
	{
		return sprite( GameBoard.class );
	}

	/** From the main menu, opens New Game with the given mode and waits for the stage to start. */
	static GameBoard newGame( int mode ) throws Exception
	{
		press( FIVE );
		if( mode == 1 )
			press( RIGHT );
		press( FIVE );
		await( "the stage to start", () -> board() != null && !board().intro && board().ticks >= 10 );
		return board();
	}

	/** Sets the pits for the human's turn, then sows the given pit with 5. */
	static void sow( GameBoard b, int[] pits, int pit ) throws Exception
	{
		onGame( () -> {
			b.pits = pits;
			b.cursor = pit;
			b.result = -1;
			b.playerTurn = true;
		} );
		press( FIVE );
	}

	/** The human sows the last seed of its row into its store, which ends the stage. */
	static int endStage( GameBoard b, int humanStore, int cpuLeft, int cpuStore ) throws Exception
	{
		sow( b, pits( 0,0,0,0,0,1, humanStore, 0,0,0,0,0,cpuLeft, cpuStore ), 5 );
		await( "a result", () -> b.result != -1 );
		return b.result;
	}

	static int[] pits( int... seeds )
	{
		return seeds;
	}
}
