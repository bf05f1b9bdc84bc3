/*
 * Draws a sprite as an open polyline. Each x,y pair from getPoints is multiplied by size, rotated
 * by rot, added to the fixed-point position and shifted to pixels. Each point is then joined to
 * the previous one, with no closing segment.
 */
package com.fensatra.midlet.sprite;

import com.fensatra.midlet.fp.FP;

import javax.microedition.lcdui.Graphics;

public abstract class PolySprite  extends Sprite {
	public PolySprite() {
		size = 5 * FP.SCALE;
	}
	abstract public int[] getPoints();
	public void paint(Graphics g) {
		int p[] = getPoints();
		// -33333 marks that there is no previous point yet, so the first point only sets where the
		// line starts.
		int prevX = -33333;
		int prevY = -1;
		int st = FP.sin(rot);
		int ct = FP.cos(rot);
		for (int i = 0; i < p.length; i+=2) {
			int dx = size * p[i];
			int dy = size * p[i+1];

			int rx = (dx * ct - dy * st) >> FP.SCALE_BITS;
			int ry = (dy * ct + dx * st) >> FP.SCALE_BITS;

			int mx = (x + rx) >> FP.SCALE_BITS;
			int my = (y + ry) >> FP.SCALE_BITS;
			if (prevX != -33333) {
				g.setColor(col);
				g.drawLine(prevX, prevY, mx, my);
			}
			prevX = mx;
			prevY = my;
		}
		
	}
}
