package enode.common.generic;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Writes bytewise - See {@link LowestByteFirstInputStream} for reverse direction.
 * It "writeU8"s, "writeU16"s, etc.
 * <p>
 * it is buffered
 */
public class LowestByteFirstOutputStream extends BufferedOutputStream {

    /**
     * Counts only bytes that pass through write(int). All the write helpers in this class use that
     * path.
     */
    private int bytesWritten = 0;

    public LowestByteFirstOutputStream(final File target) throws IOException {
        this(Files.newOutputStream(target.toPath()));
    }

    public LowestByteFirstOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Works only if the wrapped stream is a ByteArrayOutputStream; otherwise the cast throws
     * ClassCastException. Buffered bytes reach it only after flush.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() {
        return (ByteArrayOutputStream) out;
    }

    @Override
    public synchronized void write(int b) throws IOException {
        bytesWritten++;
        super.write(b);
    }

    /**
     * lowest Byte first
     *
     * @param data
     * @param offset
     * @param byteLength
     * @throws IOException
     */
    public void writeReverseOrder(final byte[] data, final int offset, final int byteLength) throws IOException {
        // Writes the last byte first. Big-endian bytes {0x12, 0x34} go out as 0x34, 0x12.
        for (int i = byteLength - 1; i >= 0; i--) {
            this.write(data[offset + i]);
        }
    }

    public void writeU8(final int data) throws IOException {
        this.write((byte) (0xff & data));
    }

    public void writeU16(final int data) throws IOException {
        this.write((byte) (0xff & data));
        this.write((byte) (0xff & (data >> 8)));
    }

    /**
     * Takes a long so unsigned values up to 0xFFFFFFFF fit. Only the low 32 bits are written, so
     * sign extension from an int argument has no effect.
     */
    public void writeU32(final long data) throws IOException {
        this.write((byte) (0xffL & data));
        this.write((byte) (0xffL & (data >> 8)));
        this.write((byte) (0xffL & (data >> 16)));
        this.write((byte) (0xffL & (data >> 24)));
    }

    /**
     * From float to float bytes raw, little endian
     *
     * @param data
     * @throws IOException
     */
    public void writeFloat32(final float data) throws IOException {
        writeU32(Float.floatToIntBits(data));
    }

    /**
     * Writes only {@code exactByteLength} bytes
     * <p>
     * data will be cut off if it is longer than {@code exactByteLength}
     * and padded with zero bytes at the end, if data is shorter
     *
     * @param data            - effective string data - exact bytes written
     * @param exactByteLength
     * @throws IOException
     */
    public void writeString(final String data, final int exactByteLength) throws IOException {
        // Each char is cut to its low byte, so chars above 0xFF lose data. Example: "AB" with
        // length 4 gives 41 42 00 00.
        for (int i = 0; i < exactByteLength; ++i) {
            if (i < data.length()) {
                writeU8(data.charAt(i));
            } else {
                writeU8(0);
            }
        }
    }

    public int getBytesWritten() {
        return bytesWritten;
    }

}
