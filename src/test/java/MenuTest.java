/*
 * Checks the launch and each main-menu screen by pressing keys and reading GameMenu's private
 * fields. Methods run in name order on one shared MIDlet, so each starts where the previous one
 * left off, and state such as the sound setting carries over.
 */
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launch and the main menu's screens; each test ends on the main menu. */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class MenuTest extends MidletHarness
{
	@Test
	public void launchSlidesTheLogoInThenShowsTheMenuWithMusic() throws Exception
	{
		assertEquals( 60, gameMenu().y );
		assertFalse( gameMenu().visible );
		// The pixel is read on the event thread, between frames, so no drawing happens while it is
		// read.
		Image screen = ((ImageBuffer) field( ScreenBuffer.class, null, "buffer" )).getCanvas();
		int[] pixel = new int[1];
		read( () -> { screen.getRGB( pixel, 0, 1, 2, 30, 1, 1 ); return null; } );
		assertEquals( "the menu background", 0xf0d8a8, pixel[0] & 0xffffff );
		assertEquals( 1, GameMenu.soundOn );
		assertTrue( musicPlaying() );
		assertEquals( "Hazuki", GameMenu.bestPlayer );
		assertEquals( 100, GameMenu.bestScore );
	}

	@Test
	public void mainMenuMovesBothWaysAndWraps() throws Exception
	{
		int[] keys = { RIGHT, DOWN, LEFT, UP, UP, LEFT, RIGHT, DOWN };
		// There are seven entries, 0 to 6. RIGHT and DOWN step forward, LEFT and UP step back, and
		// stepping back from 0 wraps to 6.
		int[] expected = { 1, 2, 1, 0, 6, 5, 6, 0 };
		for( int i = 0; i < keys.length; i++ )
		{
			press( keys[i] );
			assertEquals( expected[i], menu( "menuIndex" ) );
		}
		press( UP, UP, FIVE );
		assertEquals( "Mejor Puntaje opens", 8, menu( "screenState" ) );
		press( SOFT_RIGHT );
		await( "the main menu", () -> mainMenu() );
	}

	@Test
	public void optionsSetDifficultyAndSaveSoundOnTheRightSoftKey() throws Exception
	{
		press( RIGHT, RIGHT, FIVE );
		assertEquals( 2, menu( "screenState" ) );
		int difficulty = menu( "difficulty" );
		// FIVE cycles the difficulty, DOWN then FIVE turns the sound off, and the right soft key
		// saves and leaves.
		press( FIVE, DOWN, FIVE, SOFT_RIGHT );
		assertEquals( ( difficulty + 1 ) % 3, menu( "difficulty" ) );
		assertEquals( 0, GameMenu.soundOn );
		assertEquals( 0, ResourceStore.loadInt( "sonido" ) );
		assertFalse( musicPlaying() );
		assertTrue( mainMenu() );

		// Taking the same path again turns the sound back on, so later tests run with music.
		press( RIGHT, RIGHT, FIVE, DOWN, FIVE, SOFT_RIGHT );
		assertEquals( 1, ResourceStore.loadInt( "sonido" ) );
		assertTrue( musicPlaying() );
	}

	@Test
	public void adminSavesSpeedAndDifferenceWrapsThemAndResetsTheRecord() throws Exception
	{
		ResourceStore.saveString( "mejorJugador", "Zed" );
		ResourceStore.saveInt( "mejorPuntaje", 500 );
		GameMenu.bestScore = 500;
		press( RIGHT, RIGHT, FIVE, HASH );
		assertEquals( 7, menu( "screenState" ) );
		// One FIVE each on speed and difference gives the 7 and 3 checked below, and FIVE on the
		// third row resets the record.
		press( FIVE, DOWN, FIVE, DOWN, FIVE, SOFT_RIGHT );
		assertEquals( 7, ResourceStore.loadInt( "velocidad" ) );
		assertEquals( 3, ResourceStore.loadInt( "diferencia" ) );
		assertEquals( "Hazuki", ResourceStore.loadString( "mejorJugador" ) );
		assertEquals( 100, ResourceStore.loadInt( "mejorPuntaje" ) );
		assertEquals( 100, GameMenu.bestScore );

		GameBoard b = newGame( 1 );
		// The saved speed and difference reach a new board as moveStep and minToWin.
		assertEquals( 7, b.moveStep );
		assertEquals( 3, b.minToWin );
		press( SOFT_RIGHT, DOWN, DOWN, FIVE );
		await( "the main menu", () -> mainMenu() );

		// Speed runs 1..19 and difference 1..7: one past the top comes back to 1.
		press( RIGHT, RIGHT, FIVE, HASH );
		// Thirteen presses take speed from 7 to 20, which wraps to 1; five take difference from 3
		// to 8, which wraps as well.
		for( int i = 7; i < 20; i++ )
			press( FIVE );
		assertEquals( 1, menu( "speed" ) );
		press( DOWN );
		for( int i = 3; i < 8; i++ )
			press( FIVE );
		assertEquals( 1, menu( "difference" ) );
		press( SOFT_RIGHT );
		assertTrue( mainMenu() );
	}

	@Test
	public void creditsHelpAndBestScoreOpenAndGoBack() throws Exception
	{
		// Four UPs from 0 reach entry 3, Creditos, which the left soft key opens.
		press( UP, UP, UP, UP, SOFT_LEFT );
		assertEquals( "Creditos", 3, menu( "screenState" ) );
		press( FIVE );
		assertTrue( mainMenu() );

		press( UP, UP, UP, FIVE );
		assertEquals( "Ayuda", 6, menu( "screenState" ) );
		press( SOFT_RIGHT );
		assertEquals( "second help page", 6, menu( "screenState" ) );
		assertEquals( 1, menu( "helpPage" ) );
		press( SOFT_RIGHT );
		assertTrue( mainMenu() );

		press( UP, UP, FIVE );
		assertEquals( "Mejor Puntaje", 8, menu( "screenState" ) );
		press( SOFT_RIGHT );
		assertTrue( mainMenu() );
	}

	@Test
	public void recordStoreSavesAndLoadsIntsAndStrings() throws Exception
	{
		assertEquals( -1, ResourceStore.loadInt( "ausente" ) );
		assertNull( ResourceStore.loadString( "ausente2" ) );
		assertTrue( ResourceStore.saveInt( "numero", 42 ) );
		// Saving the same name again overwrites the value, so the later 43 is what loads.
		assertTrue( ResourceStore.saveInt( "numero", 43 ) );
		assertEquals( 43, ResourceStore.loadInt( "numero" ) );
		assertTrue( ResourceStore.saveString( "nombre", "Ana" ) );
		assertEquals( "Ana", ResourceStore.loadString( "nombre" ) );
		assertTrue( ResourceStore.deleteStore( "nombre" ) );
		assertNull( ResourceStore.loadString( "nombre" ) );
	}
}
