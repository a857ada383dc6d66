package unnamed;

import com.siemens.mp.io.File;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class JsrFileSystem implements FileSystem {
    private String currentDir = "";
    /**
     * OpenFile entries indexed by handle; close puts null in a slot instead of removing it, so the
     * vector only grows and handles are not reused.
     */
    private Vector streams    = new Vector();

    /**
     * Registry roots plus any of "0:/" to "9:/" for which exists reports true.
     */
    public String[] listRoots() {
        // Candidate numbered roots; each is listed only when exists reports it, after all registry
        // roots, in order 0 to 9.
        String[] rootsValues = { "0:/", "1:/", "2:/", "3:/", "4:/", "5:/", "6:/", "7:/", "8:/", "9:/" };

        Vector roots = new Vector();

        try {
            Enumeration fsRoots = FileSystemRegistry.listRoots();

            while (fsRoots.hasMoreElements()) {
                boolean numbered = false;
                String root = (String) fsRoots.nextElement();

                for (int i = 0; i < rootsValues.length; i++) {
                    // Registry roots equal to a numbered root are skipped here and are not listed
                    // twice.
                    numbered = numbered || root.equals(rootsValues[i]);
                }

                if (!numbered) {
                    roots.addElement(root);
                }
            }
        }
        catch (Exception ex) { ; }

        for (int i = 0; i < rootsValues.length; i++) {
            try {
                if (exists(rootsValues[i])) {
                    roots.addElement(rootsValues[i]);
                }
            }
            catch (Exception ex) { ; }
        }

        int count = roots.size();

        // The candidate array is reused for the result. Example: registry roots "C:/" and "0:/"
        // with only "0:/" existing give {"C:/", "0:/"}.
        rootsValues = new String[count];

        for (int i = 0; i < count; i++) {
            rootsValues[i] = (String) roots.elementAt(i);
        }

        return rootsValues;
    }

    /**
     * Returns ".." first and then the entries of path; if the connection or listing fails, the
     * result still holds ".", plus any entries read before the failure.
     */
    public String[] listDirectory(String path) {
        Vector files = new Vector();

        files.addElement("..");
        FileConnection fc = null;

        try {
            fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            // The true flag includes hidden entries; the API returns names relative to path, with
            // directories ending in '/'.
            Enumeration dirFiles = fc.list("*.*", true);

            while (dirFiles.hasMoreElements()) {
                files.addElement(dirFiles.nextElement());
            }

            fc.close();
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
            try { fc.close(); } catch (Exception e) { ; }
        }

        int count = files.size();
        String[] dirFiles = new String[count];

        for (int i = 0; i < count; i++) {
            dirFiles[i] = (String) files.elementAt(i);
        }

        return dirFiles;
    }

    public String[] listFiles() {
        if (currentDir.length() > 0) {
            return listDirectory(currentDir);
        }

        return listRoots();
    }

    public String getCurrentPath() {
        return currentDir;
    }

    /**
     * Like exists and isHidden, opens a read-only connection for this one query and reports false
     * when opening or the query throws.
     */
    public boolean isDirectory(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            boolean isDirectory = fc.isDirectory();
            fc.close();

            return isDirectory;
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
        }

        return false;
    }

    public boolean exists(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            boolean exists = fc.exists();
            fc.close();

            return exists;
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
        }

        return false;
    }

    public boolean isHidden(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            boolean isHidden = fc.isHidden();
            fc.close();

            return isHidden;
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
        }

        return false;
    }

    /**
     * The ".." branch moves up one level; any other name is appended as a subdirectory with a
     * trailing '/'.
     */
    public void changeDirectory(String path) {
        if (path == "..") {
            int index = -1;

            try {
                // The search starts before the trailing '/': "0:/a/b/" finds index 4 and becomes
                // "0:/a/", while "0:/" finds none (-1) and becomes "", the root list.
                index = currentDir.lastIndexOf('/', currentDir.length() - 2);
            }
            catch (Exception ex) { ; }

            if (index > 0) {
                currentDir = currentDir.substring(0, index + 1);
            }

            else {
                currentDir = "";
            }

            return;
        }

        currentDir += path + '/';
    }

    /**
     * Opens read-write since delete needs write access; a failure is only printed, so callers
     * cannot tell whether the file is gone.
     */
    public void deleteFile(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);
            fc.delete();
            fc.close();
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
        }

        return;
    }

    public boolean copyFile(String path1, String path2) {
        try {
            int code = File.copy(path1, path2);

            if (code < 0) {
                return false;
            }

            return true;
        }
        catch (Throwable ex) {
            System.out.println(ex.toString());
        }

        return false;
    }

    public void moveFile(String path1, String path2) {
        // The source is deleted only after a successful copy, so a failed copy leaves it in place;
        // a failed delete is not reported.
        if (copyFile(path1, path2)) {
            deleteFile(path1);
        }

        return;
    }

    /**
     * path2 goes to FileConnection.rename, which takes a new name within the same directory, not a
     * path; failures are printed and otherwise ignored.
     */
    public void rename(String path1, String path2) {
        FileConnection fc = null;

        try {
            fc = (FileConnection) Connector.open("file:///" + path1, Connector.READ_WRITE);
            fc.rename(path2);
            fc.close();
        }
        catch (Throwable ex) {
            System.out.println(ex.toString());
        }

        try {
            fc.close();
        }
        catch (Exception ex) { ; }

        return;
    }

    public void createDirectory(String path) {
        FileConnection fc = null;

        try {
            System.out.println("1 " + path);
            fc = (FileConnection) Connector.open("file:///" + path + "/", Connector.READ_WRITE);
            fc.mkdir();
            fc.close();
        }
        catch (Throwable ex) {
            System.out.println("Exceptiom " + ex.toString());
        }

        try {
            fc.close();
        }
        catch (Exception ex) { ; }

        return;
    }

    public void setHidden(String path, boolean hidden) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);
            fc.setHidden(hidden);
            fc.close();
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
        }

        return;
    }

    public void setReadOnly(String path, boolean readOnly) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);
            fc.setWritable(!readOnly);
            fc.close();
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
        }

        return;
    }

    /**
     * Reports the inverse of canWrite; when the connection or query fails it returns false, the
     * same as a writable file.
     */
    public boolean isReadOnly(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            boolean canWrite = fc.canWrite();
            fc.close();

            return !canWrite;
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
        }

        return false;
    }

    /**
     * Directories are measured with directorySize(true), which counts subdirectories too;
     * isDirectory opens a connection of its own first. Any failure yields 0, the same as an empty
     * file.
     */
    public long fileSize(String path) {
        long size = 0;

        try {
            if (isDirectory(path)) {
                FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
                size = fc.directorySize(true);
                fc.close();
            }

            else {
                FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
                size = fc.fileSize();
                fc.close();
            }
        }
        catch (Exception ex) { ; }

        return size;
    }

    public long lastModified(String path) {
        long timestamp = 0;

        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            timestamp = fc.lastModified();
            fc.close();
        }
        catch (Exception ex) { ; }

        return timestamp;
    }

    public long getAvailableSize(String path) {
        long size = 0;

        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            size = fc.availableSize();
            fc.close();
        }
        catch (Exception ex) { ; }

        return size;
    }

    /**
     * Opens the file read-write, creating it when absent, and returns its handle: the vector size
     * before adding, so the first call gives 0 and the next 1. On failure the connection is closed
     * and -1 is returned.
     */
    public int open(String path) {
        FileConnection fc = null;

        try {
            fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);

            if (!fc.exists()) {
                fc.create();
            }

            int index = streams.size();
            streams.addElement(new OpenFile(fc));

            return index;
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
            try { fc.close(); } catch (Exception e) { ; }
        }

        return -1;
    }

    /**
     * Returns what the stream's read returns, -1 at end of file. An IOException is printed and
     * rethrown; other failures, such as a handle out of range or already closed, become an
     * IOException with an empty message.
     */
    public int read(int handle, byte[] buffer, int offset, int length) throws IOException {
        try {
            OpenFile stream = (OpenFile) streams.elementAt(handle);

            return stream.inputStream.read(buffer, offset, length);
        }

        catch (IOException ex) {
            System.out.println(ex.toString());
            throw ex;
        }

        catch (Exception ex) {
            System.out.println(ex.toString());
        }

        throw new IOException("");
    }

    public void write(int handle, byte[] buffer, int offset, int length) throws IOException {
        try {
            OpenFile stream = (OpenFile) streams.elementAt(handle);
            stream.outputStream.write(buffer, offset, length);

            return;
        }
        catch (IOException ex) {
            System.out.println(ex.toString());
            throw ex;
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
        }

        throw new IOException("");
    }

    /**
     * Closes the output, input and connection each on its own, so one failure does not skip the
     * others. The entry's place is emptied, not removed, so later handles keep their index.
     */
    public int close(int handle) throws IOException {
        try {
            OpenFile stream = (OpenFile) streams.elementAt(handle);

            try {
                if (stream.outputStream != null) {
                    stream.outputStream.close();
                }
            }
            catch (Exception ex) { ; }

            try {
                if (stream.inputStream != null) {
                    stream.inputStream.close();
                }
            }
            catch (Exception ex) { ; }

            try {
                if (stream.fileConnection != null) {
                    stream.fileConnection.close();
                }
            }
            catch (Exception ex) { ; }

            streams.setElementAt(null, handle);

            // An out-of-range handle ends in the IOException below; an already closed handle still
            // returns 1, because each access to its null entry is swallowed by the inner catches.
            return 1;
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
        }

        throw new IOException("");
    }

    public int fileSize(int handle) throws IOException {
        try {
            OpenFile stream = (OpenFile) streams.elementAt(handle);

            // The long size is cast to int; a handle out of range or closed gives 0 through the
            // empty catch, while an IOException from the query is passed on.
            return (int) stream.fileConnection.fileSize();
        }
        catch (IOException ex) {
            throw ex;
        }
        catch (Exception ex) { ; }

        return 0;
    }

    // streams and connection of one file opened through open()
    private static final class OpenFile {
        public OutputStream outputStream = null;
        public InputStream inputStream = null;
        public FileConnection fileConnection = null;

        OpenFile(FileConnection fc) throws IOException {
            // Opened at the file's end: some implementations truncate on openOutputStream(), which
            // would empty every file opened for reading. A file to be written is deleted first.
            outputStream = fc.openOutputStream(fc.fileSize());
            // The input stream is opened only after the output stream; if it fails, the output
            // stream is closed before rethrowing and the connection is left for open to close.
            try {
                inputStream = fc.openInputStream();
            }
            catch (IOException ex) {
                outputStream.close();
                throw ex;
            }
            fileConnection = fc;
        }
    }
}
