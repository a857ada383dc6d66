package com.motorola.io;

import java.io.IOException;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

/**
 * Stand-in for the Motorola FileConnection API (com.motorola.io), only the members that
 * MotorolaFileSystem calls. host.MotorolaFileConnection implements it on the host folder.
 */
public interface FileConnection extends InputConnection, OutputConnection {
    String[] list() throws IOException;
    boolean exists();
    boolean isDirectory();
    boolean isHidden();
    void setHidden(boolean hidden) throws IOException;
    boolean canWrite();
    void setWriteable(boolean writable) throws IOException;
    void create() throws IOException;
    void mkdir() throws IOException;
    void delete() throws IOException;
    void rename(String newName) throws IOException;
    long fileSize() throws IOException;
    long directorySize(boolean includeSubDirs) throws IOException;
    long lastModified();
    long availableSize();
}
