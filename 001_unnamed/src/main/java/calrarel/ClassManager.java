package calrarel;

import javay.microedition.lcdui.List;
import javay.microedition.lcdui.RList;
import javay.microedition.lcdui.SList;

import unnamed.Midlet;
import unnamed.MyCanvas;
import unnamed.StringTools;
import unnamed.b;
import unnamed.c;
import unnamed.d;
import unnamed.g;
import unnamed.h;
import unnamed.j;
import unnamed.k;
import unnamed.l;
import unnamed.n;
import unnamed.p;
import unnamed.q;
import unnamed.r;
import unnamed.s;
import unnamed.settingsGen;

/**
 * Dispatches a class name to that class's own static routines. Names are compared exactly and
 * case-sensitively, and a name not listed here is ignored without an error.
 */
public abstract class ClassManager {
   /**
    * Runs staticClinitSuperClone on the named class. Most classes are keyed by their short name,
    * but the three javay lcdui lists only match their fully qualified name.
    */
   public static void reinitClass(String name) {
      if(name.equals("b"))
         b.staticClinitSuperClone();
      else if(name.equals("c"))
         c.staticClinitSuperClone();
      else if(name.equals("d"))
         d.staticClinitSuperClone();
      else if(name.equals("g"))
         g.staticClinitSuperClone();
      else if(name.equals("h"))
         h.staticClinitSuperClone();
      else if(name.equals("j"))
         j.staticClinitSuperClone();
      else if(name.equals("k"))
         k.staticClinitSuperClone();
      else if(name.equals("l"))
         l.staticClinitSuperClone();
      else if(name.equals("n"))
         n.staticClinitSuperClone();
      else if(name.equals("p"))
         p.staticClinitSuperClone();
      else if(name.equals("q"))
         q.staticClinitSuperClone();
      else if(name.equals("r"))
         r.staticClinitSuperClone();
      else if(name.equals("s"))
         s.staticClinitSuperClone();
      else if(name.equals("javay.microedition.lcdui.RList"))
         RList.staticClinitSuperClone();
      else if(name.equals("javay.microedition.lcdui.SList"))
         SList.staticClinitSuperClone();
      else if(name.equals("javay.microedition.lcdui.List"))
         List.staticClinitSuperClone();
      else if(name.equals("Midlet"))
         Midlet.staticClinitSuperClone();
      else if(name.equals("MyCanvas"))
         MyCanvas.staticClinitSuperClone();
      else if(name.equals("settingsGen"))
         settingsGen.staticClinitSuperClone();
      else if(name.equals("StringTools"))
         StringTools.staticClinitSuperClone();
   }

   /**
    * Runs staticSuperCleaningRoutine on the named class. It uses the same name keys as
    * reinitClass, so a class added to one chain should also be added to the other.
    */
   public static void cleanClass(String name) {
      if(name.equals("b"))
         b.staticSuperCleaningRoutine();
      else if(name.equals("c"))
         c.staticSuperCleaningRoutine();
      else if(name.equals("d"))
         d.staticSuperCleaningRoutine();
      else if(name.equals("g"))
         g.staticSuperCleaningRoutine();
      else if(name.equals("h"))
         h.staticSuperCleaningRoutine();
      else if(name.equals("j"))
         j.staticSuperCleaningRoutine();
      else if(name.equals("k"))
         k.staticSuperCleaningRoutine();
      else if(name.equals("l"))
         l.staticSuperCleaningRoutine();
      else if(name.equals("n"))
         n.staticSuperCleaningRoutine();
      else if(name.equals("p"))
         p.staticSuperCleaningRoutine();
      else if(name.equals("q"))
         q.staticSuperCleaningRoutine();
      else if(name.equals("r"))
         r.staticSuperCleaningRoutine();
      else if(name.equals("s"))
         s.staticSuperCleaningRoutine();
      else if(name.equals("javay.microedition.lcdui.RList"))
         RList.staticSuperCleaningRoutine();
      else if(name.equals("javay.microedition.lcdui.SList"))
         SList.staticSuperCleaningRoutine();
      else if(name.equals("javay.microedition.lcdui.List"))
         List.staticSuperCleaningRoutine();
      else if(name.equals("Midlet"))
         Midlet.staticSuperCleaningRoutine();
      else if(name.equals("MyCanvas"))
         MyCanvas.staticSuperCleaningRoutine();
      else if(name.equals("settingsGen"))
         settingsGen.staticSuperCleaningRoutine();
      else if(name.equals("StringTools"))
         StringTools.staticSuperCleaningRoutine();
   }
}
