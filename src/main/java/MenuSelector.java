/*
 * Shows a four-image option picker for one group, named by the layout's "group" attribute, and
 * publishes the current choice, 1-based, to the setting "input.<group>". It reacts to keys and
 * shows its arrows only while the global "sys.menu.hover" id equals the id it read from
 * "sys.list.init" during init. init loads the images and resets the choice to the first option,
 * paint draws the header, the current option and the arrows, and update animates the arrow
 * spacing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import framework.core.app.view.GameBase;
import framework.core.app.view.ViewComponent;
import framework.layout.screen.ScreenLayout;

public final class MenuSelector implements ViewComponent {
	
	private int x;
	private int y;
	private int width;
	
	private int selectedIndex;
	private int hoverIdx;
	private String groupName;
	
	private Image[] frames;
	private Image menuImage;
	private Image menuBottomImage;
	
	private Image selectLeftImage;
	private Image selectRightImage;
	
	
	private int arrowOffset;
	private boolean arrowMovingOut;
	

	public final void init(int layoutX, int layoutY, ScreenLayout screenLayout, boolean secondTime) {
		// Read once at init, so the value of sys.list.init at that moment identifies this selector
		// for hover checks.
		hoverIdx = GameBase.getId("sys.list.init", 0);
		groupName = GameBase.getAttribute(screenLayout, "group");
		
		
		frames = new Image[4];
		frames[0] = GameBase.loadImage("/" + groupName + "_1.png", false);
		frames[1] = GameBase.loadImage("/" + groupName + "_2.png", false);
		frames[2] = GameBase.loadImage("/" + groupName + "_3.png", false);
		frames[3] = GameBase.loadImage("/" + groupName + "_4.png", false);

		menuImage = GameBase.loadImage("/menu_" + groupName + ".png", false);
		menuBottomImage = GameBase.loadImage("/menu_bottom.png", false);
		
		selectLeftImage  = GameBase.loadImage("/select_left.png", false);
		selectRightImage = GameBase.loadImage("/select_right.png", false);
		
		selectedIndex = 0;
		// Stored 1-based: index 0 is written as "1".
		GameBase.setting("input." + groupName, "" + (selectedIndex + 1), true);
	}
	
	
	
	
	/**
	 * Height is ignored; the layout depends only on x, y, width and image sizes.
	 */
	public final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
	}
	

	public final void moveBy(int x, int y) {
		this.x += x;
		this.y += y;
	}
	
	
	public final void paint(Graphics g) {
		g.drawImage(menuImage, x, y, Graphics.LEFT | Graphics.TOP);
		g.drawImage(menuBottomImage, x, y + menuImage.getHeight(), Graphics.LEFT | Graphics.TOP);
		
		g.drawImage(frames[selectedIndex], x + (width >> 1), y + menuImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
		int imageWidth = frames[selectedIndex].getWidth();
		boolean hover = GameBase.getId("sys.menu.hover", 0) == hoverIdx;
		if (hover) {
			int arrowY = y + menuImage.getHeight();
			// Arrows sit 4 px outside the frame's edges plus arrowOffset: with x 0, width 240 and
			// a frame 100 px wide, the left arrow's right edge is at 66 - arrowOffset and the
			// right arrow's left edge at 174 + arrowOffset.
			int leftX  = (x + (width >> 1)) - (imageWidth >> 1) - 4; // 4 space
			int rightX = (x + (width >> 1)) + (imageWidth >> 1) + 4;
			g.drawImage(selectLeftImage,  leftX - arrowOffset, arrowY, Graphics.RIGHT | Graphics.TOP);
			g.drawImage(selectRightImage, rightX + arrowOffset, arrowY, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	
	public final void onPointerPressed(int keyCode, int gameAction) {
		boolean hover = GameBase.getId("sys.menu.hover", 0) == hoverIdx;
		
		if (hover) {
			// Right or fire steps forward and wraps from 3 to 0; left wraps from 0 to 3. Each step
			// rewrites the input setting.
			if (gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE) {
				selectedIndex ++;
				
				if (selectedIndex >= frames.length) {
					selectedIndex = 0; // reset index
				}
				
				GameBase.setting("input." + groupName, "" + (selectedIndex + 1), true);
			}
			
			if (gameAction == Canvas.LEFT) {
				selectedIndex --;
				
				if (selectedIndex < 0) {
					selectedIndex = frames.length - 1; // wrap to the last one
				}
				
				GameBase.setting("input." + groupName, "" + (selectedIndex + 1), true);
			}
	
		}
	}
	

	public final void onPointerReleased(int keyCode, int gameAction) {
		
	}

	
	public final void setActive(boolean selectable) {
		
	}
	
	
	public final void update() {
		// left and right move in and out
		if (arrowMovingOut) {
			arrowOffset ++;
			if (arrowOffset > 3) {
				arrowMovingOut = false;
			}
		} else {
			arrowOffset --;
			if (arrowOffset <= 0) {
				arrowMovingOut = true;
			}
		}
	}
}
