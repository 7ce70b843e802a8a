public class KeyCodes {
	// Estos valores pueden ser cambiados de acuerdo a cada telefono.
	public static int firstHeldKey;
	public static int secondHeldKey;

	// Usadas por los botones del juego
	public final int keyLeft = -3;
	public final int keyRight = -4;
	public final int keyUp = -1;
	public final int keyDown = -2;
	public final int keyNum0 = 48;
	public final int keyNum1 = 49;
	public final int keyNum2 = 50;
	public final int keyNum3 = 51;
	public final int keyNum4 = 52;
	public final int keyNum5 = 53;
	public final int keyNum6 = 54;
	public final int keyNum7 = 55;
	public final int keyNum8 = 56;
	public final int keyNum9 = 57;
	public final int keyStar = 42;
	public final int keyHash = 35;
	public final int keySoftLeft = -6;
	public final int keySoftRight = -7;
	public final int keyBack = -10;

	// Almacena la tecla pulsada y de ser una tecla accionable.
	public static int pendingKey = 0;

	/**
	 * With consume true, succeeds only for the pending key and clears it, so one press triggers one
	 * check; with consume false, pendingKey is untouched. Because pendingKey is static, the first
	 * sprite to check it takes the press.
	 */
	public synchronized boolean consumeKey(int keyCode, boolean consume) {
		boolean valid = false;

		if (consume) {
			if (keyCode == pendingKey) {
				valid = true;
				pendingKey = 0;
			}
		} else {
			valid = isKeyHeld(keyCode);
		}
		return valid;
	}

	public boolean isKeyHeld(int keyCode) {
		if (keyCode == firstHeldKey) {
			return true;
		}
		if (keyCode == secondHeldKey) {
			return true;
		}
		return false;
	}
}
