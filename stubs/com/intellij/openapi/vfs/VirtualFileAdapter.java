// Stand-in for IntelliJ Platform's VirtualFileAdapter (not in the core jar): a file listener to override as needed.
package com.intellij.openapi.vfs;

public abstract class VirtualFileAdapter implements VirtualFileListener {
}
