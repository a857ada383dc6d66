package com.siemens.mp.io.file;

import java.util.Enumeration;

import host.HostFile;

/**
 * Stand-in for the Siemens FileSystemRegistry: the roots of the host folder (see host.HostFile).
 */
public class FileSystemRegistry {
    public static Enumeration listRoots() {
        return HostFile.roots().elements();
    }
}
