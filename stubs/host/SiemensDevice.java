package host;

import javax.microedition.io.Connection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Stand-in for the Siemens phone's "file:" connections: given to MicroEmulator with
 * --impl host.SiemensDevice, it registers itself, so Connector.open returns SiemensFileConnection.
 */
public class SiemensDevice extends ConnectorAdapter {
    public SiemensDevice() {
        ImplFactory.registerGCF("file", this);
    }

    public Connection open(String name, int mode, boolean timeouts) {
        return new SiemensFileConnection(name);
    }
}
