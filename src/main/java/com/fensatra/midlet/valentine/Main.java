/*
 * Runs the MIDlet by showing a welcome form, letting the user enter a name and pick a background
 * colour on a setup form, then switching to the sprite canvas where hearts, balloons and star
 * bursts animate. The name and colour are kept in a record store of two records, loaded in the
 * constructor and saved on Play and on destroy. Key presses on the canvas add stars or balloons,
 * reset the hearts, and cycle the info display, detail level, background colour and background
 * image.
 */
package com.fensatra.midlet.valentine;

import com.fensatra.midlet.fp.FP;
import com.fensatra.midlet.sprite.KeyListener;
import com.fensatra.midlet.sprite.Sprite;
import com.fensatra.midlet.sprite.SpriteCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Main extends MIDlet implements CommandListener, KeyListener {

    SpriteCanvas canvas;

    private Command exitCommand = new Command("No love", Command.EXIT, 99);
    private Command addCommand = new Command("Love", Command.SCREEN, 1);
    private Command runCommand = new Command("Play", Command.ITEM, 1);
    private Command setupCommand = new Command("Setup", Command.BACK, 2);
    Display display;
    /**
     * Assigned first in the constructor, because sprites read canvas.bgColor and detailLevel
     * through it.
     */
    public static Main theMain;
    Form welcomeForm;
    Form setupForm;
    TextField userName;
    RecordStore rs;
    String name = "";
    ChoiceGroup colors;
    String color = Util.colors[0];

    /**
     * Record ids for the name and colour, which match the two records openDb adds in order, since
     * ids in a new record store start at 1.
     */
    static int ID_NAME = 1;
    static int ID_COLOR = 2;
    static String RS_NAME = "info";
    int detailLevel = 1;
    int maxDetailLevel = 1;

    public Main() {
    	
       theMain = this;

       display = Display.getDisplay(this);

       loadDb();
       
       // An empty colour record, as openDb writes into a new store, falls back to the first
       // colour.
       if (color.equals("")) {
           color=Util.colors[0];
        }
        boolean nameSet = (name.length()>0);
       
        welcomeForm = new Form("Hi");

        // configure form

        setupForm = new Form("Setup");
        
        userName = new TextField(
                nameSet ? "Is that you again?" : "It's nice with a name?",
                name,18,TextField.ANY);
        setupForm.append(userName);

        // bg color select list

        colors = new ChoiceGroup("Background", ChoiceGroup.EXCLUSIVE); 
        
        for (int i=0; i < Util.colors.length;i+=2) {
          colors.append(Util.colors[i],null);
          if (Util.colors[i].equals(color)) {
            // The choice index is half the array index because each colour takes two slots:
            // "orange" at 4 becomes choice 2.
            colors.setSelectedIndex(i/2, true);
          }
        }
        
        setupForm.append(colors);
        setupForm.addCommand(runCommand);
        setupForm.setCommandListener(this);

        // if no name, set name 
        
        if (!nameSet) {
          // Puts a generated pet name into the phrase lists so that the welcome text made below
          // can already address someone, while the name field stays empty.
          Util.setName(Util.makeName());
        }

        // top item in welcome form
        
        welcomeForm.append(new StringItem(nameSet ? "Is that you?" : Util.makeText(), name));
        welcomeForm.addCommand(runCommand);
        welcomeForm.addCommand(setupCommand);
        welcomeForm.setCommandListener(this);
        
        // canvas only one time
        canvas = new SpriteCanvas(display,this);
        canvas.setCommandListener(this);
        canvas.setBgColor(0xffffff);
        canvas.addCommand(exitCommand);
        canvas.addCommand(addCommand);

        for (int i=0;i < 1;i++) {
          addHeart();
        }
        
    }
    
    void openDb() {
        try {
          if (rs == null) {
            rs = RecordStore.openRecordStore(RS_NAME, true);
          }

          // Any other count, including a new empty store, rebuilds the store with two empty
          // records so that ID_NAME and ID_COLOR exist.
          if (rs.getNumRecords() != 2) {
            byte[] b = "".getBytes();
            rs.closeRecordStore();
            RecordStore.deleteRecordStore(RS_NAME);
            rs = RecordStore.openRecordStore(RS_NAME, true);
            rs.addRecord(b,0,b.length);
            rs.addRecord(b,0,b.length);
          }
         }
         catch (Exception e) {
          e.printStackTrace();
         }
    }
    
    void loadDb() {
    	openDb();
      try {
        // Bytes are decoded with the platform default encoding, as getBytes in saveDb writes them.
        name = new String(rs.getRecord(ID_NAME));
        color = new String(rs.getRecord(ID_COLOR));
      }
      catch (Exception e) {
       e.printStackTrace();
      }
    }

    void saveDb() {
    	openDb();
      try {
          byte[] nname=name.getBytes();
          byte[] ncolor=color.getBytes();
          rs.setRecord(ID_NAME,nname,0,nname.length);
          rs.setRecord(ID_COLOR,ncolor,0,ncolor.length);
       }
       catch (Exception e) {
        e.printStackTrace();
       }
    }
    
    void addHeart() { 
      int x = canvas.getWidth() / 2;
      int y = canvas.getHeight() / 2;
      canvas.add(new HeartSprite(canvas, x,y));
    }
    
    public void commandAction(Command c, Displayable d) {

      if (c == runCommand) {
        // read and save setting

        // name
        name=userName.getString();

        // color
        int sel = colors.getSelectedIndex();
        if (sel != -1) {
          // Maps the choice back to its name at sel*2, and the background gets that name's parsed
          // hex value.
          color = Util.colors[sel*2];
          canvas.setBgColor(Util.getColor(color));
        }
        
        // create greeting depending on setting

        String msg="";
        // An empty name is replaced by a generated one, which is then saved like a typed name.
        if (name.length()==0) {
          name=Util.makeName();
          msg="I will call you "+name;
        }
        else {
          msg="Hi "+name;
        }
        Util.setName(name);
        saveDb();
        startHeart();
        
        // Created after the background change so that its constructor chooses a text colour
        // against the new background, and its centre position is converted to fixed point.
        BalloonSprite s = new BalloonSprite(
          canvas,
          msg,
          canvas.getWidth() / 2 << 8,
          canvas.getHeight() / 2 << 8);
        
        canvas.add(s);
        
      }
      else if (c == setupCommand) {
        Display.getDisplay(this).setCurrent(setupForm);

      }
      else if (c == addCommand) {
        addHeart();
      }
      else if (c == exitCommand) {
        try {
          // destroyApp saves the settings and stops the canvas before the MIDlet tells the
          // platform it is done.
          destroyApp(false);
          notifyDestroyed(); 
        }
        catch (Exception e) {}
      }
    }  

    void startHeart() {
       Display.getDisplay(this).setCurrent(canvas);
       canvas.start();
    }
    
    public void startApp() {
       Display.getDisplay(this).setCurrent(welcomeForm);
    }

    public void pauseApp() {
      // Stops the canvas animation, and Play restarts it through startHeart.
      canvas.stop();
    }

    public void destroyApp(boolean unconditional) {
    	saveDb();
        canvas.stop();
    }

    void exitRequested() {
       destroyApp(false);
       notifyDestroyed();
    }
    
    public void keyPressed(int keyCode, int gameAction) {
    	switch (gameAction) {
    		case Canvas.UP:
	          // Attaches a star burst to a randomly chosen sprite, inserted ahead of it in the
	          // canvas list.
	          Sprite sprite = (Sprite) canvas.sprites.elementAt(FP.rnd(0,canvas.sprites.size()));
	          Sprite s = new MultiStar(canvas.bgColor,canvas);
	          s.setParent(sprite,0,0);
	          canvas.addBefore(s,sprite);
	          break;
    		case Canvas.LEFT:
    			canvas.clearSprites();
    			addHeart();
    			break;
    		case Canvas.DOWN:
              Sprite sprite2 = (Sprite) canvas.sprites.elementAt(FP.rnd(0,canvas.sprites.size()));

              // A chosen balloon only gets new text, and any other sprite gets a new balloon at
              // its fixed-point position.
              if (sprite2 instanceof BalloonSprite) {
                ((BalloonSprite) sprite2).setText(Util.makeText());
              }
              else {
                BalloonSprite s2 = new BalloonSprite(
                  canvas,
                  Util.makeText(),
                  sprite2.x,sprite2.y);

                canvas.add(s2);
              }
    			break;
    	}
    	
    	// Second switch on the raw key code.
    	switch (keyCode) {
			case Canvas.KEY_NUM1:
			  // Cycles from 0 to MAXINFO, then wraps back to 0.
			  canvas.nShowInfo = (canvas.nShowInfo +1) % (SpriteCanvas.MAXINFO+1);
			  break;
			case Canvas.KEY_NUM2:
	          // With maxDetailLevel 1 this toggles between 0, which drops shadows and heart
	          // shading, and 1.
	          detailLevel = (detailLevel + 1) % (maxDetailLevel+1);
			  break;
			case Canvas.KEY_NUM5: // change bg
  	          canvas.clearBgImage();
  	          // nextColor advances Util's cursor by two entries and wraps, and the new colour name
  	          // is saved later by destroyApp.
  	          color = Util.nextColor();
  	          canvas.bgColor = Util.getColor(color);
  	        break;
			case Canvas.KEY_NUM7:
	          canvas.bUseBgImage=!canvas.bUseBgImage;
			  break;

    	}
    }
}
