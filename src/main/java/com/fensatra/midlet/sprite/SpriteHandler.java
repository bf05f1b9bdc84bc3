/*
 * Add and remove contract that SpriteCanvas and MultiSprite fulfil for their sprite lists.
 */
package com.fensatra.midlet.sprite;

public interface SpriteHandler {
	public void add(Sprite s);
	public void remove(Sprite s);
}
