/*
 * Groups eight StarSprites into one burst that shares a random shrink and rotation speed, with
 * sizes in steps of 256 and shades blended from a colour derived from the background towards the
 * background itself. Each star removes itself through this group, and the group removes itself
 * from its own handler once the last star is gone.
 */
package com.fensatra.midlet.valentine;

import com.fensatra.midlet.fp.FP;
import com.fensatra.midlet.sprite.MultiSprite;
import com.fensatra.midlet.sprite.Sprite;
import com.fensatra.midlet.sprite.SpriteHandler;

public class MultiStar extends MultiSprite implements SpriteHandler {
  SpriteHandler handler;
  
  public MultiStar(int bgColor, SpriteHandler handler) {
	int cnt=8;
    this.handler=handler;
    int sizeD = FP.rnd(25,8);
    int rotD = FP.rnd(3,12);
    int mul = 255;
    for (int i=0; i < cnt; i++) {
      StarSprite s = new StarSprite(this);
      s.sizeD=sizeD;
      s.rotD=rotD;
      s.setParent(this,0,0);
      s.size=i<<8;
      s.setColor( Util.interpolateRGB(bgColor^0xffff00,bgColor ,i*mul/cnt ));
      add(s);
    }
  }
  
  public void remove(Sprite sprite) {
  super.remove(sprite);
  if (sprites.size()==0) {
     handler.remove(this);
    }
  }
}
