/*
 * Fills one shared static array of 24 images from resource paths at fixed indices, 0 to 11 for
 * file-type icons and 12 to 23 for action icons. Each slot's index comes only from its loadIcon
 * call, so the call list defines which picture sits where.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Icons
{
	/**
	 * Sized for indices 0 to 23. An index of 24 or more would throw inside loadIcon's try and be
	 * silently dropped.
	 */
	public static Image images[] = new Image[24];

	public static final void load()
	{
		// icons
		loadIcon("/icons/disk.png", 0);
		loadIcon("/icons/folder.png", 1);
        loadIcon("/icons/folder_hidden.png", 2);
        loadIcon("/icons/folder_up.png", 3);
		loadIcon("/icons/file.png", 4);
		loadIcon("/icons/colorscm.png", 5);
        loadIcon("/icons/text.png", 6);
        loadIcon("/icons/web.png", 7);
        loadIcon("/icons/sound.png", 8);
        loadIcon("/icons/image.png", 9);
        loadIcon("/icons/archive.png", 10);
        loadIcon("/icons/video.png", 11);

		// actions
        loadIcon("/actions/ok.png", 12);
        loadIcon("/actions/newfile.png", 13);
        loadIcon("/actions/newfolder.png", 14);
        loadIcon("/actions/rename.png", 15);
        loadIcon("/actions/copy.png", 16);
        loadIcon("/actions/cut.png", 17);
        loadIcon("/actions/paste.png", 18);
        loadIcon("/actions/delete.png", 19);
        loadIcon("/actions/info.png", 20);
        loadIcon("/actions/sertif.png", 21);
        loadIcon("/actions/message.png", 22);
        loadIcon("/actions/db.png", 23);

		// In placeholder mode every slot already holds a 1x1 image, and only slots 0 to 2 are then
		// overwritten.
		if(Config.placeholderIcons)
		{
			try
			{
				// With placeholders, the first three slots still get real images
				images[0] = Image.createImage("/icons/disk.png");
				images[1] = Image.createImage("/icons/folder.png");
				images[2] = Image.createImage("/icons/file.png");
			}
			catch(Exception e){}
		}
	}

	/**
	 * Any failure, such as a missing resource or a bad index, is swallowed and leaves the slot
	 * unchanged, which is null on a first load.
	 */
	public static final void loadIcon(String path, int index)
	{
		try
		{
			// The placeholder is an immutable copy of a blank 1x1 mutable image.
			if(!Config.placeholderIcons) images[index] = Image.createImage(path);
			else images[index] = Image.createImage(Image.createImage(1, 1));
		}
		catch(Exception e){}
	}
}
