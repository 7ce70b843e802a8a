// Creacion del menu de opciones
public class OptionsMenu extends Sprite {
	/**
	 * Marker position for each of the four entries, with x in row 0 and y in row 1, indexed by
	 * selected.
	 */
	private int[][] cursorPositions = { { 65, 65, 65, 65 },
			{ 40, 52, 64, 76 } };
	/**
	 * Static state shared with activate; selected stays within 0 to 3.
	 */
	private static int selected = 0;
	private static boolean active = false;

	public OptionsMenu(final int initialFrame) {
		frame = initialFrame;
		x = 65;
		y = 50;
	}

	/**
	 * Does nothing until activate is called, which the board does on the soft-right key.
	 */
	public void update() {
		if (active) {
			// Down and up cycle through the four entries, wrapping 3 to 0 and 0 to 3.
			if (consumeKey(keyDown, true)) {
				selected = (selected + 1) % 4;
				if (GameMenu.soundOn == 1) {
					GameMenu.clickSound.play(1);
				}
			}
			if (consumeKey(keyUp, true)) {
				selected--;
				if (selected == -1) {
					selected = 3;
				}
				if (GameMenu.soundOn == 1) {
					GameMenu.clickSound.play(1);
				}
			}
			// Soft-left or 5 applies the entry. Entry 0 saves the sound setting and closes. Entry
			// 1 toggles sound and stays open. Entry 2 saves, closes and resets the game. Entry 3
			// exits. Closing releases the board's input block.
			if ((consumeKey(keySoftLeft, true))
					|| (consumeKey(keyNum5, true))) {
				switch (selected) {
				case 0:
					ResourceStore.saveInt("sonido", GameMenu.soundOn);
					if (GameMenu.soundOn == 1) {
						GameMenu.okSound.play(1);
					}
					active = false;
					GameBoard.setInputBlocked(false);
					break;

				case 1:
					if (GameMenu.soundOn == 1) {
						GameMenu.okSound.play(1);
					}
					// The ok sound plays before the toggle, so switching sound on is silent and
					// switching it off is heard.
					if (GameMenu.soundOn == 0) {
						GameMenu.soundOn = 1;
					} else {
						GameMenu.soundOn = 0;
					}
					break;

				case 2:
					ResourceStore.saveInt("sonido", GameMenu.soundOn);
					if (GameMenu.soundOn == 1) {
						GameMenu.okSound.play(1);
					}
					active = false;
					GameBoard.setInputBlocked(false);
					GameMenu.resetGame();
					break;

				case 3:
					GameCanvas.exit();
					break;
				}
			}
			draw();
			if (GameMenu.soundOn == 0) {
				ScreenBuffer.drawString(96, 52, "no");
			} else {
				ScreenBuffer.drawString(96, 52, "si");
			}
			// setColor ignores the top byte, so the marker is drawn in black.
			ScreenBuffer.getGraphics().setColor(-16777216);
			ScreenBuffer.drawString(cursorPositions[0][selected],
					cursorPositions[1][selected], "<              >");
		}
	}

	/**
	 * Opens the menu with the first entry selected.
	 */
	public static void activate() {
		active = true;
		selected = 0;
	}
}
