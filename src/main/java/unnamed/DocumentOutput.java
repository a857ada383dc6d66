package unnamed;

import main.WMLEditor;

/**
 * Writes the current editor's text as UTF-8: to its path ("Сохранить"), to a file picked in the
 * browser ("Сохранить как"), or saves and hands the file to the phone's browser ("Просмотр").
 */
public final class DocumentOutput implements DirectoryListener {
    private TextEditor editor = (TextEditor) TextEditor.openEditors.elementAt(TextEditor.editorIndex);
    private boolean view = false;

    public DocumentOutput(String path) {
        save(path);
    }

    public DocumentOutput() {
        browse();
    }

    /**
     * The browser is asked for a path when askPath is set or the document has none yet.
     */
    public DocumentOutput(boolean askPath) {
        view = true;
        if (askPath || editor.filePath == null) {
            browse();
        }
        else {
            save(editor.filePath);
        }
    }

    private final void browse() {
        WMLEditor.FILESYSTEM.setDirectoryListener(this);
        WMLEditor.FILESYSTEM.showDirectory("Сохранить как");
    }

    /**
     * The picked path becomes the document's. Null returns to the editor.
     */
    public final void onFileChosen(String path) {
        if (path == null) {
            WMLEditor.DISPLAY.setCurrent(editor);
            return;
        }
        editor.setFilePath(path);
        RecentList.addRecent(path);
        save(path);
    }

    private final void save(String path) {
        FileBrowser fs = WMLEditor.FILESYSTEM;
        // open() never shortens a file, so the old one is deleted first
        FileBrowser.fileSystem.deleteFile(path);
        try {
            byte[] data = new String(editor.text, 0, editor.textLength).getBytes("UTF-8");
            int handle = fs.open(path);
            fs.write(handle, data, 0, data.length);
            fs.close(handle);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        if (view) {
            try {
                WMLEditor.INSTANCE.platformRequest("file:///" + path);
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        WMLEditor.DISPLAY.setCurrent(editor);
    }
}
