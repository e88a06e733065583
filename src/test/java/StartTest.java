/*
 * A fresh start shows view.lang, sz-body-w equals the canvas width less 8, and adson is "true".
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import framework.core.app.view.GameBase;

public class StartTest {

	@Test
	public void startShowsTheLanguageScreenOverTheSplashWithSizesFromTheScreen() throws Exception {
		Phone.start(true);
		assertEquals(Phone.id("view.lang"), Phone.screen());
		assertEquals(Phone.current().getWidth() - 8, GameBase.getId("sz-body-w", 0));
		assertEquals("true", GameBase.strValue("adson"));
	}
}
