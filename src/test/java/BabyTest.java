/*
 * Checks the babies the result screen makes, read back from record 1 of the baby_cache store: the
 * name comes from the list for the baby's sex, and the parents' eye and skin values decide the eye
 * type and skin tone. make persists both parents' values, asks for a new baby with DOWN, FIRE and
 * rereads the cache; loops of 15 repeat the random outcomes.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

import framework.core.app.view.GameBase;

public class BabyTest {

	/** A baby as BabyDresser writes it to baby_cache. */
	static final class Baby {
		int skinTone, eyeType, earType;
		boolean isBoy;
		String name;
	}

	static Baby cached() throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(GameBase.readRecord("baby_cache", 1)));
		Baby baby = new Baby();
		// The layout must match the writer's: 15 ints, skin tone, an unread int, eye and ear type,
		// 2 ints, the sex flag and the UTF name.
		in.skipBytes(15 * 4);
		baby.skinTone = in.readInt();
		in.readInt();
		baby.eyeType = in.readInt();
		baby.earType = in.readInt();
		in.skipBytes(2 * 4);
		baby.isBoy = in.readBoolean();
		baby.name = in.readUTF();
		return baby;
	}

	/** Sets both parents' eye and skin and makes a new baby with the result screen's item. */
	static Baby make(int eyeA, int eyeB, int skinA, int skinB) throws Exception {
		GameBase.setting("profile.a.eye", "" + eyeA, true);
		GameBase.setting("profile.b.eye", "" + eyeB, true);
		GameBase.setting("profile.a.skin", "" + skinA, true);
		GameBase.setting("profile.b.skin", "" + skinB, true);
		Phone.press(DOWN, FIRE);
		Phone.waitForScreen("view.result");
		return cached();
	}

	@Before
	public void toResult() throws Exception {
		Phone.start(true);
		Phone.press(FIRE);
		Phone.toResult();
	}

	@Test
	public void resultScreenMakesANamedBabyFromBothProfiles() throws Exception {
		Baby baby = cached();
		GameBase.loadProperties(baby.isBoy ? "/strings_names_male.prop" : "/strings_names_female.prop");
		boolean listed = false;
		// The list is n.1 to n.<name.count>; a missing count gives 0 and the assertion fails.
		for (int i = 1; i <= GameBase.getId("name.count", 0); i++) {
			listed |= baby.name.equals(GameBase.strValue("n." + i));
		}
		assertTrue(baby.name, listed);
		assertEquals(1, baby.skinTone);
	}

	@Test
	public void eyeRulesOfBothParentsWin() throws Exception {
		for (int i = 0; i < 15; i++) {
			// Eyes 4 and 4 always give type 1, and eyes 2 and 2 give type 3, whatever the skin.
			assertEquals(1, make(4, 4, 4, 4).eyeType);
			assertEquals(3, make(2, 2, 4, 4).eyeType);
		}
	}

	@Test
	public void skinSumGivesThreeTonesAndBoysNeverGetEars3Or4() throws Exception {
		int boys = 0;
		for (int i = 0; i < 15; i++) {
			// Skins 1 and 1 give tone 1, 2 and 3 give tone 2, and 3 and 4 give tone 3.
			assertEquals(1, make(1, 1, 1, 1).skinTone);
			assertEquals(2, make(1, 1, 2, 3).skinTone);
			Baby baby = make(1, 1, 3, 4);
			assertEquals(3, baby.skinTone);
			if (baby.isBoy) {
				boys++;
				assertTrue(baby.earType != 3 && baby.earType != 4);
			}
		}
		// At least one boy among 15 babies, so the ear rule was checked.
		assertTrue(boys > 0);
	}
}
