/*
 * Abstract byte source in which subclasses supply only read(), and the bulk read and skip are
 * built on it. Mark and reset are unsupported by default, and reset always throws IOException.
 */
package com.googlecode.gwt.crypto.gwtx.io;

public abstract class InputStream implements Closeable {

    private static byte[] skipBuf;

    public int available() throws IOException {
        return 0;
    }

    @Override
    public void close() throws IOException {
    }

    public void mark(int readLimit) {
    }

    public boolean markSupported() {
        return false;
    }

    abstract public int read() throws IOException;

    public int read(byte[] byteArray) throws IOException {
        return read(byteArray, 0, byteArray.length);
    }

    /**
     * Stops early at the end of the stream and returns -1 only when no byte was read. An
     * IOException raised after some bytes were copied is dropped, so those bytes are returned.
     */
    public int read(byte[] byteArray, int offset, int length)
            throws IOException {
        if (offset > byteArray.length || offset < 0) {
            throw new ArrayIndexOutOfBoundsException(
                    "Offset out of bounds : " + offset);
        }
        if (length < 0 || length > byteArray.length - offset) {
            throw new ArrayIndexOutOfBoundsException(
                    "Length out of bounds: " + length);
        }
        int c = 0;
        int i;
        while (c < length) {
            try {
                if ((i = read()) == -1) {
                    return c == 0 ? -1 : c;
                }
            } catch (IOException e) {
                if (c != 0) {
                    return c;
                }
                throw e;
            }
            byteArray[offset + c] = (byte) i;
            c++;
        }
        return c;
    }

    public synchronized void reset() throws IOException {
        throw new IOException();
    }

    /**
     * Skips by reading into a scratch buffer of at most 4096 bytes. The buffer is shared by all
     * instances through the static skipBuf and is replaced when a larger size is needed. For
     * example, skipping 5000 bytes reads 4096 and then 904. A short read ends the loop, so the
     * result can be less than byteCount.
     */
    public long skip(long byteCount) throws IOException {
        if (byteCount <= 0) {
            return 0;
        }

        int newLength = byteCount < 4096 ? (int) byteCount : 4096;
        byte[] localBuf = skipBuf;
        if (localBuf == null || localBuf.length < newLength) {
            localBuf = new byte[newLength];
            skipBuf = localBuf;
        }
        long skipped = 0;
        while (skipped < byteCount) {
            int bytesRead = read(localBuf, 0, newLength);
            if (bytesRead == -1) {
                return skipped;
            }
            skipped += bytesRead;
            if (bytesRead < newLength) {
                return skipped;
            }
            if (byteCount - skipped < newLength) {
                newLength = (int) (byteCount - skipped);
            }
        }
        return skipped;
    }
}
