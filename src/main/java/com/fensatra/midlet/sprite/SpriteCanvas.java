/*
 * Runs a game loop on its own thread. Each frame updates every sprite, then draws the background,
 * the sprites and optional info into an off-screen image. It then copies that image to the screen
 * and sleeps to aim at a target frame time. showNotify builds the buffer and starts the loop, and
 * hideNotify stops it. Keys go to the KeyListener. As a SpriteHandler it keeps the sprites in
 * drawing order, with later entries painted on top.
 */
package com.fensatra.midlet.sprite;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteCanvas extends Canvas implements Runnable, SpriteHandler {

	public Vector sprites = new Vector();
	public int bgColor = 0xFFFFFF;
	
	/**
	 * Loop condition for run. stop and hideNotify clear it, and the thread ends after its current
	 * pass.
	 */
	boolean bRun = false;
	
	Thread runner = null;

	boolean bPaused = false;
	Image offImage = null;
	Graphics offGraphics = null;
	
	public Image bgImage = null;
	public Graphics bgGraphics = null;
	public boolean bUseBgImage = false;
	
	/**
	 * 0 shows no info, 1 shows timing and sprite count, and values above 1 add memory figures.
	 */
	public int nShowInfo = 0;
	public static int MAXINFO = 2;
	
	public KeyListener kl; 
	public SpriteCanvas(Display display, KeyListener keyListener) {
		this.display = display;
		kl = keyListener;
	}
	protected void hideNotify() {
		// Stops the loop and drops the buffer. showNotify rebuilds it at the current size and restarts the loop.
		bRun = false;
		offImage = null;
		offGraphics = null;
	}
	protected void showNotify() {
		if (offImage == null) {
			offImage = Image.createImage(this.getWidth(), this.getHeight());
			offGraphics = offImage.getGraphics();
		}
		start();
	}

	
	
	public void clearBgImage() {
		bUseBgImage = false;
		bgImage = null;
		bgGraphics = null;
	}
	
	int bgX = 0;
	int bgY = 0;
	int bgStep = 10;
	/**
	 * On the first call this creates a canvas-sized image filled with bgColor, with a step of
	 * width/16. Each later call paints one step-sized square, left to right and then down, so the
	 * gradient fills in over frames. Red grows with x and green with y. Example: width 240 gives a
	 * step of 15, and at bgX 120 red is 255*120/240 = 127.
	 */
	void makeBgImage() {
		if (bgImage == null) {
			bgX = 0;
			bgY = 0;
			
			bgImage = Image.createImage(this.getWidth(), this.getHeight());
			bgGraphics = bgImage.getGraphics();

			paintBg(bgGraphics);
			
			bgStep = bgImage.getWidth() / 16;  
		}
		
		int b = (bgColor >> 0) & 0xFF;
		
		// fill one block of the background gradient per call
		if (bgY < bgImage.getHeight()) {
			int brr = 0 + Math.min(255, 255*bgX / bgImage.getWidth()) << 16; 
			int bgg = 0 + Math.min(255, 255*bgY / bgImage.getHeight()) << 8;
			int bbb = Math.min(255, (b + bgColor) & 0x0000FF);
			
			int bc = brr | bgg | bbb;
			bgGraphics.setColor(bc);
			bgGraphics.fillRect(bgX, bgY, bgStep, bgStep);
			bgX+=bgStep;
			if (bgX >= bgImage.getWidth()) {
				bgY+=bgStep;
				bgX = 0;
			}
		}
	}
	public void keyPressed(int keyCode) {
		// Translates the key through the platform's game-action mapping before forwarding it. The
		// event is dropped when no listener is set.
		int gameAction = this.getGameAction(keyCode);
		if (kl != null) {
			kl.keyPressed(keyCode, gameAction);
		}
	}	
	public void clearSprites() {
		sprites.setSize(0);
	}
	public void setBgColor(int color) {
		bgColor = color;
	}
	public void togglePause() {
		bPaused = !bPaused;
	}

	public boolean isRunning() {
		return (runner != null) && bRun;
	}

	public void paint(Graphics g) {
		// Before showNotify or after hideNotify there is no buffer, so nothing is drawn.
		if (offImage == null || g == null) {
			return;
		}
		g.drawImage(offImage, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	
	private void paintAll(Graphics g) {
		if (g == null) {
			return;
		}
		if (bUseBgImage) {
			makeBgImage();
			g.drawImage(bgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		} else {
			paintBg(g);
		}

		paintSprites(g);
		
		if (nShowInfo > 0) {
			paintInfo(g);
		}
	}
	
	void paintSprites(Graphics g) {
		for (int i = 0; i < sprites.size(); i++) {
			Sprite s = (Sprite) sprites.elementAt(i);
			s.paint(g);
		}
	}
	void updateSprites() {
		for (int i = 0; i < sprites.size(); i++) {
			Sprite s = (Sprite) sprites.elementAt(i);
			s.update();
			// A sprite may remove itself, or add one before itself; go on after it.
			int pos = sprites.indexOf(s);
			// Example: with [A,B,C], if B removes itself at i=1, pos is -1 and i becomes 0, so the
			// loop goes on with C at index 1.
			i = (pos == -1) ? i - 1 : pos;
		}
	}

	void paintBg(Graphics g) {
		if (g != null) {
			g.setColor(bgColor);
			g.fillRect(0,0,this.getWidth(),this.getHeight());
		}
	}
	void paintInfo(Graphics g) {
		// XOR with white inverts the background color, so the text contrasts with a plain
		// background.
		g.setColor(bgColor ^ 0xFFFFFF);
		int h = 8;
		int y = 5;
		int x = 5;
		g.drawString("ms/frame: " + updateTime, x, y, Graphics.LEFT|Graphics.TOP);
		y+=h;
		g.drawString("delay: " + delay, x, y, Graphics.LEFT|Graphics.TOP);
		y+=h;
		g.drawString("sprites: " + sprites.size(), x, y, Graphics.LEFT|Graphics.TOP);
		y+=h;
		if (nShowInfo > 1) {
			Runtime rt = Runtime.getRuntime();
			g.drawString("free: " + rt.freeMemory(), x, y, Graphics.LEFT|Graphics.TOP);
			y+=h;
			g.drawString("total: " + rt.totalMemory(), x, y, Graphics.LEFT|Graphics.TOP);
			y+=h;
		}
	}

	
	//spritehandler
	public void add(Sprite s) {
		sprites.addElement(s);
	}
	/**
	 * If after is not in the list, s is appended at the end.
	 */
	public void addAfter(Sprite s, Sprite after) {
		int pos = sprites.indexOf(after);
		if (pos != -1) {
			sprites.insertElementAt(s, pos + 1);
		} else {
			add(s);
		}
	}
	public void addBefore(Sprite s, Sprite before) {
		int pos = sprites.indexOf(before);
		// A missing sprite (-1) and the first sprite (0) both lead to insertion at the front.
		if (pos > 0) {
			sprites.insertElementAt(s, pos);
		} else {
			sprites.insertElementAt(s, 0);
		}
	}
	public void remove(Sprite s) {
		sprites.removeElement(s);
	}
	
	//vars used during timing
	public Display display;
	/**
	 * Integer division gives 33 ms.
	 */
	long targetTime = 1000 / 30; //30 fps
	long delay = 1; //frame delay used in sleep()
	long updateTime = 0; //frame update time
	long minDelay = 10;

	public void run() {
		while (bRun) {
			try {
				if (bPaused) {
					// While paused, the thread checks every 500 ms and neither updates nor paints.
					Thread.sleep(500);
				} else {
					//thread wait for delay ms
					Thread.sleep(delay);
	
					long startTime = System.currentTimeMillis();
	
					//move sprites
					updateSprites();
					
					//draw on offgraphics
					paintAll(offGraphics);
	
					//repaint on screen
					this.repaint();
					// Waits for the pending paint to finish, so the next frame does not draw into
					// the buffer while it is being copied.
					this.serviceRepaints();

					updateTime = System.currentTimeMillis() - startTime;
					long remainingTime = targetTime - updateTime;
					// Example: an update of 20 ms leaves 13, so delay is 13. An update of 30 ms
					// leaves 3, which is raised to minDelay 10.
					delay = Math.max(minDelay, remainingTime);
				}
				
			} catch (Exception e) {
				// An exception only ends the current frame; the loop keeps running while bRun is
				// true.
				e.printStackTrace();
			}

		}
	}
	public void stop() {
		bRun = false;
	}
	public void start() {
		// Starts a new thread whenever the loop is not running, e.g. after stop or hideNotify.
		if (!isRunning()) {
			// A fresh thread is needed each time, since a finished Thread cannot be restarted.
			runner = new Thread(this);
			bRun = true;
			runner.start();
		}
	}
	
}
