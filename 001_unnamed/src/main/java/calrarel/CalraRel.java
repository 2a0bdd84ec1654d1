package calrarel;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import calrarel.misc.PublicKeys;
import unnamed.settingsGen;

/**
 * The one real MIDlet. It lists the MIDlets it hosts, starts them, and keeps track of which one is
 * in front; FakeDisplay and ClassManager key everything by the hosted MIDlet's class.
 */
public class CalraRel extends MIDlet implements CommandListener {
   /**
    * Set by the constructor. FakeMIDlet.notifyDestroyed reaches CalraRel only through this field.
    */
   public static CalraRel calraRel;
   public static Options currOptions = new Options();
   // Every name passed to classLoaded, once each, in the order the classes loaded.
   private static Vector loadedClasses = new Vector();
   private Command cmdExit = new Command("Выход", Command.EXIT, 1);
   private List list;
   private FakeMIDlet running;
   private Class current;
   private boolean cleaned = false;

   /**
    * minimizeScreens flags Form, List and TextBox, as FakeDisplay reads them.
    */
   public static class Options {
      public boolean autoSwitch = true;
      public int minimizeMode = 0;
      public boolean[] minimizeScreens = {true, true, true};
   }

   public CalraRel() {
      calraRel = this;
   }

   protected void startApp() {
      // The UI is built once. A later startApp, for example after pauseApp, leaves the list and
      // the real display as they are.
      if(list == null) {
         // This comes before any hosted MIDlet can ask FakeDisplay for a display.
         FakeDisplay.setRealDisplay(Display.getDisplay(this));
         list = new List("CalraRel", Choice.IMPLICIT);
         list.append("settingsGen", null);
         list.addCommand(cmdExit);
         list.setCommandListener(this);
         showList();
      }
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }

   public void commandAction(Command c, Displayable d) {
      if(c == cmdExit) {
         destroyApp(true);
         notifyDestroyed();
      } else if(c == List.SELECT_COMMAND) {
         launch();
      }
   }

   /**
    * A running settingsGen is brought back; otherwise a new one starts, after the classes that the
    * last run's cleanClass emptied are set up again.
    */
   private void launch() {
      if(running != null) {
         activateMIDlet(running);
         return;
      }
      // The last run's midletDestroyed emptied every loaded class's statics, so they are set up
      // again before a new settingsGen starts.
      if(cleaned) {
         for(int i = 0; i < loadedClasses.size(); i++)
            ClassManager.reinitClass((String)loadedClasses.elementAt(i));
         cleaned = false;
      }
      // The MIDlet is made current before its startApp runs, so currentMIDlet already names it
      // when startApp sets its screen.
      running = new settingsGen();
      activateMIDlet(running);
      try {
         running.startApp();
      } catch(MIDletStateChangeException e) {
         e.printStackTrace();
      }
   }

   public static void classLoaded(String name) {
      // staticClinitSuperClone reports a name again on every reinit. The check keeps each name
      // once and keeps its first place in the order.
      if(!loadedClasses.contains(name))
         loadedClasses.addElement(name);
   }

   /**
    * Null while CalraRel's list is shown.
    */
   public Class currentMIDlet() {
      return current;
   }

   public void activateMIDlet(FakeMIDlet midlet) {
      current = midlet.getClass();
      FakeDisplay.getDisplay(midlet).flushPending();
   }

   public void showList() {
      current = null;
      Display.getDisplay(this).setCurrent(list);
   }

   /**
    * Called through FakeMIDlet.notifyDestroyed once a hosted MIDlet has ended.
    */
   void midletDestroyed(FakeMIDlet midlet) {
      // The display is reset before the statics are emptied. Then showList makes the real list
      // current.
      FakeDisplay.resetFor(midlet);
      for(int i = 0; i < loadedClasses.size(); i++)
         ClassManager.cleanClass((String)loadedClasses.elementAt(i));
      cleaned = true;
      // With running null, the next select starts a fresh settingsGen instead of bringing this one
      // back.
      running = null;
      showList();
   }

   /**
    * The canvas must implement PublicKeys, or the cast throws ClassCastException.
    */
   public static void globalKeyPressed(Canvas canvas, int keyCode) {
      ((PublicKeys)canvas).__keyPressed(keyCode);
   }

   public static void globalKeyReleased(Canvas canvas, int keyCode) {
      ((PublicKeys)canvas).__keyReleased(keyCode);
   }

   public static void globalKeyRepeated(Canvas canvas, int keyCode) {
      ((PublicKeys)canvas).__keyRepeated(keyCode);
   }
}
