package unnamed;

import com.motorola.io.FileConnection;
import com.motorola.io.FileSystemRegistry;
import com.siemens.mp.io.File;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;

public final class MotorolaFileSystem implements FileSystem
{
	/**
	 * Ends with '/' whenever it is non-empty, because changeDirectory appends one after each name.
	 */
	private String path = "";
	/**
	 * Holds both streams of one read-write connection so that a handle can read and write the same
	 * file.
	 */
	private static final class StreamEntry
	{
		public OutputStream outputStream;
		public InputStream inputStream;
		public FileConnection connection;

		StreamEntry(FileConnection connection) throws IOException
		{
			outputStream = connection.openOutputStream();
			// If the input stream cannot be opened, the output stream is closed before rethrowing,
			// so no half-built entry keeps a stream open. The connection itself is closed by
			// open's catch.
			try {inputStream = connection.openInputStream();} catch (IOException e) {outputStream.close(); throw e;}
			this.connection = connection;
		}
	}
	/**
	 * The index of an entry is its handle. Closed handles leave null in place, so the vector only
	 * grows.
	 */
	private Vector openStreams;
	public MotorolaFileSystem()
	{
		openStreams = new Vector();
	}

	//region listRoots
	public final String[] listRoots()
	{
		return FileSystemRegistry.listRoots();
	}
	//endregion

	//region listDirectory
	public final String[] listDirectory(String path)
	{
		FileConnection fc = null;
		String result[];
		Vector files = new Vector();
		// ".." is always first, so a directory that cannot be opened lists as just "..".
		files.addElement("..");
		try
		{
			fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
			String list[] = fc.list();
			for (int i = 0; i < list.length; i++) files.addElement(list[i]);
			fc.close();
		} catch (Exception e)
		{
			System.out.println(e.toString());
			// fc is null when Connector.open itself failed, and the resulting exception is
			// swallowed.
			try {fc.close();} catch (Exception ex){}
		}
		int size = files.size();
		result = new String[size];
		for (int i = 0; i < size; i++) result[i] = (String) files.elementAt(i);
		return result;
	}
	//endregion

	//region Implementation

	//region listFiles
	public final String[] listFiles()
	{
		if(path.length() > 0) return listDirectory(path);
		return listRoots();
	}
	//endregion

	//region getCurrentPath
	public final String getCurrentPath()
	{
		return path;
	}
	//endregion

	//region isDirectory
	public final boolean isDirectory(String path)
	{
		try
		{
			FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
			boolean result = fc.isDirectory();
			fc.close();
			return result;
		} catch (Exception e)
		{
			System.out.println(e.toString());
		}
		return false;
	}
	//endregion

	//region exists
	public final boolean exists(String path)
	{
		try
		{
			FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
			boolean result = fc.exists();
			fc.close();
			return result;
		} catch (Exception e)
		{
			System.out.println(e.toString());
		}
		return false;
	}
	//endregion

	//region isHidden
	public final boolean isHidden(String path)
	{
		try
		{
			FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
			boolean result = fc.isHidden();
			fc.close();
			return result;
		} catch (Exception e)
		{
			System.out.println(e.toString());
		}
		return false;
	}
	//endregion

	//region changeDirectory
	public final void changeDirectory(String file)
	{
		// This compares references, so it matches only when the caller passes the same String
		// instance as the literal, such as the ".." that listDirectory adds.
		if(file == "..")
		{
			int lastSeparator = -1;
			
			try
			{
				// Searches from before the trailing slash. For "e/Music/Rock/" (length 13) the
				// search starts at 11 and finds index 7, giving "e/Music/". For "e/" nothing is
				// found, so path becomes "" and the roots are shown.
				lastSeparator = path.lastIndexOf('/', path.length() - 2);
			} catch(Exception e){}
			
			if (lastSeparator > 0) path = path.substring(0, lastSeparator + 1); else path = "";
		}
		else
		{
			path += file + '/';
		}
	}
	//endregion

	//region deleteFile
	public final void deleteFile(String path)
	{
		try
		{
			FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);
			fc.delete();
			fc.close();
		} catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}
	//endregion

    //region copyFile
    public final boolean copyFile(String sourcePath, String newPath)
    {
        try
        {
            // A negative return from File.copy means failure. Throwable is caught, so an Error
            // such as the class being absent on the device also yields false.
            if(File.copy(sourcePath, newPath) < 0) return false; else return true;
        }
        catch(Throwable e)
        {
            System.out.println(e.toString());
            return false;
        }
    }
    //endregion

	//region moveFile
	public final void moveFile(String sourcePath, String newPath)
	{
		// The source is deleted only after a reported successful copy, so a failed copy leaves it
		// in place.
		if(copyFile(sourcePath, newPath)) deleteFile(sourcePath);
	}
	//endregion

	//region rename
	public final void rename(String path, String newName)
	{
		// Declared outside the try so the second close below also runs when rename throws. If open
		// failed, fc is null, and the resulting exception is swallowed.
		FileConnection fc = null;
		try
		{
			fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);
			fc.rename(newName);
			fc.close();
		} catch (Throwable e)
		{
			System.out.println(e.toString());
		}
		try
		{
			fc.close();
		} catch(Exception e){}
	}
	//endregion

	//region createDirectory
	public final void createDirectory(String path)
	{
		FileConnection fc = null;
		try
		{
			System.out.println("1 " + path);
			// The second close below also runs if mkdir throws. If open failed, fc is null and
			// that close is swallowed.
			fc = (FileConnection) Connector.open("file:///" + path + "/", Connector.READ_WRITE);
			fc.mkdir();
			fc.close();
		} catch(Throwable e)
		{
			System.out.println("Exceptiom " + e.toString());
		}
		try
		{
			fc.close();
		} catch(Exception e){}
	}
	//endregion

	//region setHidden
	public final void setHidden(String path, boolean isHidden)
	{
		FileConnection fc;
		try
		{
			fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);
			fc.setHidden(isHidden);
			fc.close();
		} catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}
	//endregion

	//region setReadOnly
	public final void setReadOnly(String path, boolean isReadOnly)
	{
		FileConnection fc;
		try
		{
			fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);
			fc.setWriteable(!isReadOnly);
			fc.close();
		} catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}
	//endregion

	//region isReadOnly
	public final boolean isReadOnly(String path)
	{
		try
		{
			FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
			boolean result = fc.canWrite();
			fc.close();
			// Inverts canWrite. On any error the method falls through to false, so the path is
			// then treated as writable.
			if (result == true) return false; else return true;
		} catch (Exception e)
		{
			System.out.println(e.toString());
		}
		return false;
	}
	//endregion

	//region fileSize
	public final long fileSize(String path)
	{
		FileConnection fc;
		try
		{
			// Directories take directorySize(true), which counts
			// subdirectories too.
			if(isDirectory(path))
			{
				fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
				long size = fc.directorySize(true);
				fc.close();
				return size;
			}
			else
			{
				fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
				long size = fc.fileSize();
				fc.close();
				return size;
			}
		} catch (Exception e)
		{
			// Any failure reports 0, which cannot be told apart from an empty file.
			return 0;
		}
	}
	//endregion

	//region lastModified
	public final long lastModified(String path)
	{
		FileConnection fc;
		try
		{
			fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
			long date = fc.lastModified();
			fc.close();
			return date;
		} catch (Exception e)
		{
			// An unreadable timestamp is reported as 0.
			return 0;
		}
	}
	//endregion

	//region getAvailableSize
	public final long getAvailableSize(String path)
	{
		try
		{
			FileConnection fc = (FileConnection)Connector.open("file:///" + path, Connector.READ);
			long size = fc.availableSize();
			fc.close();
			return size;
		}
		catch(Exception e){ return 0; }
	}
	//endregion

	//region open
	public final int open(String path)
	{
		FileConnection fc = null;
		try
		{
			fc = (FileConnection)Connector.open("file:///" + path, Connector.READ_WRITE);
			// A missing file is created, so opening a nonexistent path leaves an empty file
			// behind.
			if (fc.exists() == false) fc.create();
			// The current size is taken before addElement, so it equals the new entry's index. Two
			// opens return 0 and 1, and after close(0) the next open returns 2.
			int result = openStreams.size();
			openStreams.addElement(new StreamEntry(fc));
			return result;
		} catch (Exception e)
		{
			System.out.println(e.toString());
			// Closes the connection when create or the StreamEntry constructor failed. If
			// Connector.open failed, fc is null and the exception is swallowed.
			try {fc.close();} catch (Exception ex){}
		}
		return -1;
	}
	//endregion

	//region read
	public final int read(int connection, byte[] buf, int offset, int length) throws IOException
	{
		try
		{
			StreamEntry e = (StreamEntry) openStreams.elementAt(connection);
			// Passes on InputStream.read's result, which is -1 at end of stream.
			return e.inputStream.read(buf, offset, length);
		} catch(IOException e)
		{
			System.out.println(e.toString());
			throw e;
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
		// Reached when the handle is out of range or already closed (a null entry), and this is
		// reported as an IOException with an empty message.
		throw new IOException("");
	}
	//endregion

	//region write
	public final void write(int connection, byte[] buf, int offset, int length) throws IOException
	{
		try
		{
			StreamEntry e = (StreamEntry) openStreams.elementAt(connection);
			e.outputStream.write(buf, offset, length);
			return;
		} catch(IOException e)
		{
			System.out.println(e.toString());
			throw e;
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
		throw new IOException("");
	}
	//endregion

	//region close
	public final int close(int connection) throws IOException
	{
		try
		{
			// A closed handle yields null here, and the NullPointerException on the next line is
			// turned into an IOException below.
			StreamEntry e = (StreamEntry) openStreams.elementAt(connection);
			try {if (e.outputStream != null) e.outputStream.close();} catch (Exception ex){}
			try {if (e.inputStream != null) e.inputStream.close();} catch (Exception ex){}
			try {if (e.connection != null) e.connection.close();} catch (Exception ex){}
			// The place is emptied, not removed, so later handles keep their index.
			openStreams.setElementAt(null, connection);
			// Returns 1 on success, and each stream or connection is closed even if an earlier
			// close fails.
			return 1;
		} catch (Exception e)
		{
			System.out.println(e.toString());
			throw new IOException("");
		}
	}
	//endregion

	//region fileSize
	public final int fileSize(int connection) throws IOException
	{
		try
		{
			StreamEntry e = (StreamEntry) openStreams.elementAt(connection);
			// The cast truncates sizes above Integer.MAX_VALUE. Non-IO failures such as a bad
			// handle return 0.
			return (int)e.connection.fileSize();
		} catch (IOException e)
		{
			throw e;
		} catch (Exception e){}
		return 0;
	}
	//endregion
	
	//endregion
}
