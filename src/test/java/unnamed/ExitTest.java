package unnamed;

import static org.junit.Assert.assertNotSame;
import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** "Выход", in a JVM of its own: it ends the MIDlet. */
public class ExitTest {
    @Test
    public void exit_endsTheMidlet() throws Exception {
        start();
        select("Выход");
        for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(50);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
