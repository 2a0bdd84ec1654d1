/*
 * Lets several MIDlets share one real Display, each through its own per-class object. A request to
 * show an alert, screen or item goes to the real display only while CalraRel reports the owning
 * MIDlet as current, after switching to it first if autoSwitch allows; otherwise the request is
 * queued as a PendingCall. flushPending later replays the queue in order, or reshows the last
 * screen shown, and getCurrent answers from the queue's tail before that screen. Each screen shown
 * also gains or loses the minimize command according to the CalraRel options. setRealDisplay must
 * run before any call that reaches the real display.
 */
package calrarel;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextBox;

import javay.microedition.lcdui.List;

public class FakeDisplay {
   /**
    * Keyed by the MIDlet's Class, so two instances of one MIDlet class share a single object.
    */
   private static Hashtable displayByClass = new Hashtable();
   private static Display realDisplay;
   public static final Command cmdMINIMIZE = new Command("Минимизировать", Command.SCREEN, 1000);
   private FakeMIDlet midlet;
   /**
    * While true, ensureCurrent reports not current, so a setCurrent made during a flush is queued;
    * the flush loop rereads the size, so such a call is replayed in the same pass.
    */
   private boolean flushing = false;
   private Vector pendingCalls = new Vector();
   /**
    * Last screen shown, or the screen following an alert; flushPending reshows it when nothing is
    * queued.
    */
   private Displayable fallbackDisplayable;
   /**
    * In minimize mode 1, the one screen allowed to carry the minimize command.
    */
   private Displayable minimizable;

   public FakeDisplay(FakeMIDlet midlet) {
      this.midlet = midlet;
   }

   /**
    * Creates the object on first request; later calls for the same class return it and ignore the
    * midlet passed in.
    */
   public static FakeDisplay getDisplay(FakeMIDlet midlet) {
      if(!displayByClass.containsKey(midlet.getClass()))
         displayByClass.put(midlet.getClass(), new FakeDisplay(midlet));

      return (FakeDisplay)displayByClass.get(midlet.getClass());
   }

   /**
    * A switch is attempted only when allowSwitch and autoSwitch are both set, and the result comes
    * from rechecking the current MIDlet, so a failed switch still yields false.
    */
   private boolean ensureCurrent(boolean allowSwitch) {
      if(flushing)
         return false;
      else {
         if(CalraRel.calraRel.currentMIDlet() != this.midlet.getClass()) {
            if(allowSwitch && CalraRel.currOptions.autoSwitch)
               CalraRel.calraRel.activateMIDlet(this.midlet);
         }

         return CalraRel.calraRel.currentMIDlet() == this.midlet.getClass();
      }
   }

   /**
    * minimizeScreens index 0 is Form, 1 is List, 2 is TextBox; a remembered screen whose type has
    * been disabled is forgotten first.
    */
   private void updateMinimizeCommand(Displayable current) {
      if(minimizable instanceof Form && !CalraRel.currOptions.minimizeScreens[0]
              || minimizable instanceof List && !CalraRel.currOptions.minimizeScreens[1]
              || minimizable instanceof TextBox && !CalraRel.currOptions.minimizeScreens[2])
         minimizable = null;

      // Mode 0 never adds the command and mode 2 adds it to every enabled type. In mode 1, if Form
      // A is shown first, it gets the command and is remembered; a later Form B then has the
      // command removed.
      if(current != null && CalraRel.currOptions.minimizeMode != 0 && (current == minimizable || minimizable == null || CalraRel.currOptions.minimizeMode == 2)
              && (current instanceof Form && CalraRel.currOptions.minimizeScreens[0]
              || current instanceof List && CalraRel.currOptions.minimizeScreens[1]
              || current instanceof TextBox && CalraRel.currOptions.minimizeScreens[2])) {
         if(CalraRel.currOptions.minimizeMode == 1)
            minimizable = current;
         current.addCommand(cmdMINIMIZE);
      } else if(current != null) {
         current.removeCommand(cmdMINIMIZE);
      }
   }

   private void showAlert(Alert alert, Displayable next) {
      // The fallback is the next screen, not the alert, so a later reshow skips the alert.
      fallbackDisplayable = next;
      updateMinimizeCommand(fallbackDisplayable);
      realDisplay.setCurrent(alert, next);
   }

   private void showDisplayable(Displayable scr) {
      fallbackDisplayable = scr;
      updateMinimizeCommand(fallbackDisplayable);
      realDisplay.setCurrent(scr);
   }

   private void showItem(Item item) {
      realDisplay.setCurrentItem(item);
      try {
         // Gives the real display time to move to the item's screen before getCurrent is read into
         // the fallback; an interrupt only shortens the wait.
         Thread.sleep(200);
      } catch(InterruptedException e) {
      }
      fallbackDisplayable = realDisplay.getCurrent();
      updateMinimizeCommand(fallbackDisplayable);
   }

   public void setCurrent(Alert alert, Displayable nextScr) {
      if(ensureCurrent(true))
         showAlert(alert, nextScr);
      else
         pendingCalls.addElement(new PendingCall(this, alert, nextScr, 1));
   }

   /**
    * Null shows the CalraRel list when this MIDlet is in front. In the background, null is dropped
    * and not queued.
    */
   public void setCurrent(Displayable scr) {
      // When this MIDlet is not current, a null screen is dropped and a non-null one is queued for
      // later.
      if(ensureCurrent(true)) {
         if(scr != null)
            showDisplayable(scr);
         else
            CalraRel.calraRel.showList();
      } else {
         if(scr != null)
            pendingCalls.addElement(new PendingCall(this, scr, null, 0));
      }
   }

   public void setCurrentItem(Item item) {
      if(ensureCurrent(true))
         showItem(item);
      else
         pendingCalls.addElement(new PendingCall(this, item, null, 2));
   }

   public Displayable getCurrent() {
      if(pendingCalls.size() > 0) {
         // An alert entry returns the alert, and a screen entry returns the screen. An item entry
         // has no screen, so the result is null.
         PendingCall last = (PendingCall)pendingCalls.elementAt(pendingCalls.size() - 1);
         if(last.alertRef != null)
            return last.alertRef;
         else if(last.screen != null)
            return last.screen;
         else
            return null;
      } else
         return fallbackDisplayable;
   }

   public void flushPending() {
      if(pendingCalls.size() > 0) {
         // The flag makes ensureCurrent return false for any request made during the replay loop.
         flushing = true;
         for(int i = 0; i < pendingCalls.size(); i++)
            ((PendingCall)pendingCalls.elementAt(i)).replay();
         flushing = false;
         // Cleared only after every entry, including ones added during the loop, has been
         // replayed.
         pendingCalls.removeAllElements();
      } else if(fallbackDisplayable != null) {
         showDisplayable(fallbackDisplayable);
      }
   }

   public void callSerially(Runnable r) {
      realDisplay.callSerially(r);
   }

   /**
    * Equality is identity only.
    */
   public boolean equals(Object obj) {
      if(obj == this)
         return true;
      else
         return false;
   }

   public boolean flashBacklight(int duration) {
      if(ensureCurrent(false))
         return realDisplay.flashBacklight(duration);
      else
         return false;
   }

   public int getBestImageHeight(int imageType) {
      return realDisplay.getBestImageHeight(imageType);
   }

   public int getBestImageWidth(int imageType) {
      return realDisplay.getBestImageWidth(imageType);
   }

   public int getBorderStyle(boolean highlighted) {
      return realDisplay.getBorderStyle(highlighted);
   }

   public int getColor(int colorSpecifier) {
      return realDisplay.getColor(colorSpecifier);
   }

   /**
    * Every instance shares the real display's hash code, which stays consistent with the identity
    * equals.
    */
   public int hashCode() {
      return realDisplay.hashCode();
   }

   public boolean isColor() {
      return realDisplay.isColor();
   }

   public int numAlphaLevels() {
      return realDisplay.numAlphaLevels();
   }

   public int numColors() {
      return realDisplay.numColors();
   }

   public String toString() {
      return realDisplay.toString();
   }

   public boolean vibrate(int duration) {
      return realDisplay.vibrate(duration);
   }

   public static void setRealDisplay(Display display) {
      realDisplay = display;
   }

   public FakeMIDlet getMidlet() {
      return midlet;
   }

   /**
    * Clears the queue and fallback but keeps the registry entry and the remembered minimizable
    * screen.
    */
   public static void resetFor(FakeMIDlet midlet) {
      if(displayByClass.containsKey(midlet.getClass())) {
         FakeDisplay d = (FakeDisplay)displayByClass.get(midlet.getClass());
         d.pendingCalls.removeAllElements();
         d.fallbackDisplayable = null;
      }
   }

   public static void replayDisplayable(FakeDisplay display, Displayable screen) {
      display.showDisplayable(screen);
   }

   public static void replayAlert(FakeDisplay display, Alert alert, Displayable next) {
      display.showAlert(alert, next);
   }

   public static void replayItem(FakeDisplay display, Item item) {
      display.showItem(item);
   }

   // A display request queued while the MIDlet is in the background.
   private static class PendingCall {
      Alert alertRef;
      Displayable screen;
      Item itemRef;
      int kind;
      final FakeDisplay owner;

      /**
       * kind 0 stores target as the screen, kind 1 stores an alert with next as the screen, and
       * kind 2 stores an item with no screen. A failed cast is only printed, leaving that field
       * null.
       */
      PendingCall(FakeDisplay owner, Object target, Displayable next, int kind) {
         this.owner = owner;
         this.kind = kind;
         try {
            if(kind == 1)
               this.alertRef = (Alert)target;
            else if(kind == 2)
               this.itemRef = (Item)target;
            this.screen = kind == 0 ? (Displayable)target : next;
         } catch(RuntimeException e) {
            e.printStackTrace();
         }
      }

      public void replay() {
         // Replays through the same show methods, bypassing ensureCurrent; any other kind does
         // nothing.
         switch(kind) {
            case 0:
               replayDisplayable(owner, screen);
               break;
            case 1:
               replayAlert(owner, alertRef, screen);
               break;
            case 2:
               replayItem(owner, itemRef);
               break;
            default:
               break;
         }
      }
   }
}
