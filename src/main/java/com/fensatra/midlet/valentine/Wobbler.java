/*
 * Simulates a decaying bounce: start sets a step, each update shrinks it by decay/256, adds it to
 * wobble and reflects off plus or minus max, and getValue scales wobble by the remaining step.
 */
package com.fensatra.midlet.valentine;

public class Wobbler {

	int max = 256;
	int delta = 0;
	int wobble = 0;
	int decay = 240;

	public Wobbler(int max, int decay) {
		this.max = max;
		this.decay = decay;
	}

	public void update() {
		if (!isActive())
			return;

		// decay is a fixed-point factor in units of 1/256
		delta = ((decay * delta) >> 8);

		if (delta == 0) {
			wobble = 0;
		} else {
			wobble += delta;

			// bounce back when hitting either limit
			if (wobble > max) {
				wobble = max;
				delta = - delta;
			}

			if (wobble < -max) {
				wobble = -max;
				delta = - delta;
			}
		}
	}

	public void start(int delta) {
		this.delta = delta;
	}

	public void stop() {
		this.delta = 0;
	}

	public boolean isActive() {
		return delta != 0;
	}

	public int getValue() {
		// Scaled by the step over 256, so delta 128 and wobble 100 give 50; the output fades as
		// the step decays.
		return isActive() ? ((Math.abs(delta) * wobble) >> 8) : 0;
	}

}
