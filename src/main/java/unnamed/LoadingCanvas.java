/*
 * Full-screen "please wait" canvas that animates a four-frame image strip and can show a
 * percentage. All state is static and shared through one instance, the first canvas constructed,
 * so a constructor call must precede showLoading. showLoading makes that instance current and
 * starts a thread whose run loop advances the frame and repaints. hideLoading stores the next
 * screen and clears running. The loop then exits and switches the display to that screen.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingCanvas extends GameCanvas implements Runnable {
   /**
    * Cleared at the end of each paint; run waits in 50 ms steps while it is set.
    */
   private static boolean busy = false;
   private static boolean running = true;
   /**
    * Cycles 0 to 3 and selects which 17-pixel slice of the strip is drawn.
    */
   private static char frame = 0;
   /**
    * Read only at paint time and drawn as a number, so a value of 45 shows as "45%".
    */
   public static char percent = 0;
   private static boolean showPercent = true;
   private static Image waitImage = null;
   private static Displayable nextDisplayable = null;
   private static Display display = null;
   /**
    * Later constructors never replace this, but they still overwrite display.
    */
   private static LoadingCanvas instance = null;

   public LoadingCanvas(Display newDisplay) {
      display = newDisplay;
      if (instance == null) {
         instance = this;
      }

      // The image is loaded once for all instances; on failure the error is printed and waitImage
      // stays null, so paint skips the animation.
      if (waitImage == null && !Config.skipImages) {
         try {
            waitImage = Image.createImage("/images/wait.png");
         } catch (Exception e) {
            System.out.println(e.toString());
         }
      }

   }

   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      g.setColor(16777215);
      // Only one 17-pixel-wide animation frame of the strip is visible
      g.setClip(1, 0, 17, 86);
      if (!Config.skipImages && waitImage != null) {
         // Frame 3 shifts the strip to x = 1 - 51 = -50, so strip pixels 51 to 67 fill the clip.
         g.drawImage(waitImage, 1 - frame * 17, 0, Graphics.TOP | Graphics.LEFT);
      }

      // The clip is widened again so the text below is not cut to the 17-pixel strip.
      g.setClip(0, 0, this.getWidth(), this.getHeight());
      g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
      // The text ends above y=28 and the percent starts at y=33.
      g.drawString("Ждите...", this.getWidth() / 2, 28, Graphics.HCENTER | Graphics.BOTTOM);
      if (showPercent) {
         g.drawString((int) percent + "%", this.getWidth() / 2, 33, Graphics.HCENTER | Graphics.TOP);
      }

      busy = false;
   }

   public final void run() {
      while(running) {
         try {
            while(busy) {
               Thread.sleep(50L);
            }

            // Gives roughly 100 ms per frame, so the four frames loop about every 400 ms.
            Thread.sleep(100L);
         } catch (Exception e) {
         }

         // Wraps 3 back to 0, keeping frame within the strip's four slices.
         ++frame;
         if (frame >= 4) {
            frame = 0;
         }

         this.repaint();
      }

      // Runs only after hideLoading has cleared running and the current iteration has finished.
      display.setCurrent(nextDisplayable);
      nextDisplayable = null;
   }

   public static final void showLoading(boolean withPercent) {
      showPercent = withPercent;
      display.setCurrent(instance);

      // Set before the thread starts so a fresh loop runs even after an earlier hideLoading; each
      // call starts a new thread.
      running = true;
      new Thread(instance).start();
   }

   public static final void hideLoading(Displayable next) {
      nextDisplayable = next;
      running = false;
   }
}
