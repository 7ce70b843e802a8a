/*
 * Runs one stage of a sowing game between the human and the CPU on fourteen pit counts. Pits 0 to
 * 5 and 7 to 12 are the two rows, and 6 and 13 are their stores. Each update call draws the
 * counts, then shows the stage intro, the result box or one step of the current turn, and last
 * draws this sprite at the cursor pit. handlePlayerTurn and handleCpuTurn advance shared flags
 * (sowing, pickedUp, cpuEndTurn, phase) by one seed or one movement step per call, and each turn
 * ends with checkGameOver. The static inputBlocked flag is shared with OptionsMenu.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The sprite itself marks the cursor pit and is moved toward a store during captures. Frame 1 is
 * used while seeds are carried and frame 2 while the CPU waits.
 */
public class GameBoard extends Sprite {
	/**
	 * The total across all entries only changes while seeds are in hand or being carried to a
	 * store, since every other step moves seeds between entries.
	 */
	public int[] pits = new int[14]; // Numero de semillas por hoyo

	/**
	 * Row 0 holds x and row 1 holds y. The fifteenth column is the spot the sprite sits on while
	 * the CPU waits, reached by setting cursor to 14.
	 */
	public int[][] pitPositions = {
			{ 28, 44, 60, 74, 90, 104, 110, 104, 90, 74, 58, 44, 28, 20, 65 },
			{ 60, 60, 60, 60, 60, 60, 50, 36, 36, 36, 36, 36, 36, 50, 50 } };
	// Ubicacion de los hoyos: 0 al 5 humano, 7 al 12 maquina, 6 y 13 almacenes

	private String[] resultMessages = { "Has Ganado!", "Game Over",
			"Has Empatado!" };
	/**
	 * Indexed by difficulty, so difficulty must be 0 to 2.
	 */
	private String[] difficultyNames = { "Facil", "Normal", "Dificil" };

	/**
	 * Flipped on every update that reads it, so the turn box and the result message each show on
	 * alternate frames.
	 */
	private boolean blinkOn = false; // Control para parpadeo indicador turno.

	// Control de turnos y pasos de la partida.
	public boolean playerTurn = true; // True indica turno humano.
	public boolean sowing = false; // Manos llenas. Evita seleccion en hoyos.
	/**
	 * Also set when the human's turn ends, which starts the CPU's wait before it picks a pit.
	 */
	public boolean cpuEndTurn = false; // Espera de la CPU antes de jugar.
	/**
	 * Capped at 30. The intro ends at 5 and turn handling starts at 10, and both result resets set
	 * it back to 0.
	 */
	public int ticks = 0; // Control de tiempo al inicio del juego.
	/**
	 * Compared with cpuTarget to end the CPU's wait.
	 */
	public int turnCounter = 0; // Ciclos de espera acumulados por la CPU.
	public int handSeeds = 0; // Cantidad de semillas en manos.
	/**
	 * Holds the seeds taken from the opposite pit during phase 2 until the sprite reaches the
	 * store.
	 */
	public int pendingSeeds = 0; // Guarda semillas en variable temporal.
	/**
	 * Ranges over 0 to 14: row and store pits while sowing, 14 while the CPU waits.
	 */
	public int cursor = 2; // Indicador de hoyo seleccionado.
	// Valor 2 es hoyo inicial.
	public int sourcePit = 0; // Guarda la posicion del cursor previa a las
								// manos llenas.
	public int stage = 0; // Etapa de juego para el control de aciertos a
							// ganar.

	// Definido por el usuario.
	public int winRule = 0; // Regla de ganabilidad: 0 = primera en tener mas
							// semillas; 1 = Ventaja de N semillas requerida.
	public int minToWin = 0; // Regla de ganabilidad segun winRule.
	/**
	 * Chooses which capture search handleCpuTurn tries when no CPU pit ends exactly in store 13.
	 */
	public int difficulty = 0; // Dificultad de la CPU para decidir la jugada.
								// 0 = baja; 1 = media; 2 = dificil.
	public int moveStep = 6; // Velocidad del extractor.

	/**
	 * Stays -1 while play goes on. checkGameOver sets it, and the result screen puts it back to -1
	 * after a win or tie.
	 */
	public int result = -1; // Resultado de la partida. 0 = Gana en humano; 1 =
							// Gana en CPU; 2 = Empate
	public boolean pickedUp = false; // Aun no se inicia el extractor.
	/**
	 * Static and set through setInputBlocked, which OptionsMenu calls. While it is true, turn
	 * handling and the options key are ignored.
	 */
	private static boolean inputBlocked = false;
	/**
	 * Phases 1 and 2 also stop update from snapping the sprite back to the cursor pit, so its
	 * animated x and y carry over between frames.
	 */
	public int phase = 0; // 0 = extraccion primaria; 1 = extraccion secundaria;
							// 2 = captura.
	public boolean intro = true; // Bandera para mostrar informacion de etapa.
	/**
	 * Text colour for the twelve row counts, with secondaryColor for the two stores. Both are
	 * white except on stage 1.
	 */
	public int primaryColor;
	public int secondaryColor;

	public boolean cpuPicked = false; // Para seleccionar una sola vez el hoyo
										// en la CPU.
	public boolean randomReady = false; // Tiempo de espera en la CPU entre
										// movimiento de semillas.
	public int cpuTarget = 10; // Define espera aleatoria acumulando ciclos del
								// juego hasta llegar a este numero.

	public GameBoard(final int imageGroupId, final int stage,
			final int winRule, final int difficulty, final int moveStep, final int minToWinUnit) {
		this.imageGroup = imageGroupId;
		this.frame = 0;
		this.stage = stage;
		this.winRule = winRule;
		this.difficulty = difficulty;
		this.moveStep = moveStep;
		// Example: minToWinUnit 2 on stage 3 gives a required lead of 6 seeds.
		this.minToWin = minToWinUnit * this.stage;
		int seedsPerPit = 0;
		this.primaryColor = 0xFFFFFF;
		this.secondaryColor = 0xFFFFFF;

		// Only stages 1 to 4 set a seed count; any other stage leaves every pit at 0.
		switch (this.stage) {
		case 1:
			seedsPerPit = 3;
			primaryColor = 0x000000;
			secondaryColor = 0xFFFFFF;
			// Clearing the score only on stage 1 lets later stages add to it.
			GameMenu.currentScore = 0;
			break;
		case 2:
			seedsPerPit = 3;
			break;
		case 3:
			seedsPerPit = 4;
			break;
		case 4:
			seedsPerPit = 5;
			break;
		}

		// Each row pit gets seedsPerPit and both stores start empty. For example, stage 3 puts 4
		// seeds in each of the twelve pits, 48 in all.
		for (int i = 0; i < 14; i++) {
			if ((i != 6) && (i != 13)) {
				pits[i] = seedsPerPit;
			} else {
				pits[i] = 0;
			}
		}
	}

	/**
	 * Called once per frame. The counts are drawn first, the intro returns before any turn logic,
	 * and the sprite is drawn last.
	 */
	public void update() {
		// The options key is read only outside the intro and while no result is shown. Opening the
		// menu blocks board input until the menu releases it.
		if ((!inputBlocked) && (!intro)) {
			if ((consumeKey(keySoftRight, true))
					&& (this.result == -1)) {
				if (GameMenu.soundOn == 1) {
					GameMenu.okSound.play(1);
				}
				setInputBlocked(true);
				OptionsMenu.activate();
			}
			ScreenBuffer.drawString(122, 122, "p");
		}

		for (int i = 0; i < 14; i++) {
			if ((i != 6) && (i != 13)) {
				ScreenBuffer.getGraphics().setColor(this.primaryColor);
			} else {
				ScreenBuffer.getGraphics().setColor(this.secondaryColor);
			}

			// Row counts are written 10 pixels off their pit: below for the human row and above
			// for the CPU row. Stores keep their own y.
			int textY = pitPositions[1][i];
			if ((i >= 0) && (i <= 5)) {
				textY += 10;
			}
			if ((i >= 7) && (i <= 12)) {
				textY -= 10;
			}
			ScreenBuffer.drawString(pitPositions[0][i], textY, ""
					+ this.pits[i]);
		}

		if (this.ticks < 30) {
			this.ticks += 1;
		}

		// The intro panel covers the board for 5 ticks or until soft-left is pressed. The return
		// skips result and turn handling meanwhile.
		if (this.intro) {
			if (this.ticks >= 5) {
				this.intro = false;
			}

			if (consumeKey(keySoftLeft, true)) {
				this.intro = false;
			}

			ScreenBuffer.getGraphics().setColor(0);
			ScreenBuffer.getGraphics().fillRect(0, 0, 128, 100);

			ScreenBuffer.getGraphics().setColor(255, 255, 0);
			ScreenBuffer.drawStringFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_ITALIC, Font.SIZE_LARGE), 65, 45, "ETAPA "
					+ this.stage);
			ScreenBuffer.drawString(65, 80, "Dificultad : "
					+ this.difficultyNames[this.difficulty]);
			if (winRule == 1) {
				ScreenBuffer.drawString(65, 62, "Minimo para ganar : "
						+ this.minToWin);
			}
			return;
		}

		// The result box is redrawn every frame with the board sprite hidden. The message only
		// shows on frames where blinkOn was true.
		if ((this.result == 0) || (this.result == 1) || (this.result == 2)) {
			ScreenBuffer.getGraphics().setColor(0);
			ScreenBuffer.getGraphics().fillRect(0, 30, 128, 45);
			ScreenBuffer.getGraphics().setColor(255, 255, 0);
			ScreenBuffer.getGraphics().setStrokeStyle(Graphics.DOTTED);
			ScreenBuffer.getGraphics().drawRect(10, 34, 110, 35);
			ScreenBuffer.drawString(65, 63, "Presione 5");
			this.visible = false;

			if (this.blinkOn) {
				this.blinkOn = false;
				ScreenBuffer.drawStringFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD, Font.SIZE_MEDIUM), 65, 50,
						this.resultMessages[this.result]);
			} else {
				this.blinkOn = true;
			}

			// Key 5 leaves the result screen. A win adds ten points per seed in store 6 and goes
			// to the next stage, so 28 seeds give 280. A loss adds the same and opens the name
			// form. A tie reloads the stage with no points.
			switch (this.result) {
			case 0:
				if (consumeKey(keyNum5, true)) {
					ScreenBuffer.setBusy(true);
					GameMenu.currentScore += this.pits[6] * 10;
					resetAfterWin();
				}

				break;
			case 1:
				if (consumeKey(keyNum5, true)) {
					ScreenBuffer.setBusy(true);
					GameMenu.currentScore += this.pits[6] * 10;
					Bantumi.showNameForm();
				}

				break;
			case 2:
				if (consumeKey(keyNum5, true)) {
					ScreenBuffer.setBusy(true);
					resetAfterTie();
				}

				break;
			}
		}

		// The sprite is flipped vertically over the human row and drawn unflipped elsewhere,
		// including the CPU wait spot 14.
		if ((this.cursor < 0) || (this.cursor > 5)) {
			this.transform = 0;
		} else {
			this.transform = 2;
		}

		// Turns only run after 10 ticks, with input free and no result. The box under the active
		// side's label blinks on alternate frames.
		if ((this.ticks >= 10) && (!inputBlocked)
				&& (this.result == -1)) {
			if (this.playerTurn) {
				if (this.blinkOn) {
					this.blinkOn = false;
					ScreenBuffer.getGraphics().setColor(255, 0, 0);
					ScreenBuffer.getGraphics().setStrokeStyle(Graphics.SOLID);
					ScreenBuffer.getGraphics().drawRect(4, 105, 52, 16);
				} else {
					this.blinkOn = true;
				}

				handlePlayerTurn();
			} else {
				if (this.blinkOn) {
					this.blinkOn = false;
					ScreenBuffer.getGraphics().setColor(255, 0, 0);
					ScreenBuffer.getGraphics().setStrokeStyle(Graphics.SOLID);
					ScreenBuffer.getGraphics().drawRect(66, 105, 50, 16);
				} else {
					this.blinkOn = true;
				}

				handleCpuTurn();
			}
		}

		// Outside phase 0, x and y are being animated toward a store, so they are left alone here.
		if (this.phase == 0) {
			this.x = pitPositions[0][this.cursor];
			this.y = pitPositions[1][this.cursor];
		}

		// 16777215 is white; the two store totals are printed along the bottom.
		ScreenBuffer.getGraphics().setColor(16777215);
		ScreenBuffer.drawString(44, 116, "" + this.pits[6]);
		ScreenBuffer.drawString(104, 116, "" + this.pits[13]);
		draw();
	}

	/**
	 * inputBlocked is static and the constructor does not touch it, so it is cleared here along
	 * with the result.
	 */
	private void resetAfterWin() {
		inputBlocked = false;
		this.result = -1;
		this.ticks = 0;
		GameMenu.nextStage();
	}

	private void resetAfterTie() {
		inputBlocked = false;
		this.result = -1;
		this.ticks = 0;
		GameMenu.reloadStage();
	}

	/**
	 * Set to true when the board opens the options menu, and back to false by OptionsMenu when it
	 * closes.
	 */
	public static void setInputBlocked(final boolean blocked) {
		inputBlocked = blocked;
	}

	/**
	 * Runs whenever a turn or extra turn ends. The game ends when either row is fully empty. The
	 * other row's seeds then go to their owner's store before the totals are compared. With
	 * winRule 1 the human needs a lead of at least minToWin, so 26 to 22 with minToWin 6 counts as
	 * a loss.
	 */
	private void checkGameOver() {
		int humanEmpty = 0;
		int cpuEmpty = 0;

		for (int i = 0; i < 6; i++) {
			if (this.pits[i] == 0) {
				humanEmpty++;
			}
		}
		for (int i = 7; i < 13; i++) {
			if (this.pits[i] == 0) {
				cpuEmpty++;
			}
		}
		if ((humanEmpty == 6) || (cpuEmpty == 6)) {
			collectRemaining();
			if (this.pits[6] > this.pits[13]) {
				if (winRule == 0) {
					this.result = 0;
				} else {
					if (this.pits[6] - this.pits[13] >= minToWin) {
						this.result = 0;
					} else {
						this.result = 1;
					}
				}
			} else if (this.pits[6] < this.pits[13]) {
				this.result = 1;
			} else {
				this.result = 2;
			}
		}
	}

	/**
	 * Moves each row's remaining seeds to that side's store: 0 to 5 into 6, and 7 to 12 into 13.
	 */
	private void collectRemaining() {
		for (int i = 0; i < 6; i++) {
			this.pits[6] += this.pits[i];
			this.pits[i] = 0;
		}
		for (int i = 7; i < 13; i++) {
			this.pits[13] += this.pits[i];
			this.pits[i] = 0;
		}
	}

	/**
	 * Works in two modes. Before sowing, it reads the cursor keys and key 5. Once sowing, each
	 * call drops one seed, and after the last seed it handles where that seed fell, one step per
	 * call.
	 */
	private void handlePlayerTurn() {
		int opposite = 0;

		if (!this.sowing) {
			GameCanvas.setFrameDelay(0);
			// While choosing, left stops at pit 0 and right at pit 5, so the cursor stays on the
			// human row. The click still sounds at an edge.
			if ((consumeKey(keyLeft, true))
					|| (consumeKey(keyNum4, true))) {
				if (this.cursor >= 1) {
					this.cursor -= 1;
				}
				if (GameMenu.soundOn == 1) {
					GameMenu.clickSound.play(1);
				}
			}

			if ((consumeKey(keyRight, true))
					|| (consumeKey(keyNum6, true))) {
				if (this.cursor < 5) {
					this.cursor += 1;
				}
				if (GameMenu.soundOn == 1) {
					GameMenu.clickSound.play(1);
				}
			}

			// An empty pit can't be chosen, though the ok sound still plays. Choosing a pit moves
			// all its seeds into handSeeds and keeps the pit in sourcePit.
			if (consumeKey(keyNum5, true)) {
				if (this.pits[this.cursor] != 0) {
					this.handSeeds = this.pits[this.cursor];
					this.pits[this.cursor] = 0;
					this.sourcePit = this.cursor;
					this.sowing = true;
					this.frame = 1;
				}
				if (GameMenu.soundOn == 1) {
					GameMenu.okSound.play(1);
				}
			}
		} else {
			// Example: pit 2 with 4 seeds sows 3, 4, 5 and 6. After 12 the cursor goes straight to
			// 0, so store 13 is skipped.
			if (this.handSeeds != 0) {
				try {
					GameCanvas.setFrameDelay(200);
					this.handSeeds -= 1;
					this.cursor += 1;
					if (this.cursor == 13) {
						this.cursor = 0;
					}
					this.pits[this.cursor] += 1;
				} catch (Exception ex) {
					System.out.println(ex + " handlePlayerTurn()");
				}
			} else if (this.cursor == 6) {
				if (GameMenu.soundOn == 1) {
					GameMenu.clickSound.play(1);
				}
				// The last seed landed in store 6, so the human plays again with the cursor back
				// on the pit first chosen.
				this.playerTurn = true;
				this.sowing = false;
				this.cursor = this.sourcePit;
				this.phase = 0;
				this.frame = 0;
				checkGameOver();
			} else {
				GameCanvas.setFrameDelay(0);
				// A count of 1 means the last seed fell into an empty pit, which starts a capture.
				// Phase 2 is excluded so an opposite pit holding one seed does not turn an ongoing
				// capture back into phase 1.
				if ((this.pits[this.cursor] == 1) && (this.phase != 2)) {
					this.phase = 1;
				}

				// Any other landing ends the turn. The CPU waits first, and cpuPicked is cleared
				// so it picks a pit once the wait is over.
				if (this.phase == 0) {
					this.playerTurn = false;
					this.sowing = false;
					this.cpuEndTurn = true;
					this.cpuPicked = false;
					this.pickedUp = false;
					this.turnCounter = 0;
					this.frame = 0;
					checkGameOver();
				} else if (this.phase == 1) {
					// A last seed alone on the CPU row captures nothing and just ends the turn.
					if ((this.cursor != 0) && (this.cursor != 1)
							&& (this.cursor != 2) && (this.cursor != 3)
							&& (this.cursor != 4) && (this.cursor != 5)) {
						this.playerTurn = false;
						this.sowing = false;
						this.cpuEndTurn = true;
						this.cpuPicked = false;
						this.pickedUp = false;
						this.turnCounter = 0;
						this.phase = 0;
						this.frame = 0;
						checkGameOver();
						return;
					}

					// The seed is lifted once. Later calls only move the sprite, first up to the
					// store's y and then right to its x, by moveStep pixels. Example: from y 60
					// with moveStep 6 it goes 54, then 48, then starts moving in x.
					if (!this.pickedUp) {
						this.pickedUp = true;
						this.playerTurn = true;
						this.pits[this.cursor] = 0;
					}

					if (this.y > pitPositions[1][6]) {
						this.y -= moveStep;
						this.frame = 1;
						draw();
					} else if (this.x < pitPositions[0][6]) {
						this.x += moveStep;
						this.frame = 1;
						draw();
					} else {
						// On arrival the seed joins store 6. If the opposite CPU pit has seeds,
						// the sprite jumps there for phase 2; otherwise the turn ends. A capture
						// at pit 3 looks at pit 9.
						this.pits[6] += 1;
						if (GameMenu.soundOn == 1) {
							GameMenu.clickSound.play(1);
						}

						opposite = oppositePit(this.cursor);
						if (this.pits[opposite] != 0) {
							this.pickedUp = false;
							this.cursor = opposite;
							this.phase = 2;
							this.frame = 0;
							this.x = pitPositions[0][this.cursor];
							this.y = pitPositions[1][this.cursor];
							draw();
						} else {
							this.playerTurn = false;
							this.sowing = false;
							this.cpuEndTurn = true;
							this.cpuPicked = false;
							this.pickedUp = false;
							this.turnCounter = 0;
							this.phase = 0;
							this.frame = 0;
							checkGameOver();
						}
					}
				} else if ((this.phase == 2)
						&& ((this.cursor == 7) || (this.cursor == 8)
								|| (this.cursor == 9) || (this.cursor == 10)
								|| (this.cursor == 11) || (this.cursor == 12))) {
					// The opposite pit's seeds are taken into pendingSeeds once. They are carried
					// down to the store's y and right to its x, then added to store 6, and the
					// turn passes to the CPU.
					if (!this.pickedUp) {
						this.pendingSeeds = this.pits[this.cursor];
						this.pits[this.cursor] = 0;
						this.pickedUp = true;
						this.playerTurn = true;
					}

					if (this.y < pitPositions[1][6]) {
						this.y += moveStep;
						this.frame = 1;
						draw();
					} else if (this.x < pitPositions[0][6]) {
						this.x += moveStep;
						this.frame = 1;
						draw();
					} else {
						this.pits[6] += this.pendingSeeds;
						if (GameMenu.soundOn == 1) {
							GameMenu.clickSound.play(1);
						}

						this.playerTurn = false;
						this.sowing = false;
						this.cpuEndTurn = true;
						this.cpuPicked = false;
						this.pickedUp = false;
						this.turnCounter = 0;
						this.phase = 0;
						this.frame = 0;
						checkGameOver();
					}
				}
			}
		}
	}

	/**
	 * Pairs pit i with 12 minus i across the board, so 3 pairs with 9. The stores 6 and 13, and
	 * any other value, give 0.
	 */
	private int oppositePit(int pit) {
		switch (pit) {
		case 0:
			return 12;
		case 1:
			return 11;
		case 2:
			return 10;
		case 3:
			return 9;
		case 4:
			return 8;
		case 5:
			return 7;
		case 7:
			return 5;
		case 8:
			return 4;
		case 9:
			return 3;
		case 10:
			return 2;
		case 11:
			return 1;
		case 12:
			return 0;
		default:
			return 0;
		}
	}

	/**
	 * Mirrors handlePlayerTurn for the CPU, preceded by a wait. While cpuEndTurn is set, each call
	 * counts one frame and blinks the sprite at spot 14, until turnCounter reaches cpuTarget. Then
	 * one pit is picked, and its sowing and any capture toward store 13 go step by step.
	 */
	private void handleCpuTurn() {
		int opposite = 0;
		// nextInRange(1, 10) gives 1..9; values up to 2 become 10, so the wait is 3-9 or 10
		// frames.
		if (!this.randomReady) {
			this.cpuTarget = RandomUtil.nextInRange(1, 10);
			if (this.cpuTarget <= 2) {
				this.cpuTarget = 10;
			}

			this.randomReady = true;
		}

		// Each call of the wait re-clears the turn flags and toggles visible, which makes the
		// sprite blink.
		if (this.cpuEndTurn) {
			GameCanvas.setFrameDelay(200);
			this.pickedUp = false;
			this.sowing = false;
			this.cpuPicked = false;
			this.turnCounter += 1;
			this.cursor = 14;
			this.frame = 2;
			// Clearing randomReady makes the next call draw a fresh cpuTarget for the following
			// wait.
			if (this.turnCounter == this.cpuTarget) {
				this.randomReady = false;
				this.cpuEndTurn = false;
				this.frame = 0;
			}

			if (this.visible) {
				this.visible = false;
			} else {
				this.visible = true;
			}
		} else {
			GameCanvas.setFrameDelay(0);
			if (!this.sowing) {
				// cpuPicked limits the choice to once per turn. It is cleared when the human's
				// turn ends and during each wait.
				if (!this.cpuPicked) {
					this.cpuPicked = true;
					// Reused by each search. A later search only runs when the earlier ones found
					// nothing, which leaves the array all zeros.
					int[] candidates = new int[6];
					int index = 0;
					int chosenPit = 0;
					int pit = 0;
					int exactCount = 0;
					int candidateCount = 0;

					for (; index < 6; index++) {
						candidates[index] = 0;
					}

					// Hoyos cuya ultima semilla cae en el almacen de la CPU
					for (pit = 7; pit < 13; pit++) {
						if (13 - pit == this.pits[pit]) {
							candidates[exactCount] = pit;
							exactCount++;
						}
					}

					// Real pits are 7 to 12, so a 0 marks the list's end and the loop keeps the
					// last pit listed. If pit 8 holds 5 and pit 11 holds 2, both end in the store
					// and 11 is chosen.
					for (pit = 0; (pit < 6) && (candidates[pit] != 0); pit++) {
						chosenPit = candidates[pit];
					}

					// Difficulty 0 looks for pits 7 to 11 holding one seed with an empty next pit,
					// so that seed lands alone and starts a capture. The last one found is taken.
					if ((this.difficulty == 0) && (chosenPit == 0)) {
						for (pit = 7; pit < 12; pit++) {
							if ((this.pits[pit] == 1)
									&& (this.pits[pit + 1] == 0)) {
								candidates[candidateCount] = pit;
								candidateCount++;
							}
						}

						for (pit = 0; (pit < 6) && (candidates[pit] != 0); pit++) {
							chosenPit = candidates[pit];
						}
					}

					// Difficulty 1 looks for a pit whose seeds end on an empty CPU pit. For
					// example, pit 8 with 3 seeds lands on pit 11 when 11 is empty.
					if ((this.difficulty == 1) && (chosenPit == 0)) {
						for (pit = 7; pit < 12; pit++) {
							if (this.pits[pit] != 0) {
								int landingPit = this.pits[pit] + pit;
								if ((landingPit > 6) && (landingPit < 13)
										&& (this.pits[landingPit] == 0)) {
									candidates[candidateCount] = pit;
									candidateCount++;
								}
							}
						}

						for (pit = 0; (pit < 6) && (candidates[pit] != 0); pit++) {
							chosenPit = candidates[pit];
						}
					}

					// Difficulty 2 also requires the opposite human pit to hold seeds. Because the
					// comparison below is strict, a tie goes to the earlier candidate.
					if ((this.difficulty == 2) && (chosenPit == 0)) {
						for (pit = 7; pit < 12; pit++) {
							if (this.pits[pit] != 0) {
								int landingPit = this.pits[pit] + pit;
								if ((landingPit > 6) && (landingPit < 13)) {
									int landingOpposite = oppositePit(landingPit);
									if ((this.pits[landingPit] == 0)
											&& (this.pits[landingOpposite] != 0)) {
										candidates[candidateCount] = pit;
										candidateCount++;
									}
								}
							}
						}

						// Elige la captura con mas semillas
						int mostSeeds = -1;

						for (pit = 0; (pit < 6) && (candidates[pit] != 0); pit++) {
							opposite = oppositePit(this.pits[candidates[pit]] + candidates[pit]);
							if (this.pits[opposite] > mostSeeds) {
								mostSeeds = this.pits[opposite];
								chosenPit = candidates[pit];
							}
						}
					}

					// Fallback when no rule picked a pit. Direction 0 lists nonempty pits from 12
					// down to 7, so the lowest is kept; direction 1 keeps the highest.
					int direction = RandomUtil.nextInRange(0, 2);
					int count = 0;
					if (chosenPit == 0) {
						if (direction == 0) {
							for (pit = 12; pit > 6; pit--) {
								if (this.pits[pit] != 0) {
									candidates[count] = pit;
									count++;
								}
							}
						} else {
							for (pit = 7; pit < 13; pit++) {
								if (this.pits[pit] != 0) {
									candidates[count] = pit;
									count++;
								}
							}
						}

						for (pit = 0; (pit < 6) && (candidates[pit] != 0); pit++) {
							chosenPit = candidates[pit];
						}
					}

					// With no seeds on the CPU row, nothing is sown and the sprite is hidden.
					if (chosenPit == 0) {
						this.visible = false;
					} else {
						this.cursor = chosenPit;
						if (this.pits[this.cursor] != 0) {
							this.handSeeds = this.pits[this.cursor];
							this.pits[this.cursor] = 0;
							this.sourcePit = this.cursor;
							this.sowing = true;
							this.frame = 1;
						}

						if (GameMenu.soundOn == 1) {
							GameMenu.okSound.play(1);
						}
					}
				}
			} else {
				// Sowing jumps from 6 to 7 to skip the human store and wraps 14 to 0, so store 13
				// is sown. Example: pit 11 with 4 seeds sows 12, 13, 0 and 1.
				this.visible = true;
				if (this.handSeeds != 0) {
					try {
						GameCanvas.setFrameDelay(200);
						this.handSeeds -= 1;
						this.cursor += 1;
						if (this.cursor == 6) {
							this.cursor = 7;
						}

						if (this.cursor == 14) {
							this.cursor = 0;
						}

						this.pits[this.cursor] += 1;
					} catch (Exception ex) {
						System.out.println(ex + " handleCpuTurn()");
					}
				} else if (this.cursor == 13) {
					if (GameMenu.soundOn == 1) {
						GameMenu.clickSound.play(1);
					}
					// The last seed landed in store 13, so the CPU gets another turn, starting
					// with a fresh wait.
					this.playerTurn = false;
					this.cpuEndTurn = true;
					this.turnCounter = 0;
					this.cursor = this.sourcePit;
					this.frame = 0;
					checkGameOver();
				} else {
					// Same capture test as on the human side: a lone seed on an empty pit, unless
					// a capture is already in phase 2.
					if ((this.pits[this.cursor] == 1) && (this.phase != 2)) {
						this.phase = 1;
					}

					// Handing over to the human puts the cursor on pit 2 and clears cpuEndTurn.
					if (this.phase == 0) {
						this.playerTurn = true;
						this.sowing = false;
						this.pickedUp = false;
						this.cpuEndTurn = false;
						this.turnCounter = 0;
						this.cursor = 2;
						this.frame = 0;
						checkGameOver();
					} else if (this.phase == 1) {
						// A last seed alone on the human row ends the CPU turn without a capture.
						if ((this.cursor != 7) && (this.cursor != 8)
								&& (this.cursor != 9) && (this.cursor != 10)
								&& (this.cursor != 11) && (this.cursor != 12)) {
							this.playerTurn = true;
							this.sowing = false;
							this.pickedUp = false;
							this.cpuEndTurn = false;
							this.phase = 0;
							this.turnCounter = 0;
							this.cursor = 2;
							this.frame = 0;
							checkGameOver();
							return;
						}

						// The seed is lifted once. The CPU pits sit at y 36, so the sprite moves
						// down to the store's y 50 and then left to x 20.
						if (!this.pickedUp) {
							this.pickedUp = true;
							this.playerTurn = false;
							this.pits[this.cursor] = 0;
						}

						GameCanvas.setFrameDelay(0);
						if (this.y < pitPositions[1][13]) {
							this.y += moveStep;
							this.frame = 1;
							draw();
						} else if (this.x > pitPositions[0][13]) {
							this.x -= moveStep;
							this.frame = 1;
							draw();
						} else {
							this.pits[13] += 1;
							if (GameMenu.soundOn == 1) {
								GameMenu.clickSound.play(1);
							}

							// Example: a seed landing alone on pit 9 checks pit 3 opposite.
							opposite = oppositePit(this.cursor);
							if (this.pits[opposite] != 0) {
								this.pickedUp = false;
								this.cursor = opposite;
								this.phase = 2;
								this.frame = 0;
								this.x = pitPositions[0][this.cursor];
								this.y = pitPositions[1][this.cursor];
								draw();
							} else {
								this.playerTurn = true;
								this.sowing = false;
								this.pickedUp = false;
								this.cpuEndTurn = false;
								this.phase = 0;
								this.turnCounter = 0;
								this.cursor = 2;
								this.frame = 0;
								checkGameOver();
							}
						}
					} else if ((this.phase == 2)
							&& ((this.cursor == 0) || (this.cursor == 1)
									|| (this.cursor == 2) || (this.cursor == 3)
									|| (this.cursor == 4) || (this.cursor == 5))) {
						// The opposite seeds held in pendingSeeds move up to y 50 and left to x
						// 20, then go into store 13 and the turn passes to the human.
						if (!this.pickedUp) {
							this.pickedUp = true;
							this.pendingSeeds = this.pits[this.cursor];
							this.pits[this.cursor] = 0;
							this.playerTurn = false;
						}
						GameCanvas.setFrameDelay(0);

						if (this.y > pitPositions[1][13]) {
							this.y -= moveStep;
							this.frame = 1;
							draw();
						} else if (this.x > pitPositions[0][13]) {
							this.x -= moveStep;
							this.frame = 1;
							draw();
						} else {
							this.pits[13] += this.pendingSeeds;
							if (GameMenu.soundOn == 1) {
								GameMenu.clickSound.play(1);
							}
							this.playerTurn = true;
							this.sowing = false;
							this.pickedUp = false;
							this.cpuEndTurn = false;
							this.phase = 0;
							this.cursor = 2;
							this.frame = 0;
							checkGameOver();
						}
					}
				}
			}
		}
	}
}
