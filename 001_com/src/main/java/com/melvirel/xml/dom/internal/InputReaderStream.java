package com.melvirel.xml.dom.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * An InputStream over the characters of a Reader, encoded on the fly by the given encoder. The
 * native parser reads documents that come through this class as UTF-8, whatever encoding they
 * declare.
 */
final class InputReaderStream extends InputStream {

    private final Reader reader;

    private final CharsetEncoder encoder;

    private final CharBuffer chars = CharBuffer.allocate(4096);

    private final ByteBuffer bytes = ByteBuffer.allocate(16384);

    private boolean endOfInput;

    /**
     * Private constructor.
     */
    private InputReaderStream(Reader reader, CharsetEncoder encoder) {
        this.reader = reader;
        this.encoder = encoder;
        // Flipped so that both buffers start in read mode with nothing in them; the first read
        // then fills them.
        this.chars.flip();
        this.bytes.flip();
    }

    /**
     * Returns a stream of the reader's characters in the encoder's charset.
     */
    static InputReaderStream getInstance(Reader reader, CharsetEncoder encoder) {
        if (null == reader || null == encoder)
            throw new IllegalArgumentException("reader and encoder cannot be null");

        return new InputReaderStream(reader, encoder);
    }

    /**
     * Encodes more characters; false at the end of the input.
     */
    private boolean fill() throws IOException {
        // Runs only while no encoded bytes are left, so clearing the byte buffer below never drops
        // unread bytes. A read of 0 chars simply loops again.
        while (!bytes.hasRemaining()) {
            if (endOfInput && !chars.hasRemaining()) {
                return false;
            }
            if (!endOfInput) {
                // Compacting keeps the chars the encoder left unconsumed, for example after the
                // byte buffer overflowed.
                chars.compact();
                int n = reader.read(chars);
                chars.flip();
                endOfInput = n == -1;
            }
            bytes.clear();
            CoderResult result = encoder.encode(chars, bytes, endOfInput);
            // Once all input is encoded, the encoder is flushed and chars is marked consumed, so
            // the next call ends the stream.
            if (endOfInput && result.isUnderflow()) {
                encoder.flush(bytes);
                chars.position(chars.limit());
            }
            if (result.isError()) {
                // Malformed or unmappable input throws a CharacterCodingException, which is an
                // IOException.
                result.throwException();
            }
            bytes.flip();
        }
        return true;
    }

    @Override
    public int read() throws IOException {
        // Masked to 0..255 so that a byte 0xFF is not read as -1, the end of the stream.
        return fill() ? bytes.get() & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (!fill()) {
            return -1;
        }
        // Returns only what is already encoded, which can be fewer than len bytes.
        int n = Math.min(len, bytes.remaining());
        bytes.get(b, off, n);
        return n;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
