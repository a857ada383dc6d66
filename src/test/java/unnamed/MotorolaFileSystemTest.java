package unnamed;

import static unnamed.Phone.*;

import org.junit.Test;

/** MotorolaFileSystem on its own device, in a JVM of its own. */
public class MotorolaFileSystemTest {
    @Test
    public void operationsWorkOnDevice() throws Exception {
        start("--impl", "host.MotorolaDevice");
        exercise(new MotorolaFileSystem(), "c/", true);
    }
}
