package host;

import java.io.File;
import java.util.Vector;

/**
 * Stand-in helper, not a phone API: the phone's storage is the host folder that MicroEmulator's
 * JSR-75 uses, ${user.home}/.microemulator/filesystem/. Its subfolders are the roots; c/ and e/ are
 * made when missing.
 */
public final class HostFile {
    public static final File ROOT = new File(System.getProperty("user.home"), ".microemulator/filesystem");

    static {
        new File(ROOT, "c").mkdirs();
        new File(ROOT, "e").mkdirs();
    }

    /**
     * "file:///c/a.txt", "c/a.txt", "c:/a.txt" and "c:\a.txt" all name ROOT/c/a.txt.
     */
    public static File get(String path) {
        if (path.startsWith("file:///")) {
            path = path.substring(8);
        }
        path = path.replace('\\', '/');
        if (path.length() > 1 && path.charAt(1) == ':') {
            path = path.charAt(0) + path.substring(2);
        }
        return new File(ROOT, path);
    }

    /** The roots, "c/" and so on: the folders of ROOT that are not hidden. */
    public static Vector roots() {
        Vector roots = list(ROOT, false);
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (!((String) roots.elementAt(i)).endsWith("/")) {
                roots.removeElementAt(i);
            }
        }
        return roots;
    }

    /** Names in a folder, folders ending in '/'. */
    public static Vector list(File dir, boolean includeHidden) {
        File[] files = dir.listFiles();
        Vector names = new Vector();
        for (int i = 0; files != null && i < files.length; i++) {
            if (includeHidden || !files[i].isHidden()) {
                names.addElement(files[i].getName() + (files[i].isDirectory() ? "/" : ""));
            }
        }
        return names;
    }

    public static String[] toArray(Vector names) {
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }
}
