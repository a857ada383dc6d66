/*
 * Declares path-based file operations (listing, tests, copy, move, rename, attributes, sizes, free
 * space) alongside a handle-based byte I/O API. Path methods take plain strings, and
 * changeDirectory and getCurrentPath expose a current directory. Byte I/O starts with open, whose
 * returned handle is then passed to read, write, fileSize and close.
 */
package unnamed;

import java.io.IOException;

/**
 * Интерфейс, определяющий доступ к файловой системе.
 */
public interface FileSystem {
    String[] listFiles();
	String getCurrentPath();
	boolean isDirectory(String path);
	boolean exists(String path);
	boolean isHidden(String path);
	void changeDirectory(String dirname);
	void deleteFile(String filename);
	boolean copyFile(String filename, String destFilename);
	void moveFile(String filename, String destFilename);
	void rename(String filename, String newName);
	void createDirectory(String dirname);
	void setHidden(String filename, boolean hide);
	void setReadOnly(String filename, boolean readOnly);
	boolean isReadOnly(String filename);
	/**
	 * This name-based size takes no handle and declares no IOException, unlike the handle-based
	 * fileSize overload below.
	 */
	long fileSize(String filename);
	long lastModified(String filename);
	long getAvailableSize(String path);
	/**
	 * The returned int is the handler that read, write, close and fileSize take.
	 */
	int open(String filename);
	/**
	 * Reads up to len bytes into data starting at offset and returns an int count; handle methods
	 * may throw IOException.
	 */
	int read(int handler, byte[] data, int offset, int len) throws IOException;
	void write(int handler, byte[] data, int offset, int len) throws IOException;
	int close(int handler) throws IOException;
	int fileSize(int handler) throws IOException;
}
