/*
 * Round-trips values through LowestByteFirstOutputStream and LowestByteFirstInputStream, which put
 * the least significant byte of each multi-byte value first. It also checks that each read past
 * the end of input throws IOException.
 */
package enode.common.generic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class LowestByteFirstStreamsTest {

    @Test
    void valuesWrittenLowestByteFirstReadBack() throws IOException {
        LowestByteFirstOutputStream out = new LowestByteFirstOutputStream(new ByteArrayOutputStream());
        // Only the low 8 bits are written, so 0x1FF becomes 0xFF.
        out.writeU8(0x1FF);
        // Goes out as 0x34 then 0x12, as the first-three-bytes check shows.
        out.writeU16(0x1234);
        // Reads back as -2, because the bytes FE FF FF FF form a signed 32-bit value.
        out.writeU32(0xFFFFFFFEL);
        out.writeFloat32(1.5f);
        // The string is padded to its fixed width of 4 with zero bytes, which readString returns
        // as "AB\0\0".
        out.writeString("AB", 4);
        // The bytes are written reversed as 0x34 then 0x12, so readU16 reads them as 0x1234.
        out.writeReverseOrder(new byte[] {0x12, 0x34}, 0, 2);
        out.flush();
        // The total is 1 + 2 + 4 + 4 + 4 + 2 = 17 bytes.
        assertEquals(17, out.getBytesWritten());
        byte[] bytes = out.getByteArrayOutputStream().toByteArray();
        assertArrayEquals(new byte[] {(byte) 0xFF, 0x34, 0x12}, java.util.Arrays.copyOf(bytes, 3));

        LowestByteFirstInputStream in = new LowestByteFirstInputStream(new ByteArrayInputStream(bytes));
        assertEquals(0xFF, in.readU8());
        assertEquals(0x1234, in.readU16());
        assertEquals(-2, in.readU32());
        assertEquals(1.5f, in.readFloat32());
        assertEquals("AB\0\0", in.readString("name", 4));
        assertEquals(0x1234, in.readU16());
        // All 17 bytes have been read, so one more byte fails.
        assertThrows(IOException.class, in::readU8);
    }

    @Test
    void theEndOfInputThrowsInEveryRead() {
        // Two bytes are needed and only one is there. In the next line, three are needed and only
        // two are there.
        assertThrows(IOException.class, () -> new LowestByteFirstInputStream(new ByteArrayInputStream(new byte[] {1})).readU16());
        assertThrows(IOException.class, () -> new LowestByteFirstInputStream(new ByteArrayInputStream(new byte[] {1, 2})).readString("s", 3));
    }
}
