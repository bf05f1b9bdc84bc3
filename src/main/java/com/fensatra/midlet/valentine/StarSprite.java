/*
 * Spins and shrinks a star polygon on each update, with size stopping at zero, and asks its
 * handler to remove it once rot reaches 255.
 */
package com.fensatra.midlet.valentine;

import com.fensatra.midlet.sprite.PolySprite;
import com.fensatra.midlet.sprite.SpriteHandler;

public class StarSprite extends PolySprite {

  SpriteHandler handler;

  int sizeD=0;
  int rotD=8;

  /**
   * Nine x,y pairs, the last repeating the first so the outline closes.
   */
  int points[] = new int[] {
      0,5,1,1,5,0,1,-1,0,-5,-1,-1,-5,0,-1,1,0,5
  };

  public StarSprite(SpriteHandler handler) {
	  this.handler=handler;
  }
  
  public void update() {
	super.update();
	
	rot+=rotD;
	size-=sizeD;
	size=Math.max(0,size);
	
	if (rot >= 255) {
	  handler.remove(this);
	}
   
  }
  public int[] getPoints() {
    return points;
  }
}
