/*
 * Plays games to their end and checks what follows. A win on stage 4 shows the ending and then the
 * name form, while a loss opens the name form at once; finishing with a name updates the record.
 * enterName is the shared last step: it waits for the form, checks its limits, types the name and
 * accepts it, then waits for the main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ending, name entry and the record. */
public class EndingTest extends MidletHarness
{
	/** Types the name into the name entry form and accepts it, as its Aceptar command does. */
	private void enterName( String name ) throws Exception
	{
		await( "name entry", () -> current() instanceof NameForm );
		NameForm form = (NameForm) current();
		assertEquals( "Ingresa tu Nombre", form.getTitle() );
		TextField field = (TextField) form.get( 0 );
		assertEquals( 6, field.getMaxSize() );
		field.setString( name );
		// The accept command is read from the form's private field and passed to the display, the
		// same call a pressed Aceptar makes.
		displayAccess().commandAction( (Command) field( NameForm.class, form, "acceptCommand" ), form );
		await( "the main menu", () -> current() instanceof GameCanvas && mainMenu() );
	}

	@Test
	public void winningStageFourShowsTheEndingThenNameEntryAfterTwentyFrames() throws Exception
	{
		ResourceStore.saveInt( "etapa", 4 );
		press( RIGHT, FIVE );
		await( "stage 4", () -> board() != null && board().stage == 4 && board().ticks >= 10 );
		onGame( () -> GameMenu.currentScore = 0 );
		// The last seed makes the human store 30 against the CPU's 10, a win; at ten points per
		// stored seed, that gives the 300 checked at the end.
		endStage( board(), 29, 0, 10 );
		press( FIVE );
		await( "the ending", () -> menu( "stage" ) == 5 && board() == null );
		press( FIVE );
		assertTrue( current() instanceof NameForm );
		assertEquals( 20, menu( "winCounter" ) );
		enterName( "Ana" );
		assertEquals( 300, GameMenu.bestScore );
	}

	@Test
	public void lossOpensNameEntryAndAHigherScoreBecomesTheRecord() throws Exception
	{
		onGame( () -> GameMenu.bestScore = 100 );
		// Sowing leaves 15 against 20, a loss, which still adds 15 times ten to the score.
		endStage( newGame( 0 ), 14, 0, 20 );
		press( FIVE );
		assertEquals( "the loss adds the score", 150, GameMenu.currentScore );
		enterName( "Bo" );
		assertEquals( "Bo", GameMenu.bestPlayer );
		assertEquals( "Bo", ResourceStore.loadString( "mejorJugador" ) );
		assertEquals( 150, ResourceStore.loadInt( "mejorPuntaje" ) );
	}

	@Test
	public void recordIsReplacedOnlyByAStrictlyHigherScore() throws Exception
	{
		ResourceStore.deleteStore( "mejorJugador" );
		onGame( () -> {
			GameMenu.bestPlayer = "Hazuki";
			// An equal score must not replace the record, so nothing is saved under mejorJugador.
			GameMenu.currentScore = GameMenu.bestScore;
			Bantumi.finishGame( "Cy" );
		} );
		assertEquals( "Hazuki", GameMenu.bestPlayer );
		assertNull( ResourceStore.loadString( "mejorJugador" ) );
		onGame( () -> {
			GameMenu.currentScore = GameMenu.bestScore + 1;
			Bantumi.finishGame( "Cy" );
		} );
		assertEquals( "Cy", GameMenu.bestPlayer );
		assertEquals( "Cy", ResourceStore.loadString( "mejorJugador" ) );
	}
}
