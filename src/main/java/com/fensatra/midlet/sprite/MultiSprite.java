package com.fensatra.midlet.sprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
	Sprite mixin to get a Sprite to multiple sub-Sprites
*/
public abstract class MultiSprite extends Sprite implements SpriteHandler {
	protected Vector sprites = new Vector();

	public void add(Sprite s) {
		sprites.addElement(s);		
	}
	public void remove(Sprite s) {
		sprites.removeElement(s);
	}
	/**
	 * Draws only the sub-sprites, not this sprite itself.
	 */
	public void paint(Graphics g) {
		for (int i = 0; i < sprites.size(); i++) {
			Sprite s = (Sprite) sprites.elementAt(i);
			s.paint(g);
		}
	}
	public void update() {
		// This sprite moves first, so sub-sprites with it as parent follow its new position.
		super.update();
		for (int i = 0; i < sprites.size(); i++) {
			Sprite s = (Sprite) sprites.elementAt(i);
			s.update();
			// A sprite may remove itself, or add one before itself; go on after it.
			int pos = sprites.indexOf(s);
			i = (pos == -1) ? i - 1 : pos;
		}
	}
	
}
