/*
 * Runs the MIDlet inside MicroEmulator's Headless launcher in the test JVM and acts on it as a
 * user would. Each action stores the screen shown before it in last, and waitFor polls every 50 ms
 * until a different screen with the wanted title or type appears, so tests call an action and then
 * waitFor in that order. Commands and list selections go through DisplayAccess.commandAction and
 * keys through keyPressed, on the emulator's own display. storage maps phone paths onto the
 * emulator's folder under the temporary user.home, and exercise runs one fixed sequence of file
 * operations against a FileSystem backend.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts main.WMLEditor in MicroEmulator's Headless, in-process, and drives it as a user would. */
public class Phone {
    /**
     * Set once by start and used to find the Display and the DisplayAccess of every later action.
     */
    static MIDlet midlet;
    static File home;
    /** The screen shown before the last action: waitFor(title) waits for another one. */
    static Displayable last;

    /** Starts on a fresh user.home, so storage and RMS are empty; ends on the main menu. */
    static void start(String... options) throws Exception {
        // user.home is set before Headless.main, so the emulator's storage and RMS are created
        // under the new empty folder.
        home = Files.createTempDirectory("wmleditor").toFile();
        System.setProperty("user.home", home.getPath());
        // The MIDlet is loaded with the test's own class loader, so the tests read the same static
        // fields it uses, such as RecentList.items and Config.compact.
        List<String> args = new ArrayList<>(Arrays.asList("--usesystemclassloader"));
        args.addAll(Arrays.asList(options));
        args.add("main.WMLEditor");
        Headless.main(args.toArray(new String[0]));
        midlet = MIDletBridge.getCurrentMIDlet();
        waitFor("WMLEditor");
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits for the screen with that title (setCurrent is asynchronous). */
    static Displayable waitFor(String title) throws InterruptedException {
        // 100 tries of 50 ms give each screen about five seconds before the test fails.
        for (int i = 0; i < 100; i++) {
            Displayable d = current();
            // A screen that was already shown before the action does not count, even with the
            // right title.
            if (d != null && d != last && title.equals(d.getTitle())) {
                Thread.sleep(50); // lets the thread that showed it finish, as a user's pause would
                return d;
            }
            Thread.sleep(50);
        }
        fail("no screen " + title + ", shown: " + current());
        return null;
    }

    static <T> T waitFor(Class<T> type) throws InterruptedException {
        // Same five-second bound as the title form, ending as soon as a different screen of that
        // type is shown.
        for (int i = 0; i < 100 && (current() == last || !type.isInstance(current())); i++) {
            Thread.sleep(50);
        }
        assertTrue("shown: " + current(), current() != last && type.isInstance(current()));
        return type.cast(current());
    }

    /** The commands of the shown screen. */
    static Vector<?> commands() throws Exception {
        // getCommands is read through reflection with setAccessible, since tests need the command
        // list of any screen.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector<?>) m.invoke(current());
    }

    static List<String> labels() throws Exception {
        List<String> labels = new ArrayList<>();
        for (Object c : commands()) {
            labels.add(((Command) c).getLabel());
        }
        return labels;
    }

    static void command(String label) throws Exception {
        Displayable d = current();
        for (Object c : commands()) {
            if (((Command) c).getLabel().equals(label)) {
                // last is set before the action, so a following waitFor skips this screen; the
                // first command with that label is used.
                last = d;
                access().commandAction((Command) c, d);
                return;
            }
        }
        fail("no command " + label + " on " + d.getTitle());
    }

    /** Selects the entry of the shown list that has this text. */
    static void select(String entry) throws Exception {
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                // Selecting the index and sending SELECT_COMMAND acts as pressing select on an
                // implicit list; the first entry with that exact text is chosen.
                list.setSelectedIndex(i, true);
                last = list;
                access().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
                return;
            }
        }
        fail("no entry " + entry + " in " + entries());
    }

    static List<String> entries() {
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) current();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            names.add(list.getString(i));
        }
        return names;
    }

    /** Keys arrive on the event thread: this gives it time to act and repaint. */
    static void key(char key) throws InterruptedException {
        last = current();
        // Unlike command and select, no screen change is awaited; the fixed 300 ms pause is all
        // the time the key gets.
        access().keyPressed(key);
        Thread.sleep(300);
    }

    /** A file of the phone's storage, e.g. "c/a.wml". */
    static File storage(String path) {
        // The emulator keeps each root as a folder under .microemulator/filesystem in user.home.
        return new File(home, ".microemulator/filesystem/" + path);
    }

    /**
     * A backend's operations on its device.
     */
    static void exercise(FileSystem fs, String root, boolean hasFlags) throws Exception {
        // root, such as "c/", must be listed at the roots, and is entered by its name without the
        // trailing '/'.
        assertTrue(Arrays.asList(fs.listFiles()).contains(root));
        fs.changeDirectory(root.substring(0, root.length() - 1));
        String dir = fs.getCurrentPath();
        int first = fs.open(dir + "f.txt");
        int second = fs.open(dir + "g.txt");
        // Making a folder where a file is open must fail while both handles stay usable.
        fs.createDirectory(dir + "f.txt"); // fails: it leaves the open files open
        fs.write(first, "f".getBytes(), 0, 1);
        fs.close(first);
        // Writing through the second handle after closing the first shows that closing one does
        // not shift the other.
        fs.write(second, "g".getBytes(), 0, 1); // closing one handle moves no other
        fs.close(second);
        assertEquals(1, fs.fileSize(dir + "g.txt"));
        fs.createDirectory(dir + "box");
        assertTrue(fs.isDirectory(dir + "box"));
        int handle = fs.open(dir + "a.txt");
        fs.write(handle, "hello".getBytes(), 0, 5);
        fs.close(handle);
        handle = fs.open(dir + "a.txt");
        assertEquals(5, fs.fileSize(handle));
        byte[] data = new byte[5];
        assertEquals(5, fs.read(handle, data, 0, 5));
        fs.close(handle);
        assertEquals("hello", new String(data));
        assertTrue(fs.exists(dir + "a.txt"));
        assertFalse(fs.isDirectory(dir + "a.txt"));
        assertFalse(fs.isHidden(dir + "a.txt"));
        assertEquals(5, fs.fileSize(dir + "a.txt"));
        assertTrue(fs.lastModified(dir + "a.txt") > 0);
        assertTrue(fs.getAvailableSize(dir + "a.txt") > 0);
        assertTrue(fs.copyFile(dir + "a.txt", dir + "box/b.txt"));
        // The copy is moved out of "box" and renamed; rename takes only the new name, not a path.
        fs.moveFile(dir + "box/b.txt", dir + "c.txt");
        fs.rename(dir + "c.txt", "d.txt");
        fs.changeDirectory("box");
        // With b.txt moved out, "box" lists only "..".
        assertEquals(Arrays.asList(".."), Arrays.asList(fs.listFiles()));
        fs.changeDirectory("..");
        assertEquals(dir, fs.getCurrentPath());
        List<String> names = Arrays.asList(fs.listFiles());
        assertTrue(names.toString(), names.containsAll(Arrays.asList("..", "a.txt", "d.txt")) && !names.contains("c.txt"));
        fs.deleteFile(dir + "d.txt");
        assertFalse(fs.exists(dir + "d.txt"));
        fs.setReadOnly(dir + "a.txt", true);
        // The colon is removed from the backend's path to reach the same file in the storage
        // folder.
        File a = storage(dir.replace(":", "") + "a.txt");
        // hasFlags tells whether the backend must turn read-only into a missing owner write
        // permission on the host file.
        assertEquals(hasFlags, !Files.getPosixFilePermissions(a.toPath()).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE));
    }
}
