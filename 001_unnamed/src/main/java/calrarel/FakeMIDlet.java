package calrarel;

import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Hosted MIDlets extend this in place of MIDlet; CalraRel calls the life-cycle methods.
 */
public abstract class FakeMIDlet {
   protected abstract void startApp() throws MIDletStateChangeException;

   protected abstract void pauseApp();

   protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

   /**
    * Tells CalraRel that this MIDlet has ended, so that it drops its statics and shows its list.
    */
   public final void notifyDestroyed() {
      // CalraRel.calraRel is null until CalraRel's constructor has run. This call also empties the
      // statics of every loaded class.
      CalraRel.calraRel.midletDestroyed(this);
   }
}
