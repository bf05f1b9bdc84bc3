/*
 * Moves one value under gravity between min and max, reversing its velocity and clamping at either
 * limit, and keeps a running mean of recent values.
 */
package com.fensatra.midlet.valentine;

public class Bouncer {
  int min;
  int max;
  int sum = 0;
  int count = 0;
  int meanY = 0;
  int maxCount = 10;
  int delta;
  int val;
  int grav;
  int bounce = 0;

  public Bouncer(int val, int delta, int min, int max, int grav) {
    this.val=val;
    this.delta=delta;
    this.min=min;
    this.max=max;
    this.grav=grav;
  }

  public int update() {
    delta += grav;
    count++;
    sum += val;
    meanY = sum / count;
    // The mean window restarts from the current value after more than maxCount samples.
    if (count > maxCount) {
      sum = val;
      count = 1;
    }
    val += delta;
    if (val < min) {
      delta=-delta;
      val=min;
    }
    if (val > max) {
      delta=-delta;
      val=max;
      // Only a hit at max that leaves delta negative is stored, and getBounce hands it out once.
      if (delta < 0) {
        bounce = delta;
      }
    }
    return val;
  }
  
  public int getBounce() {
	  int b=bounce;
	  bounce=0;
	  return b;
  }

  public int getValue() {
    return val;
  }
}
