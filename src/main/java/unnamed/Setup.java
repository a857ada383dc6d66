package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import main.WMLEditor;

/**
 * The main menu: new file, open, the recent files, clear the list, exit. Opens documents, as the
 * browser's listener for "Открыть" and for recent entries, in a thread of its own.
 */
public final class Setup implements CommandListener, DirectoryListener, Runnable {
    private static List menu = null;
    private static Command backCommand = new Command("Назад", Command.BACK, 1);
    private String openPath = null;

    public Setup() {
        TextEditor.initCharWidths();
        menu = new List("WMLEditor", List.IMPLICIT);
        menu.setCommandListener(this);
        getScreen();
    }

    /**
     * Rebuilds the menu with the current recent list. "Назад" leads to the current editor while one
     * is open.
     */
    public static final Displayable getScreen() {
        menu.deleteAll();
        menu.append("Новый файл", null);
        menu.append("Открыть", null);
        for (int i = 0; i < RecentList.items.size(); i++) {
            menu.append((String) RecentList.items.elementAt(i), null);
        }
        menu.append("Очистить список", null);
        menu.append("Выход", null);
        menu.removeCommand(backCommand);
        if (TextEditor.openEditors.size() > 0) {
            menu.addCommand(backCommand);
        }
        return menu;
    }

    /**
     * Start-up is done: the loading screen gives way to the menu. startApp shows the loading screen
     * once more after this returns, so the menu is handed over until it stays. No percentage.
     */
    public static final boolean check() {
        new Thread() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                    if (!(WMLEditor.DISPLAY.getCurrent() instanceof LoadingCanvas)) {
                        return;
                    }
                    LoadingCanvas.hideLoading(menu);
                }
            }
        }.start();
        return false;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            WMLEditor.DISPLAY.setCurrent((TextEditor) TextEditor.openEditors.elementAt(TextEditor.editorIndex));
            return;
        }
        int index = menu.getSelectedIndex();
        int recent = RecentList.items.size();
        if (index == 0) {
            WMLEditor.DISPLAY.setCurrent(new TextEditor());
        }
        else if (index == 1) {
            WMLEditor.FILESYSTEM.setDirectoryListener(this);
            WMLEditor.FILESYSTEM.showDirectory("Открыть");
        }
        else if (index < recent + 2) {
            onFileChosen((String) RecentList.items.elementAt(index - 2));
        }
        else if (index == recent + 2) {
            RecentList.clear();
            getScreen();
        }
        else {
            WMLEditor.exit();
        }
    }

    public final void onFileChosen(String path) {
        if (path == null) {
            WMLEditor.DISPLAY.setCurrent(getScreen());
            return;
        }
        openPath = path;
        new Thread(this).start();
    }

    /**
     * Reads the file in UTF-8 into a new editor, showing the percentage read. A new file opens an
     * empty editor.
     */
    public final void run() {
        String path = openPath;
        FileBrowser fs = WMLEditor.FILESYSTEM;
        LoadingCanvas.percent = 0;
        LoadingCanvas.showLoading(true);
        TextEditor editor = new TextEditor();
        try {
            int handle = fs.open(path);
            int size = fs.fileSize(handle);
            byte[] data = new byte[size];
            int done = 0;
            while (done < size) {
                int count = fs.read(handle, data, done, Math.min(1024, size - done));
                if (count <= 0) {
                    break;
                }
                done += count;
                LoadingCanvas.percent = (char) (done * 100L / size);
            }
            fs.close(handle);
            editor.append(new String(data, 0, done, "UTF-8").toCharArray());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        editor.setFilePath(path);
        RecentList.addRecent(path);
        LoadingCanvas.hideLoading(editor);
    }
}
