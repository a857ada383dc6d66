/*
 * Base canvas that turns raw key codes into small action numbers and hands them to handleKey, with
 * event type 0 for a press and 2 for a repeat. Key codes with no mapping are dropped before
 * handleKey is called. Subclasses override paint and handleKey. Each construction records the
 * canvas height in a shared static field.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {
   /**
    * Static, so it holds the height of the most recently constructed canvas.
    */
   public static int screenHeight;

   public GameCanvas() {
      screenHeight = this.getHeight();
   }

   public void paint(Graphics g) {
   }

   // Digits map to 0-9, '*' to 10, '#' to 11; UP to 16, LEFT to 14, RIGHT to 15, DOWN and FIRE to 17
   public final byte mapKeyToAction(int keyCode) {
      // Digit and star/pound codes are matched before getGameAction is consulted, so a key that is
      // both NUM2 and UP yields 2, not 16.
      switch (keyCode) {
         case KEY_POUND:
            return 11;
         case KEY_STAR:
            return 10;
         case KEY_NUM0:
            return 0;
         case KEY_NUM1:
            return 1;
         case KEY_NUM2:
            return 2;
         case KEY_NUM3:
            return 3;
         case KEY_NUM4:
            return 4;
         case KEY_NUM5:
            return 5;
         case KEY_NUM6:
            return 6;
         case KEY_NUM7:
            return 7;
         case KEY_NUM8:
            return 8;
         case KEY_NUM9:
            return 9;
         default:
            keyCode = this.getGameAction(keyCode);
            switch (keyCode) {
               case UP:
                  return 16;
               case LEFT:
                  return 14;
               case RIGHT:
                  return 15;
               case DOWN:
               case FIRE:
                  return 17;
               default:
                  // Unmapped keys return -1, which keyPressed and keyRepeated treat as "ignore".
                  return -1;
            }
      }
   }

   public final void keyPressed(int keyCode) {
      byte action;
      if ((action = this.mapKeyToAction(keyCode)) != -1) {
         this.handleKey(action, 0);
      }

   }

   public final void keyRepeated(int keyCode) {
      byte action;
      if ((action = this.mapKeyToAction(keyCode)) != -1) {
         this.handleKey(action, 2);
      }

   }

   /**
    * Does nothing by default, so a plain GameCanvas silently discards every action.
    */
   public void handleKey(int action, int eventType) {
   }
}
