/*
 * Plugs into Universal Image Loader as a decoder whose image streams get a JPEG end-of-image
 * marker, 0xFF followed by 0xD9, appended after the downloaded bytes run out. getImageStream
 * fetches the stream from the configured downloader with the same URI and extra, then wraps it;
 * the rest of decoding is left to BaseImageDecoder.
 */
package com.calrolix.cheyihui.util;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * 在图片流末尾补上 JPEG 结束标记的解码器
 */
public class ImageDecoder extends BaseImageDecoder {
    public ImageDecoder(boolean isDebug) {
        super(isDebug);
    }

    @Override
    protected InputStream getImageStream(ImageDecodingInfo decodingInfo) throws IOException {
        InputStream inputStream = decodingInfo.getDownloader().getStream(decodingInfo.getImageUri(),
                decodingInfo.getExtraForDownloader());
        // A null stream from the downloader is passed through without wrapping.
        return inputStream == null ? null : new JpegEndMarkerStream(inputStream);
    }

    private class JpegEndMarkerStream extends InputStream {

        private final InputStream originalStream;
        /**
         * Counts marker bytes already returned: 0 for none, 1 after 0xFF, 2 after 0xD9.
         */
        private int appendedCount;

        private JpegEndMarkerStream(InputStream baseStream) {
            originalStream = baseStream;
            appendedCount = 0;
        }

        /**
         * 原始流读完后，先返回 0xFF，之后返回 0xD9
         */
        @Override
        public int read() throws IOException {
            int nextByte = originalStream.read();
            if (nextByte == -1) {
                // Flag EOI (image end)
                if (appendedCount > 1) { // Both EOI bytes already appended, report end of stream
                    nextByte = -1;
                } else if (appendedCount > 0) { // Check, if there were other bytes appended, not EOI flag
                    appendedCount += 1;
                    nextByte = 0xD9;
                } else {
                    appendedCount += 1;
                    nextByte = 0xFF;
                }
            }
            return nextByte;
        }

        @Override
        public void close() throws IOException {
            // Closing the wrapper closes the downloaded stream.
            originalStream.close();
        }
    }
}
