package framework.layout.screen;

import java.util.Hashtable;

/**
 * One part's layout, read from a screen's data: its type, its bounds and its name=value
 * attributes.
 */
public final class ScreenLayout {

	public final String type;
	public final int x, y, width, height;
	public final Hashtable attributes = new Hashtable();

	public ScreenLayout(String type, int x, int y, int width, int height) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
