package com.norvadex.salesforce.zip;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.jetbrains.annotations.NotNull;

/**
 * Channel helpers for the zip classes.
 */
final class NioUtils {
    private static final int BUFFER_SIZE = 8192;

    private NioUtils() {
    }

    /**
     * Copies everything left in the source into the destination; neither channel is closed.
     */
    static void copy(@NotNull ReadableByteChannel src, @NotNull WritableByteChannel dest) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        // read may return 0 without the source being finished; only -1 ends the copy.
        while (src.read(buffer) != -1) {
            buffer.flip();
            // write may take only part of the buffer, so it is repeated until the buffer is
            // drained.
            while (buffer.hasRemaining()) {
                dest.write(buffer);
            }
            // Makes the whole buffer ready for the next read.
            buffer.clear();
        }
    }
}
