/*
 * Drives the editor through each of its user jobs on an emulated device started once for the whole
 * class, with Phone's helpers selecting list entries, firing commands and pressing keys, then
 * checks both the screens shown and the files left in the emulated storage. The device and the
 * static state behind it (open editors, recent list, the browser's folder) carry over from test to
 * test, so mainMenu puts the browser back at the roots and shows a rebuilt main menu before each
 * one. Fixtures are written straight to storage with write, reached through browse and option, and
 * results are read back as UTF-8.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** One test a job of JOBS.md, on the default device (Siemens, as ./run.sh starts it). */
public class JobsTest {
    /**
     * Runs once for the class, so editors that one test leaves open through open() are still in
     * TextEditor.openEditors in later tests.
     */
    @BeforeClass
    public static void startPhone() throws Exception {
        start("--impl", "host.SiemensDevice");
    }

    /** The browser keeps its folder between uses: this starts it at the roots again. */
    static void toRoots() {
        // At the roots the path is empty; each ".." climbs one level, so the loop runs once per
        // folder level and does nothing when already at the roots.
        while (FileBrowser.fileSystem.getCurrentPath().length() > 0) {
            FileBrowser.fileSystem.changeDirectory("..");
        }
    }

    /** Each job starts on the main menu, the browser at the roots. */
    @Before
    public void mainMenu() throws Exception {
        toRoots();
        // Clearing last lets waitFor accept the menu even when it was already the shown screen.
        last = null;
        // Going through getScreen rebuilds the list, so recent entries added by earlier tests show
        // up before the test starts.
        access().setCurrent(Setup.getScreen());
        waitFor("WMLEditor");
    }

    /**
     * Bypasses the MIDlet: the file appears in the browser the next time a folder is listed, and
     * missing parent folders such as "c/sub" are created first.
     */
    static File write(String path, String text) throws Exception {
        File f = storage(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static String read(String path) throws Exception {
        // Decoded as UTF-8 to match how DocumentOutput encodes the editor's text.
        return new String(Files.readAllBytes(storage(path).toPath()), StandardCharsets.UTF_8);
    }

    /** "Открыть", then into each folder from the roots. */
    static List browse(String... folders) throws Exception {
        // toRoots runs first because the browser keeps its folder, so the folder names are always
        // taken from the roots.
        toRoots();
        select("Открыть");
        waitFor("Открыть");
        for (String folder : folders) {
            select(folder);
            // waitFor ignores the list that select just acted on, so each step waits for the next
            // listing before the next select.
            waitFor("Открыть");
        }
        return (List) current();
    }

    /** "Опции" on an entry of the listing, then an action of that menu. */
    static void option(String entry, String action) throws Exception {
        List list = (List) current();
        // The entry is found by its text in the shown listing; ".." is used by callers to open the
        // folder's own options.
        list.setSelectedIndex(entries().indexOf(entry), true);
        command("Опции");
        waitFor("Опции");
        select(action);
    }

    static void answer(String title, String text) throws Exception {
        ((TextBox) waitFor(title)).setString(text);
        command("OK");
    }

    /** Opens a new file from the main menu, leaving an open editor by "Меню". */
    static TextEditor open(String path, String text) throws Exception {
        write(path, text);
        // "Открыть" exists only on the main menu, so a shown editor is left through "Меню" first
        // and stays open.
        if (current() instanceof TextEditor) {
            command("Меню");
            waitFor("WMLEditor");
        }
        // For "c/doc.txt" this browses into "c" and then selects "doc.txt"; the path must hold at
        // least one '/', as every call here does.
        browse(path.substring(0, path.lastIndexOf('/')).split("/"));
        select(path.substring(path.lastIndexOf('/') + 1));
        // Setup.run reads the file on its own thread behind the loading screen, so this waits
        // until the new editor replaces it.
        return waitFor(TextEditor.class);
    }

    static String text(TextEditor editor) {
        // Only the first textLength characters are the document; the array can be longer.
        return new String(editor.text, 0, editor.textLength);
    }

    @Test
    public void start_showsMenuWithIconsLoaded() {
        assertEquals("Новый файл", entries().get(0));
        assertEquals("Выход", entries().get(entries().size() - 1));
        // Every slot of Icons.images must be filled once the menu is up, whatever the Config
        // flags.
        for (int i = 0; i < Icons.images.length; i++) {
            assertNotNull("icon " + i, Icons.images[i]);
        }
    }

    @Test
    public void newDocument_isEmptyWithoutPath() throws Exception {
        select("Новый файл");
        TextEditor editor = waitFor(TextEditor.class);
        assertEquals(0, editor.textLength);
        assertNull(editor.filePath);
        // With no path yet, only "Сохранить как" is offered.
        assertTrue(labels().contains("Сохранить как"));
        assertFalse(labels().contains("Сохранить"));
    }

    @Test
    public void browse_entersAndLeavesFolders() throws Exception {
        // Writing the nested file also creates "c" and "sub", so the test has a folder two levels
        // deep.
        write("c/sub/x.txt", "x");
        browse();
        assertTrue(entries().containsAll(Arrays.asList("c", "e")));
        assertSame(Icons.images[0], ((List) current()).getImage(0));
        select("c");
        waitFor("Открыть");
        select("sub");
        waitFor("Открыть");
        // Inside a folder the listing starts with ".." and then the entries.
        assertEquals(Arrays.asList("..", "x.txt"), entries());
        assertSame(Icons.images[6], ((List) current()).getImage(1));
        select("..");
        waitFor("Открыть");
        assertTrue(entries().contains("sub"));
        // "Назад" in a folder climbs one level; at the roots it reports null to Setup, which shows
        // the main menu.
        command("Назад");
        waitFor("Открыть");
        assertTrue(entries().contains("c"));
        command("Назад");
        waitFor("WMLEditor");
    }

    @Test
    public void openFile_loadsUtf8TextAndBecomesRecent() throws Exception {
        TextEditor editor = open("c/doc.txt", "Привет\nworld");
        assertEquals("Привет\nworld", text(editor));
        assertEquals("c/doc.txt", editor.filePath);
        // The whole file was read, so the last progress value is done * 100 / size with done equal
        // to size; for these 18 UTF-8 bytes that is 1800 / 18 = 100.
        assertEquals(100, LoadingCanvas.percent);
        assertEquals("c/doc.txt", RecentList.items.elementAt(0));
    }

    @Test
    public void createFile_opensEditorForNewPath_existingNameOnlyRelists() throws Exception {
        // An existing name must not open an editor or touch the file: the listing comes back and
        // "kept" stays in it.
        write("c/taken.txt", "kept");
        browse("c");
        option("..", "Создать файл");
        answer("Новый файл", "taken.txt");
        waitFor("Открыть");
        assertEquals("kept", read("c/taken.txt"));
        option("..", "Создать файл");
        waitFor("Новый файл");
        // "Назад" on the name box cancels without creating anything and returns to the listing.
        command("Назад");
        waitFor("Открыть");
        option("..", "Создать файл");
        answer("Новый файл", "fresh.wml");
        // A name that is new opens an empty editor already holding the folder plus that name as
        // its path.
        TextEditor editor = waitFor(TextEditor.class);
        assertEquals("c/fresh.wml", editor.filePath);
        assertEquals(0, editor.textLength);
    }

    @Test
    public void createFolder_makesAndListsIt() throws Exception {
        browse("c");
        option("..", "Создать папку");
        answer("Создать папку", "made");
        waitFor("Открыть");
        assertTrue(storage("c/made").isDirectory());
        assertTrue(entries().contains("made"));
    }

    @Test
    public void rename_renamesOnStorage() throws Exception {
        write("c/old.txt", "r");
        // The second rename starts from a name longer than thirty characters.
        String longName = "a_name_longer_than_thirty_characters.txt";
        write("c/" + longName, "l");
        browse("c");
        option("old.txt", "Переименовать");
        answer("Переименовать", "renamed.txt");
        waitFor("Открыть");
        assertFalse(storage("c/old.txt").exists());
        assertEquals("r", read("c/renamed.txt"));
        option(longName, "Переименовать");
        answer("Переименовать", "short.txt");
        waitFor("Открыть");
        assertEquals("l", read("c/short.txt"));
    }

    @Test
    public void copyPaste_copiesAndKeepsSource() throws Exception {
        write("c/src.txt", "copy me");
        browse("c");
        // "Копировать" only remembers the file and returns to the listing; nothing is written
        // until "Вставить".
        option("src.txt", "Копировать");
        waitFor("Открыть");
        select("..");
        waitFor("Открыть");
        select("e");
        waitFor("Открыть");
        // Pasting through the options of ".." puts the file into the folder now shown.
        option("..", "Вставить");
        waitFor("Открыть");
        assertEquals("copy me", read("e/src.txt"));
        assertEquals("copy me", read("c/src.txt"));
    }

    @Test
    public void cutPaste_marksEntryAndMovesIt() throws Exception {
        write("c/mv.txt", "move me");
        browse("c");
        option("mv.txt", "Вырезать");
        waitFor("Открыть");
        // A cut entry shows image 17 in the listing until it is pasted.
        assertSame(Icons.images[17], ((List) current()).getImage(entries().indexOf("mv.txt")));
        // "Назад" climbs from "c" to the roots, where "e" is listed.
        command("Назад");
        waitFor("Открыть");
        select("e");
        waitFor("Открыть");
        option("..", "Вставить");
        waitFor("Открыть");
        assertEquals("move me", read("e/mv.txt"));
        assertFalse(storage("c/mv.txt").exists());
    }

    @Test
    public void attributes_showFileAndApplyReadOnly() throws Exception {
        File f = write("c/at.txt", "12345");
        browse("c");
        option("at.txt", "Атрибуты");
        Form form = (Form) waitFor("Атрибуты");
        StringBuilder shown = new StringBuilder();
        // Only the StringItems are collected, so the check is on the text they show, whatever
        // other items the form holds.
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                shown.append(((StringItem) form.get(i)).getText());
            }
        }
        assertTrue(shown.toString(), shown.toString().contains("Имя файла:at.txt"));
        assertTrue(shown.toString(), shown.toString().contains("Размер:\n5 байт"));
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, true);
        command("OK");
        waitFor("Открыть");
        assertFalse(Files.getPosixFilePermissions(f.toPath()).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE));
    }

    @Test
    public void delete_removesFromStorageAndListing() throws Exception {
        write("c/del.txt", "d");
        browse("c");
        option("del.txt", "Удалить");
        waitFor("Открыть");
        assertFalse(storage("c/del.txt").exists());
        assertFalse(entries().contains("del.txt"));
    }

    /** What "Изменить" shows: the text from the top row. */
    static String fromTopRow() throws Exception {
        // "Изменить" shows in its box the text from the top row on, so reading the box and
        // cancelling tells where the view starts without changing the text.
        command("Изменить");
        String shown = ((TextBox) waitFor("Редактирование")).getString();
        command("Отмена");
        waitFor(TextEditor.class);
        return shown;
    }

    @Test
    public void scroll_movesWrappedRows() throws Exception {
        StringBuilder doc = new StringBuilder();
        // Words "w0 w1 ..." with a newline after every fortieth word (i % 40 == 39), so the first
        // line runs from w0 to w39 and wraps over several rows.
        for (int i = 0; i < 400; i++) {
            doc.append("w").append(i).append(i % 40 == 39 ? "\n" : " ");
        }
        TextEditor editor = open("c/long.txt", doc.toString());
        // After '8' the top row must start inside the first line, past 0 and before its newline,
        // which shows it moved by one wrapped row.
        key('8');
        int row = doc.indexOf(fromTopRow());
        assertTrue("second row at " + row, row > 0 && row < doc.indexOf("\n"));
        key('6');
        // '6' must move the top row past three times the offset of one row.
        assertTrue(doc.indexOf(fromTopRow()) > 3 * row);
        // '4' and then '2' must bring the view back to the very start.
        key('4');
        key('2');
        assertEquals(0, doc.indexOf(fromTopRow()));
    }

    @Test
    public void editFragment_splicesOkAndKeepsOnCancel() throws Exception {
        TextEditor editor = open("c/edit.txt", "Hello world");
        command("Изменить");
        TextBox box = (TextBox) waitFor("Редактирование");
        assertEquals("Hello world", box.getString());
        // A short document fits the box whole, and the box offers "В конец".
        assertTrue(labels().contains("В конец"));
        command("Отмена");
        waitFor(TextEditor.class);
        assertEquals("Hello world", text(editor));
        command("Изменить");
        // OK replaces the fragment shown in the box with the box's text.
        answer("Редактирование", "Bye world!");
        waitFor(TextEditor.class);
        assertEquals("Bye world!", text(editor));
    }

    @Test
    public void save_writesExactlyTheText() throws Exception {
        TextEditor editor = open("c/sv.txt", "a long old content");
        command("Изменить");
        // The new text is far shorter than the old file.
        answer("Редактирование", "new");
        waitFor(TextEditor.class);
        command("Сохранить");
        // Exactly "new" must be on storage: DocumentOutput deletes the old file first, so no tail
        // of the longer content is left.
        assertEquals("new", read("c/sv.txt"));
    }

    @Test
    public void saveAs_writesNewFileAndTakesItsPath() throws Exception {
        select("Новый файл");
        TextEditor editor = waitFor(TextEditor.class);
        editor.append("Привет".toCharArray());
        command("Сохранить как");
        waitFor("Сохранить как");
        select("c");
        waitFor("Сохранить как");
        // Creating a file inside the "Сохранить как" browser picks that path for saving.
        option("..", "Создать файл");
        answer("Новый файл", "as.wml");
        waitFor(TextEditor.class);
        assertEquals("Привет", read("c/as.wml"));
        assertEquals("c/as.wml", editor.filePath);
        // Once the document has a path, "Сохранить" is offered too.
        assertTrue(labels().contains("Сохранить"));
    }

    @Test
    public void view_savesAndHandsFileToBrowser() throws Exception {
        StringBuilder requests = new StringBuilder();
        // MicroEmulator reports platformRequest through its Message listeners, so the listener
        // records the URL that the view step hands over.
        org.microemu.app.ui.Message.addListener((level, title, text, error) -> requests.append(text));
        TextEditor editor = open("c/v.wml", "<wml/>");
        editor.append("!".toCharArray());
        command("Просмотр");
        // Waits up to 40 × 50 ms for the request, since it is made after saving.
        for (int i = 0; i < 40 && requests.length() == 0; i++) {
            Thread.sleep(50);
        }
        // The text added in the editor must be on storage before the URL is handed over.
        assertEquals("<wml/>!", read("c/v.wml"));
        assertTrue(requests.toString(), requests.toString().endsWith("URL: file:///c/v.wml"));
    }

    @Test
    public void switchDocuments_starAndHashCycle() throws Exception {
        TextEditor first = open("c/one.txt", "1");
        TextEditor second = open("c/two.txt", "2");
        // The two documents were opened one after the other, so '*' from the second must reach the
        // first and '#' must come back.
        key('*');
        assertSame(first, waitFor(TextEditor.class));
        key('#');
        assertSame(second, waitFor(TextEditor.class));
    }

    @Test
    public void menuFromEditor_andBackToIt() throws Exception {
        TextEditor editor = open("c/m.txt", "m");
        // '0' shows the main menu; an editor is open, so the menu carries "Назад" back to that
        // same editor.
        key('0');
        waitFor("WMLEditor");
        command("Назад");
        assertSame(editor, waitFor(TextEditor.class));
        command("Меню");
        waitFor("WMLEditor");
    }

    @Test
    public void close_removesEditorAndShowsMenu() throws Exception {
        TextEditor editor = open("c/cl.txt", "x");
        command("Закрыть");
        waitFor("WMLEditor");
        // Closing must also drop the editor from openEditors, not only leave its screen.
        assertFalse(TextEditor.openEditors.contains(editor));
    }

    @Test
    public void recentFiles_newestFirstReopenClearAndKeptInRms() throws Exception {
        open("c/r1.txt", "one");
        open("c/r2.txt", "two");
        // Opening r1 again moves it to the front instead of adding a second entry.
        open("c/r1.txt", "one");
        command("Меню");
        waitFor("WMLEditor");
        // Recent files follow the two fixed entries at the top of the menu, newest first.
        assertEquals(Arrays.asList("c/r1.txt", "c/r2.txt"), entries().subList(2, 4));
        // load reads the list back from RMS, proving the order was stored there too.
        RecentList.load();
        assertEquals(Arrays.asList("c/r1.txt", "c/r2.txt"), RecentList.items.subList(0, 2));
        select("c/r2.txt");
        assertEquals("two", text(waitFor(TextEditor.class)));
        command("Меню");
        waitFor("WMLEditor");
        select("Очистить список");
        // Clearing leaves only the four fixed entries, and RMS must be empty afterwards as well.
        assertEquals(Arrays.asList("Новый файл", "Открыть", "Очистить список", "Выход"), entries());
        RecentList.load();
        assertTrue(RecentList.items.isEmpty());
    }
}
