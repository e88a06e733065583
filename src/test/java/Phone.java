import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import framework.core.app.view.GameBase;

/** Starts the game in MicroEmulator, headless, in this JVM, and plays it with the phone's keys. */
final class Phone {

	static final File HOME = new File("target/phone-home");

	/** Starts the game; fresh clears the record stores first, as on a phone the game never ran on. */
	static void start(boolean fresh) throws Exception {
		System.setProperty("user.home", HOME.getAbsolutePath());
		if (fresh) {
			delete(HOME);
		}
		Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "MIDletEntry"});
		waitFor(() -> GameBase.getId("sys.view", -1) != -1);
	}

	static int id(String name) {
		return GameBase.getId(name, -2);
	}

	static int screen() {
		return GameBase.getId("sys.view", -1);
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** Presses and releases the key of a game action and waits until the game has handled it. */
	static void press(int... actions) throws Exception {
		DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (int action : actions) {
			int key = ((Canvas) current()).getKeyCode(action);
			access.keyPressed(key);
			access.keyReleased(key);
			handled();
		}
	}

	/** Types text into the phone's text box that is shown and answers it with OK or CANCEL. */
	static void type(String text, int commandType) throws Exception {
		waitFor(() -> current() instanceof TextBox);
		TextBox box = (TextBox) current();
		box.setString(text);
		display().callSerially(() -> MIDletBridge.getMIDletAccess().getDisplayAccess()
				.commandAction(new Command("", commandType, 1), box));
		waitFor(() -> current() instanceof Canvas);
	}

	/** The colour that the shown screen paints at x, y. */
	static int pixel(int x, int y) throws Exception {
		Image image = Image.createImage(current().getWidth(), current().getHeight());
		display().callSerially(() -> MIDletBridge.getMIDletAccess().getDisplayAccess().paint(image.getGraphics()));
		handled();
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** From the free splash or the saved screen, goes through the main menu and both parents' screens to the result screen. */
	static void toResult() throws Exception {
		press(Canvas.FIRE);
		waitForScreen("view.menu");
		press(Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		waitForScreen("view.result");
	}

	/** Waits until the screen named is shown, after any ad on the way. */
	static void waitForScreen(String name) throws Exception {
		waitFor(() -> screen() == id(name));
		handled();
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out on screen " + screen());
		}
	}

	private static Display display() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
	}

	private static void handled() throws Exception {
		Object done = new Object();
		synchronized (done) {
			display().callSerially(() -> {
				synchronized (done) {
					done.notify();
				}
			});
			done.wait(5000);
		}
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}
}
