/*
 * Runs a MIDlet that builds each screen from string settings read from resource property files,
 * draws that screen's parts on one full-screen canvas, and feeds the parts keys and a tick every
 * 100 ms. startApp creates the canvas, loads /screens.prop and then loads the saved settings over
 * it. It then starts a timer whose task passes each tick to the display through callSerially, so
 * updates and repaints run serialized with the canvas's events. showView rebuilds the parts and
 * the offered items; the key handler moves the hover setting among those items and, on FIRE,
 * applies the hovered item's settings and command.
 */
package framework.core.app.view;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import framework.layout.screen.ScreenLayout;

/**
 * The screen framework. Screens come from /screens.prop: "s.<id>.bg" holds a screen's background
 * parts and "s.<id>.<n>" its items, as "command|key=value&...|setting|parts"; an item whose
 * setting is empty is not offered. Parts are "type,x,y,width,height,name=value,..." joined by ';'.
 * A position is numbers and setting names joined by '+'; items stack downward from "s.<id>.top"
 * (sz-menu-y when absent), their parts' y counted from the item's top.
 * Settings are strings; persisted ones are kept in the record store "settings".
 */
public abstract class GameBase extends MIDlet {

	/**
	 * Marks no screen or command; showView also stores it in sys.list.init while the background
	 * parts are made.
	 */
	public static final int NONE = -1;

	/**
	 * Set by startApp; resetClip, isHoverActive and the views reach the display and canvas through
	 * it, so these need startApp to have run.
	 */
	static GameBase instance;

	/**
	 * Holds every value by name, from the property files and the saved record; startApp replaces
	 * both tables, so a restart keeps only what the record holds.
	 */
	private static Hashtable settings = new Hashtable();
	/**
	 * Holds only the keys ever set with persist true; the whole table is rewritten as the record
	 * on each such change.
	 */
	private static Hashtable persisted = new Hashtable();
	private static final Hashtable images = new Hashtable();
	private static final Random randomNumbers = new Random();

	protected int screenWidth, screenHeight;

	/** The screen that the last command led to. */
	protected int nextView = NONE;

	Display display;
	Canvas canvas;
	private Timer timer;

	/**
	 * Holds the background parts first, then each offered item's parts, in drawing order. showView
	 * swaps the whole array, and each reader copies the reference first so it walks one screen's
	 * parts throughout.
	 */
	private ViewComponent[] parts = new ViewComponent[0];
	/**
	 * Each row is one offered item split at '|' into command, settings, offering setting and
	 * parts; its index is the value of sys.menu.hover.
	 */
	private String[][] items = new String[0][];

	protected void startApp() {
		// A later call, as after a pause, keeps the running canvas and settings.
		if (canvas != null) {
			return;
		}
		instance = this;
		display = Display.getDisplay(this);
		canvas = new Canvas() {
			protected void paint(Graphics g) {
				g.setColor(0xffffff);
				g.fillRect(0, 0, getWidth(), getHeight());
				ViewComponent[] p = parts;
				for (int i = 0; i < p.length; i++) {
					p[i].paint(g);
				}
			}

			protected void keyPressed(int keyCode) {
				key(keyCode, true);
			}

			protected void keyReleased(int keyCode) {
				key(keyCode, false);
			}
		};
		canvas.setFullScreenMode(true);
		display.setCurrent(canvas);

		settings = new Hashtable();
		persisted = new Hashtable();
		loadProperties("/screens.prop");
		try {
			// readRecord gives null when nothing was saved; the stream then throws, and the catch
			// leaves only the property values.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(readRecord("settings", 1)));
			// The record is UTF key and value pairs as setting writes them; copying them into
			// persisted too keeps them in later saves.
			while (in.available() > 0) {
				String key = in.readUTF();
				String value = in.readUTF();
				settings.put(key, value);
				persisted.put(key, value);
			}
		} catch (Exception e) {
			// nothing saved yet
		}

		layoutScreen();

		final Runnable tick = new Runnable() {
			public void run() {
				ViewComponent[] p = parts;
				for (int i = 0; i < p.length; i++) {
					p[i].update();
				}
				canvas.repaint();
			}
		};
		timer = new Timer();
		// The first tick comes after 100 ms, then one every 100 ms; callSerially runs it on the
		// display's thread, not the timer's.
		timer.schedule(new TimerTask() {
			public void run() {
				display.callSerially(tick);
			}
		}, 100, 100);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		timer.cancel();
	}

	public void layoutScreen() {
		screenWidth = canvas.getWidth();
		screenHeight = canvas.getHeight();
	}

	/** The gap above and below the menu. */
	protected int getMenuOffset() {
		return 4;
	}

	/** True when the game offers more than one language ("langs" in the screens file). */
	protected boolean hasLangSelect() {
		// "en,ja" gives 2 and true; a single language gives -1, and a leading comma gives 0, both
		// false.
		return strValue("langs").indexOf(',') > 0;
	}

	public ViewComponent createView(String id) {
		// makeParts calls setBounds on whatever this returns, so a part type not mapped here can't
		// appear in a screen's data; subclasses map more types.
		return id.compareTo("sys.label") == 0 ? new LabelView() : null;
	}

	/** Runs a command sent from a screen: a screen's id leads to that screen. */
	protected void onCommand(int command, int screenId) {
		// Recorded even when the command names no screen, such as NONE.
		nextView = command;
		navigate(command);
	}

	/** Shows a screen unless it is shown already; an id of no screen is passed over. */
	protected void navigate(int view) {
		// Passes over the screen already shown and any id whose s.<id>.bg is missing or empty.
		if (view != getId("sys.view", NONE) && strValue("s." + view + ".bg").length() > 0) {
			showView(view);
		}
	}

	protected void showView(int id) {
		setting("sys.view", "" + id, false);
		setting("sys.menu.hover", "0", false);
		// The strings file follows the lang setting, en by default, and is reread for each screen,
		// so a newly chosen language shows from the next screen on.
		loadProperties("/strings_" + getSetting("lang", "en") + ".prop");

		Vector made = new Vector();
		Vector offered = new Vector();
		// Parts read sys.list.init in init to learn their item: NONE for background parts, then
		// each offered item's index, so it must be set before that item's makeParts.
		setting("sys.list.init", "" + NONE, false);
		makeParts(strValue("s." + id + ".bg"), 0, made);
		// A position sum such as sz-menu-y+4; when s.<id>.top is absent, sz-menu-y alone.
		int top = position(getSetting("s." + id + ".top", "sz-menu-y"));
		// Stops at the first missing or empty item, so items are numbered from 0 without gaps.
		for (int n = 0; strValue("s." + id + "." + n).length() > 0; n++) {
			String[] item = split(strValue("s." + id + "." + n), '|');
			// An empty offering setting always offers the item; otherwise the named setting must
			// be non-empty.
			if (item[2].length() == 0 || strValue(item[2]).length() > 0) {
				setting("sys.list.init", "" + offered.size(), false);
				// Each item starts where the one above ends: top 40 and parts 20 high put the next
				// item at 60.
				top += makeParts(item[3], top, made);
				offered.addElement(item);
			}
		}
		// Both arrays are swapped in only after every part is made.
		parts = new ViewComponent[made.size()];
		made.copyInto(parts);
		items = new String[offered.size()][];
		offered.copyInto(items);
	}

	/** Makes the parts of a list, placed from top, and returns the height that they take. */
	private int makeParts(String list, int top, Vector made) {
		// An empty list splits into no specs, so it takes height 0.
		int height = 0;
		String[] specs = split(list, ';');
		for (int i = 0; i < specs.length; i++) {
			String[] f = split(specs[i], ',');
			// Fields 1 to 4 are x, y, width and height as position sums; y is counted from top.
			ScreenLayout layout = new ScreenLayout(f[0], position(f[1]), top + position(f[2]), position(f[3]), position(f[4]));
			for (int a = 5; a < f.length; a++) {
				int eq = f[a].indexOf('=');
				// Split at the first '=', so a value may hold further '=' signs.
				layout.attributes.put(f[a].substring(0, eq), f[a].substring(eq + 1));
			}
			ViewComponent v = createView(layout.type);
			v.setBounds(layout.x, layout.y, layout.width, layout.height);
			v.init(layout.x, layout.y, layout, false);
			made.addElement(v);
			// Tracks the lowest bottom edge below top: with top 40, y 5 and height 20, y becomes
			// 45 and the height 45 + 20 - 40 = 25.
			height = Math.max(height, layout.y + layout.height - top);
		}
		return height;
	}

	private void key(int keyCode, boolean pressed) {
		int action = canvas.getGameAction(keyCode);
		int hover = getId("sys.menu.hover", 0);
		// The hover stays between 0 and the last offered item; with no items, DOWN has nothing to
		// move to.
		if (pressed && action == Canvas.UP && hover > 0) {
			setting("sys.menu.hover", "" + (hover - 1), false);
		}
		if (pressed && action == Canvas.DOWN && hover < items.length - 1) {
			setting("sys.menu.hover", "" + (hover + 1), false);
		}
		// Every part sees every key, hovered or not, and before the FIRE command below, so a part
		// acts on the screen still shown.
		ViewComponent[] p = parts;
		for (int i = 0; i < p.length; i++) {
			if (pressed) {
				p[i].onPointerPressed(keyCode, action);
			} else {
				p[i].onPointerReleased(keyCode, action);
			}
		}
		if (pressed && action == Canvas.FIRE && hover < items.length) {
			String[] item = items[hover];
			// Settings look like a=1&b=2 and each is persisted, so each rewrites the record; an
			// empty field sets nothing.
			String[] set = split(item[1], '&');
			for (int i = 0; i < set.length; i++) {
				int eq = set[i].indexOf('=');
				setting(set[i].substring(0, eq), set[i].substring(eq + 1), true);
			}
			if (item[0].length() > 0) {
				// The command field names a setting whose number is the command; a missing or
				// non-numeric one gives NONE.
				onCommand(getId(item[0], NONE), getId("sys.view", NONE));
			}
		}
	}

	private static int position(String value) {
		// Sums the numbers and the numeric settings named: with sz-menu-y at 30, "sz-menu-y+4"
		// gives 34; an unknown name counts 0, and an empty value gives 0.
		int sum = 0;
		String[] terms = split(value, '+');
		for (int i = 0; i < terms.length; i++) {
			try {
				sum += Integer.parseInt(terms[i]);
			} catch (NumberFormatException e) {
				sum += getId(terms[i], 0);
			}
		}
		return sum;
	}

	/**
	 * Keeps empty fields, which the item format relies on: "a||b" gives three fields and "a;"
	 * gives "a" and ""; only an empty string gives no fields.
	 */
	private static String[] split(String s, char c) {
		Vector v = new Vector();
		int start = 0;
		for (int i = s.indexOf(c); i >= 0; i = s.indexOf(c, start)) {
			v.addElement(s.substring(start, i));
			start = i + 1;
		}
		if (s.length() > 0) {
			v.addElement(s.substring(start));
		}
		String[] out = new String[v.size()];
		v.copyInto(out);
		return out;
	}

	public static String getSetting(String key, String defaultValue) {
		// The default applies only to absent keys; a stored "" is returned as it is.
		String value = (String) settings.get(key);
		return value == null ? defaultValue : value;
	}

	public static String strValue(String key) {
		return getSetting(key, "");
	}

	public static int getId(String key, int defaultValue) {
		try {
			// Surrounding spaces are trimmed, so " 3 " gives 3; text that is not a number gives
			// the default.
			return Integer.parseInt(getSetting(key, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static void setting(String key, String value, boolean persist) {
		settings.put(key, value);
		if (persist) {
			persisted.put(key, value);
			// The whole persisted table goes out as UTF pairs in the table's enumeration order,
			// which the loader doesn't depend on.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			try {
				for (Enumeration e = persisted.keys(); e.hasMoreElements();) {
					String k = (String) e.nextElement();
					out.writeUTF(k);
					out.writeUTF((String) persisted.get(k));
				}
			} catch (IOException e) {
			}
			saveRecord("settings", bytes.toByteArray());
		}
	}

	/** Reads key=value lines (UTF-8) into the settings. */
	public static void loadProperties(String path) {
		try {
			// A missing resource gives null and the reader throws, which is caught below as "no
			// properties".
			InputStreamReader in = new InputStreamReader(GameBase.class.getResourceAsStream(path), "UTF-8");
			StringBuffer line = new StringBuffer();
			// Reads char by char; a line ends at '\n' or at the end of the stream, and trim drops
			// a trailing '\r'.
			for (int c = in.read(); ; c = in.read()) {
				if (c == '\n' || c == -1) {
					String l = line.toString().trim();
					int eq = l.indexOf('=');
					// Needs a non-empty key; lines starting with '#' are skipped, and later lines
					// and files overwrite earlier values.
					if (eq > 0 && l.charAt(0) != '#') {
						settings.put(l.substring(0, eq), l.substring(eq + 1));
					}
					line.setLength(0);
					if (c == -1) {
						break;
					}
				} else {
					line.append((char) c);
				}
			}
			in.close();
		} catch (Exception e) {
			System.out.println("no properties: " + path);
		}
	}

	/** Record id of the record store called name; null when absent. */
	public static byte[] readRecord(String name, int id) {
		try {
			// With false, an absent store isn't created; the exception then gives null, as does a
			// missing record.
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				return store.getRecord(id);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Writes bytes as record 1 of the record store called name. */
	public static void saveRecord(String name, byte[] bytes) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			// A new store's first record gets id 1; later saves overwrite it.
			if (store.getNumRecords() == 0) {
				store.addRecord(bytes, 0, bytes.length);
			} else {
				store.setRecord(1, bytes, 0, bytes.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("not saved: " + name);
		}
	}

	public static void deleteRecord(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	/** An image from the resources, null when absent; keep holds it for later calls. */
	public static Image loadImage(String path, boolean keep) {
		// Without keep, the image is read again on every call, and a failed load is never cached.
		Image img = (Image) images.get(path);
		if (img == null) {
			try {
				img = Image.createImage(path);
			} catch (IOException e) {
				System.out.println("no image: " + path);
				return null;
			}
			if (keep) {
				images.put(path, img);
			}
		}
		return img;
	}

	public static Font getFont(String name) {
		// Only "$header" picks the large bold face; null and other names get the default font.
		if (name != null && name.compareTo("$header") == 0) {
			return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		}
		return Font.getDefaultFont();
	}

	public static void setClip(Graphics g, int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
	}

	public static void resetClip(Graphics g) {
		g.setClip(0, 0, instance.screenWidth, instance.screenHeight);
	}

	public static int random(int n) {
		return randomNumbers.nextInt(n);
	}

	public static String getAttribute(ScreenLayout layout, String name) {
		return (String) layout.attributes.get(name);
	}

	/** The hover shows while the game's canvas has the keys. */
	public static boolean isHoverActive() {
		// False while a TextInputView's text box is shown.
		return instance.display.getCurrent() == instance.canvas;
	}
}
