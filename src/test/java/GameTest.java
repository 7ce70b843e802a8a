/*
 * Starts stages and plays moves by setting GameBoard fields on the event thread, through onGame,
 * sow and cpuTurn, then checks the pits array. That array holds the human pits at 0 to 5, the
 * human store at 6, the CPU pits at 7 to 12 and the CPU store at 13. All tests share one running
 * MIDlet, so the @After step unblocks input and resets the game between them.
 */
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Starting stages and playing them; each test ends on the main menu. */
public class GameTest extends MidletHarness
{
	@After
	public void backToTheMainMenu() throws Exception
	{
		// Runs even when a test fails mid-stage, so the next test still starts from the main menu.
		onGame( () -> { GameBoard.setInputBlocked( false ); GameMenu.resetGame(); } );
		await( "the main menu", () -> mainMenu() );
	}

	@Test
	public void newGameStartsStageOneInTheChosenModeAndSavesTheChoices() throws Exception
	{
		GameBoard b = newGame( 1 );
		assertEquals( 1, b.stage );
		assertEquals( "Expert Nexo", 1, b.winRule );
		assertEquals( menu( "difficulty" ), b.difficulty );
		assertArrayEquals( pits( 3,3,3,3,3,3, 0, 3,3,3,3,3,3, 0 ), b.pits );
		assertEquals( 1, ResourceStore.loadInt( "modojuego" ) );
		assertEquals( b.difficulty, ResourceStore.loadInt( "dificultad" ) );
		assertEquals( GameMenu.soundOn, ResourceStore.loadInt( "sonido" ) );
		assertEquals( 1, ResourceStore.loadInt( "etapa" ) );
	}

	@Test
	public void continueStartsTheSavedStageWithTheSavedModeAndDifficulty() throws Exception
	{
		ResourceStore.saveInt( "etapa", 3 );
		ResourceStore.saveInt( "modojuego", 1 );
		ResourceStore.saveInt( "dificultad", 2 );
		ResourceStore.saveInt( "sonido", 0 );
		press( RIGHT, FIVE );
		await( "stage 3", () -> board() != null && board().stage == 3 );
		GameBoard b = board();
		assertEquals( 1, b.winRule );
		assertEquals( 2, b.difficulty );
		// Stage 3 deals 4 seeds per pit, against the 3 of stage 1.
		assertEquals( 4, b.pits[0] );
		assertEquals( 0, GameMenu.soundOn );

		// Out-of-range or absent values fall back to stage 1, Clasico and Normal.
		backToTheMainMenu();
		ResourceStore.saveInt( "etapa", 9 );
		ResourceStore.saveInt( "modojuego", 7 );
		ResourceStore.deleteStore( "dificultad" );
		press( RIGHT, FIVE );
		await( "stage 1", () -> board() != null && board().stage == 1 );
		assertEquals( 0, board().winRule );
		assertEquals( 1, board().difficulty );
	}

	@Test
	public void stageIntroEndsByItselfOrWithTheLeftSoftKey() throws Exception
	{
		press( FIVE, FIVE );
		await( "the intro to end by itself", () -> board() != null && !board().intro );
		GameBoard b = board();
		// Pushing ticks far back keeps the intro from ending by itself, so only the soft key can
		// clear it.
		onGame( () -> { b.intro = true; b.ticks = -1000; } );
		press( SOFT_LEFT );
		assertFalse( b.intro );
	}

	@Test
	public void handMovesOverTheHumanPitsAndSowingSkipsTheCpuStore() throws Exception
	{
		GameBoard b = newGame( 0 );
		press( LEFT );
		assertEquals( 1, b.cursor );
		// The second FOUR leaves the cursor at 0, so it stops at the end of the row.
		press( FOUR, FOUR );
		assertEquals( 0, b.cursor );
		press( RIGHT, SIX, SIX, SIX, SIX, SIX );
		assertEquals( 5, b.cursor );

		// Nine seeds from pit 5 go one to the store at 6 and one to each CPU pit from 7 to 12. The
		// CPU store at 13 is skipped, and the last two land in pits 0 and 1.
		sow( b, pits( 2,2,0,0,0,9, 0, 1,1,1,1,1,1, 0 ), 5 );
		await( "the CPU's turn", () -> !b.playerTurn );
		assertArrayEquals( pits( 3,3,0,0,0,0, 1, 2,2,2,2,2,2, 0 ), b.pits );
	}

	@Test
	public void lastSeedInTheOwnStoreGivesAnotherTurn() throws Exception
	{
		GameBoard b = newGame( 0 );
		// Pit 2's four seeds go to 3, 4, 5 and the store at 6, so the turn stays with the human.
		sow( b, pits( 3,3,4,3,3,3, 0, 3,3,3,3,3,3, 0 ), 2 );
		await( "the sowing to end", () -> !b.sowing );
		assertTrue( b.playerTurn );
		assertEquals( 2, b.cursor );
		assertArrayEquals( pits( 3,3,0,4,4,4, 1, 3,3,3,3,3,3, 0 ), b.pits );
	}

	@Test
	public void lastSeedInAnOwnEmptyPitCapturesItAndTheOppositePitButNotOnTheCpuRow() throws Exception
	{
		GameBoard b = newGame( 0 );
		// Pit 0's one seed lands in the empty pit 1, whose opposite is pit 11 (12 minus 1); its 5
		// seeds plus the sown one make 6 in the store.
		sow( b, pits( 1,0,3,3,3,3, 0, 3,3,3,3,5,3, 0 ), 0 );
		await( "the CPU's turn", () -> !b.playerTurn );
		assertArrayEquals( pits( 0,0,3,3,3,3, 6, 3,3,3,3,0,3, 0 ), b.pits );

		// Pit 5's two seeds reach the store and the empty CPU pit 7, where no capture happens.
		sow( b, pits( 3,3,3,3,3,2, 0, 0,3,3,3,3,3, 0 ), 5 );
		await( "the CPU's turn", () -> !b.playerTurn );
		assertArrayEquals( pits( 3,3,3,3,3,0, 1, 1,3,3,3,3,3, 0 ), b.pits );
	}

	/** Gives the CPU its turn on the board. */
	private void cpuTurn( GameBoard b, int difficulty, int[] pits ) throws Exception
	{
		onGame( () -> {
			b.pits = pits;
			b.difficulty = difficulty;
			b.playerTurn = false;
			b.cpuEndTurn = true;
			b.turnCounter = 0;
		} );
	}

	/** Gives the CPU its turn on the board, and waits until the human's turn comes back. */
	private void cpuPlays( GameBoard b, int difficulty, int[] pits ) throws Exception
	{
		cpuTurn( b, difficulty, pits );
		await( "the human's turn", () -> b.playerTurn );
	}

	@Test
	public void cpuChoosesItsMoveByDifficulty() throws Exception
	{
		GameBoard b = newGame( 0 );
		// Easy: one seed next to an empty pit (8 into 9), capturing pit 3.
		cpuPlays( b, 0, pits( 3,3,3,4,3,3, 0, 3,1,0,2,5,2, 0 ) );
		assertArrayEquals( pits( 3,3,3,0,3,3, 0, 3,0,0,2,5,2, 5 ), b.pits );
		// Normal: a move ending in an empty own pit (8 into 10), capturing pit 2.
		cpuPlays( b, 1, pits( 3,3,5,3,3,3, 0, 2,2,3,0,4,2, 0 ) );
		assertArrayEquals( pits( 3,3,0,3,3,3, 0, 2,0,4,0,4,2, 6 ), b.pits );
		// Hard: of the captures 8 into 10 (7 seeds) and 9 into 11 (3 seeds), the larger.
		cpuPlays( b, 2, pits( 1,3,7,1,1,1, 0, 1,2,2,0,0,5, 0 ) );
		// Pit 8 ends in 10, opposite pit 2 with 7 seeds, for 8 in all; pit 9 would end in 11,
		// opposite pit 1 with 3, for only 4.
		assertArrayEquals( pits( 1,3,0,1,1,1, 0, 1,0,3,0,0,5, 8 ), b.pits );
		// Any difficulty: a move ending in its store comes first and gives another turn.
		cpuTurn( b, 0, pits( 3,3,3,3,3,3, 0, 1,2,1,3,1,2, 0 ) );
		// Pit 10's three seeds end in the store at 13, and the CPU keeps the turn.
		await( "another CPU turn", () -> b.pits[13] == 1 && b.cpuEndTurn && !b.playerTurn );
		assertEquals( 0, b.pits[10] );
		// With one pit left (12), the random fallback takes it; 9 seeds go round past the human
		// store and end in the empty pit 8, capturing pit 4.
		cpuPlays( b, 1, pits( 3,3,3,3,3,3, 0, 0,0,0,0,0,9, 0 ) );
		// The nine seeds fall in 13, 0 to 5, 7 and 8, skipping 6. Pit 8's opposite, pit 4, then
		// holds 4, so 5 seeds join the 1 already in 13.
		assertArrayEquals( pits( 4,4,4,4,0,4, 0, 1,0,0,0,0,0, 6 ), b.pits );
	}

	@Test
	public void randomRangeStartsAtItsMinimum()
	{
		boolean[] seen = new boolean[10];
		for( int i = 0; i < 500; i++ )
		{
			// The upper bound is excluded, so values run from 1 to 9. Over 500 draws both ends are
			// expected to appear, and seen is indexed by the value itself.
			int value = RandomUtil.nextInRange( 1, 10 );
			assertTrue( "1..9: " + value, value >= 1 && value <= 9 );
			seen[value] = true;
		}
		assertTrue( seen[1] && seen[9] );
	}

	@Test
	public void winGoesToTheNextStageWithTheScoreAndTieReplaysIt() throws Exception
	{
		GameBoard b = newGame( 0 );
		// The human gets 20 plus 1 against the CPU's 10 plus its 5 seeds left on the row; result 0
		// is a win, 1 a loss and 2 a tie.
		assertEquals( "win", 0, endStage( b, 20, 5, 10 ) );
		assertArrayEquals( pits( 0,0,0,0,0,0, 21, 0,0,0,0,0,0, 15 ), b.pits );
		press( FIVE );
		await( "stage 2", () -> board() != null && board().stage == 2 && board().ticks >= 10 );
		assertEquals( 210, GameMenu.currentScore );
		assertEquals( 2, ResourceStore.loadInt( "etapa" ) );

		GameBoard second = board();
		assertEquals( "tie", 2, endStage( second, 9, 0, 10 ) );
		press( FIVE );
		// The replay is stage 2 again, so only a new board object shows it has started.
		await( "stage 2 again", () -> board() != null && board() != second );
		assertEquals( 2, board().stage );
		assertEquals( 210, GameMenu.currentScore );
	}

	@Test
	public void resultsFollowTheModeRule() throws Exception
	{
		GameBoard b = newGame( 0 );
		// The sown seed adds one to the human store, so 11 against 10 wins and 9 against 10 loses.
		assertEquals( "Clasico, more seeds", 0, endStage( b, 10, 0, 10 ) );
		assertEquals( "Clasico, fewer seeds", 1, endStage( b, 8, 0, 10 ) );
		// In Expert the lead must reach minToWin: 13 against 10 leads by 3 and loses, while 14
		// against 10 leads by 4 and wins.
		onGame( () -> { b.winRule = 1; b.minToWin = 4; } );
		assertEquals( "Expert, lead under the minimum", 1, endStage( b, 12, 0, 10 ) );
		assertEquals( "Expert, lead of the minimum", 0, endStage( b, 13, 0, 10 ) );
		assertEquals( "Expert, behind", 1, endStage( b, 5, 0, 10 ) );
	}

	@Test
	public void inGameMenuResumesTogglesSoundAndGoesBackToTheMenu() throws Exception
	{
		newGame( 0 );
		int sound = GameMenu.soundOn;
		press( SOFT_RIGHT );
		assertTrue( (Boolean) field( OptionsMenu.class, null, "active" ) );
		// Opening the in-game menu blocks board input, and FIVE on its first entry resumes play
		// and lifts the block.
		assertTrue( (Boolean) field( GameBoard.class, null, "inputBlocked" ) );
		press( FIVE );
		assertFalse( (Boolean) field( OptionsMenu.class, null, "active" ) );
		assertFalse( (Boolean) field( GameBoard.class, null, "inputBlocked" ) );
		assertEquals( sound, ResourceStore.loadInt( "sonido" ) );

		press( SOFT_RIGHT, DOWN, FIVE );
		assertEquals( 1 - sound, GameMenu.soundOn );
		assertTrue( (Boolean) field( OptionsMenu.class, null, "active" ) );
		// From the sound entry, two UPs wrap to the last entry and three DOWNs reach the third,
		// which returns to the main menu; the toggled sound is saved by then.
		press( UP, UP, DOWN, DOWN, DOWN, FIVE );
		assertTrue( mainMenu() );
		assertEquals( 1 - sound, ResourceStore.loadInt( "sonido" ) );
	}
}
