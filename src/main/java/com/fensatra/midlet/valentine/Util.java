/*
 * Builds random short love messages from word lists, picks pet names, blends RGB colours and maps
 * colour names to values. makeText chooses one of seven phrase patterns, two of which use the
 * current hour or weekday. setName writes the user's name into the first slot of two noun lists so
 * that later phrases address them. nextColor and getColor share the currColor cursor into the
 * colour table.
 */
package com.fensatra.midlet.valentine;

import com.fensatra.midlet.fp.FP;

import java.util.Calendar;
import java.util.Date;

public class Util {

    static String verbs[] = new String[] {"hug","love","kiss","like","adore","miss"};
    static String likeverbs[] = new String[] {"love","like"};
    static String verbs2[] = new String[] {"think","hope"};

    static String nouns1[] = new String[] {"me","I"};
    /**
     * Slot 0 is the placeholder that setName overwrites.
     */
    static String nouns2[] = new String[] {"[name]","you","my friends"};
    static String nouns3[] = new String[] {"me","me","your friend"};
    static String nouns4[] = new String[] {"[name]","me","your friend"};

    static String endings[] = new String[] {" please","?",""};

    static String fixed[] = new String[] {"be my valentine","me can help you","you can hug me","there is love","follow me"};
    
    static String early1[] = new String[] {"very early","oups - morning"};
    static String early2[] = new String[] {"early","breakfast","bright light"};
    static String noon[] = new String[] {"lunch","nice day"};
    static String afternoon[] = new String[] {"tea","snack"};
    static String evening[] = new String[] {"nice evening","hungry","dinner"};
    static String night[] = new String[] {"dark","kind of late","time for bed"};

    static String names[] = new String[] {"cutiepie","cutie","darling","love","angel","sunshine","precious"};

    /**
     * Name and hex pairs: each even index holds a name and the next odd index holds its hex value,
     * which getColor parses.
     */
    static String colors[] = new String[] {
    	"white",	"ffffff",
    	"yellow",	"ffff00",
    	"orange",	"ff7700",
    	"red",		"ff0000",
    	"black",	"000000",
    	"blue",		"0000ff",
    	"gray",		"777777",
    	"green",	"00aa00",
    };

    static int currColor = 0;
   
    /**
     * fraction is in 256ths: 128 is the midpoint. For example,
     * interpolateRGB(0xff0000, 0xffffff, 128) gives 0xff7f7f. Bits above 24 are dropped.
     */
    public static int interpolateRGB(int color1i,int color2i,int fraction){
        int r,g,b,ir,ig,ib;
        ir = (color1i >> 16) & 0xFF;
        ig = (color1i >>  8) & 0xFF;
        ib = (color1i >>  0) & 0xFF;

        // The channel difference can be negative, and the shift rounds down: going from 255 to 0
        // at 128 gives 255 + (-32640>>8) = 255 - 128 = 127.
        r = (ir + (fraction*(((color2i >> 16) & 0xFF) - ir)>>8) ) & 0xFF;
        g = (ig + (fraction*(((color2i >>  8) & 0xFF) - ig)>>8) ) & 0xFF;
        b = (ib + (fraction*(((color2i      ) & 0xFF) - ib)>>8) ) & 0xFF;
    return (r<<16) | (g<<8) | (b);
    }

    public static void setName(String name) {
      nouns2[0] = name;
      nouns4[0] = name;
    }

    public static String makeText() {
       // nextInt may be negative, so the remainder is in -6..6 and abs maps it to 0..6, one value
       // per case.
       int i = Math.abs(FP.rnd.nextInt() % 7);
       String s1,s2,v,v2,e,o;
       
       StringBuffer buf = new StringBuffer();
       Calendar cal = Calendar.getInstance(); 
       cal.setTime(new Date());
       int h = cal.get(Calendar.HOUR_OF_DAY);
       int w = cal.get(Calendar.DAY_OF_WEEK);
       
       switch (i) {
   		case 0: // I love you
   		    s1 = select(nouns1,null);
   		    v = select(verbs,null);
   		    // select keeps drawing until the result differs from s1, which only matters when the
   		    // name set into nouns2 equals the subject.
   		    s2 = select(nouns2,s1);
   		    buf.append(s1).append(" ").append(v).append(" ").append(s2);
   			break;
   		case 1: // verb and object
		    v = select(verbs,"miss");
		    s2 = select(nouns3,null);
		    e=select(endings,null);
		    buf.append(v).append(" ").append(s2);
		    append(buf,e);
   			break;
   		case 2: // verb only
		    v = select(verbs,"miss");
		    e=select(endings,null);
		    buf.append(v);
		    append(buf,e);
   			break;
   		case 3: // a long one
   			
   		    s1 = select(nouns1,null);
   		    v2 = select(verbs2,null);
   		    o = select(nouns2,null);
   		    v = select(verbs,v2);
   		    // Excluding o stops the name from appearing on both lines, since slot 0 of nouns2 and
   		    // of nouns4 both hold it, and the newline makes BalloonSprite draw two lines.
   		    s2 = select(nouns4,o);
   		    buf.append(s1).append(" ").append(v2).append(" ").append(o)
   		       .append("\n").append(v).append(" ").append(s2);
   			break;
   		case 4: // time
   		    // Hour buckets are 0–6, 7–9, 10–12, 13–14, 15–19 and 20–23, so 14:30 gives "tea now"
   		    // or "snack now" plus an ending.
   		    if (h<7) {
   		      buf.append(select(early1,null));
   	        }
   		    else if (h<10) {
   		      buf.append(select(early2,null));
   		    }
   		    else if (h<13) {
   		      buf.append(select(noon,null));
   		    }
   		    else if (h<15) {
   		      buf.append(select(afternoon,null));
   		    }
   		    else if (h<20) {
   		      buf.append(select(evening,null));
   		    }
   		    else if (h<24) {
   		      buf.append(select(night,null));
   		    }
   		    buf.append(" now");
		    append(buf,select(endings,null));
   			break;
   		case 5: // fixed phrase
   			int ii = Math.abs(FP.rnd.nextInt() % fixed.length);
   			buf.append(fixed[ii]);
   		    append(buf,select(endings,null));
   			break;
   		case 6: // like day
		    // Calendar's DAY_OF_WEEK runs from 1 for Sunday to 7, which dayName maps.
		    buf.append(select(nouns1,null)).append(" ").append(select(likeverbs,null)).append(" ").append(dayName(w));
   			break;
   		default:
	        buf.append("No alternative "+i);
	   }
       
       return buf.toString();
    }
    
    static boolean isWhite(char c) {
    	return -1 != " \n\t\r".indexOf(c);
    }
    
    static StringBuffer append(StringBuffer buf,String s) {
      // i ends on the last non-whitespace character, so buf.length()-i is one more than the number
      // of trailing whitespace characters, and s is added unless there are fifteen or more of
      // them: for "hug" the value is 1.
      int i=buf.length()-1;
      while (i >=0 && isWhite(buf.charAt(i))) {
        i--;
      }
      if (buf.length()-i < 16) {
        buf.append(s);
      }
      return buf;
    }
    
    static String dayName(int day) {
      switch (day) {
   		case 1: return "sunday";
   		case 2: return "monday";
   		case 3: return "tuesday";
   		case 4: return "wednesday";
   		case 5: return "thursday";
   		case 6: return "friday";
   		case 7: return "saturday";
   		default: return "no day "+day;
      }
    }
    
    /**
     * Draws random entries until one does not equal exclude, so a null exclude accepts the first
     * draw, and at least one entry must differ from exclude for the loop to end.
     */
    static String select(String sarr[],String exclude) {
      while (true) {
        int ii = Math.abs(FP.rnd.nextInt() % sarr.length);
        if (!sarr[ii].equals(exclude)) {
          return sarr[ii];
        }
      }
    }
    
    public static String makeName() {
       return select(names,null);
    }

    static String nextColor() {
    	// Steps by two and wraps at the table length of 16: from 14 ("green") it goes back to 0
    	// ("white").
    	currColor = (currColor + 2) % colors.length;
    	return colors[currColor];

    }

    /**
     * A match also moves currColor so that nextColor continues from there, and "orange" gives
     * 0xff7700. An unknown name returns black and leaves the cursor unchanged.
     */
    static int getColor(String s) {
    	for (int ii=0; ii < colors.length ; ii+=2) {
    		if (s.equals(colors[ii])) {
    			currColor = ii;
    			return Integer.parseInt(colors[ii+1],16);
    		}
    	}
    	return 0x000000;
    }
}
