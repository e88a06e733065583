/*
 * Stand-in for the ad network, which can't be had here: no ad is ever loaded, and on the ad
 * screen it hands on at the first tick by sending a command, so that the command held back for
 * the ad runs.
 */
package framework.core.app.view;

import javax.microedition.lcdui.Graphics;

import framework.layout.screen.ScreenLayout;

public final class AdView implements ViewComponent {

	public static boolean isLoaded() {
		return false;
	}

	public void update() {
		GameBase.instance.onCommand(GameBase.NONE, GameBase.getId("sys.view", GameBase.NONE));
	}

	public void init(int layoutX, int layoutY, ScreenLayout layout, boolean secondTime) {
	}

	public void setBounds(int x, int y, int width, int height) {
	}

	public void moveBy(int x, int y) {
	}

	public void paint(Graphics g) {
	}

	public void onPointerPressed(int keyCode, int gameAction) {
	}

	public void onPointerReleased(int keyCode, int gameAction) {
	}

	public void setActive(boolean active) {
	}
}
