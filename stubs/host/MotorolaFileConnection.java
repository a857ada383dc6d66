/*
 * Backs the Motorola FileConnection with a host file: list includes hidden entries, setWriteable
 * passes to setWritable, and streams open the file itself.
 */
package host;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import com.motorola.io.FileConnection;

/**
 * Stand-in: what Connector.open("file:///...") returns on the Motorola device. Its output stream
 * writes from the file's start and never shortens the file.
 */
public class MotorolaFileConnection extends HostFileConnection implements FileConnection {
    public MotorolaFileConnection(String url) {
        super(url);
    }

    public String[] list() {
        return HostFile.toArray(HostFile.list(file, true));
    }

    public void setWriteable(boolean writable) throws IOException {
        setWritable(writable);
    }

    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public OutputStream openOutputStream() throws IOException {
        final RandomAccessFile out = new RandomAccessFile(file, "rw");
        return new OutputStream() {
            public void write(int b) throws IOException {
                out.write(b);
            }

            public void write(byte[] b, int offset, int length) throws IOException {
                out.write(b, offset, length);
            }

            public void close() throws IOException {
                out.close();
            }
        };
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }
}
