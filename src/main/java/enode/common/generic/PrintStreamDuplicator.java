/*
 * A PrintStream that writes every byte to its first stream and copies it to each extra stream.
 * Failures on the extra streams are swallowed, so one failing stream does not stop the others.
 */
package enode.common.generic;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class PrintStreamDuplicator extends PrintStream {

    private final OutputStream[] outs;

    public PrintStreamDuplicator(final OutputStream out1, final OutputStream... outs) {
        super(out1);
        this.outs = outs;
    }


    @Override
    public void write(final byte[] buf, final int off, final int len) {
        try {
            // PrintStream records I/O errors for checkError instead of throwing; catching
            // Exception also swallows runtime errors.
            super.write(buf, off, len);
        } catch (Exception e) {
        }

        // Extra streams receive the raw bytes directly, without PrintStream's auto-flush, so they
        // are flushed only by flush.
        for (OutputStream out : outs) {
            try {
                out.write(buf, off, len);
            } catch (IOException e) {
            }
        }
    }


    /**
     * PrintStream writes a single byte straight to out1, so it goes through the array form here.
     */
    @Override
    public void write(final int b) {
        write(new byte[] {(byte) b}, 0, 1);
    }


    @Override
    public void flush() {
        super.flush();
        for (OutputStream out : outs) {
            try {
                out.flush();
            } catch (IOException e) {
            }
        }
    }
}
