package unnamed;

import static unnamed.Phone.*;

import org.junit.Test;

/** JsrFileSystem on its own device, in a JVM of its own. */
public class JsrFileSystemTest {
    @Test
    public void operationsWorkOnDevice() throws Exception {
        start();
        exercise(new JsrFileSystem(), "c/", true);
    }
}
