package unnamed;

import static unnamed.Phone.*;

import org.junit.Test;

/** SiemensFileSystem on its own device, in a JVM of its own. */
public class SiemensFileSystemTest {
    @Test
    public void operationsWorkOnDevice() throws Exception {
        start("--impl", "host.SiemensDevice");
        exercise(new SiemensFileSystem(), "c/", true);
    }
}
