/*
 * Starts each test on the main menu and checks hover movement and colours, and the parent screens.
 * A name typed with OK is kept and one with CANCEL dropped, and the choices reach profile.a.* or
 * profile.b.* only when the screen is left.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.LEFT;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static javax.microedition.lcdui.Canvas.UP;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;

import org.junit.Before;
import org.junit.Test;

import framework.core.app.view.GameBase;

public class MenusAndProfilesTest {

	@Before
	public void toMainMenu() throws Exception {
		Phone.start(true);
		Phone.press(FIRE, FIRE);
		Phone.waitForScreen("view.menu");
	}

	@Test
	public void hoverMovesAndShowsAndFireRunsTheHoveredItem() throws Exception {
		// 2 pixels inside the first menu item.
		int x = GameBase.getId("sz-menu-x", 0) + 2;
		int y = GameBase.getId("sz-menu-y", 0) + 2;
		// The result 1 is what the clamp in GameBase gives a menu of two items: 0, 1, 1, 0, 1.
		Phone.press(DOWN, DOWN, UP, DOWN);
		assertEquals(1, GameBase.getId("sys.menu.hover", 0));
		// The unhovered first item and the hovered second one, one item height lower, are painted
		// in different colours.
		assertEquals(0xF9D1E6, Phone.pixel(x, y));
		assertEquals(0xE85AA8, Phone.pixel(x, y + GameBase.getId("sz-menu-h", 0)));

		Phone.press(FIRE);
		assertEquals(Phone.id("view.favorites"), Phone.screen());
	}

	@Test
	public void parentAIsTypedChosenAndStoredOnLeaving() throws Exception {
		// The second FIRE opens the text box that type answers.
		Phone.press(FIRE, FIRE);
		Phone.type("Anna", Command.OK);
		Phone.press(FIRE);
		Phone.type("Bob", Command.CANCEL);
		assertEquals("Anna", GameBase.strValue("input1.name"));

		Phone.press(DOWN, RIGHT, RIGHT, DOWN, LEFT, DOWN, DOWN);
		// Still empty while parent A's screen is shown.
		assertEquals("", GameBase.strValue("profile.a.eye"));
		Phone.press(FIRE);
		assertEquals(Phone.id("view.profile.b"), Phone.screen());
		assertEquals("Anna", GameBase.strValue("profile.a.name"));
		assertEquals("3", GameBase.strValue("profile.a.eye"));
		assertEquals("4", GameBase.strValue("profile.a.skin"));
		assertEquals("1", GameBase.strValue("profile.a.hair"));
	}

	@Test
	public void parentBIsStoredUnderItsOwnKeys() throws Exception {
		Phone.press(FIRE, DOWN, RIGHT, DOWN, DOWN, DOWN, FIRE);
		Phone.press(FIRE);
		Phone.type("Ben", Command.OK);
		Phone.press(DOWN, DOWN, DOWN, RIGHT, RIGHT, RIGHT, DOWN, FIRE);
		assertEquals(Phone.id("view.result"), Phone.screen());
		assertEquals("Ben", GameBase.strValue("profile.b.name"));
		assertEquals("1", GameBase.strValue("profile.b.eye"));
		assertEquals("4", GameBase.strValue("profile.b.hair"));
		// Parent A's choices were stored on leaving its screen and stay under profile.a.
		assertEquals("2", GameBase.strValue("profile.a.eye"));
	}
}
