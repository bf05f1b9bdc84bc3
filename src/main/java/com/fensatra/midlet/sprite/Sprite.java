/*
 * Base for drawable objects with position, velocity, size, rotation and color. update adds the
 * velocity through moveTo. When a parent is set, moveTo instead pins the sprite to the parent's
 * position plus the px,py offset. So the parent must be moved first in a frame.
 */
package com.fensatra.midlet.sprite;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
	public int x, y, dx, dy;
	public int size = 256;
	public int rot = 0;
	public int col = 0;

	/**
	 * Each new sprite takes the next value of the shared static counter.
	 */
	public int id = idCount++; 
	protected static int idCount = 0;

	public Sprite parent;
	public int px, py;
	
	public void setParent(Sprite parent, int px, int py) {
		this.parent = parent;
		this.px = px;
		this.py = py;
		moveTo(x, y);
	}
	public void setColor(int c) {
		col = c;
	}
	public void moveTo(int x, int y) {
		if (parent != null) {
			// With a parent, the x,y arguments are ignored, so velocity has no effect.
			this.x = px + parent.x;
			this.y = py + parent.y;
		} else {
			this.x = x;
			this.y = y;
		}
		
		
	}
	
	public void setSpeed(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}
	public void update() {
		moveTo(x + dx, y + dy);
	}
	public abstract void paint(Graphics g);
	
	public String toString() {
		return getClass().getName() + "[id=" + id + "]";
	}
}
