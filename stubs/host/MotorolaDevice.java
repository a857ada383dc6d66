package host;

import javax.microedition.io.Connection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Stand-in for the Motorola phone's "file:" connections: given to MicroEmulator with
 * --impl host.MotorolaDevice, it registers itself, so Connector.open returns MotorolaFileConnection.
 */
public class MotorolaDevice extends ConnectorAdapter {
    public MotorolaDevice() {
        ImplFactory.registerGCF("file", this);
    }

    public Connection open(String name, int mode, boolean timeouts) {
        return new MotorolaFileConnection(name);
    }
}
