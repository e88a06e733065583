/*
 * Plays the game to check that leaving the splash or the favourite-saved screen passes through
 * view.ad on the way to the main menu, and that a chosen language switches the strings and is
 * restored on restart.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import framework.core.app.view.GameBase;

public class AdAndLanguageTest {

	@Before
	public void freshStart() throws Exception {
		Phone.start(true);
	}

	@Test
	public void leavingTheSplashOrTheSavedScreenPassesTheAd() throws Exception {
		// The first FIRE takes the first language and the second leaves the splash.
		Phone.press(FIRE, FIRE);
		assertEquals(Phone.id("view.ad"), Phone.screen());
		Phone.waitForScreen("view.menu");

		Phone.press(FIRE, DOWN, DOWN, DOWN, DOWN, FIRE, DOWN, DOWN, DOWN, DOWN, FIRE, FIRE);
		assertEquals(Phone.id("view.favorite-saved"), Phone.screen());
		Phone.press(FIRE);
		assertEquals(Phone.id("view.ad"), Phone.screen());
		Phone.waitForScreen("view.menu");
	}

	@Test
	public void chosenLanguageIsUsedAndNotAskedAgain() throws Exception {
		assertEquals("Start", GameBase.strValue("t.start"));
		Phone.press(DOWN, FIRE);
		assertEquals(Phone.id("view.splash-free"), Phone.screen());
		assertEquals("スタート", GameBase.strValue("t.start"));

		// false keeps the record stores, so the saved language shows the splash at once.
		Phone.start(false);
		assertEquals(Phone.id("view.splash-free"), Phone.screen());
		assertEquals("スタート", GameBase.strValue("t.start"));
	}
}
