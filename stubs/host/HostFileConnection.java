package host;

import java.io.File;
import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in helper, not a phone API: the work shared by the Siemens and Motorola FileConnection
 * stand-ins, done on the host file that a "file:///" URL names (see HostFile).
 */
public class HostFileConnection implements Connection {
    protected final File file;

    public HostFileConnection(String url) {
        file = HostFile.get(url);
    }

    public void close() {
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isHidden() {
        return file.isHidden();
    }

    /** Host files have no hidden flag apart from a leading dot, so this changes nothing. */
    public void setHidden(boolean hidden) {
    }

    public boolean canWrite() {
        return file.canWrite();
    }

    public void setWritable(boolean writable) throws IOException {
        check(file.setWritable(writable), "setWritable");
    }

    public void create() throws IOException {
        check(file.createNewFile(), "create");
    }

    public void mkdir() throws IOException {
        check(file.mkdir(), "mkdir");
    }

    /** A folder must be empty. */
    public void delete() throws IOException {
        check(file.delete(), "delete");
    }

    public void rename(String newName) throws IOException {
        check(file.renameTo(new File(file.getParentFile(), newName)), "rename");
    }

    public long fileSize() throws IOException {
        return file.length();
    }

    public long directorySize(boolean includeSubDirs) throws IOException {
        return size(file, includeSubDirs);
    }

    public long lastModified() {
        return file.lastModified();
    }

    public long availableSize() {
        return file.getUsableSpace();
    }

    private static long size(File dir, boolean deep) {
        long total = 0;
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            total += files[i].isDirectory() ? (deep ? size(files[i], true) : 0) : files[i].length();
        }
        return total;
    }

    private void check(boolean done, String what) throws IOException {
        if (!done) {
            throw new IOException(what + " failed: " + file);
        }
    }
}
