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
    @BeforeClass
    public static void startPhone() throws Exception {
        start("--impl", "host.SiemensDevice");
    }

    /** Each job starts on the main menu, the browser at the roots. */
    @Before
    public void mainMenu() throws Exception {
        while (FileBrowser.fileSystem.getCurrentPath().length() > 0) {
            FileBrowser.fileSystem.createDirectory("..");
        }
        last = null;
        access().setCurrent(Setup.getScreen());
        waitFor("WMLEditor");
    }

    static File write(String path, String text) throws Exception {
        File f = storage(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(storage(path).toPath()), StandardCharsets.UTF_8);
    }

    /** "Открыть", then into each folder. */
    static List browse(String... folders) throws Exception {
        select("Открыть");
        waitFor("Открыть");
        for (String folder : folders) {
            select(folder);
            waitFor("Открыть");
        }
        return (List) current();
    }

    /** "Опции" on an entry of the listing, then an action of that menu. */
    static void option(String entry, String action) throws Exception {
        List list = (List) current();
        list.setSelectedIndex(entries().indexOf(entry), true);
        command("Опции");
        waitFor("Опции");
        select(action);
    }

    static void answer(String title, String text) throws Exception {
        ((TextBox) waitFor(title)).setString(text);
        command("OK");
    }

    static TextEditor open(String path, String text) throws Exception {
        write(path, text);
        browse(path.substring(0, path.lastIndexOf('/')).split("/"));
        select(path.substring(path.lastIndexOf('/') + 1));
        return waitFor(TextEditor.class);
    }

    static String text(TextEditor editor) {
        return new String(editor.text, 0, editor.textLength);
    }

    static java.util.List<String> labels() throws Exception {
        java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (Object c : (java.util.Vector<?>) m.invoke(current())) {
            labels.add(((javax.microedition.lcdui.Command) c).getLabel());
        }
        return labels;
    }

    @Test
    public void start_showsMenuWithIconsLoaded() {
        assertEquals("Новый файл", entries().get(0));
        assertEquals("Выход", entries().get(entries().size() - 1));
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
        assertTrue(labels().contains("Сохранить как"));
        assertFalse(labels().contains("Сохранить"));
    }

    @Test
    public void browse_entersAndLeavesFolders() throws Exception {
        write("c/sub/x.txt", "x");
        browse();
        assertTrue(entries().containsAll(Arrays.asList("c", "e")));
        assertSame(Icons.images[0], ((List) current()).getImage(0));
        select("c");
        waitFor("Открыть");
        select("sub");
        waitFor("Открыть");
        assertEquals(Arrays.asList("..", "x.txt"), entries());
        assertSame(Icons.images[6], ((List) current()).getImage(1));
        select("..");
        waitFor("Открыть");
        assertTrue(entries().contains("sub"));
        command("Назад");
        waitFor("Открыть");
        assertTrue(entries().contains("c"));
        command("Назад");
        waitFor("WMLEditor");
    }
}
