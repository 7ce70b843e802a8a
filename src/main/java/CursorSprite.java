/**
 * Puts its frame at 64, 114; each update paints a white square, then draws the frame.
 */
public class CursorSprite extends Sprite {
	public CursorSprite(final int frame) {
		this.frame = frame;
		x = 64;
		y = 114;
	}

	public void update() {
		ScreenBuffer.getGraphics().setColor(0xFFFFFF);
		ScreenBuffer.getGraphics().fillRect(120,120,10,10);
		
		draw();
	}
}
