/*
 * Maps a class name string to a static hook on one of seven fixed classes: reinitClass calls that
 * class's staticClinitSuperClone, and cleanClass calls its staticSuperCleaningRoutine.
 */
package calrarel;

import javay.microedition.lcdui.List;

import unnamed.BufferedOutStream;
import unnamed.BytePatcher;
import unnamed.Compressor;
import unnamed.MyCanvas;
import unnamed.StringTools;
import unnamed.settingsGen;

public abstract class ClassManager {
   /**
    * Runs staticClinitSuperClone on the named class. Most classes are keyed by their short name,
    * but the javay lcdui List only matches its fully qualified name.
    */
   public static void reinitClass(String name) {
      // Matching is exact and case-sensitive, so "compressor" or "unnamed.Compressor" matches no
      // branch and the call does nothing.
      if(name.equals("Compressor"))
         Compressor.staticClinitSuperClone();
      else if(name.equals("BufferedOutStream"))
         BufferedOutStream.staticClinitSuperClone();
      else if(name.equals("BytePatcher"))
         BytePatcher.staticClinitSuperClone();
      else if(name.equals("javay.microedition.lcdui.List"))
         List.staticClinitSuperClone();
      else if(name.equals("MyCanvas"))
         MyCanvas.staticClinitSuperClone();
      else if(name.equals("settingsGen"))
         settingsGen.staticClinitSuperClone();
      else if(name.equals("StringTools"))
         StringTools.staticClinitSuperClone();
   }

   /**
    * Uses the same keys as reinitClass, so List must be passed fully qualified; an unmatched name
    * does nothing, and a null name throws NullPointerException from equals.
    */
   public static void cleanClass(String name) {
      if(name.equals("Compressor"))
         Compressor.staticSuperCleaningRoutine();
      else if(name.equals("BufferedOutStream"))
         BufferedOutStream.staticSuperCleaningRoutine();
      else if(name.equals("BytePatcher"))
         BytePatcher.staticSuperCleaningRoutine();
      else if(name.equals("javay.microedition.lcdui.List"))
         List.staticSuperCleaningRoutine();
      else if(name.equals("MyCanvas"))
         MyCanvas.staticSuperCleaningRoutine();
      else if(name.equals("settingsGen"))
         settingsGen.staticSuperCleaningRoutine();
      else if(name.equals("StringTools"))
         StringTools.staticSuperCleaningRoutine();
   }
}
