/*
 * Output stream that forwards every byte to a wrapped stream. It writes arrays one byte at a time
 * through write(int), so a subclass that overrides only that method sees all the data. close
 * flushes and then closes the wrapped stream, even if the flush fails.
 */
package com.googlecode.gwt.crypto.gwtx.io;

public class FilterOutputStream extends OutputStream {

    protected OutputStream out;

    public FilterOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void close() throws IOException {
        // The first failure wins: a flush error is thrown in preference to a close error. An
        // IOException is rethrown as it is, and anything else is wrapped in a RuntimeException.
        Throwable throwable = null;
        try {
            flush();
        } catch (Throwable t) {
            throwable = t;
        }
        try {
            out.close();
        } catch (Throwable t) {
            if (throwable == null) {
                throwable = t;
            }
        }
        if (throwable != null) {
            if (throwable instanceof IOException)
                throw (IOException) throwable;
            throw new RuntimeException(throwable);
        }

    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (offset > buffer.length || offset < 0) {
            throw new ArrayIndexOutOfBoundsException(
                    "Offset out of bounds :" + offset);
        }
        if (count < 0 || count > buffer.length - offset) {
            throw new ArrayIndexOutOfBoundsException(
                    "Length out of bounds :" + count);
        }

        for (int i = 0; i < count; i++) {
            write(buffer[offset + i]);
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        out.write(oneByte);
    }
}
