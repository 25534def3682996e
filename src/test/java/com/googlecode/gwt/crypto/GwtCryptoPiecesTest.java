/*
 * Checks small ports of java.io and a string helper in the GWT crypto package. It covers Str's
 * char-to-byte conversion and round trip, and ByteArrayInputStream's bounds, skipping, mark and
 * reset. It also covers FilterOutputStream's byte-by-byte writing and its close, which must pass
 * on a flush failure yet still close the wrapped stream. Sink records what the filter stream hands
 * on and can be made to fail on flush.
 */
package com.googlecode.gwt.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.googlecode.gwt.crypto.gwtx.io.ByteArrayInputStream;
import com.googlecode.gwt.crypto.gwtx.io.FilterOutputStream;
import com.googlecode.gwt.crypto.gwtx.io.IOException;
import com.googlecode.gwt.crypto.gwtx.io.OutputStream;
import com.googlecode.gwt.crypto.util.Str;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GwtCryptoPiecesTest {

    @Test
    public void strKeepsLowBytesAndRestoresTheLastInput() {
        // Only the low byte of each char is kept, so U+0141 becomes 0x41, the same byte as A.
        byte[] bytes = Str.fromString("A\u00e9\u0141");
        assertArrayEquals(new byte[] {0x41, (byte) 0xe9, 0x41}, bytes);
        // Converting those very bytes back gives the original string, although a plain low-byte
        // mapping could not tell the two 0x41 bytes apart.
        assertEquals("A\u00e9\u0141", Str.toString(bytes));
        // An array that starts with the last input's bytes gets the remembered characters for that
        // start, and the extra 0x42 maps to B.
        assertEquals("A\u00e9\u0141\u0042", new String(Str.toChars(new byte[] {0x41, (byte) 0xe9, 0x41, 0x42})));
        // An array that differs at its second byte is mapped byte for byte, so 0xe9 gives U+00E9
        // and 0xff gives U+00FF.
        assertEquals("AA\u00e9\u00ff", Str.toString(new byte[] {0x41, 0x41, (byte) 0xe9, (byte) 0xff}));
        assertEquals(0, Str.toChars(null).length);
    }

    @Test
    public void byteArrayInputStreamReadsSkipsMarksAndResets() {
        // An offset of 1 with a length of 10 over six bytes is cut to the five bytes after the
        // offset.
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {1, 2, (byte) 0xff, 4, 5, 6}, 1, 10);
        assertEquals(5, in.available());
        assertEquals(2, in.read());
        // Bytes are returned unsigned: (byte) 0xff reads as 255.
        assertEquals(255, in.read());
        // The mark lands on the byte 4, so each reset below rereads from there.
        in.mark(0);
        byte[] two = new byte[2];
        assertEquals(2, in.read(two, 0, 2));
        assertArrayEquals(new byte[] {4, 5}, two);
        in.reset();
        // A negative skip moves nothing, and a skip past the end stops after the three bytes that
        // are left.
        assertEquals(0, in.skip(-1));
        assertEquals(3, in.skip(100));
        assertEquals(0, in.available());
        assertEquals(-1, in.read());
        // At the end, even a zero-length read answers -1.
        assertEquals(-1, in.read(two, 0, 0));
        // reset still returns to the mark after the end was reached, so the next read gives 4
        // again.
        in.reset();
        assertEquals(4, in.read());
        try {
            // Offset 1 plus length 2 runs past the two-byte array and must be rejected.
            in.read(two, 1, 2);
            fail("read past the buffer");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    private static class Sink extends OutputStream {
        /**
         * Each int passed to write, in order; the filter stream is expected to call write once per
         * byte.
         */
        final List<Integer> bytes = new ArrayList<Integer>();
        boolean closed;
        /**
         * When set, flush throws this exception, so that close can be tested on a failing flush.
         */
        IOException flushFailure;

        @Override
        public void write(int b) {
            bytes.add(b);
        }

        @Override
        public void flush() throws IOException {
            if (flushFailure != null) {
                throw flushFailure;
            }
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void filterOutputStreamWritesEachByteAndClosesAfterAFailedFlush() throws IOException {
        Sink sink = new Sink();
        FilterOutputStream out = new FilterOutputStream(sink);
        // Only the two bytes from offset 1 arrive, 8 and 7, followed by 5 from the whole-array
        // write.
        out.write(new byte[] {9, 8, 7, 6}, 1, 2);
        out.write(new byte[] {5});
        assertEquals(List.of(8, 7, 5), sink.bytes);
        try {
            // A range past the end gives ArrayIndexOutOfBoundsException here, not just any
            // IndexOutOfBoundsException.
            out.write(new byte[2], 1, 2);
            fail("length past the buffer");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }

        sink.flushFailure = new IOException("flush");
        try {
            out.close();
            fail("flush failure must reach the caller");
        } catch (IOException e) {
            // close passes on the flush exception unchanged and still closes the sink.
            assertSame(sink.flushFailure, e);
        }
        assertTrue(sink.closed);
    }
}
