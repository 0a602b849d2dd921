/*
 * Reads little-endian unsigned integers, floats and fixed-length strings from a buffered stream.
 * The multi-byte readers fill the instance's four-slot scratch array through readAll and then
 * combine the bytes lowest first, so every such call reuses that same array. Reaching end of input
 * before enough bytes arrive raises IOException instead of returning -1.
 */
package enode.common.generic;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Reads bytewise. Read as much as you want
 * It "readAll"s, "readU16"s, etc.
 * <p>
 * it is buffered
 */
public class LowestByteFirstInputStream extends BufferedInputStream {

    private final int buffer[] = new int[4];

    public LowestByteFirstInputStream(final File file) throws IOException {
        this(Files.newInputStream(file.toPath()));
    }

    public LowestByteFirstInputStream(InputStream in) {
        super(in);
    }

    public void readAll(int[] buffer, int count) throws IOException {
        for (int saved = 0; saved < count; saved++) {
            int b = this.read();
            if (b == -1) {
                throw new IOException("end of input");
            }
            buffer[saved] = (b >= 0) ? b : b + 256;
        }
    }

    public void readAll(byte[] buffer, int count) throws IOException {
        int response;
        // read may return fewer bytes than asked, so each pass requests only the remainder and
        // advances by the count actually read.
        for (int saved = 0; saved < count; saved += response) {
            response = this.read(buffer, saved, count - saved);
            if (response == -1) {
                throw new IOException("End of input");
            }
        }
    }

    public int readU8() throws IOException {
        int readIn = this.read();
        if (readIn == -1) {
            throw new IOException("End of input");
        }
        return readIn;
    }

    public int readU16() throws IOException {
        readAll(buffer, 2);
        // Example: bytes 0x34 then 0x12 give 0x1234 = 4660.
        return buffer[0] + (buffer[1] << 8);
    }

    public int readU32() throws IOException {
        readAll(buffer, 4);
        // A top byte of 0x80 or more sets the int sign bit, so FF FF FF FF returns -1; the bits
        // still suit intBitsToFloat.
        return buffer[0] + (buffer[1] << 8) + (buffer[2] << 16) + (buffer[3] << 24);
    }

    /**
     * From float bytes raw to float, little endian
     *
     * @throws IOException
     */
    public float readFloat32() throws IOException {
        return Float.intBitsToFloat(readU32());
    }

    /**
     * Reads exactly {@code exactByteLength} bytes, there is no terminator.
     *
     * @param name
     * @param exactByteLength
     * @throws IOException
     */
    public String readString(final String name, final int exactByteLength) throws IOException {
        byte[] buf = new byte[exactByteLength];
        readAll(buf, buf.length);
        // Decodes with the platform default charset, and any zero padding in the field stays in
        // the returned string.
        return new String(buf);
    }

}
