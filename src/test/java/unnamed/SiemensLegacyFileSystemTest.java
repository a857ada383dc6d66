package unnamed;

import static unnamed.Phone.*;

import org.junit.Test;

/** SiemensLegacyFileSystem on its own device, in a JVM of its own. */
public class SiemensLegacyFileSystemTest {
    @Test
    public void operationsWorkOnDevice() throws Exception {
        start();
        exercise(new SiemensLegacyFileSystem(), "c:\\", false);
    }
}
