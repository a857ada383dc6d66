package host;

import java.util.Enumeration;

import com.siemens.mp.io.file.FileConnection;

/**
 * Stand-in: what Connector.open("file:///...") returns on the Siemens device. The name filter is
 * not applied.
 */
public class SiemensFileConnection extends HostFileConnection implements FileConnection {
    public SiemensFileConnection(String url) {
        super(url);
    }

    public Enumeration list(String filter, boolean includeHidden) {
        return HostFile.list(file, includeHidden).elements();
    }
}
