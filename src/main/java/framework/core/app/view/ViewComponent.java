package framework.core.app.view;

import javax.microedition.lcdui.Graphics;

import framework.layout.screen.ScreenLayout;

/**
 * One part of a screen's item. The framework calls setBounds, then init; then update on every
 * tick, paint, and the keys as onPointerPressed(keyCode, gameAction) / onPointerReleased.
 */
public interface ViewComponent {

	void init(int layoutX, int layoutY, ScreenLayout layout, boolean secondTime);

	void setBounds(int x, int y, int width, int height);

	void moveBy(int x, int y);

	void paint(Graphics g);

	void onPointerPressed(int keyCode, int gameAction);

	void onPointerReleased(int keyCode, int gameAction);

	void setActive(boolean active);

	void update();
}
