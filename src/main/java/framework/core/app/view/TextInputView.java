/*
 * Edits one setting through the phone's text box. init takes its item's index from sys.list.init,
 * which showView sets before each item's parts, and takes the setting names from the attributes
 * key and title; paint shows the current value in a framed box. A FIRE press while the hover is on
 * that item puts a TextBox of up to 32 characters on the display. commandAction stores the text,
 * persisted, on OK and returns the display to the game's canvas on any command.
 */
package framework.core.app.view;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import framework.layout.screen.ScreenLayout;

/**
 * Shows the text of the setting named by the attribute key. FIRE on its item opens the phone's
 * text box, titled by the setting named by the attribute title; OK stores the text, and both OK
 * and Cancel return to the game.
 */
public final class TextInputView implements ViewComponent, CommandListener {

	private int x, y, width, height;
	/**
	 * For a background part this is NONE, which the hover, reset to 0 and kept at 0 or above by
	 * the key handler, doesn't reach, so such a part opens no box.
	 */
	private int item;
	private String key, title;
	/**
	 * commandAction reads the text from this, the box opened by the last FIRE.
	 */
	private TextBox box;

	public void init(int layoutX, int layoutY, ScreenLayout layout, boolean secondTime) {
		item = GameBase.getId("sys.list.init", 0);
		key = GameBase.getAttribute(layout, "key");
		title = GameBase.getAttribute(layout, "title");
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
		g.setColor(0xffffff);
		g.fillRect(x, y, width, height);
		g.setColor(0);
		// One less than the bounds, so the frame's right and bottom lines stay inside them.
		g.drawRect(x, y, width - 1, height - 1);
		g.setFont(GameBase.getFont(null));
		g.drawString(GameBase.strValue(key), x + 2, y + 1, Graphics.LEFT | Graphics.TOP);
	}

	public void onPointerPressed(int keyCode, int gameAction) {
		if (gameAction == Canvas.FIRE && GameBase.getId("sys.menu.hover", 0) == item) {
			box = new TextBox(GameBase.strValue(title), GameBase.strValue(key), 32, TextField.ANY);
			box.addCommand(new Command(GameBase.strValue("t.ok"), Command.OK, 1));
			box.addCommand(new Command(GameBase.strValue("t.cancel"), Command.CANCEL, 1));
			box.setCommandListener(this);
			GameBase.instance.display.setCurrent(box);
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.OK) {
			// Persisted so the text survives a restart; CANCEL leaves the setting unchanged.
			GameBase.setting(key, box.getString(), true);
		}
		GameBase.instance.display.setCurrent(GameBase.instance.canvas);
	}

	public void onPointerReleased(int keyCode, int gameAction) {
	}

	public void setActive(boolean active) {
	}

	public void update() {
	}
}
