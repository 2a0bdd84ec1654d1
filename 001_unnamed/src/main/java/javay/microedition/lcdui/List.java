package javay.microedition.lcdui;

import calrarel.CalraRel;

/**
 * The List of hosted MIDlets. FakeDisplay tells it from CalraRel's own list, which never gets the
 * Minimize command.
 */
public class List extends javax.microedition.lcdui.List {
   static {
      // Registers this class, so CalraRel cleans it when a MIDlet ends and sets it up again before
      // the next run.
      CalraRel.classLoaded("javay.microedition.lcdui.List");
   }

   public List(String title, int listType) {
      super(title, listType);
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("javay.microedition.lcdui.List");
   }

   /**
    * Holds no statics to clear.
    */
   public static void staticSuperCleaningRoutine() {
   }
}
