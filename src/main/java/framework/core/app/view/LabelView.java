package framework.core.app.view;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import framework.layout.screen.ScreenLayout;

/**
 * The framework's own part (sys.label): an image at its top left, from the attribute img (a path,
 * or a setting that holds one), and a text centred in its bounds, from the setting named by the
 * attribute text, in the font named by the attribute font.
 */
final class LabelView implements ViewComponent {

	private int x, y, width, height;
	private String img, text, font;

	public void init(int layoutX, int layoutY, ScreenLayout layout, boolean secondTime) {
		img = GameBase.getAttribute(layout, "img");
		text = GameBase.getAttribute(layout, "text");
		font = GameBase.getAttribute(layout, "font");
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void moveBy(int x, int y) {
		this.x += x;
		this.y += y;
	}

	public void paint(Graphics g) {
		if (img != null) {
			Image image = GameBase.loadImage(img.charAt(0) == '/' ? img : GameBase.strValue(img), true);
			if (image != null) {
				g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
			}
		}
		if (text != null) {
			Font f = GameBase.getFont(font);
			g.setFont(f);
			g.setColor(0);
			g.drawString(GameBase.strValue(text), x + (width >> 1), y + ((height - f.getHeight()) >> 1), Graphics.HCENTER | Graphics.TOP);
		}
	}

	public void onPointerPressed(int keyCode, int gameAction) {
	}

	public void onPointerReleased(int keyCode, int gameAction) {
	}

	public void setActive(boolean active) {
	}

	public void update() {
	}
}
