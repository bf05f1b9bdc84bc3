/*
 * Callback that gets a raw key code together with the game action SpriteCanvas maps from it.
 */
package com.fensatra.midlet.sprite;

public interface KeyListener {
	void keyPressed(int keyCode, int gameAction);
}
