/*
 * Checks the smaller rules the jobs rest on: how far the row index moves, the order and size of
 * the recent list, key mapping, icon choice and fragment splicing. The classes are mostly called
 * directly, with the emulated device started once to supply the display and RMS they use.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static unnamed.Phone.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import main.WMLEditor;

/** The rules that the jobs rest on. */
public class RulesTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        start("--impl", "host.SiemensDevice");
    }

    @Test
    public void lineIndex_keepsCursorWithinRecordedRows() {
        LineIndex rows = new LineIndex();
        for (int i = 0; i < 5; i++) {
            // Five recorded rows starting at 0, 10, 20, 30 and 40.
            rows.addLineStart(i * 10);
        }
        // Moving down by 11 from the top stops at 30, not at the last recorded start.
        rows.moveDownBy(11);
        assertEquals(30, rows.getLineStart());
        rows.moveUpBy(2);
        assertEquals(10, rows.getLineStart());
        // Moving up past the first row stops at 0.
        rows.moveUpBy(5);
        assertEquals(0, rows.getLineStart());
        rows.moveDown();
        assertEquals(0, rows.getLineStart());
    }

    @Test
    public void recentList_newestFirstAtMostSixRepeatMovesUpKeptInRms() {
        RecentList.clear();
        for (int i = 1; i <= 7; i++) {
            RecentList.addRecent("p" + i);
        }
        // At most six entries, newest first: p1, the oldest, is dropped.
        assertEquals(Arrays.asList("p7", "p6", "p5", "p4", "p3", "p2"), RecentList.items);
        RecentList.addRecent("p4");
        // A repeat moves to the front without a duplicate, leaving five entries.
        assertEquals(Arrays.asList("p4", "p7", "p6", "p5", "p3"), RecentList.items);
        RecentList.items.removeAllElements();
        RecentList.load();
        assertEquals(Arrays.asList("p4", "p7", "p6", "p5", "p3"), RecentList.items);
    }

    @Test
    public void gameCanvas_mapsDigitsStarHashAndDirections() {
        GameCanvas canvas = new GameCanvas();
        for (int digit = 0; digit <= 9; digit++) {
            assertEquals(digit, canvas.mapKeyToAction('0' + digit));
        }
        assertEquals(10, canvas.mapKeyToAction('*'));
        assertEquals(11, canvas.mapKeyToAction('#'));
        int[] actions = {Canvas.UP, Canvas.LEFT, Canvas.RIGHT, Canvas.DOWN, Canvas.FIRE};
        // DOWN and FIRE both map to 17.
        int[] mapped = {16, 14, 15, 17, 17};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(mapped[i], canvas.mapKeyToAction(canvas.getKeyCode(actions[i])));
        }
    }

    @Test
    public void fileBrowser_iconByExtensionAndInCompactMode() throws Exception {
        storage("c/dir").mkdirs();
        storage("c/.hidden").mkdirs();
        FileBrowser browser = WMLEditor.FILESYSTEM;
        // Names ending in '/' are folders, and the extension is taken after the last dot.
        String[] names = {"dir/", ".hidden/", "..", "a.JPG", "a.tar.gz", "name.", ".profile", "x.wml", "s.mp3", "k.der"};
        int[] full = {1, 2, 3, 9, 10, 4, 4, 7, 8, 21};
        int[] compact = {1, 1, 1, 2, 2, 2, 2, 2, 2, 2};
        assertSame(Icons.images[0], browser.getIcon("", "c/"));
        for (int i = 0; i < names.length; i++) {
            assertSame(names[i], Icons.images[full[i]], browser.getIcon("c/", names[i]));
        }
        // Config.compact is a static flag shared with the rest of the run, so it is switched back
        // in finally even when an assertion fails.
        Config.compact = true;
        try {
            assertSame(Icons.images[0], browser.getIcon("", "c/"));
            for (int i = 0; i < names.length; i++) {
                assertSame(names[i], Icons.images[compact[i]], browser.getIcon("c/", names[i]));
            }
        } finally {
            Config.compact = false;
        }
    }

    @Test
    public void textEditor_spliceReplacesExactlyTheFragmentAndAppendGrows() throws Exception {
        TextEditor editor = new TextEditor();
        char[] big = new char[6000];
        Arrays.fill(big, 'a');
        big[5999] = 'z';
        // 6000 characters with a 'z' last, then "end", give 6003 characters.
        editor.append(big);
        editor.append("end".toCharArray());
        assertEquals(6003, editor.textLength);
        assertEquals('z', editor.text[5999]);
        access().setCurrent(editor);
        waitFor(TextEditor.class);
        command("Изменить");
        TextBox box = (TextBox) waitFor("Редактирование");
        // Only a 256-character fragment from the top goes into the box.
        assertEquals(256, box.getString().length());
        box.setString("XY");
        command("OK");
        waitFor(TextEditor.class);
        String text = new String(editor.text, 0, editor.textLength);
        // Replacing 256 characters with two leaves 6003 - 256 + 2 = 5749 characters, and the rest
        // of the text must be untouched at both ends.
        assertEquals(6003 - 256 + 2, text.length());
        assertEquals("XYaa", text.substring(0, 4));
        assertEquals("zend", text.substring(text.length() - 4));
    }
}
