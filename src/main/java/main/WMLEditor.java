/*
 * MIDlet entry point that does all setup on the first startApp call, publishing itself, the
 * Display and the shared FileBrowser through static fields for other classes. Recent files,
 * configuration and icons load behind a loading screen before the browser and setup are built.
 * exit() closes the application through the saved instance.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;
import unnamed.FileBrowser;
import unnamed.Icons;
import unnamed.LoadingCanvas;
import unnamed.RecentList;
import unnamed.Setup;

public final class WMLEditor extends MIDlet
    {
    	public static Display DISPLAY = null;
    	public static FileBrowser FILESYSTEM = null;
    	public static WMLEditor INSTANCE = null;
    	public static boolean ISMIDP2 = false;

        public final void startApp()
        {
        	// Keeps startup to one run, because startApp is called again on every resume after
        	// pauseApp.
        	if(INSTANCE==null)
        	{
        		INSTANCE = this;
        		// Any MIDP-2.x among the listed profiles sets the flag.
        		ISMIDP2 = System.getProperty("microedition.profiles").indexOf("MIDP-2.") >= 0;
        		DISPLAY = Display.getDisplay(this);
        		new LoadingCanvas(DISPLAY);
        		RecentList.load();
        		LoadingCanvas.showLoading(false);
        		Config.load();
        		Icons.load();
        		FILESYSTEM = new FileBrowser(Display.getDisplay(this));
        		new Setup();
        		LoadingCanvas.showLoading(Setup.check());
        	}
        }

        public final void pauseApp() {}

        public final void destroyApp(boolean unconditional) {}

        public static final void exit()
        {
            INSTANCE.destroyApp(false);
            INSTANCE.notifyDestroyed();
        }
    }
