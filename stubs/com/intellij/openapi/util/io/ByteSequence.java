// Stand-in for IntelliJ Platform's ByteSequence (not in the core jar): the members a file type detector reads the first bytes through.
package com.intellij.openapi.util.io;

/** A read-only run of bytes, such as a file's first bytes. */
public interface ByteSequence {
    int length();

    byte byteAt(int index);
}
