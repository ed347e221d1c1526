// Stand-in for IntelliJ Platform's VirtualDirectoryImpl (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vfs.newvfs.impl;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class VirtualDirectoryImpl extends VirtualFile {
}
