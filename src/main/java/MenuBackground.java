/*
 * Draws a menu item's background image at its current position and overlays a highlight image when
 * hover is active for this item. Each instance records at init the list id it belongs to and
 * compares it with the current hover id on every paint. Position comes from setBounds and moveBy
 * only; width and height are ignored because the image sets the size. Pointer, focus and update
 * calls do nothing.
 */
import framework.layout.screen.ScreenLayout;
import framework.core.app.view.GameBase;
import framework.core.app.view.ViewComponent;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuBackground implements ViewComponent{
	//x,y
	private int posX, posY;

	private int hoverIdx;

	//イメージ
	private Image img, imgon;
	

	public final void init(int layoutX, int layoutY, ScreenLayout layout, boolean secondTime) {
		//リスト初期化時に行う
		hoverIdx = GameBase.getId("sys.list.init", 0);
		
		img = GameBase.loadImage( "/menu_bg.png", false );
		imgon = GameBase.loadImage( "/menu_bg_on.png", false );
		
	}

	public final void setBounds(int posX, int posY, int width, int height) {
		this.posX = posX;
		this.posY = posY;
	}

	public final void moveBy(int horizontal, int vertical) {
		this.posX += horizontal;
		this.posY += vertical;
	}

	public final void paint(Graphics g) {
		g.drawImage( img, posX, posY, Graphics.TOP | Graphics.LEFT);

		//ホバーされている場合
		boolean hover = false;
		// Only the item whose id matches asks whether hover is active; all others stay plain.
		if( GameBase.getId("sys.menu.hover", 0) == hoverIdx ){
			hover = GameBase.isHoverActive();
		}
		
		if( hover ){
			// Drawn over the base image at the same origin.
			g.drawImage( imgon, posX, posY, Graphics.TOP | Graphics.LEFT );
		}
	}

	public final void onPointerPressed(int keyCode, int gameAction) {
	}

	public final void onPointerReleased(int keyCode, int gameAction) {
	}

	public final void setActive(boolean focused) {
	}
	public final void update() {
	}
	
}
