package unnamed;

/**
 * Told by FileBrowser which file the user chose: its full path, or null when the user leaves the
 * browser at the roots.
 */
public interface DirectoryListener {
    void onFileChosen(String path);
}
