/*
 * Implements FileSystem on the Siemens FileConnection API. Each operation that hits a
 * SecurityException is retried on a SiemensLegacyFileSystem, whose path is kept in step with this
 * one on every changeDirectory. The roots combine registry entries with probed numbered drives.
 * Path queries open a connection per call and return false or 0 on other errors. open, read,
 * write, close and fileSize by handle skip connections entirely and use legacy File descriptors
 * from one File instance.
 */
package unnamed;

import com.siemens.mp.io.File;
import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.io.file.FileSystemRegistry;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;

public final class SiemensFileSystem implements FileSystem
{
	/**
	 * An empty value means the root level, and a non-empty one ends with '/' because
	 * changeDirectory appends one.
	 */
	private String path;
	/**
	 * The single instance whose descriptors open returns and read, write, close and fileSize
	 * consume.
	 */
	private File file;
	private SiemensLegacyFileSystem siemensFs;

	public SiemensFileSystem()
	{
		path = "";
		file = new File();
		// Fallback instance. changeDirectory keeps its path equal to this one.
		siemensFs = new SiemensLegacyFileSystem();

        System.out.println("x65");
	}

	//region listRoots
	public final String[] listRoots()
	{
        // Registry roots are listed first, minus any of these numbered ones. Each numbered root is
        // then appended only if exists accepts it, so none appears twice.
        String numberedRoots[] = { "0:/", "1:/", "2:/", "3:/", "4:/", "5:/", "6:/", "7:/", "8:/", "9:/" };
		Vector roots = new Vector();
		try
		{
			Enumeration enumeration = FileSystemRegistry.listRoots();
			while(enumeration.hasMoreElements())
			{
				String root = (String)enumeration.nextElement();
                boolean numbered = false;
                for(int i = 0; i < numberedRoots.length; i++)
                {
                    // Uses equals, so registry strings match by content.
                    numbered = numbered || root.equals(numberedRoots[i]);
                }
                if (numbered == false)
				{
                    roots.addElement(root);
				}
			}
		} catch(Exception e){}

		for (int i = 0; i < numberedRoots.length; i++)
		{
			try
			{
				// exists tries FileConnection first and the legacy check on SecurityException. If
				// the registry returns "A/" and "0:/" and only 0:/ exists, the result is "A/",
				// "0:/".
				if(exists(numberedRoots[i])) roots.addElement(numberedRoots[i]);
			} catch (Exception e){}
		}

		String result[];
		int size = roots.size();
		result = new String[size];
		for (int i = 0; i < size; i++) result[i] = (String) roots.elementAt(i);
		return result;
	}
	//endregion

	//region listDirectory
	public final String[] listDirectory(String path)
	{
		Vector files = new Vector();
		FileConnection fc = null;

        String[] result;

		files.addElement("..");
		try
		{
			fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);

			// The second argument asks the list to include hidden entries.
			Enumeration en = fc.list("*.*", true);

			while (en.hasMoreElements()) files.addElement(en.nextElement());

			fc.close();

			int size = files.size();
			result = new String[size];
			
			for (int i = 0; i < size; i++) result[i] = (String) files.elementAt(i);
		} catch (SecurityException e) {
			// When access is denied, the legacy listing is used, and it also starts with "..".
			result = siemensFs.listDirectory(path);
		} catch (Exception e)
		{
			try {fc.close();} catch (Exception ex){}
			// Any other failure leaves only "..", so the user can still go up.
			result = new String[1];
			result[0] = "..";
		}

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
		} catch (SecurityException e) {
			// The legacy check asks File.isDirectory on the same path string.
			return siemensFs.isDirectory(path);
		} catch (Exception e) {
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
		} catch (SecurityException e) {
			return siemensFs.exists(path);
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
			// No legacy fallback here, and any failure reports not hidden.
			return result;
		} catch (Exception e)
		{
		}
		return false;
	}
	//endregion

	//region changeDirectory
	public final void changeDirectory(String file)
	{
		if(file == "..")
		{
			int lastSeparator = -1;
			
			try
			{
				// Same trimming as in the other file systems. "0:/Music/" becomes "0:/", and "0:/"
				// becomes "" because its only slash is found neither before index 1 nor at index
				// 0.
				lastSeparator = path.lastIndexOf('/', path.length() - 2);
			} catch(Exception e){}
			
			if (lastSeparator > 0) path = path.substring(0, lastSeparator + 1); else path = "";
		}
		else
		{
			path += file + '/';
		}
		
		// Keeps the fallback's path equal to this one, so its listFiles sees the same directory.
		siemensFs.path = path;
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
		} catch (SecurityException e) {
			siemensFs.deleteFile(path);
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
			// Only Exception is caught here, so an Error propagates to the caller.
			if(File.copy(sourcePath, newPath) < 0) return false; else return true;
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
			return false;
		}
    }
    //endregion

	//region moveFile
	public final void moveFile(String sourcePath, String newPath)
	{
		if(copyFile(sourcePath, newPath)) deleteFile(sourcePath);
	}
	//endregion

	//region rename
	public final void rename(String path, String newName)
	{
		FileConnection fc = null;
		try
		{
			fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);
			fc.rename(newName);
			// A second close follows a successful rename, and its exception is ignored.
			fc.close();
            try
            {
                fc.close();
            }
            catch(Exception e){}
		}
		catch (SecurityException e) {
			try
			{
				// fc is null if Connector.open was denied, and that exception is swallowed before
				// falling back. The legacy rename builds the new path from path's directory plus
				// newName.
				fc.close();
			}
			catch(Exception ex2){}
			siemensFs.rename(path, newName);
		}
		catch (Throwable e2)
		{
			try
			{
				fc.close();
			}
			catch(Exception ex3){}
		}
	}
	//endregion

	//region createDirectory
	public final void createDirectory(String path)
	{
		FileConnection fc = null;
		try
		{
			System.out.println("1 " + path);
			fc = (FileConnection) Connector.open("file:///" + path + "/", Connector.READ_WRITE);
			fc.mkdir();
			fc.close();
            try
            {
                fc.close();
            }
            catch(Exception e){}
		}
		catch (SecurityException e) {
			try
			{
				fc.close();
			}
			catch(Exception ex2){}
			// The legacy fallback makes the directory by creating and deleting a file named 1.txt
			// inside it.
			siemensFs.createDirectory(path);
		}
		catch (Throwable e2)
		{
			try
			{
				fc.close();
			}
			catch(Exception ex3){}
		}
	}
	//endregion

	//region setHidden
	public final void setHidden(String path, boolean isHidden)
	{
		try
		{
			FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);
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
		try
		{
			FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);
			// No legacy fallback, and failures are only printed.
			fc.setWritable(!isReadOnly);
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
			// Inverts canWrite. On any error the method returns false, meaning writable.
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
			// Directories use directorySize(true). A
			// SecurityException thrown from the opens below falls back to the legacy length.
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
		} catch (SecurityException e) {
			// Also reached from the opens after isDirectory returns. The legacy size opens the
			// path and reads its length.
			return siemensFs.fileSize(path);
		} catch (Exception e)
		{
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
			// No legacy fallback for timestamps, so any failure reports 0.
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
		catch (SecurityException e) {
			return siemensFs.getAvailableSize(path);
		}
		catch(Exception e){ return 0; }
	}
	//endregion

	//region open
	public final int open(String path)
	{
		try
		{
			// Handles are legacy File descriptors, so read, write, close and fileSize all go
			// through this same File instance.
			return file.open(path);
		} catch (Exception e)
		{
			// -1 signals failure, the same convention as the Motorola open.
			return -1;
		}
	}
	//endregion

	//region read
	public final int read(int connection, byte[] buf, int offset, int length) throws IOException
	{
		// The descriptor's read result is narrowed to int.
		return (int) file.read(connection, buf, offset, length);
	}
	//endregion

	//region write
	public final void write(int connection, byte[] buf, int offset, int length) throws IOException
	{
		file.write(connection, buf, offset, length);
	}
	//endregion

	//region close
	public final int close(int connection) throws IOException
	{
        // The legacy close result is narrowed to int and returned as is.
        return (int) file.close(connection);
	}
	//endregion

	//region fileSize
	public final int fileSize(int connection) throws IOException
	{
		// The legacy length is cast to int, so lengths above Integer.MAX_VALUE are truncated.
		return (int)file.length(connection);
	}
	//endregion
	
	//endregion
}
