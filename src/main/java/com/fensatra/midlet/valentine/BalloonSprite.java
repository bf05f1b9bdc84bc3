/*
 * Shows a line of text that drifts upward with a new random speed on every update, stays inside
 * the canvas horizontally, and asks its handler to remove it once it reaches the top. Positions
 * are fixed point with 8 fractional bits, so paint divides by 256 to get pixels. paint splits the
 * text at newlines and draws each line one font height lower, each with an optional offset shadow.
 */
package com.fensatra.midlet.valentine;

import com.fensatra.midlet.fp.FP;
import com.fensatra.midlet.sprite.Sprite;
import com.fensatra.midlet.sprite.SpriteHandler;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BalloonSprite extends Sprite {

  String txt;
  SpriteHandler handler;
  int darkCol;
  static Font font =
    Font.getFont(
      Font.FACE_PROPORTIONAL,
      Font.STYLE_PLAIN,
      Font.SIZE_SMALL);
    

  public BalloonSprite(SpriteHandler handler, String txt, int x, int y) {
    this.txt = txt;
    this.handler = handler;
    moveTo(x,y);
    
    // determine color depending on bg color (has to be easy to read)
    if (Main.theMain.canvas.bgColor == 0xffffff) {
      setColor(0);
    } 
    else {
      setColor(0xffffff);
    }
  }
  
  public void setColor(int c) {
	  super.setColor(c);
	  if (c == 0) {
	    // no shadow for black text
	    darkCol = -1;
	  }
	  else {
	    // The shadow is halfway between black and the text colour: for white text,
	    // interpolateRGB(0x000000, 0xffffff, 128) gives 0x7f7f7f.
	    darkCol = Util.interpolateRGB(0x000000, c, 128);
	  }
  }
  
  public void setText(String txt) {
    this.txt = txt;
  }


  public void update() {
    setSpeed(
        FP.rnd(-512,512), 
        FP.rnd(-1024,128));

    super.update();
    // keep inside
    int w = txt.length() * 3 << 8;
    int cw = Main.theMain.canvas.getWidth() << 8;
    
    if (x < w) x=w;
    if (x > cw - w) x= cw-w;
    if (y <= 0) {
      handler.remove(this);
    }
  }

  public void paint(Graphics g) {
    
    int x2 = x / 256;
    int y2 = y / 256;
    
    g.setFont(font);

    int start = 0;
    int end;
    
    while (-1 != (end = txt.indexOf("\n",start))) {
      draw(g,txt,start,end,x2,y2);
      start = end+1;
      y2 += font.getHeight();
    }

    draw(g,txt,start,txt.length(),x2,y2);
    
  }

  void draw(Graphics g, String txt, int start, int end, int x2, int y2) {

    if (Main.theMain.detailLevel>0 && darkCol != -1) {
      g.setColor(darkCol);
      g.drawSubstring(txt,start,end-start,x2-1,y2-1,Graphics.HCENTER | Graphics.TOP);
    }

    g.setColor(col);
    g.drawSubstring(txt,start,end-start,x2,y2,Graphics.HCENTER | Graphics.TOP);
  }
  
  public String toString() {
    return "BalloonSprite[id="+id+", txt="+txt+"]";
  }
}
