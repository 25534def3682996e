package com.googlecode.gwt.crypto.gwtx.io;

/**
 * Streams over buf from pos up to count. The array is kept by reference, so changes made to it
 * after construction show up in later reads.
 */
public class ByteArrayInputStream extends InputStream {

    /**
     * The byte array containing the bytes to stream over.
     */
    protected byte buf[];

    /**
     * The current position within the byte array.
     */
    protected int pos;

    /**
     * The current mark position. Initially set to 0 or the <code>offset</code>
     * parameter within the constructor.
     */
    protected int mark = 0;

    /**
     * The total number of bytes initially available in the byte array
     * <code>buf</code>.
     */
    protected int count;

    /**
     * Constructs a new <code>ByteArrayInputStream</code> on the byte array
     * <code>buf</code>.
     * 
     * @param buf
     *            the byte array to stream over.
     */
    public ByteArrayInputStream(byte buf[]) {
        this.buf = buf;
        this.count = buf.length;
    }

    /**
     * Constructs a new <code>ByteArrayInputStream</code> on the byte array
     * <code>buf</code> with the initial position set to
     * <code>offset</code> and the number of bytes available set to
     * <code>offset</code> + <code>length</code>.
     * 
     * @param buf
     *            the byte array to stream over.
     * @param offset
     *            the initial position in {@code buf} to start streaming from.
     * @param length
     *            the number of bytes available for streaming.
     */
    public ByteArrayInputStream(byte buf[], int offset, int length) {
        this.buf = buf;
        this.pos = offset;
        this.mark = offset;
        // Clamps count to the array size so that reads never run past buf. For example, offset 4
        // and length 10 on a 12-byte array give count 12, not 14.
        this.count = (offset + length > buf.length) ? buf.length : offset
                + length;
    }

    /**
     * Returns the number of remaining bytes.
     * 
     * @return {@code count - pos}
     */
    @Override
    public synchronized int available() {
        return count - pos;
    }

    /**
     * Closes this stream and frees resources associated with this stream.
     * 
     * 
     * @throws IOException
     */
    @Override
    public void close() throws IOException {
        // Do nothing on close, this matches JDK behaviour.
    }

    /**
     * Sets a mark position in this ByteArrayInputStream. The parameter
     * {@code readlimit} is ignored. Sending {@code reset()} will reposition the
     * stream back to the marked position.
     * 
     * @param readlimit
     *            ignored.
     * @see #markSupported()
     * @see #reset()
     */
    @Override
    public synchronized void mark(int readlimit) {
        // readlimit is ignored because the whole array stays readable, so any earlier position can
        // always be returned to.
        mark = pos;
    }

    /**
     * Indicates whether this stream supports the {@code mark()} and
     * {@code reset()} methods. Returns {@code true} since this class supports
     * these methods.
     * 
     * @return always {@code true}.
     * @see #mark(int)
     * @see #reset()
     */
    @Override
    public boolean markSupported() {
        return true;
    }

    /**
     * Reads a single byte from the source byte array and returns it as an
     * integer in the range from 0 to 255. Returns -1 if the end of the source
     * string has been reached.
     * 
     * @return the byte read or -1 if the end of this stream has been reached.
     */
    @Override
    public synchronized int read() {
        // Masking with 0xff maps negative bytes into 0..255. A stored -1 comes back as 255 and is
        // never confused with end of stream.
        return (pos < count) ? (buf[pos++] & 0xff) : -1;
    }

    /**
     * Reads at most {@code len} bytes from this stream and stores them in byte
     * array {@code b} starting at {@code offset}.
     * 
     * @param b
     *            the byte array in which to store the bytes read.
     * @param offset
     *            the initial position in {@code buffer} to store the bytes read
     *            from this stream.
     * @param length
     *            the maximum number of bytes to store in {@code buffer}.
     * @return the number of bytes actually read or -1 if the end of the stream
     *         has been reached.
     */
    @Override
    public synchronized int read(byte b[], int offset, int length) {
        if (b == null) {
            throw new NullPointerException();
        }
        if (offset < 0 || offset > b.length || length < 0
                || length > b.length - offset) {
            throw new IndexOutOfBoundsException();
        }
        // End of stream is checked before the zero-length case, so a zero-length read at the end
        // returns -1 rather than 0.
        if (pos >= count) {
            return -1;
        }
        if (length == 0) {
            return 0;
        }

        // Copies the smaller of the bytes left and the bytes asked for. With 3 left and 10 asked,
        // 3 are copied and pos reaches count.
        int copylen = (count - pos < length) ? count - pos : length;
        System.arraycopy(buf, pos, b, offset, copylen);
        pos += copylen;
        return copylen;
    }

    /**
     * Resets this stream to the last marked location. This implementation
     * resets the position to either the marked position, the start position
     * supplied in the constructor or 0 if neither has been provided.
     * 
     * @see #mark(int)
     */
    @Override
    public synchronized void reset() {
        // With no mark() call, this returns to the constructor offset, or 0 for the one-argument
        // constructor.
        pos = mark;
    }

    /**
     * Skips {@code count} number of bytes in this InputStream. Subsequent
     * {@code read()}s will not return these bytes unless {@code reset()} is
     * used.
     * 
     * If the number of bytes to skip is greater than the number of bytes
     * remaining, only the remaining bytes are skipped.
     * 
     * @param count
     *            the number of bytes to skip.
     * @return the number of bytes actually skipped or 0 if no bytes were
     *         skipped.
     */
    @Override
    public synchronized long skip(long count) {
        if (count <= 0) {
            return 0;
        }
        int oldpos = pos;
        // The comparison is done in long before the cast, so a very large skip cannot overflow
        // int. It stops at count: pos 5, count 8 and skip 100 move pos to 8 and return 3.
        pos = (this.count - pos < count) ? this.count : (int) (pos + count);
        return pos - oldpos;
    }
}
