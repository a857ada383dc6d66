package com.siemens.mp.io.file;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connection;

/**
 * Stand-in for the Siemens FileConnection API (com.siemens.mp.io.file), only the members that
 * SiemensFileSystem calls. host.SiemensFileConnection implements it on the host folder.
 */
public interface FileConnection extends Connection {
    Enumeration list(String filter, boolean includeHidden);
    boolean exists();
    boolean isDirectory();
    boolean isHidden();
    void setHidden(boolean hidden) throws IOException;
    boolean canWrite();
    void setWritable(boolean writable) throws IOException;
    void mkdir() throws IOException;
    void delete() throws IOException;
    void rename(String newName) throws IOException;
    long fileSize() throws IOException;
    long directorySize(boolean includeSubDirs) throws IOException;
    long lastModified();
    long availableSize();
}
