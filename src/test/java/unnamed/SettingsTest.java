/*
 * Checks that four JAD attributes, each set to true, reach Config and the icon set once the
 * emulator starts on the Siemens device with a properties JAD.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import main.WMLEditor;

/** The settings come from the JAD, here all four on. */
public class SettingsTest {
    @Test
    public void jadAttributesSetTheFourFlags() throws Exception {
        File jad = File.createTempFile("settings", ".jad");
        // The JAD lists main.WMLEditor as its MIDlet, followed by the four flag attributes, each
        // true.
        Files.write(jad.toPath(), ("MIDlet-Name: WMLEditor\nMIDlet-1: WMLEditor,,main.WMLEditor\n"
            + "Compact-Icons: true\nPlaceholder-Icons: true\nSkip-Images: true\nSkip-Wait: true\n").getBytes());
        // The start helper from Phone is told by --propertiesjad to read the attributes from the
        // temp file.
        start("--impl", "host.SiemensDevice", "--propertiesjad", jad.getPath());
        assertTrue(Config.compact && Config.placeholderIcons && Config.skipImages && Config.skipWait);
        // With these flags, image 4 is one pixel wide while image 0 stays 16.
        assertEquals(1, Icons.images[4].getWidth());
        assertEquals(16, Icons.images[0].getWidth());
        assertSame(Icons.images[2], WMLEditor.FILESYSTEM.getIcon("c/", "a.txt"));
    }
}
