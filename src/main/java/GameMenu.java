/*
 * Runs the game's front end as one sprite whose update is called each frame: a sliding logo intro,
 * then a menu state machine keyed on screenState, then stage changes once a game is running. The
 * constructor builds the shared images and sounds once. It also reads saved settings and the best
 * score through ResourceStore, and falls back to defaults when a lookup gives -1 or null. Game
 * state is kept in static fields so static calls such as nextStage, reloadStage and
 * recordBestScore can change it from outside. The stage change itself waits for the next update,
 * which calls startStage and then loadScene.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameMenu extends Sprite
{
	/**
	 * Data for the menu music, passed to Sound as a tone sequence.
	 */
	public byte[] startSoundData =
		{
			2, 74, 58, 64, 4, 0, 53, 30, -94, -88, 44, -61, 12, 48, -62, -52, 42, -62, 108, 42, -126, 108, 34, -60, -100,
			66, -120, -95, 38, -112, 89, 6, -112, -94, 40, 34, -110, 112, 43, 2, 100, 0
		};
		
	/**
	 * Index i is the menuIndex value handled by case i of the selection switch on screen 1, so
	 * reordering this array means reordering those cases too.
	 */
	private String[] mainMenuItems = { "Nuevo Juego", "Continuar", "Opciones", "Creditos", "Ayuda", 
					   "Mejor Puntaje", "Salir" };
					   
	/**
	 * Index into difficultyNames, 0 to 2; the options screen cycles it, but it is only saved when
	 * a new game starts.
	 */
	private int difficulty = 1;
	private String[] difficultyNames = { "Facil", "Normal", "Dificil" };
	
	/**
	 * 0 or 1, an index into modeNames; chosen on the game-mode screen and passed to GameBoard.
	 */
	private static int gameMode = 0;
	private String[] modeNames = { "Clasico", "Expert Nexo" };
	
	/**
	 * Used directly as an index into soundNames, so it must only ever hold 0 or 1.
	 */
	public static int soundOn = 1;
	private String[] soundNames = { "No", "Si"  };
	
	/**
	 * Row 0 holds x and row 1 holds y, with one column per option line, so menuIndex picks the
	 * column; with menuIndex 1 the arrow is drawn at (80, 100).
	 */
	private int[][] optionArrowPos = { {80,80}, {80,100} };
	/**
	 * Same layout as optionArrowPos, for the three admin lines at y 80, 94 and 108.
	 */
	private int[][] settingsArrowPos = { {80,80,80}, {80,94,108} };
	
	/**
	 * One cursor shared by every screen. The screens have different item counts (7, 2, 2 or 3), so
	 * each return to screen 1 resets it to 0.
	 */
	private static int menuIndex = 0;
	/**
	 * Current menu screen: 1 main, 2 options, 3 credits, 4 game-mode choice, 5 continue, 6 help, 7
	 * admin settings, 8 best score.
	 */
	private static byte screenState = 1;
	
	private int helpPage = 0;
	
	/**
	 * 0 or 1, shown with the soundNames labels. When it is 1 on leaving the admin screen, the best
	 * score and name go back to their defaults.
	 */
	private int resetFlag = 0;
	
	/**
	 * Stages 1 to 4 are played on a board; stage 5 is the ending scene.
	 */
	private static int stage = 1;
	private byte introCounter = 0;
	/**
	 * Counts updates spent on the ending scene, capped at 20; keys are ignored there until it
	 * reaches 20.
	 */
	private static byte winCounter = 0;
	
	/**
	 * Admin-tuned values passed to GameBoard; the admin screen keeps speed in 1 to 19 and
	 * difference in 1 to 7.
	 */
	private static int speed = 6;
	private static int difference = 2;
	
	public static int currentScore = 0;
	public static int bestScore = 0;
	public static String bestPlayer = null;
	
	/**
	 * inMenu selects the menu branch of update. started makes removeOthers run once each time the
	 * menu is entered. stagePending asks the next update to start the current stage.
	 */
	private static boolean inMenu = true;
	private static boolean started = false;
	private boolean intro = true;
	private static boolean stagePending = false;
	
	/**
	 * Flipped on every update, so the arrows drawn under it appear every other frame.
	 */
	private boolean blinkFlag = true;
	
	//-------------------------------------------------------------------------------------
	private int handImage;
	/**
	 * Frame indices in ResourceStore sheet 0 for images built in the constructor. handImage comes
	 * from loadFrames and is a sheet index instead.
	 */
	private int scoreImage;
	private int optionsImage;
	
	/**
	 * Frame index in sheet 0 of the current background; loadScene frees it before storing the next
	 * one.
	 */
	private static int backgroundImage;
	
	private static Sound music;
	public static Sound clickSound;
	public static Sound okSound;

	//-------------------------------------------------------------------------------------
	public GameMenu()
	{
		// The logo starts above the screen at y -40; update moves it down during the intro.
		frame = ResourceStore.loadImage( "/logo.png" );
		x = 64;
		y = -40;
		
		OffscreenImage img;
		
		// Score panel: a black strip with a dotted white border and the two player labels, stored
		// in sheet 0.
		img= new OffscreenImage( 128, 28 );
		img.getGraphics().setColor( 0 );
		img.getGraphics().fillRect( 0, 0, 128, 28 );
		img.getGraphics().setColor( 0xffffff );
		img.getGraphics().setStrokeStyle( Graphics.DOTTED );
		img.getGraphics().drawRect( 1, 1, 125, 24  );
		img.getGraphics().setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
		img.getGraphics().drawString( "Ply1:", 20, 16, Graphics.BASELINE | Graphics.HCENTER );
		img.getGraphics().drawString( "Cpu:", 80, 16, Graphics.BASELINE | Graphics.HCENTER );
		scoreImage = img.storeImage();
		img = null;
		
		// Pause overlay: an 80-pixel square filled through setArgbColor so its alpha byte applies,
		// with the labels centered at x 40.
		img = new OffscreenImage( 80, 80 );
		img.setArgbColor( 0xcccccccc );
		img.getGraphics().fillRect( 0, 0, 80,80 );
		img.getGraphics().setColor( 0 );
		img.getGraphics().setStrokeStyle( Graphics.DOTTED );
		img.getGraphics().drawRect( 1, 1, 78, 78  );
		img.getGraphics().setColor( 0xffffff );
		img.getGraphics().setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
		img.drawString( 40, 10, "OPCIONES" );
		img.drawString( 40, 30, "Resume" ); 
		img.drawString( 40, 42, "Sonido:" );
		img.drawString( 40, 54, "Menu" );
		img.drawString( 40, 66, "Salir" );
		optionsImage = img.storeImage();
		img = null;
		
		handImage = ResourceStore.loadFrames( "/mano" ); 
				
		// loadInt gives -1 when nothing was saved, and the checks below turn that into a default.
		soundOn = ResourceStore.loadInt( "sonido" );
		speed = ResourceStore.loadInt( "velocidad" );
		difference = ResourceStore.loadInt( "diferencia" );
		if( speed == -1 )
			speed = 6;
		if( difference == -1 )
			difference = 2;
		if( soundOn == -1 )
			soundOn = 1;
		
		// The byte counts passed here set the buffer size for each tone file.
		byte clickData[] = readResource( "click.ott", 11 );
		byte clickOkData[] = readResource( "clickOk.ott", 14 );
		music = new Sound( startSoundData, Sound.FORMAT_TONE );
		clickSound = new Sound( clickData, Sound.FORMAT_TONE );
		okSound = new Sound( clickOkData, Sound.FORMAT_TONE );
	
		// A null name or a score of -1 means no best score has been saved yet.
		bestPlayer = ResourceStore.loadString( "mejorJugador" );
		bestScore = ResourceStore.loadInt( "mejorPuntaje" );
		if( bestPlayer == null )
			bestPlayer = "Hazuki";
		if( bestScore == -1 )
			bestScore = 100;
	}

	//-------------------------------------------------------------------------------------
	public byte[] readResource( String path, int len  )
	{	
		// Loads a classpath resource of a known length into a new array. Any exception is
		// swallowed and data is returned as it stands, so callers never see an error.
		byte[] data = null;
	
		try
		{
			InputStream ins = getClass().getResourceAsStream( "/" + path );
			data = new byte[len];
			ins.read( data, 0, len );
			ins.close();
		}
		catch( Exception e ) {}
		
		return data;	
	}

	//-------------------------------------------------------------------------------------
	public void update()
	{
		// Intro: the logo moves 4 pixels per update from y -40 and reaches 60 after 25 updates.
		// introCounter then runs 31 more updates before the logo frame is freed and the menu scene
		// loads.
		if( intro )
		{
			if( y < 60 )
				y += 4;
			else
			{
				introCounter++;
				
				if( introCounter > 30 )
				{
					intro = false;
					visible = false;
					ResourceStore.removeImage( 0, frame );
					loadScene( 0 );
				}
			}
			draw();
			return;
		}
		
		if( inMenu )
		{
			// On the first menu update after entering the menu, sprites left from the previous
			// state are cleared.
			if( !started )
			{
				started = true;
				removeOthers();
			}
			
			switch( screenState )
			{
				case 1:
					ScreenBuffer.getGraphics().setColor( 0 );
					ScreenBuffer.drawString( 65, 10, "Frijoles" );
					ScreenBuffer.drawString( 40, 122, "Nexo 2004" );
				
					if( blinkFlag )
					{
						blinkFlag = false;
						ScreenBuffer.drawString( 65, 90, "<                              >" );
					}
					else blinkFlag = true;
					
					ScreenBuffer.getGraphics().setColor( 0,0,255 );
					ScreenBuffer.drawStringFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ), 
					65, 90, mainMenuItems[ menuIndex ] );
				
					// Wraps forward: from the last item, (6 + 1) % 7 gives 0.
					if( consumeKey( keyRight, true )|| consumeKey( keyDown, true ) )
						menuIndex = ( menuIndex + 1 ) % mainMenuItems.length;
					
					if( consumeKey( keyLeft, true ) || consumeKey( keyUp, true ) )
					{
						menuIndex--;
						
						if( menuIndex == -1 )
							menuIndex = mainMenuItems.length - 1;
					}
					
					if( consumeKey( keySoftLeft, true ) || consumeKey( keyNum5, true ) )
					{
						// Choosing New Game leaves menuIndex at 0, which is the first mode on
						// screen 4. Continue and Best Score leave it unchanged because those
						// screens never read it.
						switch( menuIndex )
						{
							case 0: 
								screenState = 4; 
								break;
							case 1: 
								screenState = 5;
								break;
							case 2: 
								screenState = 2; 
								menuIndex = 0; 
								break;
							case 3: 
								screenState = 3; 
								menuIndex = 0;
								break;
							case 4: 
								screenState = 6;
								helpPage = 0;
								break;
							case 5:
								screenState = 8;
								break;
							case 6: 
								GameCanvas.exit(); 
								break;
						}
					}	
				break;
				
				//OPTIONS
				case 2:			
					ScreenBuffer.getGraphics().setColor( 0 ); 
					ScreenBuffer.drawString( 65, 10, "Frijoles" );
					ScreenBuffer.drawString( 65, 65, "Opciones" );
					ScreenBuffer.drawString( 30, 80, "Dificultad:" );
					ScreenBuffer.drawString( 24, 100, "Sonido:" );
					
					ScreenBuffer.drawString( 110, 122, "Volver" );
					ScreenBuffer.drawString( 18, 122, "Selec." );
					
					ScreenBuffer.drawString( optionArrowPos[ 0 ][ menuIndex ],
					optionArrowPos[ 1 ][ menuIndex ], "<            >" );
					
					ScreenBuffer.getGraphics().setColor( 0,0,255 );
					ScreenBuffer.drawString( 80, 80, difficultyNames[ difficulty ] );
					ScreenBuffer.drawString( 80, 100, soundNames[ soundOn ] );
					
					if( consumeKey( keyDown, true ) )
						menuIndex = ( menuIndex + 1 ) % 2;
						
					if( consumeKey( keyUp, true ) )
					{
						menuIndex--;
						if( menuIndex == -1 )
							menuIndex = 1;
					}
					
					// The hash key opens the admin screen, which has no main-menu entry.
					if( consumeKey( keyHash, true ) )
						screenState = 7; //administrador
					
					if( consumeKey( keySoftLeft, true ) || consumeKey( keyNum5, true ) )
					{
						if( menuIndex == 0 )
							difficulty = ( difficulty + 1 ) % 3;
						if( menuIndex == 1 )
						{
							if( soundOn == 0 )
								soundOn = 1;
							else soundOn = 0;
						}
					}
					
					
					// Leaving options applies the sound choice at once, restarting the music when
					// sound is on, and saves it.
					if( consumeKey( keySoftRight, true ) )
					{	
						if( soundOn == 0 )
							music.stop();
						else { music.stop(); music.play( 0 ); }
						
						ResourceStore.saveInt( "sonido", soundOn );
						screenState = 1;
						menuIndex = 0;			
					}
				
				break;
				
				//CREDits
				case 3:
					ScreenBuffer.getGraphics().setColor( 0 ); 
					ScreenBuffer.drawString( 65, 10, "Frijoles" );
					ScreenBuffer.drawString( 65, 65, "Nexo 2004" ); 
					ScreenBuffer.drawString( 65, 78, "Codigo:" ); 
					ScreenBuffer.drawString( 65, 100, "Graficos:" );
					ScreenBuffer.drawString( 65, 122, "juegos.example" );
					
					ScreenBuffer.getGraphics().setColor( 0x666666 );
					ScreenBuffer.drawString( 65, 88, "Pablo Rojas M." );
					ScreenBuffer.drawString( 65, 110, "Pablo Rojas M." );
					
					if( consumeKey( keySoftRight, true ) || consumeKey( keySoftLeft, true )  || consumeKey( keyNum5, true ) )
					{
						screenState = 1;
						menuIndex = 0;	
					}
				
				break;
				
				//START NEW GAME
				case 4:
					ScreenBuffer.getGraphics().setColor( 0 );
					ScreenBuffer.drawString( 65, 10, "Frijoles" );
					ScreenBuffer.drawString( 40, 122, "Nexo 2004" ); 
					ScreenBuffer.drawString( 110, 122, "Volver" );
					
					if( blinkFlag )
					{
						blinkFlag = false;
						ScreenBuffer.drawString( 65, 90, "<                            >" );
					}
					else blinkFlag = true;
					
					ScreenBuffer.getGraphics().setColor( 0,0,255 );
					ScreenBuffer.drawStringFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ), 
					65, 90, modeNames[ menuIndex ] );
					
					if( consumeKey( keyRight, true )|| consumeKey( keyDown, true ) )
						menuIndex = ( menuIndex + 1 ) % modeNames.length;
					
					if( consumeKey( keyLeft, true ) || consumeKey( keyUp, true ) )
					{
						menuIndex--;
						
						if( menuIndex == -1 )
							menuIndex = modeNames.length - 1;
					}
					
					if( consumeKey( keySoftRight, true ) )
					{
						screenState = 1;
						menuIndex = 0;	
					}
					
					// Mode, difficulty and sound are saved so Continue can restore them;
					// startStage saves the stage.
					if( consumeKey( keySoftLeft, true ) || consumeKey( keyNum5, true ) )
					{
						gameMode = menuIndex;
						
						inMenu = false;
						started = false;
						stage = 1;
						
						ResourceStore.saveInt( "modojuego", gameMode );
						ResourceStore.saveInt( "dificultad", difficulty );
						ResourceStore.saveInt( "sonido", soundOn );
			
						startStage( stage );
					}
				break;
				
				//CONTINUE
				case 5:
					// This screen lasts a single update. It restores the saved values, maps
					// missing or out-of-range ones to defaults, and leaves the menu. A missing
					// sound setting becomes off here, while the constructor's default is on.
					inMenu = false;
					started = false;
					stage = ResourceStore.loadInt( "etapa" );
					
					// A stored -1 (nothing saved) or any value of 5 and above restarts at stage 1.
					if( stage <= -1 || stage >= 5 )
						stage = 1;
						
					gameMode = ResourceStore.loadInt( "modojuego" );
					
					if( gameMode <= -1 || gameMode >= 2 )
						gameMode = 0;

					difficulty = ResourceStore.loadInt( "dificultad" );
					
					if( difficulty <= -1 || difficulty >= 3 )
						difficulty = 1;
						
					soundOn = ResourceStore.loadInt( "sonido" );
					
					if( soundOn == -1 )
						soundOn = 0;
						
					startStage( stage );
				break;
				
				//HELP
				case 6:
					ScreenBuffer.getGraphics().setColor( 0 );
					ScreenBuffer.drawString( 65, 10, "Frijoles" );
					if( helpPage == 0 )
					{
						ScreenBuffer.drawString( 40, 75, "Controles:" ) ; 
						ScreenBuffer.drawString( 110, 122, "Sig." );
						
						ScreenBuffer.getGraphics().setColor( 0,0,255 );
						ScreenBuffer.drawString( 65, 90, "<- -> : Mover Mano" );
						ScreenBuffer.drawString( 65, 105, "Tecla 5 : Repartir" );
					}
					else
					{
						ScreenBuffer.drawString( 65, 65, "Modo de Juego Nuevo:" );
						ScreenBuffer.drawString( 110, 122, "Volver" );
						ScreenBuffer.getGraphics().setColor( 0,0,255 );
						ScreenBuffer.drawString( 65, 75, "Para poder pasar la" );
						ScreenBuffer.drawString( 65, 85, "etapa hay que ganarle a" );
						ScreenBuffer.drawString( 65, 95, "la cpu con la diferencia" );
						ScreenBuffer.drawString( 65, 105, "minima establecida." );
					}
					
					// On page 0 the key turns to page 1. On page 1 it returns to the main menu,
					// and helpPage is set back to 0 the next time help opens.
					if( consumeKey( keySoftRight, true ) )
					{
						if( helpPage == 1 )
						{
							screenState = 1;
							menuIndex = 0;
						}
					
						helpPage++;
					}
				
				break;
				
				//MODO ADMIN
				case 7:
					ScreenBuffer.getGraphics().setColor( 0 );
					ScreenBuffer.drawString( 65, 10, "Frijoles" );
					ScreenBuffer.drawString( 65, 65, "Administrador Nexo" );  
					ScreenBuffer.drawString( 30, 80, "Velocidad:" );
					ScreenBuffer.drawString( 32, 94, "Diferencia:" );
					ScreenBuffer.drawString( 32, 108, "Resetear:" );
					
					ScreenBuffer.drawString( 110, 122, "Volver" );
					ScreenBuffer.drawString( 18, 122, "Selec." );
					
					ScreenBuffer.drawString( settingsArrowPos[ 0 ][ menuIndex ],
					settingsArrowPos[ 1 ][ menuIndex ], "<         >" );
					
					ScreenBuffer.getGraphics().setColor( 0,0,255 );
					ScreenBuffer.drawString( 80, 80, speed + "" );
					ScreenBuffer.drawString( 80, 94, difference + "" );
					ScreenBuffer.drawString( 80, 108, soundNames[ resetFlag ] );	
					
					if( consumeKey( keyDown, true ) )
						menuIndex = ( menuIndex + 1 ) % 3;
						
					if( consumeKey( keyUp, true ) )
					{
						menuIndex--;
						if( menuIndex == -1 )
							menuIndex = 2;
					}
					
					
					if( consumeKey( keySoftLeft, true ) || consumeKey( keyNum5, true ) )
					{
						// Each press cycles one value. The modulo can reach 0, which the checks
						// below raise to 1, so speed 19 becomes 1 and difference 7 becomes 1.
						if( menuIndex == 0 )
							speed = ( speed + 1 ) % 20;
						else if( menuIndex == 1 )
							difference = ( difference + 1 ) % 8;
						else if( menuIndex == 2 )
						{
							if( resetFlag == 0 )
								resetFlag = 1;
							else resetFlag = 0;
						}
						
						if( difference <= 0 )
							difference = 1;
							
						if( speed <= 0 )
							speed = 1;	
					}
					
					if( consumeKey( keySoftRight, true ) )
					{
						// The reset writes the default best score back to storage; speed and
						// difference are saved after it.
						if( resetFlag == 1 )
						{
							bestPlayer = null;
							bestPlayer = "Hazuki";
							bestScore = 100;
							ResourceStore.saveString( "mejorJugador", bestPlayer  );
							ResourceStore.saveInt( "mejorPuntaje", bestScore );
						}
					
						ResourceStore.saveInt( "diferencia", difference );
						ResourceStore.saveInt( "velocidad", speed );
						
						screenState = 1;
						menuIndex = 0;		
					}
				break;
				
				case 8:
					ScreenBuffer.getGraphics().setColor( 0 );
					ScreenBuffer.drawString( 65, 10, "Frijoles" );
					ScreenBuffer.drawString( 65, 65, "Mejor Puntaje" );  
					ScreenBuffer.drawString( 110, 122, "Volver" );
					
					ScreenBuffer.getGraphics().setColor( 0,0,255 );
					ScreenBuffer.drawStringFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ), 
					40, 90, bestPlayer );
					ScreenBuffer.drawStringFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ), 
					90, 90, bestScore + "" );
					
					if( consumeKey( keySoftRight, true ) )
					{
						screenState = 1;
						menuIndex = 0;	
					}
				break;
			}//end switch
		}
		else
		{
			// On the ending scene, once 20 updates have passed, any of the three keys opens the
			// name form. Its result returns through Bantumi.finishGame and recordBestScore.
			if( stage == 5 )
			{
				if( winCounter < 20 )
					winCounter++;
				
				if( winCounter >= 20 && ( consumeKey( keyNum5, true ) ||
				consumeKey( keySoftLeft, true ) || consumeKey( keySoftRight, true ) ) )
				{
					stage = 1;
					Bantumi.showNameForm();
				}
			}
			
			// Set by nextStage or reloadStage. The scene change happens here because startStage
			// needs this instance.
			if( stagePending )
			{
				stagePending = false;
				startStage( stage );
			}
		}
	}

	//-------------------------------------------------------------------------------------
	public static void recordBestScore( String player )
	{
		// Returns to the main menu first. The score is then kept only if it strictly beats the
		// stored best, so a tie leaves the previous holder.
		resetGame();
		
		if( currentScore > bestScore )
		{
			bestScore = currentScore;
			bestPlayer = player;
			
			ResourceStore.saveString( "mejorJugador", bestPlayer  );
			ResourceStore.saveInt( "mejorPuntaje", bestScore );
		}
	}

	//-------------------------------------------------------------------------------------
	public static void resetGame()
	{
		// Clearing started makes the next menu update run removeOthers. Setting stage to 1 before
		// loadScene makes the menu background load instead of the ending scene.
		started = false;
		inMenu = true;
		
		screenState = 1;
		stage = 1;
		menuIndex = 0;
		
		loadScene( 0 );
	}

	//-------------------------------------------------------------------------------------
	public static void nextStage()
	{
		// Only marks the change; the next update starts the stage. Called after stage 4, it gives
		// stage 5, the ending scene.
		stagePending = true;
		stage += 1;	
	}
	
	//-------------------------------------------------------------------------------------
	public static void reloadStage()
	{
		stagePending = true;
		// Uses the last stage saved by startStage when that stage began.
		stage = ResourceStore.loadInt( "etapa" );
		soundOn = ResourceStore.loadInt( "sonido" );
	}

	//-------------------------------------------------------------------------------------
	private void startStage( int stage )
	{
		// The parameter hides the static stage field. The method clears existing sprites, loads
		// the scene and saves the stage so Continue can resume it.
		removeOthers();
		
		loadScene( stage );	
		ResourceStore.saveInt( "etapa", stage );
		
		// The ending scene gets no board, score panel or options overlay.
		if( stage != 5 )
		{
			new CursorSprite( scoreImage );
			new GameBoard( handImage, stage, gameMode, difficulty, speed, difference );
			new OptionsMenu( optionsImage );
		}
	}
	
	//-------------------------------------------------------------------------------------
	private static void loadScene( int stage )
	{
		// Clears the background selection and frees the previous background slot before a new one
		// is stored.
		ScreenBuffer.resetSheet();
		ResourceStore.removeImage( 0, backgroundImage );
		
		// Music plays only on the menu and ending scenes, and only when sound is on.
		if( stage == 0 || stage == 5 )
		{
			if( GameMenu.soundOn == 1 )
				music.play( 0 );
			else music.stop();
		}
		else music.stop();
		
		// The current stage, not the scene requested, decides on the ending screen
		if( GameMenu.stage != 5 )
			backgroundImage = ResourceStore.loadImage( "/escenarios/" + stage + ".png" );
		else
		{
			// The ending background is a 128 by 128 image drawn here and stored in sheet 0 like a
			// loaded one. winCounter restarts so the 20-update key delay applies.
			OffscreenImage img;
			img = new OffscreenImage( 128, 128 );
			img.getGraphics().setColor( 0xf0, 0xd8, 0xa8 );
			img.getGraphics().fillRect( 0, 0, 128, 128 ); 
			img.getGraphics().setColor( 0 );
			img.getGraphics().fillRect( 0, 10, 128, 50 ); 
			img.getGraphics().setColor( 0xffff00 );
			img.drawStringFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ),65, 25, "FELICITACIONES!" );
			img.drawString( 65, 45, "Has Terminado el juego !" );
			
			img.getGraphics().setColor( 0 );
			img.drawString( 65, 70, "Codigo y Graficos por:" );
			img.drawString( 65, 82, "Pablo Rojas M." );
			img.drawString( 65, 92, "Nexo 2004" );
			img.drawString( 65, 106, "Visita:" );
			img.drawString( 65, 120, "juegos.example" );

			backgroundImage = img.storeImage();
			img = null;
			winCounter = 0;
		}
		
		// Points the screen buffer at the new background and clears the loading flag.
		ScreenBuffer.setSheet( 0, backgroundImage );
		ScreenBuffer.setBusy( false );
	}	
 
}
