package com.siemens.mp.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import host.HostFile;

/**
 * Stand-in for the legacy Siemens file API (com.siemens.mp.io.File), only the members that the
 * backends call, on the host folder (see host.HostFile): "c:\", "c:/a.txt" and "c/a.txt" are all in
 * its subfolder c. A descriptor from open() reads and writes from the file's start; open() creates
 * the file and its missing folders and never shortens it.
 */
public class File {
    private static Vector descriptors = new Vector();

    public int open(String name) throws IOException {
        java.io.File file = HostFile.get(name);
        file.getParentFile().mkdirs();
        descriptors.addElement(new RandomAccessFile(file, "rw"));
        return descriptors.size() - 1;
    }

    public int read(int fd, byte[] buf, int offset, int length) throws IOException {
        return get(fd).read(buf, offset, length);
    }

    public int write(int fd, byte[] buf, int offset, int length) throws IOException {
        get(fd).write(buf, offset, length);
        return length;
    }

    public int length(int fd) throws IOException {
        return (int) get(fd).length();
    }

    public int close(int fd) throws IOException {
        get(fd).close();
        return 0;
    }

    private static RandomAccessFile get(int fd) {
        return (RandomAccessFile) descriptors.elementAt(fd);
    }

    /** 0 when the file or folder is there, -1 when not. */
    public static int exists(String name) {
        return HostFile.get(name).exists() ? 0 : -1;
    }

    public static boolean isDirectory(String name) {
        return HostFile.get(name).isDirectory();
    }

    /** The names in a folder, or null when it is none. */
    public static String[] list(String name) {
        return HostFile.get(name).list();
    }

    /** 0 on success; a failure throws. */
    public static int copy(String source, String dest) throws IOException {
        Files.copy(HostFile.get(source).toPath(), HostFile.get(dest).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return 0;
    }

    /** 0 on success, -1 on failure, as rename. */
    public static int delete(String name) {
        return HostFile.get(name).delete() ? 0 : -1;
    }

    public static int rename(String source, String dest) {
        return HostFile.get(source).renameTo(HostFile.get(dest)) ? 0 : -1;
    }

    public static long spaceAvailable() {
        return HostFile.ROOT.getUsableSpace();
    }
}
