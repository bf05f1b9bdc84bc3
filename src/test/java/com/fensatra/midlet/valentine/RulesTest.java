/*
 * Unit checks of Bouncer, Wobbler and Util that need no emulator, each using small numbers that
 * can be traced by hand.
 */
package com.fensatra.midlet.valentine;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules that the heart's bounce and wobble and the colour keys rest on. */
public class RulesTest {

	@Test
	public void bouncerRecordsOnlyAFloorReboundAndHandsItOutOnce() {
		// 90 moved by 20 would pass 100, so update returns 100 and keeps the reversed step -20 for
		// one getBounce call.
		Bouncer floor = new Bouncer(90, 20, 0, 100, 0);
		assertEquals(100, floor.update());
		assertEquals(-20, floor.getBounce());
		assertEquals(0, floor.getBounce());

		// Reaching 0 from above is clamped too, but it stores no bounce.
		Bouncer ceiling = new Bouncer(10, -20, 0, 100, 0);
		assertEquals(0, ceiling.update());
		assertEquals(0, ceiling.getBounce());
	}

	@Test
	public void wobblerComesToRest() {
		Wobbler wobbler = new Wobbler(256, 240);
		wobbler.start(-128);
		// Capped at 1000 updates, so a wobble that never settles fails instead of hanging.
		for (int i = 0; i < 1000 && wobbler.isActive(); i++) {
			wobbler.update();
		}
		assertFalse(wobbler.isActive());
		assertEquals(0, wobbler.getValue());
	}

	@Test
	public void colours() {
		// The weight is out of 256: 0xff × 128 / 256 = 127.5, cut down to 0x7f.
		assertEquals(0xff7f7f, Util.interpolateRGB(0xff0000, 0xffffff, 128));
		assertEquals(0x7f7f7f, Util.interpolateRGB(0x000000, 0xffffff, 128));
		assertEquals(0x0000ff, Util.getColor("blue"));
		// "pink" maps to black here.
		assertEquals(0x000000, Util.getColor("pink"));
		assertEquals(0x00aa00, Util.getColor("green"));
		// nextColor keeps state in Util, so these results depend on the calls made before.
		assertEquals("white", Util.nextColor());
		assertEquals("yellow", Util.nextColor());
	}
}
