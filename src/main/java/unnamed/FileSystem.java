package unnamed;

import java.io.IOException;

/**
 * Интерфейс, определяющий доступ к файловой системе.
 */
public interface FileSystem {
    String[] listFiles();
	String getCurrentPath();
	boolean isFile(String filename);
	boolean isDirectory(String path);
	boolean canWrite(String path);
	void createDirectory(String dirname);
	void deleteFile(String filename);
	boolean rename(String filename, String newName);
	void copyFile(String filename, String destFilename);
	void moveFile(String filename, String destFilename);
	void truncateFile(String filename);
	void setHidden(String filename, boolean hide);
	void setReadable(String filename, boolean read);
	boolean exists(String filename);
	long fileSize(String filename);
	long lastModified(String filename);
	long getAvailableSize(String path);
	/**
	 * The returned int is the handler that read, write, available and skip take.
	 */
	int open(String filename);
	int read(int handler, byte[] data, int offset, int len) throws IOException;
	void write(int handler, byte[] data, int offset, int len) throws IOException;
	int available(int handler) throws IOException;
	int skip(int handler) throws IOException;
}
