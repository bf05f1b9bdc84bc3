/*
 * Moves and draws one heart that bounces off the floor and sides of the canvas, pulses in size,
 * and squashes vertically through a Wobbler when it lands. Each update hands vertical motion to a
 * Bouncer and takes y from its result, while horizontal motion comes from the sprite speed. An
 * update may also add a text balloon after the heart or a star burst before it, attached to the
 * heart.
 */
package com.fensatra.midlet.valentine;

import com.fensatra.midlet.fp.FP;
import com.fensatra.midlet.sprite.Sprite;
import com.fensatra.midlet.sprite.SpriteCanvas;

import javax.microedition.lcdui.Graphics;

public class HeartSprite extends Sprite {

  SpriteCanvas canvas;
  int fw;
  int fh;
  int brightCol;
  int darkCol;
  int sizeD = 1;
  int minSize = 128;
  int maxSize = 512;
  Wobbler wobbler = new Wobbler(256,240);
  Bouncer bouncer;
  
  // left side of heart
  int lines[] = new int[]{7,13,5,15,4,17,3,18,2,19,1,20,1,21,1,22,1,23,1,24,1,24,
	    	    		  1,25,2,26,2,26,3,27,3,27};

  public HeartSprite(
	 SpriteCanvas canvas, int x, int y) {

    this.canvas=canvas;

    setSpeed(FP.rnd(-768,768),FP.rnd(-256,256));
    
    moveTo(
      x*256,
      y*256);
      
    // The Bouncer starts at the heart's fixed-point y with its vertical speed and gravity 512, and
    // its max is reset to the floor on every update.
    bouncer = new Bouncer(this.y,dy,0,canvas.getHeight() << 256,512);

    size = FP.rnd(minSize,maxSize);

    setColor(0xff0000);
    
    fw = (canvas.getWidth() << 8) / 8;
    fh = (canvas.getHeight() << 8) / 8;
  }
  
  public void moveTo( int x, int y) {
	  super.moveTo(x,y);
  }
  
  public void setColor(int c) {
	  super.setColor(c);
	  brightCol = Util.interpolateRGB(c, 0xffffff, 128);
	  darkCol = Util.interpolateRGB(0x000000, c, 128);
  }

  public void update() {

    int w = canvas.getWidth() << 8;
    // The floor sits two eighths of the canvas height above the bottom because the heart is drawn
    // downward from y.
    int h = (canvas.getHeight() << 8)-fh * 2;

		wobbler.update();

	// The size pulses by one per update between 128 and 512, reversing at each end.
	size+=sizeD;
	
	if (size > maxSize) {
		sizeD=-sizeD;
		size=maxSize;
	}

	if (size < minSize) {
		sizeD=-sizeD;
		size=minSize;
	}
	
    super.update();
    
    bouncer.max=h;
    y=bouncer.update();

    if (x < 0) {
      dx=-dx;
      x=0;
    }

    if (x > w) {
      dx=-dx;
      x=w;
    }

    int b = bouncer.getBounce();
    if (b != 0) {
      // A landing gives a negative b, and b/16, kept no lower than minus half of wobbler.max,
      // starts a squash that grows with the impact.
      wobbler.start(Math.max(-wobbler.max / 2, b / 16));
    }

    // Because the Bouncer clamps values to h, the recent mean reaches h only when the heart has
    // been resting on the floor, so it is relaunched with a random upward speed that is also
    // copied into the Bouncer.
    if (bouncer.meanY== h) {
        setSpeed(FP.rnd(-512,512),FP.rnd(-5*1024,0));
       bouncer.delta=dy;
    }

    // The test passes for 5 of 256 values (251 to 255), so about one update in 51 adds a balloon,
    // and the star test below passes for 2 of 256.
    if ((FP.rnd.nextInt()&255)>250) {
      BalloonSprite s = new BalloonSprite(
         canvas,
         Util.makeText(),
         x,y);
      canvas.addAfter(s,this);
    }

    if ((FP.rnd.nextInt()&255)>253) {

      Sprite s = new MultiStar(canvas.bgColor, canvas);
      s.setParent(this,0,0);
      canvas.addBefore(s,this);
    }
  }
  
  public void paintHeart(Graphics g,int xp ,int yp, int sh) {
	    
	    // Half-width in pixels scaled by size/256: with fw at 30 pixels and size 256, the heart
	    // spans 30 columns on each side.
	    int w = (fw >> 8) * size >> 8;
	    int h = sh * size >> 8;	
	    
	    for (int i=0; i < w; i++) {
	    	

	    	int line = (lines.length / 2) * (w-i-1) / w;
	    	
		    int y1 = h * lines[line*2] / 32;
		    int y2 = h * lines[line*2+1] / 32;
	    	
	    	g.setColor(col);
	        // filled part (left and right)
	        
	        g.drawLine(xp - i, yp + y1,xp - i, yp + y2);
	    	g.drawLine(xp + i, yp + y1,xp + i, yp + y2);

	    	if (Main.theMain.detailLevel > 0) {
	    		// The top highlight goes on the left for outer columns and on the right for inner
	    		// ones, and the dark edge is drawn only along the bottom of the right half.
	    		if (i > w / 2) {
		 	        g.setColor(brightCol);
		 	        g.drawLine(xp - i, yp + y1,xp - i, yp + y1+1);
   	    		}
	    		else {
		 	        g.setColor(brightCol);
		 	        g.drawLine(xp + i, yp + y1,xp + i, yp + y1+1);
	    		}
		        g.setColor(darkCol);
		        g.drawLine(xp + i, yp + y2,xp + i, yp + y2-1);
	    	}
	    }

  }

  public void paint(Graphics g) {

    int xp = x >> 8;
    int yp = y >> 8;

    // Squashed half-height in pixels: fh plus half of fh scaled by the wobbler value in 256ths,
    // then shifted down from fixed point.
    int sh = (fh + (wobbler.getValue() * fh / 2 >> 8)) >> 8;

    g.setColor(0xff0000);
    
    paintHeart(g, xp, yp, sh * 2);
  }
}
