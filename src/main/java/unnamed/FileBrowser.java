/*
 * Presents a device file system as LCDUI screens and reports chosen file paths to a
 * DirectoryListener. The constructor picks one storage backend into the static fileSystem.
 * showDirectory then lists the current directory on a new thread through run(), and commandAction
 * handles every command after that. The screen being served is kept in menuMode, which each screen
 * built here sets before it is displayed. Entries and menu items are recognised by the identity of
 * their Icons.images object, so getIcon, isFolderIcon and the menus must stay in step. Copy and
 * cut keep a source path in instance fields until a paste uses it.
 */
package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * This class provides a "File Browser" for any device.
 *
 */
public final class FileBrowser
    implements CommandListener, Runnable
{
	/**
	 * Shared by all instances and by the stream methods below; it stays null when the constructor
	 * finds none of the probed APIs.
	 */
	public static FileSystem fileSystem=null;
    /**
     * Static, so a listener set through any instance applies to all; when null, choosing a file or
     * backing out of the root does nothing and the root listing gets no back command.
     */
    private static DirectoryListener directoryListener = null;

    private Display display = null;
    private String title = null;
    /**
     * Full source path of the last copy or cut; null means nothing to paste and hides the paste
     * menu item.
     */
    private String clipboardPath = null;
    /**
     * Bare name of the copied entry, appended to the destination directory on paste.
     */
    private String clipboardName = null;
    /**
     * Name the options menu was opened for, used by every menu action and by the rename and
     * attributes screens.
     */
    private String selectedName = null;
	/**
	 * True when the clipboard came from cut: paste then moves instead of copying, and run() draws
	 * the source entry with the cut icon.
	 */
	private boolean cutMode = false;

    /**
     * Declared with type BACK like backCommand; commandAction tells the two apart by object
     * identity only.
     */
    private Command okCommand = new Command("OK", Command.BACK, 1);
	private Command backCommand = new Command("Назад", Command.BACK, 10);
	private Command optionsCommand = new Command("Опции", Command.SCREEN, 5);

	/**
	 * Screen commandAction is serving: 0 listing, 1 options menu, 2 new-file prompt, 3 new-folder
	 * prompt, 4 rename prompt, 5 attributes form.
	 */
	private char menuMode = 0;
	private ChoiceGroup attributesGroup = null;
	/**
	 * Applied by run() only when the new listing has more entries than this index.
	 */
	private int selectedIndex = 0; // Для сохранения Индекса При переходе в папку и возвращении

    /** Creates a new instance of FileBrowser. */
    public FileBrowser(Display display)
    {
        this.display = display;
        new ProgressScreen(display);

		// Probes class names in a fixed order and keeps the first match, so an earlier branch wins
		// when several APIs exist; Class.forName throws for a missing class, which each probe
		// turns into false.
		if (hasSiemensFileConnection())
		{
			fileSystem = new SiemensFileSystem();
		}
		else if(hasJsrFileConnection())
		{
			fileSystem = new JsrFileSystem();
		}
		else if(hasSiemensFile())
		{
			fileSystem = new SiemensLegacyFileSystem();
		}
		else if(hasMotorolaFileConnection())
		{
			fileSystem = new MotorolaFileSystem();
		}
    }

    /**
     * Starts listing the current directory in a background thread.
     *
     * @param _title the title of screen
     */
    public final void showDirectory(String _title)
    {
        // The progress screen goes up before the thread starts; run() replaces it with the listing
        // if it is still current then.
        ProgressScreen.show(false);
        title = _title;
        Thread t = new Thread(this);
        t.start();
    }

    public static final boolean hasSiemensFileConnection()
    {
        try
        {
            Class.forName("com.siemens.mp.io.file.FileConnection");
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
	
	public static final boolean hasSiemensFile()
    {
        try
        {
            Class.forName("com.siemens.mp.io.File");
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
	
	public static final boolean hasMotorolaFileConnection()
    {
        try
        {
            Class.forName("com.motorola.io.FileConnection");
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static final boolean hasJsrFileConnection()
    {
    	try
        {
            Class.forName("javax.microedition.io.file.FileConnection");
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public final Image getIcon(String path, String f)
    {
		if (!Config.compact)
		{
			// An empty path is the root listing, whose entries all get the root icon.
			if (path == "")
			{
				return Icons.images[0];
			}
			else if (f == "..")
			{
				return Icons.images[3];
			}
			else if (fileSystem.isDirectory(path + f))
			{
				if (fileSystem.isHidden(path + f))
				{
					return Icons.images[2];
				}
				else
				{
					return Icons.images[1];
				}
			}
			else
			{
				// Only the text from the last dot counts, and a dot at index 0 is no extension:
				// "Song.MP3" gives ".mp3" and images[8], "a.tar.gz" gives ".gz", while ".profile"
				// gets the default icon.
				int dp = f.lastIndexOf('.');

				if (dp > 0)
				{
					String ext = f.substring(dp).toLowerCase();

					// Reached for a name ending in a dot, such as "notes.", where ext is just ".".
					if (ext.length() <= 1)
					{
						return Icons.images[4];
					}
					else if (ext.equals(".jpg") ||
							 ext.equals(".png") ||
							 ext.equals(".gif") ||
							 ext.equals(".bmx") ||
							 ext.equals(".bmp"))
					{
						return Icons.images[9];
					}
					else if (ext.equals(".stc") ||
							 ext.equals(".sdt") ||
							 ext.equals(".scs"))
					{
						return Icons.images[5];
					}
					else if (ext.equals(".pdb") ||
							 ext.equals(".prc") ||
							 ext.equals(".txt") ||
							 ext.equals(".log") ||
							 ext.equals(".jad"))
					{
						return Icons.images[6];
					}
					else if (ext.equals(".wml") ||
							 ext.equals(".htm") ||
							 ext.equals(".html"))
					{
						return Icons.images[7];
					}
					else if (ext.equals(".mid") ||
							 ext.equals(".amr") ||
							 ext.equals(".wav") ||
							 ext.equals(".mp3") ||
							 ext.equals(".imy") ||
							 ext.equals(".ogg"))
					{
						return Icons.images[8];
					}
					else if (ext.equals(".zip") ||
							 ext.equals(".jar") ||
							 ext.equals(".rar") ||
							 ext.equals(".tgz") ||
							 ext.equals(".gz") ||
							 ext.equals(".bzip"))
					{
						return Icons.images[10];
					}
					else if (ext.equals(".3gp") || ext.equals(".mp4"))
					{
						return Icons.images[11];
					}
					else if (ext.equals(".spb") || ext.equals(".der"))
					{
						return Icons.images[21];
					}
					else if (ext.equals(".smi") || ext.equals(".smo"))
					{
						return Icons.images[22];
					}
					else if (ext.equals(".db") || ext.equals(".cache"))
					{
						return Icons.images[23];
					}
					else
					{
						return Icons.images[4];
					}
				}
				else
				{
					return Icons.images[4];
				}
			}
		}
		else
		{
			// Compact mode uses three icons: root, folder (also for ".."), and file, which
			// isFolderIcon relies on.
			if (path == "")
			{
				return Icons.images[0];
			}
			else if (f == "..")
			{
				return Icons.images[1];
			}
			else if (fileSystem.isDirectory(path + f))
			{
				return Icons.images[1];
			}
			else
			{
				return Icons.images[2];
			}
		}
    }

    /**
     * Removes at most one trailing '/' or '\\' for display, so "docs/" shows as "docs"; the name
     * must be non-empty, since charAt(-1) would throw.
     */
    public final String stripTrailingSlash(String name)
    {
        if (name.charAt(name.length() - 1) == '/')
        {
            return name.substring(0, name.length() - 1);
        }
        else if (name.charAt(name.length() - 1) == '\\')
        {
            return name.substring(0, name.length() - 1);
        }
        else
        {
            return name;
        }
    }

    public final void commandAction(Command c, Displayable d) 
    {
		String selected = null;
		switch (menuMode)
		{
			case 0:
				List browser = ((List)d);
				selectedIndex = browser.getSelectedIndex();
				selected = browser.getString(selectedIndex);
				Image selectedIcon = browser.getImage(selectedIndex);
				// Stays 0 for any other command, and then neither choice handler acts, since both
				// switch only on 1, 2 and 3.
				int actionType = 0;
				if (c == List.SELECT_COMMAND)
				{
					actionType = 1;
				}
				if (c == backCommand)
				{
					actionType = 2;
				}
				if (c == optionsCommand)
				{
					actionType = 3;
				}
				// Folder or file is read back from the entry's icon, and the displayed name,
				// already without its trailing slash, is passed on.
				if (isFolderIcon(selectedIcon))
				{
					handleFolderChoice(selected, actionType);
				}
				else
				{
					handleFileChoice(selected, actionType);
				}
				break;
			case 1:
				if(c==backCommand)
				{
					showDirectory(title);
				}
				else if(c == List.SELECT_COMMAND)
				{
					List l = ((List)d);
					int index = l.getSelectedIndex();
					selected=l.getString(index);
					Image icon = l.getImage(index);
					// Menu items are matched by icon object, so their positions can shift with the
					// optional paste item and the folder-only omissions without breaking dispatch.
					if(icon==Icons.images[12])
					{
						// Menu Open
						selectedIndex = 0;
						// ".." goes straight to the folder handler; other names are checked with
						// isDirectory on the full path.
						if(selectedName.equals("..")==true)
						{
							handleFolderChoice(selectedName, 1);
						}
						else
						{
							if (fileSystem.isDirectory(fileSystem.getCurrentPath()+selectedName))
							{
							    handleFolderChoice(selectedName, 1);
							}
							else
							{
								handleFileChoice(selectedName, 1);
							}
						}
					}
					else if(icon==Icons.images[13])
					{
						// Menu Create File
						promptNewFile();
					}
					else if(icon==Icons.images[14])
					{
						// Menu Create Folder
						promptNewFolder();
					}
					else if(icon==Icons.images[15])
					{
						// Menu Rename
						promptRename();
					}
					else if(icon==Icons.images[18])
					{
						// Menu Paste
						if(cutMode==true)
						{
							// The destination keeps the source name inside the current directory;
							// clearing clipboardPath afterwards makes each copy or cut paste once.
							fileSystem.moveFile(clipboardPath,fileSystem.getCurrentPath()+clipboardName);
						}
						else
						{
							fileSystem.copyFile(clipboardPath,fileSystem.getCurrentPath()+clipboardName);
						}
						clipboardPath=null;
						showDirectory(title);
					}
					else if(icon==Icons.images[16])
					{
						// Menu Copy
						clipboardName=selectedName;
						// Copy and cut only record the source; nothing changes on storage until
						// paste.
						clipboardPath=fileSystem.getCurrentPath()+selectedName;
						cutMode=false;
						showDirectory(title);
					}
					else if(icon==Icons.images[17])
					{
						// Menu Cut
						clipboardName=selectedName;
						clipboardPath=fileSystem.getCurrentPath()+selectedName;
						cutMode=true;
						showDirectory(title);
					}
					else if(icon==Icons.images[20])
					{
						// Menu Attributes
						try
						{
							// An error while building the form is printed to standard output and
							// the options menu stays displayed.
							showAttributes();
						}
						catch(Throwable t)
						{
							System.out.println(t.toString());
						}
					}
					else if(icon==Icons.images[19])
					{
						// Menu Delete
						String path=fileSystem.getCurrentPath() + selectedName;
						// Deletes immediately, then relists the directory.
						fileSystem.deleteFile(path);
						showDirectory(title);
					}
				}
				break;
			case 2:
				if(c==okCommand)
				{
					TextBox tb = ((TextBox)d);
					String path=fileSystem.getCurrentPath();
					String f=path+tb.getString();
					// No file is created here: a new name is handed to handleFileChoice, which
					// passes the full path to the listener, while an existing name just returns to
					// the listing.
					if(fileSystem.exists(f)==false)
					{
						// Create File
						handleFileChoice(tb.getString(),1);
					}
					else
					{
						showDirectory(title);
					}
				}
				else
				{
					showDirectory(title);
				}
				break;
			case 3:
				if(c==okCommand)
				{
					TextBox tb = (TextBox)d;
					String path=fileSystem.getCurrentPath();
					// Both OK and cancel return to the listing; only OK creates the folder.
					fileSystem.createDirectory(path+tb.getString());
				}
				showDirectory(title);
				break;
			case 4:
				if(c==okCommand)
				{
					TextBox tb = (TextBox)d;
					String path=fileSystem.getCurrentPath();
					// rename gets the full old path but only the bare new name from the text box.
					fileSystem.rename(path + selectedName, tb.getString());
				}
				showDirectory(title);
				break;
			case 5:
				if(c==okCommand)
				{
					// Index 0 is read-only and 1 is hidden, the order in which showAttributes
					// appended the choices.
					boolean flags[]=new boolean[2];
					attributesGroup.getSelectedFlags(flags);

					String path=fileSystem.getCurrentPath();
					path+=selectedName;
					
					fileSystem.setReadOnly(path, flags[0]);
				    fileSystem.setHidden(path, flags[1]);
				}
				showDirectory(title);
				break;
		}
    }

    /**
     * Must agree with getIcon: compact mode counts images[0] and [1] as folders, since images[2]
     * is the file icon there, while full mode counts images[0] to [3], covering root, folder,
     * hidden folder and "..".
     */
    public final boolean isFolderIcon(Image img)
    {
		if (Config.compact)
		{
			if (img == Icons.images[0] ||
				img == Icons.images[1])
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if (img == Icons.images[0] ||
				img == Icons.images[1] ||
				img == Icons.images[2] ||
				img == Icons.images[3])
			{
				return true;
			}
			else
			{
				return false;
			}
		}
    }

    public final void handleFolderChoice(String f, int actionType)
    {
	    String path = null;

    	// actionType 1 opens, 2 goes back and 3 shows the folder options; 0 does nothing.
    	switch (actionType)
    	{
    		case 1:
    			// Entering a folder resets the cursor to the first entry of the new listing.
    			fileSystem.changeDirectory(f);
    			selectedIndex = 0;
       		    showDirectory(title);
    		    break;
    		case 2:
    			path = fileSystem.getCurrentPath();
    			// Only the root listing (empty path) is top level, and back then hands
    			// control to the listener with null.
    			if (path.length() == 0)
    			{
    				chooseFile(null);
    			}
    			else
    			{
    				// Passes ".." to changeDirectory and then lists the result.
    				fileSystem.changeDirectory("..");
    				showDirectory(title);
    			}
    			selectedIndex = 0;
    			break;
    		case 3:
    			showFolderMenu(f);
    			break;
    	}
    }

    public final void handleFileChoice(String f, int actionType)
    {
	    String path = null;

    	switch (actionType)
    	{
    		case 1:
    			chooseFile(f);
    			break;
    		case 2:
    			path = fileSystem.getCurrentPath();
    			if (path.length() == 0)
    			{
    				chooseFile(null);
    			}
    			else
    			{
    				fileSystem.changeDirectory("..");
    				showDirectory(title);
    			}
    			selectedIndex = 0;
    			break;
    		case 3:
    			showFileMenu(f);
    			break;
    	}
    }

    /**
     * Offers every action for a file; paste appears only while the clipboard holds a path.
     */
    public final void showFileMenu(String f)
    {
    	List menu = new List("Опции", List.IMPLICIT);
    	menuMode = 1;
		
		menu.append("Открыть", Icons.images[12]);
		menu.append("Создать файл", Icons.images[13]);
		menu.append("Создать папку", Icons.images[14]);

		menu.append("Переименовать", Icons.images[15]);
		
        if (clipboardPath != null)
        {
            menu.append("Вставить", Icons.images[18]);
        }

		menu.append("Копировать", Icons.images[16]);
		menu.append("Вырезать", Icons.images[17]);
		menu.append("Атрибуты", Icons.images[20]);
		menu.append("Удалить", Icons.images[19]);

		selectedName = f; // Сохранение имени выбранного Файла
    	menu.addCommand(backCommand);
		menu.setCommandListener(this);
		display.setCurrent(menu);
    }

    public final void showFolderMenu(String f)
    {
    	List menu = new List("Опции", List.IMPLICIT);
    	menuMode = 1;
		menu.append("Открыть", Icons.images[12]);
		menu.append("Создать файл", Icons.images[13]);
		menu.append("Создать папку", Icons.images[14]);

		// The ".." entry offers no rename, attributes or delete, and folders never offer copy or
		// cut.
		if (f.equals("..") == false)
        {
			menu.append("Переименовать", Icons.images[15]);
		}

        if (clipboardPath != null)
        {
			menu.append("Вставить", Icons.images[18]);
		}
		
		if (f.equals("..") == false)
    	{
			menu.append("Атрибуты", Icons.images[20]);
		}

		if (f.equals("..") == false)
    	{
			menu.append("Удалить", Icons.images[19]);
		}

		selectedName=f; // Сохранение имени выбранного Файла
    	menu.addCommand(backCommand);
		menu.setCommandListener(this);
		display.setCurrent(menu);
    }

    public final void promptNewFile()
    {
		menuMode = 2;
        // Starts empty and limits the new name to 30 characters.
        TextBox prompt = new TextBox("Новый файл", "", 30, TextField.ANY);
        prompt.addCommand(okCommand);
        prompt.addCommand(backCommand);
        prompt.setCommandListener(this);
        display.setCurrent(prompt);
    }

    public final void promptNewFolder()
    {
		menuMode = 3;
        TextBox prompt = new TextBox("Создать папку", "", 30, TextField.ANY);
        prompt.addCommand(okCommand);
        prompt.addCommand(backCommand);
        prompt.setCommandListener(this);
        display.setCurrent(prompt);
    }

    public final void promptRename()
    {
		menuMode = 4;
        // Pre-filled with the current name; the limit grows past 30 characters to fit a longer one.
        TextBox prompt = new TextBox("Переименовать", selectedName, Math.max(30, selectedName.length()), TextField.ANY);
        prompt.addCommand(okCommand);
        prompt.addCommand(backCommand);
        prompt.setCommandListener(this);
        display.setCurrent(prompt);
    }

    /**
     * menuMode is set first so OK on the form reaches the branch that saves the flags, and the
     * checkboxes start from the current read-only and hidden state of that path.
     */
    public final void showAttributes()
    {
		menuMode = 5;
        String path = fileSystem.getCurrentPath();
        path += selectedName;
        Form attrForm = new Form("Атрибуты");
        System.out.println(path);
        
        if (fileSystem.isDirectory(path))
        {
            attrForm.append("Имя папки:" + selectedName);
        }
        else
        {
            attrForm.append("Имя файла:" + selectedName);
        }
        
        attributesGroup = new ChoiceGroup("Атрибуты", ChoiceGroup.MULTIPLE);
        attributesGroup.append("Только чтение",null);
        attributesGroup.append("Скрытый",null);
        boolean flags[] = new boolean[2];
        System.out.println("5");
        flags[0]=fileSystem.isReadOnly(path);
        flags[1]=fileSystem.isHidden(path);
        System.out.println("6");
        attributesGroup.setSelectedFlags(flags);

        attrForm.append(attributesGroup);

        System.out.println("2");

        // Size, modification time and free space all come from the backend for the same full path.
        attrForm.append("Размер:\n" + fileSystem.fileSize(path) + " байт\n");

        attrForm.append("Последний раз изменялся :\n" + formatTimestamp(fileSystem.lastModified(path)) + "\n");

        attrForm.append("Свободно :\n" + fileSystem.getAvailableSize(path) + " байт\n");

        attrForm.addCommand(okCommand);
        attrForm.addCommand(backCommand);
        attrForm.setCommandListener(this);
        display.setCurrent(attrForm);
    }

    /**
     * Builds "HH:MM:SS  DD.MM.YYYY" in the default time zone, zero-padding every field but the
     * year, so hour 7 and minute 5 become "07:05".
     */
    private String formatTimestamp(long date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(date));

        String day = "" + c.get(Calendar.DAY_OF_MONTH);
        if (day.length() == 1)
        {
            day = "0" + day;
        }

        // Calendar.MONTH is zero-based
        String month = "" + (c.get(Calendar.MONTH) + 1);
        if (month.length() == 1)
        {
            month = "0" + month;
        }

        String year = "" + c.get(Calendar.YEAR);

        String hour = "" + c.get(Calendar.HOUR_OF_DAY);
        if (hour.length() == 1)
        {
            hour = "0" + hour;
        }

        String minute = "" + c.get(Calendar.MINUTE);
        if (minute.length() == 1)
        {
            minute = "0" + minute;
        }

        String second = "" + c.get(Calendar.SECOND);
        if (second.length() == 1)
        {
            second = "0" + second;
        }

        StringBuffer fd = new StringBuffer();
        fd.append(hour).append(":").append(minute).append(":").append(
            second).append("  ").append(day).append(".").append(
            month).append(".").append(year);

        return fd.toString();
    }

    /**
     * Runs on the thread started by showDirectory: it reads the listing and the current path once
     * and hands a freshly built List to the display.
     */
    public final void run()
    {
        List fp = new List(title, List.IMPLICIT);
        String files[] = fileSystem.listFiles();
        String path = fileSystem.getCurrentPath();

        for (int i = 0; i < files.length; i++)
        {
            // While a cut is pending, the entry whose full path equals clipboardPath gets the cut
            // icon; for example path "a/" and entry "b.txt" match "a/b.txt".
            if (cutMode == true && clipboardPath != null)
            {
                if (clipboardPath.equals(path + files[i]))
                {
                    fp.append(stripTrailingSlash(files[i]), Icons.images[17]);
                }
                else
                {
                    fp.append(stripTrailingSlash(files[i]), getIcon(path, files[i]));
                }
            }
            else
            {
                fp.append(stripTrailingSlash(files[i]), getIcon(path, files[i]));
            }
        }

        // Restores the remembered cursor only if it still fits; index 5 is skipped for a
        // three-entry listing.
        if (fp.size() > selectedIndex)
        {
            fp.setSelectedIndex(selectedIndex, true);
        }

        // Back is offered inside any folder, and at the root only when a listener can receive the
        // cancel.
        if (path != "" ||
            directoryListener != null)
        {
            fp.addCommand(backCommand);
        }

		// The root listing has no options menu.
		if (path.equals("") == false)
		{
    	    fp.addCommand(optionsCommand);
		}

        fp.setCommandListener(this);
		menuMode = 0;
        // A progress screen still on display is swapped out through ProgressScreen.show; otherwise
        // the list is set directly.
        if(display.getCurrent() instanceof ProgressScreen)
        {
            ProgressScreen.show(fp);
        }
        else
        {
            display.setCurrent(fp);
        }
    }

    /**
     * Reports the current path plus name, or null for cancel, to the listener; with no listener
     * set, nothing happens.
     */
    public final void chooseFile(String name)
    {
        if (directoryListener != null)
        {
            if (name == null)
            {
                directoryListener.onFileChosen(null);
            }
            else
            {
                directoryListener.onFileChosen(fileSystem.getCurrentPath() + name);
            }
        }
    }

    public final void setDirectoryListener(DirectoryListener dl)
    {
        directoryListener = dl;
    }

    /**
     * The stream methods below delegate to the chosen backend, and read, write and close take
     * the id returned by open.
     */
    public final int open(String path)
    {
    	return fileSystem.open(path);
    }

    public final int read(int id, byte[] b, int offset, int length) throws IOException
    {
    	return fileSystem.read(id, b, offset, length);
    }

    public final void write(int id, byte[] b, int offset, int length) throws IOException
    {
    	fileSystem.write(id, b, offset, length);
    }

    public final int close(int id) throws IOException
    {
    	return fileSystem.close(id);
    }

    public final int fileSize(int id) throws IOException
    {
    	return fileSystem.fileSize(id);
    }
}
