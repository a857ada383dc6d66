/*
 * Draws an animated wait screen whose state is all static, so one animation is shared by the whole
 * program. show(boolean) makes the shared instance current and starts a thread that steps dotCount
 * through 0 to 3 every 100 ms and repaints; paint picks an image frame and the number of dots from
 * dotCount. show(Displayable) stores the screen to return to and stops the loop. A ProgressScreen
 * must be constructed before either show, since display and instance are set by the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared wait screen. run() animates until show(Displayable) clears running, then shows the stored
 * screen and drops the reference.
 */
public final class ProgressScreen extends Canvas implements Runnable {
    private static boolean paused = false;
    private static boolean running = true;
    private static ProgressScreen instance = null;
    private static char dotCount = 0;
    private static Image waitImage = null;
    private static Displayable returnScreen = null;
    private static Display display = null;
    private static Thread thread = null;
    
    public ProgressScreen(Display display) {
        ProgressScreen.display = display;

        // Only the first object built becomes the shared instance, while display is taken from
        // every construction.
        if (instance == null) {
            instance = this;
        }

        // The image is loaded once, and not at all when Config.skipWait is set; paint then draws
        // only the text.
        if (waitImage == null && !Config.skipWait) {
            try {
                waitImage = Image.createImage("/images/wait.png");
            }
            catch (Exception ex) {
                System.out.println(ex.toString());
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        g.setClip(1, 0, 17, 86);

        if (!Config.skipWait && waitImage != null) {
            // The clip is one 17-pixel frame wide, so shifting the image left by dotCount * 17
            // shows frame dotCount: at 2 the image starts at x = -33.
            g.drawImage(waitImage, 1 - dotCount * 17, 0, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(0, 0, getWidth(), getHeight());
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
        String text = "";

        for (int i = 0; i < dotCount; i++) {
            text += ".";
        }

        g.drawString("Ждите." + text, 30, 45, Graphics.BOTTOM | Graphics.LEFT);
        paused = false;
    }

    public void run() {
        while (running && thread == Thread.currentThread()) {
            try {
                while (paused) {
                    Thread.sleep(50);
                }

                Thread.sleep(100);
            }
            catch (Exception ex) {
                ;
            }

            dotCount++;

            if (dotCount >= 4) {
                dotCount = 0;
            }

            repaint();
        }

        // A thread that a later show(boolean) replaced leaves the screen to the new one.
        if (thread == Thread.currentThread()) {
            display.setCurrent(returnScreen);
            returnScreen = null;
        }
    }

    /**
     * Sets running back to true and starts a new animation thread on every call; the one before
     * it ends after its current sleep.
     */
    public static final void show(boolean reset) {
        display.setCurrent(instance);
        running = true;

        thread = new Thread(instance);
        thread.start();
    }

    public static final void show(Displayable displayable) {
        returnScreen = displayable;
        running = false;
    }
}
