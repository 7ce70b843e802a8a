/*
 * Checks that saved values outlive the process. With file-backed record stores under a fresh home
 * directory, it changes the sound, speed, difference, record and stage. It then runs AfterRestart
 * in a second JVM on the same files and expects that run to pass.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Settings and the record, kept in the host's RecordStore files, survive a restart. */
public class RestartTest extends MidletHarness
{
	@BeforeClass
	public static void startMidlet() throws Exception
	{
		// A new temporary home keeps the record store files free of earlier runs.
		System.setProperty( "user.home", Files.createTempDirectory( "frijoles" ).toString() );
		start( "file" );
	}

	@Test
	public void settingsAndRecordSurviveARestart() throws Exception
	{
		press( RIGHT, RIGHT, FIVE, DOWN, FIVE, SOFT_RIGHT );
		press( RIGHT, RIGHT, FIVE, HASH, FIVE, DOWN, FIVE, SOFT_RIGHT );
		onGame( () -> { GameMenu.currentScore = 500; Bantumi.finishGame( "Ana" ); } );
		// Winning Expert stage 1 saves stage 2 for Continuar to load after the restart.
		endStage( newGame( 1 ), 20, 0, 0 );
		press( FIVE );
		await( "stage 2", () -> board() != null && board().stage == 2 );

		Process restart = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(),
			"-cp", System.getProperty( "java.class.path" ), "-Djava.awt.headless=true",
			"-Duser.home=" + System.getProperty( "user.home" ), "org.junit.runner.JUnitCore",
			"RestartTest$AfterRestart" ).redirectErrorStream( true ).start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		InputStream in = restart.getInputStream();
		// The child's output is read to its end before waitFor, so the child cannot block on a
		// full pipe, and the text becomes the failure message.
		for( int c; ( c = in.read() ) != -1; )
			output.write( c );
		// JUnitCore exits with 0 only when every test in the child passed.
		assertEquals( output.toString(), 0, restart.waitFor() );
	}

	/** Runs in a second JVM on the same RecordStore files. */
	public static class AfterRestart extends MidletHarness
	{
		@BeforeClass
		public static void startMidlet() throws Exception
		{
			start( "file" );
		}

		@Test
		public void savedValuesAreLoaded() throws Exception
		{
			assertEquals( 0, GameMenu.soundOn );
			assertEquals( 7, menu( "speed" ) );
			assertEquals( 3, menu( "difference" ) );
			assertEquals( "Ana", GameMenu.bestPlayer );
			assertEquals( 500, GameMenu.bestScore );
			press( RIGHT, FIVE );
			await( "the saved stage", () -> board() != null );
			assertEquals( 2, board().stage );
			assertEquals( 1, board().winRule );
		}
	}
}
