package unnamed;

import com.siemens.mp.io.File;

import java.io.IOException;
import java.util.Vector;

/**
 * Adapter over the older com.siemens.mp.io.File API. Stream handles are the descriptors returned
 * by File.open. The path field is public so SiemensFileSystem can keep it in step.
 */
public final class SiemensLegacyFileSystem implements FileSystem
{
	public String path;
	private File file;
	public SiemensLegacyFileSystem()
	{
		path = "";
		file = new File();
	}

	//region listRoots
	public final String[] listRoots()
	{
		// Only these four drive names are probed. A drive is listed when exists accepts it.
		String drives[] = { "a:\\", "b:\\", "c:\\", "d:\\" };
		Vector roots = new Vector();
		for (int i = 0; i < drives.length; i++)
		{
			try
			{
				if(exists(drives[i])) roots.addElement(drives[i]);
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
		String result[];
		Vector files = new Vector();
		files.addElement("..");
		try
		{
			String list[];
			list = File.list(path);
			// A null list is treated as empty, which leaves only "..".
			if(list != null) for (int i = 0; i < list.length; i++) files.addElement(list[i]);
		} catch (Exception e)
		{
			System.out.println(e.toString());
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
			// Returns File.isDirectory for the path, and false on an exception.
			return File.isDirectory(path);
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
			// Any non-negative File.exists result counts as present.
			if(File.exists(path) >= 0) return true;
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
			File.delete(path);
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
		if(copyFile(sourcePath, newPath)) deleteFile(sourcePath);
	}
	//endregion

	//region rename
	public final void rename(String path, String newName)
	{
		try
		{
			System.out.println(path);

			// Only the part after the last '/' is replaced: "0:/a/old.txt" with "new.txt" gives
			// "0:/a/new.txt". With no '/', the index is -1, so newName is used alone.
			int lastSeparator = path.lastIndexOf('/');
			String newPath = path.substring(0, lastSeparator + 1) + newName;

			System.out.println(newPath);

			File.rename(path, newPath);
		} catch (Throwable e)
		{
			System.out.println(e.toString());
		}
	}
	//endregion

	//region createDirectory
	public final void createDirectory(String path)
	{
		File f = new File();
		int fd = -1;
        try
        {
            // Opens 1.txt inside path, closes it, then deletes it. If open throws, fd is still -1,
            // and closing it in the handler is swallowed.
            fd = f.open(path + "/1.txt");
            f.close(fd);
            deleteFile(path + "/1.txt" );
        }
        catch(Throwable e)
        {
            System.out.println("Exceptiom " + e.toString());
			try
			{
				f.close(fd);
			}
			catch(Exception ex2){}
        }
	}
	//endregion

	//region setHidden
	public final void setHidden(String path, boolean isHidden)
	{
	}
	//endregion

	//region setReadOnly
	public final void setReadOnly(String path, boolean isReadOnly)
	{
	}
	//endregion

	//region isReadOnly
	public final boolean isReadOnly(String path)
	{
		return false;
	}
	//endregion

	//region fileSize
	public final long fileSize(String path)
	{
		File f = new File();
		try
		{
			int fd = f.open(path);
			long result = f.length(fd);
			f.close(fd);
			return result;
		} catch (Exception e)
		{
			return 0;
		}
	}
	//endregion

	//region lastModified
	public final long lastModified(String path)
	{
		// Reports the current time, not a stored date.
		return System.currentTimeMillis();
	}
	//endregion

	//region getAvailableSize
	public final long getAvailableSize(String path)
	{
		try
		{
			return File.spaceAvailable();
		}
		catch(Exception e){ return 0; }
	}
	//endregion

	//region open
	public final int open(String path)
	{
		try
		{
			return file.open(path);
		} catch (Exception e)
		{
			return -1;
		}
	}
	//endregion

	//region read
	public final int read(int connection, byte[] buf, int offset, int length) throws IOException
	{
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
        // Returns the result of File.close cast to int.
        return (int) file.close(connection);
	}
	//endregion

	//region fileSize
	public final int fileSize(int connection) throws IOException
	{
		// Returns the descriptor's length cast to int.
		return (int)file.length(connection);
	}
	//endregion
	
	//endregion
}
