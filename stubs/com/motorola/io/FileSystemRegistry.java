package com.motorola.io;

import host.HostFile;

/**
 * Stand-in for the Motorola FileSystemRegistry: the roots of the host folder (see host.HostFile).
 */
public class FileSystemRegistry {
    public static String[] listRoots() {
        return HostFile.toArray(HostFile.roots());
    }
}
