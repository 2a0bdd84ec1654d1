package calrarel.misc;

/**
 * The key handlers of a hosted canvas, public so that CalraRel's global key calls can reach them.
 */
public interface PublicKeys {
   /**
    * Called from CalraRel.globalKeyPressed with the same key code.
    */
   void __keyPressed(int keyCode);

   void __keyReleased(int keyCode);

   void __keyRepeated(int keyCode);
}
