/*
 * Reads an input stream to its end once, keeps the bytes in memory, and hands out fresh streams
 * over them as often as needed. The constructor consumes and closes the source; each openStream
 * call returns an independent stream starting at the first byte.
 */
package com.calrolix.cheyihui.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存输入流的数据，可多次打开读取
 */
public class StreamCache {

    private ByteArrayOutputStream buffer = null;

    public StreamCache(InputStream input) {
        int ch = 0;

        byte[] b = new byte[1024];

        buffer = new ByteArrayOutputStream();
        try {
            // Reads up to 1024 bytes at a time and writes exactly the count returned, stopping
            // when read reports -1.
            while ((ch = input.read(b)) > -1) {
                buffer.write(b, 0, ch);
            }

            buffer.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any read failure aborts construction as an unchecked exception, after the finally
            // block has closed the source.
            throw new RuntimeException(e);
        } finally {
            // The whole stream is held in the buffer, so the input is not needed any more.
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public InputStream openStream() {
        // toByteArray copies the buffer, so every returned stream has its own array and its own
        // position.
        return new ByteArrayInputStream(buffer.toByteArray());
    }
}
