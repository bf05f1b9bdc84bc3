/*
 * Runs the MIDlet inside a headless MicroEmulator and walks it through its screens, its canvas
 * keys and its saved records. One MIDlet instance, taken once in startMidlet, is shared by all
 * tests. Name order makes each test start from the state the one before left, so the pause flag,
 * the sprite list and the chosen colour all carry over. Commands are fired through reflection on
 * Main's fields. Screen changes and animation are awaited by polling with sleeps, because the
 * emulator applies them on its own threads.
 */
package com.fensatra.midlet.valentine;

import static org.junit.Assert.*;

import com.fensatra.midlet.sprite.Sprite;
import java.util.Arrays;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Drives the MIDlet as MicroEmulator runs it. The methods run in name order on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTest {

	/**
	 * Set once in startMidlet; every test acts on this same instance.
	 */
	static Main main;

	@BeforeClass
	public static void startMidlet() throws Exception {
		// Lets the emulator start without a window, so the tests can run on a machine with no
		// display.
		System.setProperty("java.awt.headless", "true");
		// Keeps records in memory, so each run starts with an empty store, and loads Main with the
		// system class loader, so that Main.theMain read here is the field the running MIDlet
		// sets.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"com.fensatra.midlet.valentine.Main"});
		// Waits up to 100 × 100 ms, ten seconds, for the MIDlet to exist and show its first
		// screen; if neither happens, main stays null and the tests fail.
		for (int i = 0; i < 100 && (Main.theMain == null || Main.theMain.display.getCurrent() == null); i++) {
			Thread.sleep(100);
		}
		main = Main.theMain;
	}

	/**
	 * Fires the Command held in the named private field of Main as if it were picked on the screen
	 * now shown; a wrong field name throws NoSuchFieldException.
	 */
	static void command(String field) throws Exception {
		java.lang.reflect.Field f = Main.class.getDeclaredField(field);
		f.setAccessible(true);
		main.commandAction((Command) f.get(main), main.display.getCurrent());
	}

	/** MicroEmulator shows a new screen on its event thread. */
	static void assertShown(Displayable d) throws Exception {
		// Polls up to 50 × 100 ms before asserting, so a screen that never appears fails after
		// about five seconds.
		for (int i = 0; i < 50 && main.display.getCurrent() != d; i++) {
			Thread.sleep(100);
		}
		assertSame(d, main.display.getCurrent());
	}

	static Sprite last(Class<?> type) {
		// Scans from the end, so the most recently added sprite of that type is returned, or null
		// if the list holds none.
		for (int i = main.canvas.sprites.size() - 1; i >= 0; i--) {
			if (type.isInstance(main.canvas.sprites.elementAt(i))) {
				return (Sprite) main.canvas.sprites.elementAt(i);
			}
		}
		return null;
	}

	static String record(int id) throws Exception {
		// Opens the "info" store without creating it, so this throws if nothing has been saved
		// yet; the bytes become a String in the platform's default charset.
		RecordStore rs = RecordStore.openRecordStore("info", false);
		return new String(rs.getRecord(id));
	}

	/**
	 * Mirrors the loop's pause state, because togglePause only flips it; it starts false and
	 * carries across tests.
	 */
	static boolean paused;

	/** Holds the loop still, so that a key's effect is seen alone. */
	static void pause(boolean on) throws Exception {
		if (paused != on) {
			main.canvas.togglePause();
			paused = on;
		}
		// Gives the loop time to take the change before the test goes on.
		Thread.sleep(100);
	}

	@Test
	public void test1StartShowsWelcomeWithGreeting() throws Exception {
		assertShown(main.welcomeForm);
		assertEquals("Hi", main.welcomeForm.getTitle());
		String greeting = ((StringItem) main.welcomeForm.get(0)).getLabel();
		assertTrue(greeting.length() > 0);
		assertNotEquals("Is that you?", greeting);
		assertSame(main, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void test2PlayWithEmptyNameGivesPetName() throws Exception {
		// The name field is still empty here, which is what makes the canvas open with a pet name.
		command("runCommand");

		assertShown(main.canvas);
		assertTrue(main.canvas.isRunning());
		String txt = ((BalloonSprite) last(BalloonSprite.class)).txt;
		assertTrue(txt, txt.startsWith("I will call you "));
		String pet = txt.substring("I will call you ".length());
		// The pet name must come from Util.names, and it must also be saved as record 1.
		assertTrue(Arrays.asList(Util.names).contains(pet));
		assertEquals(pet, record(1));
	}

	/** Back to the forms by pause and resume; test4 then sees the restarted loop move the heart. */
	@Test
	public void test3ResumeThenSetupAndPlayWithNameAndColour() throws Exception {
		// Calls the lifecycle methods directly, as the emulator would on an interruption.
		MIDletBridge.getMIDletAccess(main).pauseApp();
		assertFalse(main.canvas.isRunning());
		MIDletBridge.getMIDletAccess(main).startApp();
		assertShown(main.welcomeForm);
		command("setupCommand");
		assertShown(main.setupForm);
		main.userName.setString("Ann");
		// Index 5 of the colour list must be blue: both the background 0x0000ff and record 2 check
		// it.
		main.colors.setSelectedIndex(5, true);
		command("runCommand");

		assertShown(main.canvas);
		assertTrue(main.canvas.isRunning());
		assertEquals(0x0000ff, main.canvas.bgColor);
		assertEquals("Hi Ann", ((BalloonSprite) last(BalloonSprite.class)).txt);
		assertEquals("Ann", record(1));
		assertEquals("blue", record(2));
	}

	@Test
	public void test4AnimationMovesHeartAndRemovesBalloonAtTop() throws Exception {
		// paused is still false here, so this only waits 100 ms.
		pause(false);
		// Another screen hides the canvas, as an incoming call does; shown again, it moves on.
		main.display.setCurrent(main.welcomeForm);
		assertShown(main.welcomeForm);
		// Gives the loop time to notice that the canvas is hidden and stop.
		Thread.sleep(200);
		assertFalse(main.canvas.isRunning());
		main.display.setCurrent(main.canvas);
		assertShown(main.canvas);
		Sprite heart = last(HeartSprite.class);
		int x = heart.x, y = heart.y;
		// Positions are fixed point with 8 fraction bits, as the bounds below show, so this
		// balloon sits at pixels 80 and 1, at the top, and the running loop must remove it within
		// the 500 ms wait.
		BalloonSprite top = new BalloonSprite(main.canvas, "up", 80 << 8, 1 << 8);
		main.canvas.add(top);
		Thread.sleep(500);

		assertTrue(heart.x != x || heart.y != y);
		assertTrue(heart.x >= 0 && heart.x <= main.canvas.getWidth() << 8);
		assertTrue(heart.y >= 0 && heart.y <= main.canvas.getHeight() << 8);
		assertFalse(main.canvas.sprites.contains(top));
	}

	@Test
	public void test5LoveAndArrowKeys() throws Exception {
		// Frozen so that the loop adds or removes no sprite between a key and its asserts.
		pause(true);
		int before = main.canvas.sprites.size();
		command("addCommand");
		assertEquals(before + 1, main.canvas.sprites.size());
		assertTrue(main.canvas.sprites.lastElement() instanceof HeartSprite);

		// LEFT cuts the list down to a single heart at index 0.
		main.canvas.keyPressed(main.canvas.getKeyCode(Canvas.LEFT));
		assertEquals(1, main.canvas.sprites.size());
		Sprite heart = (Sprite) main.canvas.sprites.elementAt(0);
		assertTrue(heart instanceof HeartSprite);

		main.canvas.keyPressed(main.canvas.getKeyCode(Canvas.DOWN));
		assertEquals(2, main.canvas.sprites.size());
		assertTrue(main.canvas.sprites.elementAt(1) instanceof BalloonSprite);

		// UP adds a MultiStar placed just before the sprite it belongs to in the list.
		main.canvas.keyPressed(main.canvas.getKeyCode(Canvas.UP));
		assertEquals(3, main.canvas.sprites.size());
		MultiStar stars = (MultiStar) last(MultiStar.class);
		assertEquals(main.canvas.sprites.indexOf(stars) + 1, main.canvas.sprites.indexOf(stars.parent));
		pause(false);
		// With the loop running again, the stars must go within about five seconds.
		for (int i = 0; i < 50 && main.canvas.sprites.contains(stars); i++) {
			Thread.sleep(100);
		}
		assertFalse(main.canvas.sprites.contains(stars));

		pause(true);
		main.canvas.clearSprites();
		BalloonSprite only = new BalloonSprite(main.canvas, "old", 80 << 8, 100 << 8);
		main.canvas.add(only);
		// With a balloon already present, DOWN gives it new text instead of adding a second one.
		main.canvas.keyPressed(main.canvas.getKeyCode(Canvas.DOWN));
		assertEquals(1, main.canvas.sprites.size());
		assertNotEquals("old", only.txt);
		// Leaves a single heart for the tests that follow.
		main.canvas.keyPressed(main.canvas.getKeyCode(Canvas.LEFT));
	}

	@Test
	public void test6NumberKeys() throws Exception {
		// The loop is still paused from test5, so only the keys change state; each KEY_NUM1 press
		// steps nShowInfo to the next level: 1, then 2, then back to 0.
		for (int level : new int[] {1, 2, 0}) {
			main.keyPressed(Canvas.KEY_NUM1, 0);
			assertEquals(level, main.canvas.nShowInfo);
		}
		// KEY_NUM2 flips detailLevel, first to 0, then back to 1.
		main.keyPressed(Canvas.KEY_NUM2, 0);
		assertEquals(0, main.detailLevel);
		main.keyPressed(Canvas.KEY_NUM2, 0);
		assertEquals(1, main.detailLevel);

		// KEY_NUM5 picks gray, the colour that test9 later finds saved.
		main.keyPressed(Canvas.KEY_NUM5, 0);
		assertEquals("gray", main.color);
		assertEquals(0x777777, main.canvas.bgColor);

		main.keyPressed(Canvas.KEY_NUM7, 0);
		assertTrue(main.canvas.bUseBgImage);
		main.keyPressed(Canvas.KEY_NUM7, 0);
		assertFalse(main.canvas.bUseBgImage);
		// Resumes the loop paused since test5.
		pause(false);
	}

	@Test
	public void test7SpriteOrderOfAddBeforeAndAfter() throws Exception {
		pause(true);
		main.canvas.clearSprites();
		Sprite a = new StarSprite(main.canvas), b = new StarSprite(main.canvas);
		Sprite first = new StarSprite(main.canvas), middle = new StarSprite(main.canvas);
		Sprite last = new StarSprite(main.canvas), absent = new StarSprite(main.canvas);
		main.canvas.add(a);
		main.canvas.add(b);
		// Traced order: [a, b] becomes [a, middle, b]. addBefore with a sprite not in the list
		// puts first at the front, and addAfter with one puts last at the end. The unnamed star
		// then lands after b, giving first, a, middle, b, star, last.
		main.canvas.addBefore(middle, b);
		main.canvas.addBefore(first, absent);
		main.canvas.addAfter(last, absent);
		main.canvas.addAfter(new StarSprite(main.canvas), b);
		assertSame(first, main.canvas.sprites.elementAt(0));
		assertSame(a, main.canvas.sprites.elementAt(1));
		assertSame(middle, main.canvas.sprites.elementAt(2));
		assertSame(b, main.canvas.sprites.elementAt(3));
		assertSame(last, main.canvas.sprites.elementAt(5));
		// LEFT resets the list to one heart, as in test5.
		main.canvas.keyPressed(main.canvas.getKeyCode(Canvas.LEFT));
		pause(false);
	}

	@Test
	public void test9NoLoveSavesAndEnds() throws Exception {
		// Exiting saves the settings, so record 2 holds gray from test6; it also stops the loop
		// and leaves this MIDlet no longer current.
		command("exitCommand");
		assertEquals("gray", record(2));
		assertFalse(main.canvas.isRunning());
		assertNotSame(main, MIDletBridge.getCurrentMIDlet());
	}
}
