/*
 * Checks the favourite slots filled from the result screen. The first save takes slot 3 and leaves
 * slots 1 and 2 empty, a fourth save leads to view.confirm-delete to choose the slot to replace,
 * and a saved baby reloads by name after a restart. shownName reads GameBase's private parts array
 * by reflection and the babyName field of its first part, which must be a BabyDresser.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import framework.core.app.view.GameBase;

public class FavouritesTest {

	@Before
	public void toResult() throws Exception {
		Phone.start(true);
		Phone.press(FIRE);
		Phone.toResult();
	}

	/** Presses Save on the result screen and goes on from the saved screen to the next result screen. */
	static String saveAndMakeAnother() throws Exception {
		String name = BabyTest.cached().name;
		Phone.press(FIRE);
		Phone.waitForScreen("view.favorite-saved");
		Phone.toResult();
		return name;
	}

	/** The name that the result screen shows. */
	static String shownName() throws Exception {
		Field parts = GameBase.class.getDeclaredField("parts");
		parts.setAccessible(true);
		Object dresser = ((Object[]) parts.get(MIDletBridge.getCurrentMIDlet()))[0];
		Field name = BabyDresser.class.getDeclaredField("babyName");
		name.setAccessible(true);
		return (String) name.get(dresser);
	}

	@Test
	public void saveGoesIntoAFreeSlot() throws Exception {
		String name = BabyTest.cached().name;
		Phone.press(FIRE);
		assertEquals(Phone.id("view.favorite-saved"), Phone.screen());
		String titles = "";
		for (int i = 1; i <= 3; i++) {
			// Each slot adds its value, its title and '|'.
			titles += GameBase.strValue("slot." + i) + GameBase.strValue("slot." + i + ".title") + "|";
		}
		assertEquals("||*" + name + "|", titles);
	}

	@Test
	public void fourthSaveAsksWhichSlotToReplace() throws Exception {
		for (int i = 0; i < 3; i++) {
			saveAndMakeAnother();
		}
		String name = BabyTest.cached().name;
		Phone.press(FIRE);
		assertEquals(Phone.id("view.confirm-delete"), Phone.screen());
		// DOWN, FIRE picks the second slot, which delete-slot and slot.2.title then show.
		Phone.press(DOWN, FIRE);
		assertEquals(Phone.id("view.favorite-saved"), Phone.screen());
		assertEquals("2", GameBase.strValue("delete-slot"));
		assertEquals(name, GameBase.strValue("slot.2.title"));
	}

	@Test
	public void favouritesShowTheSavedBabyAfterARestart() throws Exception {
		String name = saveAndMakeAnother();
		Phone.start(false);
		Phone.press(FIRE);
		Phone.waitForScreen("view.menu");
		// DOWN, FIRE opens favourites, and the last FIRE loads its hovered slot.
		Phone.press(DOWN, FIRE, FIRE);
		assertEquals(Phone.id("view.result"), Phone.screen());
		assertEquals(name, shownName());
		// load-slot is cleared once the baby is loaded.
		assertEquals("", GameBase.strValue("load-slot"));
	}
}
